package cn.zalrator.veteran.web.log;

import cn.zalrator.veteran.core.logger.LogLevel;
import cn.zalrator.veteran.core.logger.LoggerPrintInterceptor;
import cn.zalrator.veteran.web.session.SessionOperation;

public class VeteranWebLogInterceptor implements LoggerPrintInterceptor {

    @Override
    public boolean isPrint(LogLevel level,Class<?> clazz, String message, Object... args) {
        // Prints only when this request turned logging on and the class name contains the
        // cn.zalrator.veteran.web package.
        return Boolean.TRUE.equals(SessionOperation.toLog.get()) && clazz.getCanonicalName().contains("cn.zalrator.veteran.web");
    }

}
