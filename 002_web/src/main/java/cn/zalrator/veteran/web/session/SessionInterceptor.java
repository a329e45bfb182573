/*
 * Before each handler runs, logs the method and URI and calls the optional BeforeRequestAdvice
 * before and after the authorisation step. When the toAuth flag is set, the current user's API
 * patterns must match the URI. It never vetoes by returning false; denial happens by exception.
 * After completion the advice receives the handler's Java method.
 */
package cn.zalrator.veteran.web.session;

import cn.zalrator.veteran.core.entity.SessionUser;
import cn.zalrator.veteran.core.logger.LoggerUtil;
import cn.zalrator.veteran.core.utils.AssertUtil;
import cn.zalrator.veteran.web.advice.BeforeRequestAdvice;

import java.util.Collections;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.AntPathMatcher;
import org.springframework.util.PathMatcher;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * 描述：请求日志、授权校验，并在各阶段调用应用的 BeforeRequestAdvice
 **/
@Component
public class SessionInterceptor implements HandlerInterceptor {

    private final PathMatcher pathMatcher = new AntPathMatcher();

    @Autowired(required = false)
    private BeforeRequestAdvice beforeRequestAdvice;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        String uri = request.getRequestURI();
        LoggerUtil.info(getClass(), "请求: {} {}", request.getMethod(), uri);
        if (beforeRequestAdvice != null) {
            beforeRequestAdvice.beforeAuth(request);
        }
        SessionUser user = null;
        if (Boolean.TRUE.equals(SessionOperation.toAuth.get())) {
            // 未登录抛出 user_not_login，登录用户只能访问其 apiPaths 内的路径
            user = SessionOperation.getUser();
            // Null apiPaths count as an empty set, so such a user is denied every path.
            boolean allowed = Optional.ofNullable(user.getApiPaths()).orElse(Collections.emptySet()).stream()
                    .anyMatch(path -> pathMatcher.match(path, uri));
            AssertUtil.isFalse(allowed, "无权访问: " + uri);
        }
        if (beforeRequestAdvice != null) {
            beforeRequestAdvice.afterAuth(request, user);
        }
        return true;
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
        // Only controller methods are passed on, since other handler kinds have no Method to
        // report.
        if (beforeRequestAdvice != null && handler instanceof HandlerMethod) {
            beforeRequestAdvice.afterCompletion(request, ((HandlerMethod) handler).getMethod());
        }
    }
}
