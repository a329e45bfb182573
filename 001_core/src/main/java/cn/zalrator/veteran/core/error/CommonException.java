/*
 * Default concrete BaseException. Its constructors and create factories use ErrorEnum.error unless
 * given a code.
 */
package cn.zalrator.veteran.core.error;

public class CommonException extends BaseException {

    private static final long serialVersionUID = -126571840822647111L;
    
    public CommonException() {
    }

    public CommonException(String remark) {
        super(ErrorEnum.error, remark);
    }

    /**
     * Keeps the code of a BaseException argument. The superclass then unwraps it further, so the
     * remark becomes the innermost one.
     */
    public CommonException(Exception e) {
        super(e instanceof BaseException ? ((BaseException) e).getErrorCode() : ErrorEnum.error, e);
    }

    public CommonException(ErrorCodeDefinition errorCode, String... remark) {
        super(errorCode, remark);
    }

    public CommonException(ErrorCodeDefinition errorCode, Throwable e, String... remark) {
        super(errorCode, e, remark);
    }

    public static CommonException create(ErrorCodeDefinition errorCode) {
        // Empty varargs, so the remark equals the code's remark.
        return new CommonException(errorCode);
    }

    public static CommonException create(String remark) {
        return new CommonException(remark);
    }
}
