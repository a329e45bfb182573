package cn.zalrator.veteran.example;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * 描述：包装后的响应，code 为 0 表示成功
 **/
@JsonInclude(JsonInclude.Include.NON_NULL)
public record Result(int code, String remark, Object data, String traceId) {
}
