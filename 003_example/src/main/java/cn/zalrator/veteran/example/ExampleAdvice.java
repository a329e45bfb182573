/*
 * Implements all four advice hooks for the example application. Successful responses are wrapped
 * in Result with code 0 unless they already are one. On encrypted paths both the request body and
 * the response go through AES with a key taken from the logged-in user's secret. Errors become a
 * Result carrying the error code, a message and, when the trace flag is set, the trace id.
 */
package cn.zalrator.veteran.example;

import cn.zalrator.veteran.core.entity.SessionUser;
import cn.zalrator.veteran.core.error.BaseException;
import cn.zalrator.veteran.core.error.CommonException;
import cn.zalrator.veteran.core.error.ErrorCodeDefinition;
import cn.zalrator.veteran.core.error.ErrorEnum;
import cn.zalrator.veteran.core.logger.LoggerUtil;
import cn.zalrator.veteran.web.advice.BeforeRequestAdvice;
import cn.zalrator.veteran.web.advice.BeforeResponseAdvice;
import cn.zalrator.veteran.web.advice.GlobalExceptionAdvice;
import cn.zalrator.veteran.web.advice.JsonRequestAdvice;
import cn.zalrator.veteran.web.session.SessionOperation;

import cn.hutool.crypto.SecureUtil;
import cn.hutool.crypto.symmetric.AES;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.MethodParameter;
import org.springframework.http.converter.json.AbstractJackson2HttpMessageConverter;
import org.springframework.stereotype.Component;

/**
 * 描述：示例应用的请求、响应与异常处理：响应包装为 Result，加密路径使用用户密钥做 AES 加解密
 **/
@Component
public class ExampleAdvice implements BeforeRequestAdvice, BeforeResponseAdvice, GlobalExceptionAdvice, JsonRequestAdvice {

    @Autowired
    private ObjectMapper objectMapper;

    @Override
    public void beforeAuth(HttpServletRequest request) {
        // 示例无需处理
    }

    @Override
    public void afterAuth(HttpServletRequest request, SessionUser user) {
        // Only requests that passed authorisation with a user call SessionOperation.refresh.
        if (user != null) {
            SessionOperation.refresh();
        }
    }

    @Override
    public void afterCompletion(HttpServletRequest request, Method method) {
        LoggerUtil.compelInfo(getClass(), "完成: {}", method.getName());
    }

    @Override
    public boolean supports(MethodParameter returnType, Class converterType) {
        // Raw Class parameter; only Jackson-converted responses are wrapped or encrypted.
        return AbstractJackson2HttpMessageConverter.class.isAssignableFrom(converterType);
    }

    @Override
    public Object toPackage(Object body, Method method) {
        // Keeps a body that is already a Result, such as one built by packageResponse, from being
        // wrapped twice.
        return body instanceof Result ? body : new Result(0, "成功", body, null);
    }

    /**
     * 未登录时（如授权失败的响应）不加密
     */
    @Override
    public Object toSecret(Object body, Method method) {
        SessionUser user = SessionOperation.getUserNotException();
        if (user == null) {
            return body;
        }
        try {
            // The body is serialised to JSON first, so the client receives a Base64 string in
            // place of the JSON object.
            return aes(user).encryptBase64(objectMapper.writeValueAsString(body));
        } catch (Exception e) {
            throw new CommonException(ErrorEnum.aes_encrypt_error, e);
        }
    }

    @Override
    public Object beforeBodyWrite(Object body, Method method) {
        return body;
    }

    @Override
    public boolean printLog(Exception e) {
        // Application exceptions are expected and not logged; anything else gets a stack trace.
        return !(e instanceof BaseException);
    }

    @Override
    public Object packageResponse(Exception e) {
        ErrorCodeDefinition errorCode = e instanceof BaseException ? ((BaseException) e).getErrorCode() : ErrorEnum.error;
        // For an application exception its message is shown, so new CommonException("坏了") yields
        // remark 坏了 with ErrorEnum.error's code; other exceptions show only the generic remark and
        // never their own message.
        String remark = e instanceof BaseException ? e.getMessage() : errorCode.getRemark();
        String traceId = Boolean.TRUE.equals(SessionOperation.toTrance.get()) ? LoggerUtil.getTranceId() : null;
        return new Result(errorCode.getCode(), remark, null, traceId);
    }

    @Override
    public String parseBody(String body, JavaType targetType, Type genericType, Class<?> parameterType) {
        if (!Boolean.TRUE.equals(SessionOperation.toSecret.get())) {
            return body;
        }
        try {
            // Trimmed first so that surrounding whitespace or a trailing newline does not break
            // decoding; the key comes from the current user, as in toSecret.
            return aes(SessionOperation.getUser()).decryptStr(body.trim());
        } catch (Exception e) {
            throw new CommonException(ErrorEnum.aes_decrypt_error, e);
        }
    }

    @Override
    public Object beforeInvocation(Object targetArgument) {
        return targetArgument;
    }

    /**
     * 加解密共用同一密钥：用户的 secret
     */
    private static AES aes(SessionUser user) {
        // The secret's UTF-8 bytes are the raw key, so their length must be a valid AES key size
        // of 16, 24 or 32 bytes.
        return SecureUtil.aes(user.getSecret().getBytes(StandardCharsets.UTF_8));
    }
}
