/*
 * Declares hooks around request authentication: one before it, one after it with the resolved
 * user, and one after handling with the handler method.
 */
package cn.zalrator.veteran.web.advice;

import cn.zalrator.veteran.core.entity.SessionUser;

import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;

public interface BeforeRequestAdvice {
    void beforeAuth(HttpServletRequest request);
    void afterAuth(HttpServletRequest request, SessionUser user);
    void afterCompletion(HttpServletRequest request, Method method);
}
