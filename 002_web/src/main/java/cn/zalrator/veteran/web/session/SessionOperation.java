/*
 * Holds per-request state in thread-locals and derives it from the current servlet request.
 * request() reads the URI and the token header to set the log, package, auth, secret and trace
 * flags. getUser() loads the user lazily by that token through the SessionUserFetch bean. The
 * configuration and fetch beans are looked up from Spring once and kept in static fields. Every
 * value is bound to the thread, so clear() must run when a request ends; otherwise a reused thread
 * would carry the previous request's user and flags.
 */
package cn.zalrator.veteran.web.session;

import cn.zalrator.veteran.core.entity.SessionUser;
import cn.zalrator.veteran.core.error.CommonException;
import cn.zalrator.veteran.core.error.ErrorEnum;
import cn.zalrator.veteran.core.logger.LoggerUtil;
import cn.zalrator.veteran.core.utils.SpringUtils;
import cn.zalrator.veteran.web.VeteranWebConfiguration;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.util.AntPathMatcher;
import org.springframework.util.PathMatcher;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@SuppressWarnings("unchecked")
public class SessionOperation {

    /**
     * 基本信息
     */
    public static final ThreadLocal<SessionUser> user = new ThreadLocal<>();

    /**
     * Callers read and write these through the public fields; within this class, clear() is the
     * only code that touches them.
     */
    public static final ThreadLocal<Object> requestParams = new ThreadLocal<>();
    public static final ThreadLocal<Object> responseParams = new ThreadLocal<>();

    /**
     * Each flag is set by request(): false when any exclude pattern matches, otherwise true only
     * when some include pattern matches.
     */
    public static final ThreadLocal<Boolean> toPackage = new ThreadLocal<>();

    public static final ThreadLocal<Boolean> toSecret = new ThreadLocal<>();

    public static final ThreadLocal<Boolean> toAuth = new ThreadLocal<>();
    public static final ThreadLocal<Boolean> toLog = new ThreadLocal<>();
    public static final ThreadLocal<Boolean> toTrance = new ThreadLocal<>();

    public static final ThreadLocal<List<SessionLogStorage>> logs = new ThreadLocal<>();

    /**
     * Loaded lazily by getConfiguration() and getSessionUserFetch(), then shared by all threads.
     */
    private static VeteranWebConfiguration configuration;
    private static SessionUserFetch<? extends SessionUser> sessionUserFetch;

    public static final ThreadLocal<String> tokenValue = new ThreadLocal<>();

    public static <T extends SessionUser> T getUserNotException(){
        SessionUser sessionUser = user.get();
        if(sessionUser !=null){
            return (T) sessionUser;
        }
        //是否使用默认的账户
        if(getConfiguration().isUseDefaultUser()){
            sessionUser = new SessionUser();
            sessionUser.setUserId(getConfiguration().getDefaultUserId());
            sessionUser.setAccount(getConfiguration().getDefaultUserAccount());
            sessionUser.setApiPaths(new HashSet<>(Collections.singleton("/**")));
            sessionUser.setSecret(getConfiguration().getDefaultUserSecret());
            user.set(sessionUser);
            return (T) sessionUser;
        }
        sessionUser = getSessionUserFetch().getUser(tokenValue.get());
        user.set(sessionUser);
        return (T) sessionUser;
    }

    /**
     * Same lookup, but a missing user raises CommonException with user_not_login.
     */
    public static <T extends SessionUser> T getUser() {
        SessionUser sessionUser = getUserNotException();
        if(sessionUser == null){
            throw new CommonException(ErrorEnum.user_not_login);
        }
        return (T) sessionUser;
    }


    /**
     * Stores the user through the fetch bean first, then caches it for this thread.
     */
    public static <T extends SessionUser> void setUser(T o) {
        getSessionUserFetch().setUser(o);
        user.set(o);
    }

    public static <T extends SessionUser> void updateUser(T o) {
        getSessionUserFetch().updateUser(o);
        user.set(o);
    }

    /**
     * Skipped when the default user is in use, because that user is built from configuration
     * rather than held by the fetch bean.
     */
    public static void refresh(){
        if(getConfiguration().isUseDefaultUser()){
            return;
        }
        getSessionUserFetch().refresh(tokenValue.get());
    }

    /**
     * Removes every thread-local value and the log trans id, so the next request on a reused
     * thread starts empty.
     */
    public static void clear(){
        user.remove();
        toAuth.remove();
        toSecret.remove();
        toPackage.remove();
        toLog.remove();
        tokenValue.remove();
        requestParams.remove();
        LoggerUtil.clearTransId();
        responseParams.remove();
        toTrance.remove();
        logs.remove();
    }

    /**
     * 请求前的操作
     */
    public static void request(){
        HttpServletRequest request = getRequest();
        String requestURI = request.getRequestURI();
        PathMatcher pathMatcher = new AntPathMatcher();
        //判断是否需要打印请求日志
        toLog.set(false);
        boolean logExclude = getConfiguration().getExcludeLogUri().stream().anyMatch(uri -> pathMatcher.match(uri,requestURI));
        if(!logExclude){
            toLog.set(getConfiguration().getIncludeLogUri().stream().anyMatch(uri -> pathMatcher.match(uri,requestURI)));
        }

        //判断是否需要包装请求
        toPackage.set(false);
        boolean packageExclude = getConfiguration().getExcludePackageUri().stream().anyMatch(uri -> pathMatcher.match(uri,requestURI));
        if(!packageExclude){
            toPackage.set(getConfiguration().getIncludePackageUri().stream().anyMatch(uri -> pathMatcher.match(uri,requestURI)));
        }

        //判断是否需要进行授权过滤
        toAuth.set(false);
        boolean authExclude = getConfiguration().getExcludeAuthUri().stream().anyMatch(uri -> pathMatcher.match(uri,requestURI));
        if(!authExclude){
            toAuth.set(getConfiguration().getIncludeAuthUri().stream().anyMatch(uri -> pathMatcher.match(uri,requestURI)));
        }

        //加密仅在需要授权的请求上生效
        toSecret.set(false);
        boolean secretExclude = getConfiguration().getExcludeSecretUri().stream().anyMatch(uri -> pathMatcher.match(uri,requestURI));
        if(!secretExclude){
            toSecret.set(getConfiguration().getIncludeSecretUri().stream().anyMatch(uri -> pathMatcher.match(uri,requestURI)));
            // Secret requires auth: if the URI matches a secret include but auth is false or
            // excluded, toSecret ends false.
            if(toSecret.get() && !toAuth.get()){
                toSecret.set(false);
            }
        }

        // Null when the request lacks the header named by getTokenName(); getUserNotException then
        // passes that null to the fetch bean.
        tokenValue.set(getHeaderToken());

        // Reads the field directly, relying on the getConfiguration() calls above to have loaded
        // it.
        toTrance.set(configuration.isEnableErrorTrace());

        //清除transId值
        LoggerUtil.clearTransId();
    }

    public static String getHeaderToken(){
        return getRequest().getHeader(getConfiguration().getTokenName());
    }

    /**
     * Throws IllegalStateException if no request is bound to the current thread.
     */
    public static HttpServletRequest getRequest(){
        return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
    }

    /**
     * Throws NullPointerException when no request attributes are bound to the current thread.
     */
    public static HttpServletResponse getResponse(){
        return Objects.requireNonNull((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getResponse();
    }
    /**
     * Double-checked lookup: the bean is taken from Spring on first use and reused afterwards.
     */
    public static VeteranWebConfiguration getConfiguration(){
        if(configuration != null){
            return configuration;
        }
        synchronized (SessionOperation.class){
            if(configuration != null){
                return configuration;
            }
            configuration = SpringUtils.getBean(VeteranWebConfiguration.class);
        }
        return configuration;
    }
    public static SessionUserFetch getSessionUserFetch(){
        if(sessionUserFetch != null){
            return sessionUserFetch;
        }
        synchronized (SessionOperation.class){
            if(sessionUserFetch != null){
                return sessionUserFetch;
            }
            sessionUserFetch = SpringUtils.getBean(SessionUserFetch.class);
        }
        return sessionUserFetch;
    }


}
