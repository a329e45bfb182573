/*
 * Holds the web settings that Spring Boot binds from properties under veteran.web, using relaxed
 * names, so includeLogUri is set from veteran.web.include-log-uri. Besides the default-user
 * values, the token header name and the error-trace switch, it carries four include/exclude pairs
 * of Ant path patterns, one pair each for request logging, response wrapping, authorisation and
 * encryption. Every list starts empty and the token header name starts as token, so these keep
 * their initial values when the properties are unset. The switches start false and the
 * default-user values start null.
 */
package cn.zalrator.veteran.web;

import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 描述：web 配置，对应 veteran.web.*
 **/
@Component
@ConfigurationProperties(prefix = "veteran.web")
public class VeteranWebConfiguration {

    /**
     * 是否使用默认用户
     */
    private boolean useDefaultUser;

    /**
     * 默认用户编号
     */
    private Long defaultUserId;

    /**
     * 默认用户账号
     */
    private String defaultUserAccount;

    /**
     * 默认用户密钥
     */
    private String defaultUserSecret;

    /**
     * 携带令牌的请求头名称
     */
    private String tokenName = "token";

    /**
     * 异常响应是否带上追踪编号
     */
    private boolean enableErrorTrace;

    /**
     * 需要打印请求日志的路径，Ant 风格
     */
    private List<String> includeLogUri = new ArrayList<>();

    /**
     * 不需要打印请求日志的路径，优先于 include
     */
    private List<String> excludeLogUri = new ArrayList<>();

    /**
     * 需要包装响应的路径，Ant 风格
     */
    private List<String> includePackageUri = new ArrayList<>();

    /**
     * 不需要包装响应的路径，优先于 include
     */
    private List<String> excludePackageUri = new ArrayList<>();

    /**
     * 需要授权校验的路径，Ant 风格
     */
    private List<String> includeAuthUri = new ArrayList<>();

    /**
     * 不需要授权校验的路径，优先于 include
     */
    private List<String> excludeAuthUri = new ArrayList<>();

    /**
     * 需要加密的路径，Ant 风格
     */
    private List<String> includeSecretUri = new ArrayList<>();

    /**
     * 不需要加密的路径，优先于 include
     */
    private List<String> excludeSecretUri = new ArrayList<>();

    public boolean isUseDefaultUser() {
        return useDefaultUser;
    }

    public void setUseDefaultUser(boolean useDefaultUser) {
        this.useDefaultUser = useDefaultUser;
    }

    /**
     * Null when the property is absent, since the field is a wrapper type with no initial value.
     */
    public Long getDefaultUserId() {
        return defaultUserId;
    }

    public void setDefaultUserId(Long defaultUserId) {
        this.defaultUserId = defaultUserId;
    }

    public String getDefaultUserAccount() {
        return defaultUserAccount;
    }

    public void setDefaultUserAccount(String defaultUserAccount) {
        this.defaultUserAccount = defaultUserAccount;
    }

    public String getDefaultUserSecret() {
        return defaultUserSecret;
    }

    public void setDefaultUserSecret(String defaultUserSecret) {
        this.defaultUserSecret = defaultUserSecret;
    }

    /**
     * Name of the header that carries the token; it stays token when no property overrides it.
     */
    public String getTokenName() {
        return tokenName;
    }

    public void setTokenName(String tokenName) {
        this.tokenName = tokenName;
    }

    public boolean isEnableErrorTrace() {
        return enableErrorTrace;
    }

    public void setEnableErrorTrace(boolean enableErrorTrace) {
        this.enableErrorTrace = enableErrorTrace;
    }

    /**
     * Returns the live list rather than a copy, so changes made through it alter the setting for
     * every reader of this singleton.
     */
    public List<String> getIncludeLogUri() {
        return includeLogUri;
    }

    /**
     * Replaces the list reference outright, so the initial empty list is discarded rather than
     * appended to.
     */
    public void setIncludeLogUri(List<String> includeLogUri) {
        this.includeLogUri = includeLogUri;
    }

    public List<String> getExcludeLogUri() {
        return excludeLogUri;
    }

    public void setExcludeLogUri(List<String> excludeLogUri) {
        this.excludeLogUri = excludeLogUri;
    }

    /**
     * Same contract as the log lists: a live list that stays empty until bound.
     */
    public List<String> getIncludePackageUri() {
        return includePackageUri;
    }

    public void setIncludePackageUri(List<String> includePackageUri) {
        this.includePackageUri = includePackageUri;
    }

    public List<String> getExcludePackageUri() {
        return excludePackageUri;
    }

    public void setExcludePackageUri(List<String> excludePackageUri) {
        this.excludePackageUri = excludePackageUri;
    }

    /**
     * The lists hold raw pattern strings, and nothing here validates them.
     */
    public List<String> getIncludeAuthUri() {
        return includeAuthUri;
    }

    public void setIncludeAuthUri(List<String> includeAuthUri) {
        this.includeAuthUri = includeAuthUri;
    }

    public List<String> getExcludeAuthUri() {
        return excludeAuthUri;
    }

    public void setExcludeAuthUri(List<String> excludeAuthUri) {
        this.excludeAuthUri = excludeAuthUri;
    }

    /**
     * Entries keep the order in which they were bound.
     */
    public List<String> getIncludeSecretUri() {
        return includeSecretUri;
    }

    public void setIncludeSecretUri(List<String> includeSecretUri) {
        this.includeSecretUri = includeSecretUri;
    }

    public List<String> getExcludeSecretUri() {
        return excludeSecretUri;
    }

    public void setExcludeSecretUri(List<String> excludeSecretUri) {
        this.excludeSecretUri = excludeSecretUri;
    }
}
