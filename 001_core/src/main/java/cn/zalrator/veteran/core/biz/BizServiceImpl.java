/*
 * Implements BizService on top of MyBatis-Plus ServiceImpl by turning example entities and id
 * lists into lambda query wrappers. Lists funnel through list(Wrapper), and single-row reads go
 * through get(Wrapper), which returns the first match instead of throwing. A negative page size
 * means "return everything" and produces one page holding every row. Deletion is soft: matching
 * ids get deleted set to 1.
 */
package cn.zalrator.veteran.core.biz;

import cn.zalrator.veteran.core.entity.BizEntity;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * 描述：数据库基础操作
 **/
public class BizServiceImpl <M extends BizMapper<T>, T extends BizEntity> extends ServiceImpl<M,T> implements BizService<T>{

    @Override
    public <E extends IPage<T>> E page(E page, Wrapper<T> queryWrapper) {
        long size = page.getSize();
        // 每页条数为负数时不分页，查询全部
        if(size < 0){
            // A negative size bypasses the pagination interceptor and loads all matching rows into
            // a single page. For example, 37 rows give total 37, size 37, pages 1 and current 1.
            List<T> list = list(queryWrapper);
            IPage<T> result = new Page<>();
            result.setRecords(list);
            result.setPages(1);
            result.setTotal(null == list ? 0 : list.size());
            result.setCurrent(1);
            result.setSize(null == list ? 0 : list.size());
            return (E)result;
        }else{
            return super.page(page, queryWrapper);
        }
    }

    @Override
    public int count(Wrapper<T> queryWrapper) {
        return super.count(queryWrapper);
    }

    public List<T> listByIds(Collection<? extends Serializable> idList) {
        // Queries by id through list(Wrapper), so any override of that method applies here too.
        LambdaQueryWrapper<T> queryWrapper = Wrappers.lambdaQuery(entityClass).in(BizEntity::getId, idList);
        return list(queryWrapper);
    }

    @Override
    public T get(T entity) {
        // The example entity's fields become the where condition.
        return get(Wrappers.lambdaQuery(entity));
    }

    @Override
    public T get(Wrapper<T> queryWrapper) {
        // With throwEx set to false, several matching rows return the first one instead of an
        // exception, and no match returns null.
        return getOne(queryWrapper,false);
    }

    @Override
    public List<T> list(T entity) {
        LambdaQueryWrapper<T> queryWrapper = Wrappers.lambdaQuery(entity);
        return list(queryWrapper);
    }

    public List<T> list() {
        LambdaQueryWrapper<T> queryWrapper = Wrappers.lambdaQuery(entityClass);
        return list(queryWrapper);
    }

    @Override
    public List<T> list(Wrapper<T> queryWrapper) {
        return super.list(queryWrapper);
    }

    public <E extends IPage<T>> E page(E page){
        return page(page,Wrappers.lambdaQuery(entityClass));
    }

    @Override
    public <E extends IPage<T>> E page(E page, T entity) {
        return page(page,Wrappers.lambdaQuery(entity));
    }

    @Override
    public boolean deleteByIdsNotRemove(Collection<Long> idList) {
        if(idList != null && !idList.isEmpty()){
            // Uses the raw column names "deleted" and "id". A null or empty list is a no-op that
            // reports success.
            return update(Wrappers.<T>update().set("deleted", 1).in("id",idList));
        }else {
            return true;
        }
    }

    @Override
    public List<T> getBySplitIds(String ids) {
        // A blank string returns null rather than an empty list, so callers must null-check the
        // result.
        if(StringUtils.isBlank(ids)) {
            return null;
        }
        // Splits on commas, drops blank pieces and removes duplicates, so "3,,5,3" becomes {3,5}.
        // A piece with spaces or letters makes Long.valueOf throw NumberFormatException.
        Set<Long> idSet = Stream.of(ids.split(",")).filter(StringUtils::isNotBlank).map(Long::valueOf).collect(Collectors.toSet());
        // Reached when the string holds only commas, such as ",,".
        if(idSet.isEmpty()) {
            return null;
        }
        return listByIds(idSet);
    }

    @Override
    public T getById(Serializable id) {
        // Looks up the id through get(Wrapper), so duplicate ids return the first row instead of
        // throwing.
        return get(Wrappers.<T>lambdaQuery(entityClass).eq(BizEntity::getId, id));
    }
}
