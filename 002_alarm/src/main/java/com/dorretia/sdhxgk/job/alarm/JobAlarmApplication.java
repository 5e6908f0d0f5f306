/*
 * Boots a Spring Boot service that scans all com.dorretia packages, registers MyBatis mappers from
 * any sdhxgk mapper package and enables Swagger docs; main starts the context, passes it to
 * SecurityAPI, then logs startup.
 */
package com.dorretia.sdhxgk.job.alarm;

import com.github.xiaoymin.swaggerbootstrapui.annotations.EnableSwaggerBootstrapUI;
import com.dorretia.mmbdf.service.SecurityAPI;

import org.mybatis.spring.annotation.MapperScan;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;
import springfox.documentation.swagger2.annotations.EnableSwagger2;

@ServletComponentScan
@SpringBootApplication(scanBasePackages = "com.dorretia")
@Configuration
@EnableSwaggerBootstrapUI
@EnableSwagger2
@MapperScan("com.dorretia.sdhxgk.**.mapper")
public class JobAlarmApplication {
    private static final Logger LOGGER = LoggerFactory.getLogger(JobAlarmApplication.class);

    public static void main(String[] args) {
        // SpringApplication.run returns only after the context has refreshed, so SecurityAPI is
        // handed a context whose beans already exist.
        ConfigurableApplicationContext context = SpringApplication.run(JobAlarmApplication.class, args);
        SecurityAPI.setSpringContext(context);
        LOGGER.info("job-alarm-service run!");
    }
}
