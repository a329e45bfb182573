/*
 * Built-in error codes, each pairing a number with a description. Lookup by number falls back to
 * error.
 */
package cn.zalrator.veteran.core.error;

public enum ErrorEnum implements ErrorCodeDefinition {
    user_not_login(9999,"用户未登陆"),
    aes_decrypt_error(101,"数据解密异常"),
    aes_encrypt_error(102,"数据加密异常"),
    PARAM_ERROR(103,"参数错误"),
    //未找到对应错误编号时的默认值,CommonException也默认使用
    error(-1, "系统繁忙"),
    ;

    private final int code;
    private final String remark;

    ErrorEnum(int code, String remark) {
        this.code = code;
        this.remark = remark;
    }

    /**
     * Linear scan over values(). The codes are distinct, so at most one matches, and an unknown
     * code such as 0 returns error (-1).
     */
    public static ErrorEnum getErrorCode(int code) {
        for (ErrorEnum ec : values()) {
            if (ec.getCode() == code) {
                return ec;
            }
        }
        return error;
    }

    @Override
    public int getCode() {
        return this.code;
    }

    @Override
    public String getRemark() {
        return this.remark;
    }
}
