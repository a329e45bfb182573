/*
 * Spring configuration that scans the cn.zalrator.veteran.web package and wires two things at
 * startup. Once its properties are set, it adds a print filter to LoggerUtil. It also registers
 * the injected SessionInterceptor with Spring MVC so that the interceptor runs on handled
 * requests.
 */
package cn.zalrator.veteran.web;

import cn.zalrator.veteran.core.logger.LoggerUtil;
import cn.zalrator.veteran.web.log.VeteranWebLogInterceptor;
import cn.zalrator.veteran.web.session.SessionInterceptor;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@ComponentScan(basePackages = "cn.zalrator.veteran.web")
@Configuration
public class VeteranWebAutoConfiguration implements InitializingBean, WebMvcConfigurer {

    @Autowired
    private SessionInterceptor sessionInterceptor;

    @Override
    public void afterPropertiesSet() throws Exception {
        // Filters LoggerUtil output so only classes in the web package print, and only while the
        // current request has logging switched on.
        LoggerUtil.addInterceptor(new VeteranWebLogInterceptor());
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(sessionInterceptor);
    }

}
