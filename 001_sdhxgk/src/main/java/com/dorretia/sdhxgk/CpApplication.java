/*
 * Starts the Spring Boot application, scanning components under com.dorretia, servlet components
 * and MyBatis mapper interfaces in any mapper subpackage, then gives the running context to
 * SecurityAPI and logs startup.
 */
package com.dorretia.sdhxgk;

import com.dorretia.mmbdf.service.SecurityAPI;

import org.mybatis.spring.annotation.MapperScan;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;

@ServletComponentScan
@SpringBootApplication(scanBasePackages = {"com.dorretia"})
@Configuration
@MapperScan("com.dorretia.sdhxgk.**.mapper")
public class CpApplication {
    private static final Logger LOGGER = LoggerFactory.getLogger(CpApplication.class);

    public static void main(String[] args) {
        ConfigurableApplicationContext context = SpringApplication.run(CpApplication.class, args);
        // SecurityAPI receives the context only after run returns, that is, once startup has
        // completed.
        SecurityAPI.setSpringContext(context);
        LOGGER.info("coker-pusher-service running!");
    }
}
