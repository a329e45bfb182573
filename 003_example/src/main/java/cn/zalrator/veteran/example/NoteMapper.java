/*
 * MyBatis mapper for notes; every query is inherited from BizMapper.
 */
package cn.zalrator.veteran.example;

import cn.zalrator.veteran.core.biz.BizMapper;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface NoteMapper extends BizMapper<Note> {
}
