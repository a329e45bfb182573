/*
 * Declares a hook that returns a new JSON body string given the target types, and one that can
 * replace a resolved argument.
 */
package cn.zalrator.veteran.web.advice;

import com.fasterxml.jackson.databind.JavaType;

import java.lang.reflect.Type;

public interface JsonRequestAdvice {

    String parseBody(String body, JavaType targetType, Type genericType, Class<?> parameterType);

    Object beforeInvocation(Object targetArgument);

}
