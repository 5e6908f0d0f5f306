/*
 * Builds the XXL-JOB executor bean from the xxl.job.* settings; the executor registers this
 * application's @XxlJob methods and listens for trigger requests on the configured port.
 */
package com.dorretia.sdhxgk.job.alarm.config;

import com.xxl.job.core.executor.impl.XxlJobSpringExecutor;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * XXL-JOB 执行器：注册各 @XxlJob 方法并监听调度请求
 */
@Configuration
public class XxlJobConfig {

    /**
     * Empty when unset, as is the access token.
     */
    @Value("${xxl.job.admin.addresses:}")
    private String adminAddresses;

    @Value("${xxl.job.accessToken:}")
    private String accessToken;

    /**
     * appname, port and logpath have no defaults, so startup fails if any of them is missing.
     */
    @Value("${xxl.job.executor.appname}")
    private String appname;

    /**
     * The tests set 0 here, so the executor takes a free port.
     */
    @Value("${xxl.job.executor.port}")
    private int port;

    @Value("${xxl.job.executor.logpath}")
    private String logPath;

    @Bean
    public XxlJobSpringExecutor xxlJobExecutor() {
        XxlJobSpringExecutor executor = new XxlJobSpringExecutor();
        executor.setAdminAddresses(adminAddresses);
        executor.setAccessToken(accessToken);
        executor.setAppname(appname);
        executor.setPort(port);
        executor.setLogPath(logPath);
        return executor;
    }
}
