/*
 * Builds an MD5 signature over request fields. Non-blank fields are collected, sorted by key and
 * joined as key=value pairs, then secretName=secret is appended before hashing. The builder holds
 * the secret and the field map, so one instance signs one set of fields.
 */
package cn.zalrator.veteran.core.utils;

import cn.zalrator.veteran.core.error.CommonException;
import cn.hutool.crypto.digest.MD5;

import com.baomidou.mybatisplus.core.toolkit.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 签名工具类
 */
public class SignUtil {


    private String secretName;
    private String secret;

    private final Map<String, String> fields = new HashMap<>();

    private SignUtil() {
    }

    public static SignUtil builder(String secretName, String secret) {
        SignUtil util = new SignUtil();
        util.secretName = secretName;
        util.secret = secret;
        return util;
    }

    public static SignUtil builder(String secret) {
        // Uses appSecret as the key name for the secret.
        return builder("appSecret", secret);
    }

    public SignUtil addField(String key, String val) {
        // Blank keys or values are dropped, and a repeated key keeps the last value.
        if (StringUtils.isNotBlank(key) && StringUtils.isNotBlank(val)) {
            fields.put(key, val);
        }
        return this;
    }

    public String toSimpleSign() {
        return toSimpleSign(fields);
    }

    /**
     * 根据Map拼成一个排序的双方约定好的sign签名
     * 规则：
     * 首先根据字典 根据key升序排序
     * 根据key=value&      拼接字符
     * 最后再追加secretName=secret 不需要再追加&
     * 最后使用md5加密，全大写返回
     *
     * @param params 需要操作的map
     * @return 签名
     */
    public String toSimpleSign(Map<?, ?> params) {
        return toSimpleSign(params, true);
    }

    /**
     * 根据Map拼成一个排序的双方约定好的sign签名
     * 规则：
     * 首先根据字典 根据key升序排序
     * 根据key=value&      拼接字符
     * 最后再追加secretName=secret 不需要再追加&
     * 最后使用md5加密，按toUpCase决定是否转大写返回
     *
     * @param params  需要操作的map
     * @param toUpCase 是否需要转大写
     * @return 签名
     */
    public String toSimpleSign(Map<?, ?> params, boolean toUpCase) {

        if (params == null || params.isEmpty()) {
            throw new CommonException("签名:缺少必填参数");
        }

        // TreeMap sorts by the keys' natural order, so keys must be mutually comparable and
        // non-null; mixed key types throw ClassCastException.
        SortedMap<?, ?> sortedMap = new TreeMap<>(params);
        Iterator<? extends Map.Entry<?, ?>> iterator = sortedMap.entrySet().iterator();

        StringBuilder sb = new StringBuilder();
        while (iterator.hasNext()) {
            Map.Entry<?, ?> next = iterator.next();
            String key = next.getKey().toString();
            Object value = next.getValue();
            // Null or blank values are skipped. A map holding only blank values still signs the
            // secret pair alone.
            if (value == null || StringUtils.isBlank(value.toString())) {
                continue;
            }
            sb.append(key).append("=").append(value.toString()).append("&");
        }
        // Example: {b=2, a=1} with secretName appSecret and secret k yields "a=1&b=2&appSecret=k",
        // which is then hashed.
        String source = sb.append(secretName).append("=").append(secret).toString();
        // digestHex returns lowercase hex, so toUpCase only changes the letter case.
        return toUpCase ? MD5.create().digestHex(source).toUpperCase() : MD5.create().digestHex(source);
    }
}
