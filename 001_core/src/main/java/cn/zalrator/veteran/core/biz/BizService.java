/*
 * Extends the MyBatis-Plus service contract with lookups that take an example entity, a soft
 * delete by id, and a fetch by comma-separated ids.
 */
package cn.zalrator.veteran.core.biz;

import cn.zalrator.veteran.core.entity.BizEntity;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;

import java.util.Collection;
import java.util.List;

/**
 * 描述：数据库基础操作
 **/
public interface BizService <T extends BizEntity> extends IService<T> {

    T get(T entity);

    T get(Wrapper<T> queryWrapper);

    List<T> list(T entity);

    <E extends IPage<T>> E page(E page,T entity);

    /**
     * Marks the rows as deleted instead of removing them.
     */
    boolean deleteByIdsNotRemove(Collection<Long> idList);

    List<T> getBySplitIds(String ids);

}
