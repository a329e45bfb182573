package cn.zalrator.veteran.core.biz;

import cn.zalrator.veteran.core.entity.BizEntity;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

/**
 * 描述：数据库MapperBean
 **/
public interface BizMapper<T extends BizEntity> extends BaseMapper<T> {
}
