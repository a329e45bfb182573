/*
 * Callback contract for business service operations on BizEntity data. It has a batch insert plus
 * query and update, each overloaded to take an entity, a MyBatis-Plus wrapper or a lambda wrapper,
 * and every method returns void.
 */
package cn.zalrator.veteran.core.handler;

import cn.zalrator.veteran.core.entity.BizEntity;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;

import java.util.Collection;

/**
 *  业务服务执行处理接口
 */
public interface BizServiceExecuteHandler {

    void insert(Collection<? extends BizEntity> data);

    void query(BizEntity data);

    void query(QueryWrapper<? extends BizEntity> wrapper);

    void query(LambdaQueryWrapper<? extends BizEntity> wrapper);

    void update(BizEntity data);

    void update(UpdateWrapper<? extends BizEntity> data);

    void update(LambdaUpdateWrapper<? extends BizEntity> data);
}
