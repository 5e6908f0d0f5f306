package com.dorretia.sdhxgk;

import com.dorretia.stubs.rtd.RtdServer;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * The started service against MariaDB, Redis and an RTD stand-in started here; one context for all tests.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "rtd.write.count=2")
abstract class ServiceTestBase {

    static HttpServer rtdServer;

    @DynamicPropertySource
    static void rtdUrl(DynamicPropertyRegistry registry) throws IOException {
        if (rtdServer == null) {
            rtdServer = RtdServer.start(0);
        }
        registry.add("rtd.url", () -> "http://localhost:" + rtdServer.getAddress().getPort());
    }
}
