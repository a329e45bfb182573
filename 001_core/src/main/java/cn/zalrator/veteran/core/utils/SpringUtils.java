/*
 * Keeps the Spring context in a static field once Spring calls setApplicationContext, so code
 * outside the container can look up beans by type.
 */
package cn.zalrator.veteran.core.utils;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 描述：Spring 上下文持有者，供非托管类获取Bean
 **/
public class SpringUtils implements ApplicationContextAware {

    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }

    public static <T> T getBean(Class<T> clazz) {
        return context.getBean(clazz);
    }
}
