/*
 * Levels passed to LoggerPrintInterceptor so it can decide per call; the error methods do not use
 * them.
 */
package cn.zalrator.veteran.core.logger;

public enum LogLevel {
    INFO,WARN,TRACE,DEBUG
}
