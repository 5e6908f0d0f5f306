/*
 * Exposes a ServerEndpointExporter bean, which registers the application's @ServerEndpoint classes
 * with the embedded container; without it those endpoints are not served.
 */
package com.dorretia.sdhxgk.websocket;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.socket.server.standard.ServerEndpointExporter;

/**
 * 向内嵌容器注册 @ServerEndpoint 类
 */
@Configuration
public class WebSocketConfig {

    @Bean
    public ServerEndpointExporter serverEndpointExporter() {
        return new ServerEndpointExporter();
    }
}
