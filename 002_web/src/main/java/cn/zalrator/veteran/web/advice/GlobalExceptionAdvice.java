/*
 * Declares whether an exception gets logged and what response object it becomes.
 */
package cn.zalrator.veteran.web.advice;

public interface GlobalExceptionAdvice {

    boolean printLog(Exception e);

    Object packageResponse(Exception e);
}
