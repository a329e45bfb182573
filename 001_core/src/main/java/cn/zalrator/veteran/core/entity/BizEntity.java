/*
 * Base row type for MyBatis-Plus entities: a database-generated id plus audit columns that callers
 * leave empty. The MetaObjectHandler writes createTime and deleted on insert, and writes
 * updateTime on insert and on every update. Subclasses add their own columns and inherit these
 * mappings.
 */
package cn.zalrator.veteran.core.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;

/**
 * 描述：业务实体公共属性，createTime / updateTime / deleted 由 MetaObjectHandler 自动填充
 **/
public class BizEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;

    /**
     * IdType.AUTO leaves the key to the database's auto-increment, and save sets the generated
     * value back on the object; the tests read it through getId().
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    /**
     * 创建时间，毫秒
     */
    @TableField(fill = FieldFill.INSERT)
    private Long createTime;

    /**
     * 更新时间，毫秒
     */
    @TableField(fill = FieldFill.INSERT_UPDATE)
    private Long updateTime;

    /**
     * 0 正常，1 已删除
     */
    @TableField(fill = FieldFill.INSERT)
    private Integer deleted;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getDeleted() {
        return deleted;
    }

    public void setDeleted(Integer deleted) {
        this.deleted = deleted;
    }
}
