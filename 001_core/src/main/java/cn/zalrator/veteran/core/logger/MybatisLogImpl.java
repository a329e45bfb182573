/*
 * MyBatis Log implementation that forwards to LoggerUtil and shifts levels: MyBatis debug goes out
 * as info, and trace goes out as debug. Both enabled checks return true, so MyBatis always hands
 * over its messages and the interceptors and SLF4J settings do the filtering.
 */
package cn.zalrator.veteran.core.logger;

import cn.hutool.core.util.ClassUtil;

import org.apache.ibatis.logging.Log;

/**
 * 自定义Mybatis-plus日志输出
 */
public class MybatisLogImpl implements Log {

    private final String clazz;

    public MybatisLogImpl(String clazz) {
        this.clazz = clazz;
    }

    @Override
    public boolean isDebugEnabled() {
        return true;
    }

    @Override
    public boolean isTraceEnabled() {
        return true;
    }

    @Override
    public void error(String s, Throwable e) {
        LoggerUtil.error(parseClass(), e, s);
    }

    @Override
    public void error(String s) {
        LoggerUtil.error(parseClass(), s);
    }

    @Override
    public void debug(String s) {
        LoggerUtil.info(parseClass(), s);
    }

    @Override
    public void trace(String s) {
        LoggerUtil.debug(parseClass(), s);
    }

    @Override
    public void warn(String s) {
        LoggerUtil.warn(parseClass(), s);
    }

    private Class<?> parseClass() {
        // Drops the text after the last dot and loads the rest as a class, so
        // "a.b.UserMapper.selectById" gives a.b.UserMapper. If loading fails, MybatisLogImpl's own
        // class names the logger. This runs on every log call.
        String clazz = this.clazz.substring(0, this.clazz.lastIndexOf("."));
        try {
            return ClassUtil.loadClass(clazz);
        } catch (Exception e) {
            return this.getClass();
        }
    }
}
