/*
 * Runtime exception that carries an ErrorCodeDefinition and a remark, and getMessage returns that
 * remark in place of the superclass message. The constructor that takes a cause unwraps nested
 * BaseException instances, so the stored code, remark and throwable come from the innermost one.
 * CommonException builds on these constructors.
 */
package cn.zalrator.veteran.core.error;

import java.io.Serializable;

/**
 * <p>
 *      公共异常类
 * </p>
 */
public class BaseException extends RuntimeException implements Serializable {

    private static final long serialVersionUID = 6812202525292547656L;
    /**
     * Innermost non-BaseException cause found by the unwrapping constructor. It can differ from
     * getCause(), which keeps the argument as passed.
     */
    private Throwable throwable;
    private ErrorCodeDefinition errorCode;
    private String remark;
    private String requestText;

    public BaseException() {
        this(ErrorEnum.error);
    }

    public BaseException(ErrorCodeDefinition errorCode, String... remark) {
        // Only remark[0] is used and extra remarks are ignored. An empty or null array falls back
        // to the code's own remark.
        super(remark == null || remark.length == 0 ? errorCode.getRemark() : remark[0]);
        this.errorCode = errorCode;
        this.remark = (remark == null || remark.length == 0 ? errorCode.getRemark() : remark[0]);
    }

    public BaseException(ErrorCodeDefinition errorCode, Throwable throwable, String... remark) {
        super(remark == null || remark.length == 0 ? errorCode.getRemark() : (
                errorCode.getRemark().equals(remark[0])
                        ? remark[0] :
                        ((errorCode.getRemark() + ", ") + remark[0])
        ), throwable);
        //获取异常链最内层的非BaseException异常
        while (throwable instanceof BaseException) {
            //沿用内层异常的错误码和描述
            BaseException ex = (BaseException) throwable;
            // Each step takes the inner exception's stored throwable and code, and its remark if
            // that is non-empty. Example: wrapping BaseException(PARAM_ERROR, "id missing") as
            // (error, inner, "save failed") ends with code PARAM_ERROR, throwable null and remark
            // "参数错误, id missing".
            throwable = ex.getThrowable();
            errorCode = ex.getErrorCode();
            if (ex.getRemark() != null && ex.getRemark().length() > 0) {
                remark = new String[]{ex.getRemark()};
            }
        }
        // The superclass message above was built from the outer arguments, so getMessage relies on
        // this.remark to report the unwrapped values.
        this.throwable = throwable;
        this.errorCode = errorCode;
        this.remark = remark == null || remark.length == 0 ? errorCode.getRemark()
                : errorCode.getRemark().equals(remark[0]) ? remark[0] : (errorCode.getRemark() + ", ") + remark[0];
    }

    @Override
    public String getMessage() {
        // Falls back to the superclass message only when remark ended up null, for example when a
        // null remark string was passed.
        return this.remark == null ? super.getMessage() : this.remark;
    }

    @Override
    public void printStackTrace() {
        // Writes no stack trace; it only makes requestText non-null.
        if (throwable == null) {
            this.requestText = (this.requestText == null ? "" : this.requestText);
        } else {
            this.requestText = (this.requestText == null ? "" : this.requestText);
        }
    }

    public ErrorCodeDefinition getErrorCode() {
        return errorCode;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public String getRemark() {
        return remark;
    }
}
