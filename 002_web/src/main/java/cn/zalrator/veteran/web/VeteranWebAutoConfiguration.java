package cn.zalrator.veteran.web;

import cn.zalrator.veteran.core.logger.LoggerUtil;
import cn.zalrator.veteran.web.log.VeteranWebLogInterceptor;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@ComponentScan(basePackages = "cn.zalrator.veteran.web")
@Configuration
public class VeteranWebAutoConfiguration implements InitializingBean {

    /**
     * Registers the web log interceptor once this bean is initialised, so log filtering applies
     * from startup.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        LoggerUtil.addInterceptor(new VeteranWebLogInterceptor());
    }

}
