/*
 * Registers three default beans, each skipped when the context already holds a bean of that type:
 * a SpringUtils instance, a MyBatis-Plus interceptor chain with MySQL pagination, and a handler
 * that fills the createTime, updateTime and deleted properties by name through MetaObject on
 * insert and update.
 */
package cn.zalrator.veteran.core;

import cn.zalrator.veteran.core.utils.SpringUtils;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;

import org.apache.ibatis.reflection.MetaObject;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 描述：自动装载配置
 **/
@Configuration
public class VeteranCoreAutoConfiguration {
    @Bean
    @ConditionalOnMissingBean(SpringUtils.class)
    public SpringUtils springUtils() {
        return new SpringUtils();
    }

    /**
     * 分页插件
     */
    @Bean
    @ConditionalOnMissingBean(MybatisPlusInterceptor.class)
    public MybatisPlusInterceptor mybatisPlusInterceptor() {
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        // Pagination SQL is generated for the MySQL dialect, and the page() calls in the service
        // layer depend on this interceptor to limit rows and count totals.
        interceptor.addInnerInterceptor(new PaginationInnerInterceptor(DbType.MYSQL));
        return interceptor;
    }

    /**
     * 通用类公共属性自动填充
     */
    @Bean
    @ConditionalOnMissingBean(MetaObjectHandler.class)
    public MetaObjectHandler metaObjectHandler() {
        return new MetaObjectHandler() {
            // 新增时填充属性
            @Override
            public void insertFill(MetaObject meta) {
                // Each time value comes from its own currentTimeMillis read, so createTime and
                // updateTime can differ by a millisecond. The deleted flag starts at 0, the value
                // that deleteByIdsNotRemove changes to 1.
                this.fillStrategy(meta, "createTime", System.currentTimeMillis());
                this.fillStrategy(meta, "updateTime", System.currentTimeMillis());
                this.fillStrategy(meta, "deleted", 0);
            }

            //  更新时填充属性
            @Override
            public void updateFill(MetaObject meta) {
                this.fillStrategy(meta, "updateTime", System.currentTimeMillis());
            }

            // Overridden to set the value unconditionally, so any value already on the entity is
            // overwritten on every fill.
            @Override
            public MetaObjectHandler fillStrategy(MetaObject metaObject, String fieldName, Object fieldVal) {
                setFieldValByName(fieldName, fieldVal, metaObject);
                return this;
            }
        };
    }

}
