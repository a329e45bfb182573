/*
 * Filter that LoggerUtil consults before debug, info and warn output; returning true lets the
 * message print.
 */
package cn.zalrator.veteran.core.logger;

/**
 *  日志拦截器
 */
public interface LoggerPrintInterceptor {
    
    boolean isPrint(LogLevel level,Class<?> clazz, String msg, Object... objs);
    
}
