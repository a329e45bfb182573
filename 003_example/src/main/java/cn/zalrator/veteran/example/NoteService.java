/*
 * Note service bean; its CRUD, paging and split-id methods come from BizServiceImpl.
 */
package cn.zalrator.veteran.example;

import cn.zalrator.veteran.core.biz.BizServiceImpl;

import org.springframework.stereotype.Service;

@Service
public class NoteService extends BizServiceImpl<NoteMapper, Note> {
}
