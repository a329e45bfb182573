/*
 * Keeps session users in memory, keyed by token, each with its own deadline that refresh pushes
 * thirty minutes ahead. setUser stores the user under the token held in
 * SessionOperation.tokenValue, so that thread-local must be set first. getUser drops an entry and
 * returns null once its deadline has passed.
 */
package cn.zalrator.veteran.example;

import cn.zalrator.veteran.core.entity.SessionUser;
import cn.zalrator.veteran.web.session.SessionOperation;
import cn.zalrator.veteran.web.session.SessionUserFetch;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/**
 * 描述：内存中的会话，按请求头令牌保存，30 分钟未刷新即过期
 **/
@Component
public class MemorySessionUserFetch implements SessionUserFetch<SessionUser> {

    /**
     * 30 × 60 × 1000 = 1,800,000 ms.
     */
    private static final long EXPIRE_MILLIS = 30 * 60 * 1000L;

    private final Map<String, SessionUser> users = new ConcurrentHashMap<>();

    private final Map<String, Long> expireAt = new ConcurrentHashMap<>();

    @Override
    public SessionUser getUser(String sessionId) {
        if (sessionId == null || !users.containsKey(sessionId)) {
            return null;
        }
        // Checked only after containsKey, so a token never stored returns null before any deadline
        // lookup.
        if (expireAt.get(sessionId) < System.currentTimeMillis()) {
            users.remove(sessionId);
            expireAt.remove(sessionId);
            return null;
        }
        return users.get(sessionId);
    }

    @Override
    public void setUser(SessionUser user) {
        users.put(SessionOperation.tokenValue.get(), user);
        // refresh only sets a deadline for keys already in users, so the put must come first.
        refresh(SessionOperation.tokenValue.get());
    }

    @Override
    public void updateUser(SessionUser user) {
        // Overwrites the entry under the current thread's token and restarts its thirty-minute
        // deadline.
        setUser(user);
    }

    @Override
    public void refresh(String sessionId) {
        if (sessionId != null && users.containsKey(sessionId)) {
            expireAt.put(sessionId, System.currentTimeMillis() + EXPIRE_MILLIS);
        }
    }
}
