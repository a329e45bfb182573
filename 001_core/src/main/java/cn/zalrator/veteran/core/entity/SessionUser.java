/*
 * Per-request identity: the user's id and account, the Ant patterns of the API paths the user may
 * call, and the secret that the example application uses as its AES key.
 */
package cn.zalrator.veteran.core.entity;

import java.util.Set;

/**
 * 描述：会话用户
 **/
public class SessionUser extends BaseEntity {
    private static final long serialVersionUID = 1L;

    private Long userId;

    private String account;

    /**
     * 可访问的接口路径，Ant 风格
     */
    private Set<String> apiPaths;

    /**
     * 加密密钥
     */
    private String secret;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * May be null; SessionInterceptor then treats it as empty and denies every path.
     */
    public Set<String> getApiPaths() {
        return apiPaths;
    }

    public void setApiPaths(Set<String> apiPaths) {
        this.apiPaths = apiPaths;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }
}
