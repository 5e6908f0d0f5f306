/*
 * Shared Spring Boot context for the alarm tests, pointed at an RtdServer on a free port, with the
 * XXL-JOB executor on port 0. Subclasses also get the RTD client, a JdbcTemplate and write(),
 * which stores one value as a tag's newest event.
 */
package com.dorretia.sdhxgk.job.alarm;

import com.dorretia.hbase.service.core.DataWrapper;
import com.dorretia.hbase.service.core.TEventData;
import com.dorretia.sdhxgk.rtd.RtdClient;
import com.dorretia.stubs.rtd.RtdServer;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * The alarm service's context against MariaDB and an RTD stand-in started here; the executor on a free port.
 */
@SpringBootTest(properties = "xxl.job.executor.port=0")
abstract class AlarmTestBase {

    /**
     * Static, so that one server serves every test class in the JVM.
     */
    static HttpServer rtdServer;

    @DynamicPropertySource
    static void rtdUrl(DynamicPropertyRegistry registry) throws IOException {
        // Started once; later calls reuse it, so every context sees the same port.
        if (rtdServer == null) {
            rtdServer = RtdServer.start(0);
        }
        // The supplier is read when the context resolves rtd.url.
        registry.add("rtd.url", () -> "http://localhost:" + rtdServer.getAddress().getPort());
    }

    @Autowired
    RtdClient rtd;
    @Autowired
    JdbcTemplate jdbc;

    /** Writes the value as the tag's latest event (timestamps a millisecond apart at least). */
    void write(String tag, double value) throws InterruptedException {
        // The pause keeps a write made right after another from sharing its timestamp.
        Thread.sleep(2);
        TEventData event = new TEventData();
        event.setValue(value);
        DataWrapper wrapper = new DataWrapper();
        wrapper.setTagName(tag);
        wrapper.setDataList(new ArrayList<>(Collections.singletonList(event)));
        List<DataWrapper> refused = rtd.writeData(Collections.singletonList(wrapper));
        // writeData answers the refused wrappers; any refusal means the tag was never added.
        if (!refused.isEmpty()) {
            throw new IllegalStateException("not written: " + refused);
        }
    }
}
