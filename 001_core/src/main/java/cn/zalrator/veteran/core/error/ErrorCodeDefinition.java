/*
 * Contract for error codes: a numeric code and its description text, implemented by ErrorEnum.
 */
package cn.zalrator.veteran.core.error;

public interface ErrorCodeDefinition {

    /**
     * <p>错误编号</p>
     */
    int getCode();

    /**
     * <P>错误描述</P>
     */
    String getRemark();
}
