/*
 * Static logging front end over SLF4J that prefixes every line with an optional appId system
 * property and a per-thread trace id. The debug, info and warn methods first ask the registered
 * interceptors and print only if at least one agrees. The compel methods and all error methods
 * skip that check. With no interceptor registered, a built-in pass-all interceptor is used.
 */
package cn.zalrator.veteran.core.logger;

import cn.zalrator.veteran.core.error.CommonException;

import com.baomidou.mybatisplus.core.toolkit.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.slf4j.LoggerFactory;

/**
 * 扩展日志输出
 */
public class LoggerUtil {

    /**
     * Per-thread trace id, created lazily. It stays on the thread until clearTransId removes it,
     * so a reused thread keeps it across tasks unless cleared.
     */
    private static final ThreadLocal<String> tranceId = new ThreadLocal<>();

    /**
     * Registered interceptors. Once one is added, the default pass-all list is no longer
     * consulted, so only these decide.
     */
    private static final List<LoggerPrintInterceptor> interceptors = new ArrayList<>();

    // 给默认一个通行
    private static final List<LoggerPrintInterceptor> defaultInterceptors = new ArrayList<>(Collections.singletonList((level, clazz, msg, args) -> true));

    /**
     * Example: appId "shop" and trace id "ab12" give "[shop][ab12]>>>", while a blank or missing
     * property gives "[ab12]>>>".
     */
    private static String getPre() {
        String app = System.getProperty("@appId");
        if (StringUtils.isBlank(app)) {
            return "[" + getTranceId() + "]>>>";
        }
        return "[" + System.getProperty("@appId") + "][" + getTranceId() + "]>>>";
    }

    public static void debug(Class<?> clazz, String msg, Object... objs) {
        // anyMatch stops at the first interceptor that returns true. Interceptors see the raw msg,
        // which may still be null.
        boolean match = getInterceptors().stream().anyMatch(inc -> inc.isPrint(LogLevel.DEBUG,clazz, msg, objs));
        if (match) {
            compelDebug(clazz, msg, objs);
        }
    }

    public static void compelDebug(Class<?> clazz, String msg, Object... objs) {
        // A null message becomes empty, so the prefix alone is logged.
        msg = msg == null ? "" : msg;
        LoggerFactory.getLogger(clazz).debug(getPre() + msg, objs);
    }

    public static void info(Class<?> clazz, String msg, Object... objs) {
        boolean match = getInterceptors().stream().anyMatch(inc -> inc.isPrint(LogLevel.INFO,clazz, msg, objs));
        if (match) {
            compelInfo(clazz, msg, objs);
        }
    }

    public static void compelInfo(Class<?> clazz, String msg, Object... objs) {
        msg = msg == null ? "" : msg;
        LoggerFactory.getLogger(clazz).info(getPre() + msg, objs);
    }

    public static void warn(Class<?> clazz, String msg, Object... objs) {
        boolean match = getInterceptors().stream().anyMatch(inc -> inc.isPrint(LogLevel.WARN,clazz, msg, objs));
        if (match) {
            compelWarn(clazz, msg, objs);
        }
    }

    public static void compelWarn(Class<?> clazz, String msg, Object... objs) {
        msg = msg == null ? "" : msg;
        LoggerFactory.getLogger(clazz).warn(getPre() + msg, objs);
    }

    public static void error(Class<?> clazz, Throwable e, String msg) {
        msg = msg == null ? "" : msg;
        LoggerFactory.getLogger(clazz).error(getPre() + msg, e);
    }

    public static void error(Class<?> clazz, Throwable e) {
        error(clazz, e, "");
    }

    public static void error(Class<?> clazz, String msg) {
        // Wraps the text in a CommonException so a stack trace is logged; the log line itself
        // carries only the prefix.
        error(clazz, new CommonException(msg));
    }

    public static void setTranceId(String tranceId) {
        LoggerUtil.tranceId.set(tranceId);
    }

    public static String getTranceId() {
        if (tranceId.get() == null) {
            // 32 hex characters: a random UUID with its four dashes removed.
            tranceId.set(UUID.randomUUID().toString().replace("-", ""));
        }
        return tranceId.get();
    }

    public static void clearTransId() {
        tranceId.remove();
    }

    /**
     * Null is ignored, and the same interceptor may be added more than once.
     */
    public synchronized static void addInterceptor(LoggerPrintInterceptor interceptor) {
        if (interceptor != null) {
            interceptors.add(interceptor);
        }
    }

    public static List<LoggerPrintInterceptor> getInterceptors() {
        // Returns the live list, not a copy.
        if (interceptors.isEmpty()) {
            return defaultInterceptors;
        }
        return interceptors;
    }

}
