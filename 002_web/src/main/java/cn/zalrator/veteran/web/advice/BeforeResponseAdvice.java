/*
 * Declares hooks on a handler's response body: a support check by return and converter type, then
 * package, secret and pre-write transforms.
 */
package cn.zalrator.veteran.web.advice;

import java.lang.reflect.Method;

import org.springframework.core.MethodParameter;

public interface BeforeResponseAdvice {

    boolean supports(MethodParameter returnType, Class converterType);

    Object toPackage(Object body, Method method);

    Object toSecret(Object body, Method method);

    Object beforeBodyWrite(Object body, Method method);

}
