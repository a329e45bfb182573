/*
 * Bridges Spring MVC's body hooks to optional application beans. On the request side the raw body
 * is read as UTF-8 text and passed through parseBody. The result is replayed to the Jackson
 * converter, then stored in SessionOperation.requestParams and passed through beforeInvocation. On
 * the response side the SessionOperation flags decide whether the body is wrapped and then
 * encrypted, after which a final hook runs and the result is stored and logged. Controller
 * exceptions go to the application's handler, or are rethrown for Spring when none exists.
 */
package cn.zalrator.veteran.web.advice;

import cn.zalrator.veteran.core.logger.LoggerUtil;
import cn.zalrator.veteran.web.session.SessionOperation;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.MethodParameter;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.AbstractJackson2HttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.util.StreamUtils;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.mvc.method.annotation.RequestBodyAdvice;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

/**
 * 描述：把请求体、响应体和异常交给应用的 JsonRequestAdvice、BeforeResponseAdvice 和 GlobalExceptionAdvice；
 * 应用未定义的一步跳过
 **/
@ControllerAdvice
public class VeteranWebAdvice implements RequestBodyAdvice, ResponseBodyAdvice<Object> {

    /**
     * Each of these is null when the application defines no such bean, which the supports methods
     * and the exception handler check.
     */
    @Autowired(required = false)
    private JsonRequestAdvice jsonRequestAdvice;

    @Autowired(required = false)
    private BeforeResponseAdvice beforeResponseAdvice;

    @Autowired(required = false)
    private GlobalExceptionAdvice globalExceptionAdvice;

    @Autowired
    private ObjectMapper objectMapper;

    @Override
    public boolean supports(MethodParameter parameter, Type targetType, Class<? extends HttpMessageConverter<?>> converterType) {
        // Request hooks run only when a JsonRequestAdvice exists and the converter is
        // Jackson-based, which is why beforeBodyRead can call it without a null check.
        return jsonRequestAdvice != null && AbstractJackson2HttpMessageConverter.class.isAssignableFrom(converterType);
    }

    @Override
    public HttpInputMessage beforeBodyRead(HttpInputMessage inputMessage, MethodParameter parameter, Type targetType,
                                           Class<? extends HttpMessageConverter<?>> converterType) throws IOException {
        // The original stream is consumed here, so the converter must read from the replacement
        // message returned below.
        String body = StreamUtils.copyToString(inputMessage.getBody(), StandardCharsets.UTF_8);
        // The Jackson type built from targetType gives the hook the full generic target, not just
        // the raw parameter class.
        String parsed = jsonRequestAdvice.parseBody(body, objectMapper.constructType(targetType), targetType, parameter.getParameterType());
        return new HttpInputMessage() {
            @Override
            public InputStream getBody() {
                // A fresh stream on each call, so the body can be read more than once.
                return new ByteArrayInputStream(parsed.getBytes(StandardCharsets.UTF_8));
            }

            @Override
            public HttpHeaders getHeaders() {
                return inputMessage.getHeaders();
            }
        };
    }

    @Override
    public Object afterBodyRead(Object body, HttpInputMessage inputMessage, MethodParameter parameter, Type targetType,
                                Class<? extends HttpMessageConverter<?>> converterType) {
        SessionOperation.requestParams.set(body);
        LoggerUtil.info(getClass(), "请求参数: {}", body);
        // Whatever beforeInvocation returns becomes the controller argument.
        return jsonRequestAdvice.beforeInvocation(body);
    }

    @Override
    public Object handleEmptyBody(Object body, HttpInputMessage inputMessage, MethodParameter parameter, Type targetType,
                                  Class<? extends HttpMessageConverter<?>> converterType) {
        // Empty bodies skip parseBody, logging and beforeInvocation, and requestParams stays
        // unset.
        return body;
    }

    @Override
    public boolean supports(MethodParameter returnType, Class<? extends HttpMessageConverter<?>> converterType) {
        return beforeResponseAdvice != null && beforeResponseAdvice.supports(returnType, converterType);
    }

    @Override
    public Object beforeBodyWrite(Object body, MethodParameter returnType, MediaType selectedContentType,
                                  Class<? extends HttpMessageConverter<?>> selectedConverterType,
                                  ServerHttpRequest request, ServerHttpResponse response) {
        // Boolean.TRUE.equals treats an unset flag as false.
        if (Boolean.TRUE.equals(SessionOperation.toPackage.get())) {
            body = beforeResponseAdvice.toPackage(body, returnType.getMethod());
        }
        // Encryption runs after wrapping, so with both flags set the whole wrapper is encrypted,
        // not just the payload.
        if (Boolean.TRUE.equals(SessionOperation.toSecret.get())) {
            body = beforeResponseAdvice.toSecret(body, returnType.getMethod());
        }
        // Runs on every supported response, whatever the flags.
        body = beforeResponseAdvice.beforeBodyWrite(body, returnType.getMethod());
        SessionOperation.responseParams.set(body);
        LoggerUtil.info(getClass(), "响应: {}", body);
        return body;
    }

    /**
     * 应用未定义 GlobalExceptionAdvice 时原样抛出，交给 Spring 自身处理
     */
    @ExceptionHandler(Exception.class)
    @ResponseBody
    public Object handleException(Exception e) throws Exception {
        if (globalExceptionAdvice == null) {
            throw e;
        }
        // The application decides which exceptions deserve a stack trace, and the response is
        // built either way.
        if (globalExceptionAdvice.printLog(e)) {
            LoggerUtil.error(getClass(), e);
        }
        return globalExceptionAdvice.packageResponse(e);
    }
}
