/*
 * Wraps the whole servlet chain once per request, computing the session flags before it and
 * clearing the thread's session data after it.
 */
package cn.zalrator.veteran.web.session;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * 描述：每个请求前计算会话标记，请求结束后（含异常处理之后）清除线程内的会话数据
 **/
@Component
public class SessionFilter extends OncePerRequestFilter {

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws ServletException, IOException {
        try {
            SessionOperation.request();
            chain.doFilter(request, response);
        } finally {
            // In finally, so the data is cleared even when the chain throws.
            SessionOperation.clear();
        }
    }
}
