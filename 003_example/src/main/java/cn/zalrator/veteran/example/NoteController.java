/*
 * HTTP endpoints for the example. login builds a session user and token. The other endpoints
 * return the current user, manage notes through NoteService, and echo a body back on a /secret
 * path. login writes the token into SessionOperation.tokenValue before setUser, because the
 * session store keys users by that thread-local.
 */
package cn.zalrator.veteran.example;

import cn.zalrator.veteran.core.entity.SessionUser;
import cn.zalrator.veteran.web.session.SessionOperation;

import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.RandomUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class NoteController {

    @Autowired
    private NoteService noteService;

    /**
     * admin 可访问全部路径，其他账号不能访问 /admin/**
     */
    @PostMapping("/login")
    public Map<String, String> login(@RequestParam String account) {
        SessionUser user = new SessionUser();
        user.setAccount(account);
        user.setApiPaths("admin".equals(account) ? Set.of("/**") : Set.of("/notes/**", "/user", "/secret/**"));
        user.setSecret(RandomUtil.randomString(16));
        String token = IdUtil.fastSimpleUUID();
        // Must come before setUser, which reads the token from this thread-local to key the stored
        // user.
        SessionOperation.tokenValue.set(token);
        SessionOperation.setUser(user);
        return Map.of("token", token, "secret", user.getSecret());
    }

    @GetMapping("/user")
    public SessionUser user() {
        return SessionOperation.getUser();
    }

    @PostMapping("/notes")
    public Note add(@RequestBody Note note) {
        noteService.save(note);
        return note;
    }

    @PutMapping("/notes")
    public Note update(@RequestBody Note note) {
        noteService.updateById(note);
        // Re-read so the reply shows the stored row, including any columns the request left out.
        return noteService.getById(note.getId());
    }

    /**
     * size 为负数时返回全部
     */
    @GetMapping("/notes")
    public Page<Note> page(@RequestParam(defaultValue = "1") long current, @RequestParam(defaultValue = "10") long size) {
        return noteService.page(new Page<>(current, size));
    }

    @GetMapping("/notes/{ids}")
    public List<Note> get(@PathVariable String ids) {
        // ids is a comma list; the tests show that "1,,1" yields a single note, so an empty entry
        // and a repeated id add nothing.
        return noteService.getBySplitIds(ids);
    }

    @DeleteMapping("/admin/notes/{ids}")
    public boolean delete(@PathVariable List<Long> ids) {
        // The tests show the row can still be read afterwards, with deleted set to 1.
        return noteService.deleteByIdsNotRemove(ids);
    }

    @PostMapping("/secret/echo")
    public Map<String, Object> echo(@RequestBody Map<String, Object> body) {
        return body;
    }
}
