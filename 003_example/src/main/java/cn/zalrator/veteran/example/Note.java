/*
 * A note is a title plus the columns BizEntity supplies; the tests read id and deleted from it.
 */
package cn.zalrator.veteran.example;

import cn.zalrator.veteran.core.entity.BizEntity;

/**
 * 描述：笔记
 **/
public class Note extends BizEntity {
    private static final long serialVersionUID = 1L;

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
