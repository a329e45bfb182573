/*
 * Boots the example as a Spring Boot application; auto-configuration and the scan of this package
 * wire up the other classes.
 */
package cn.zalrator.veteran.example;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 描述：使用 veteran-core 与 veteran-web 的示例应用
 **/
@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }
}
