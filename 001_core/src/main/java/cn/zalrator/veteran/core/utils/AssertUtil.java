/*
 * Guard helpers that throw CommonException when the checked condition holds. The method name
 * states the failing case, so isEmpty throws on a blank string and isNotNull throws on a non-null
 * object. Each variant funnels into one of the two isTrue methods. The String form uses the
 * default error code with a custom message, and the ErrorCodeDefinition form uses that code and
 * its remark.
 */
package cn.zalrator.veteran.core.utils;

import cn.zalrator.veteran.core.error.CommonException;
import cn.zalrator.veteran.core.error.ErrorCodeDefinition;

import com.baomidou.mybatisplus.core.toolkit.StringUtils;

/**
 * 断言工具类
 */
public class AssertUtil {

    /**
     * <p>字符为空抛出异常</p>
     */
    public static void isEmpty(String value, String errorMsg) {
        // Blank covers null, empty and whitespace-only strings, so "  " also throws.
        isTrue(StringUtils.isBlank(value), errorMsg);
    }

    /**
     * <p>字符为空抛出异常</p>
     */
    public static void isEmpty(String value, ErrorCodeDefinition e) {
        isTrue(StringUtils.isBlank(value), e);
    }

    /**
     * <p> 字符不为空抛出异常</p>
     */
    public static void isNotEmpty(String value, String errorMsg) {
        isTrue(StringUtils.isNotBlank(value), errorMsg);
    }

    /**
     * <p> 字符不为空抛出异常</p>
     */
    public static void isNotEmpty(String value, ErrorCodeDefinition e) {
        isTrue(StringUtils.isNotBlank(value), e);
    }

    /**
     * <p>对象为Null抛出异常</p>
     */
    public static void isNull(Object object, String errorMsg) {
        isTrue(object == null, errorMsg);
    }

    /**
     * <p>对象为Null抛出异常</p>
     */
    public static void isNull(Object object, ErrorCodeDefinition e) {
        isTrue(object == null, e);
    }

    /**
     * <p>对象不为Null抛出异常</p>
     */
    public static void isNotNull(Object object, String errorMsg) {
        isTrue(object != null, errorMsg);
    }

    /**
     * <p>对象不为Null抛出异常</p>
     */
    public static void isNotNull(Object object, ErrorCodeDefinition e) {
        isTrue(object != null, e);
    }

    /**
     * <p>条件为假抛出异常</p>
     */
    public static void isFalse(boolean condition, String errorMsg) {
        isTrue(!condition, errorMsg);
    }

    /**
     * <p>条件为假抛出异常</p>
     */
    public static void isFalse(boolean condition, ErrorCodeDefinition e) {
        isTrue(!condition, e);
    }

    /**
     * <p>条件为真抛出异常</p>
     */
    public static void isTrue(boolean condition, String errorMsg) {
        if (condition) {
            // A null errorMsg gives an exception with code error (-1) and a null message.
            throw new CommonException(errorMsg);
        }
    }

    /**
     * <p>条件为真抛出异常</p>
     */
    public static void isTrue(boolean condition, ErrorCodeDefinition e) {
        if (condition) {
            // Resolves to CommonException's code constructor, so the message is the code's remark.
            throw new CommonException(e);
        }
    }
}
