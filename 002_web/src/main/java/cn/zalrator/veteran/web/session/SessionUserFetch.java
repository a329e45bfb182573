/*
 * Declares storage for session users keyed by session id: lookup, save, update, and refresh by id.
 */
package cn.zalrator.veteran.web.session;

import cn.zalrator.veteran.core.entity.SessionUser;

public interface SessionUserFetch<T extends SessionUser> {

    T getUser(String sessionId);

    void setUser(T user);

    void updateUser(T user);

    void refresh(String sessionId);

}
