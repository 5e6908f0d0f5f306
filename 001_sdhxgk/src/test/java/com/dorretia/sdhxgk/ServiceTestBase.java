package com.dorretia.sdhxgk;

import com.dorretia.stubs.rtd.RtdServer;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * The started service against MariaDB, Redis and an RTD stand-in started here; one context for all tests.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "rtd.write.count=2")
abstract class ServiceTestBase {

    static final HttpServer RTD;

    static {
        try {
            RTD = RtdServer.start(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @DynamicPropertySource
    static void rtdUrl(DynamicPropertyRegistry registry) {
        registry.add("rtd.url", () -> "http://localhost:" + RTD.getAddress().getPort());
    }
}
