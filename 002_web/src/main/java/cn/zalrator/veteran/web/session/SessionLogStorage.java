package cn.zalrator.veteran.web.session;

/**
 * 描述：请求内暂存的日志条目，见 SessionOperation.logs
 **/
public class SessionLogStorage {
}
