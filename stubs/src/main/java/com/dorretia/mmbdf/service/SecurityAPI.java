package com.dorretia.mmbdf.service;

import org.springframework.context.ApplicationContext;

/**
 * Plain stand-in for the maker's security platform: it only keeps the Spring context it is handed.
 */
public final class SecurityAPI {

    private static ApplicationContext springContext;

    private SecurityAPI() {
    }

    public static void setSpringContext(ApplicationContext context) {
        springContext = context;
    }
}
