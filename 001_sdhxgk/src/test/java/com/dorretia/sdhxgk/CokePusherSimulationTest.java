/*
 * End-to-end check that the simulation producer plays the plan's data rows into the RTD tag named
 * by coke.push.elec.tag. It resets the plan and data tables, creates the tag and starts
 * producer.run on a daemon thread. It then polls the tag until the last reading arrives and checks
 * each earlier reading by its timestamp, the leading zeros and the topic log line. Finally it
 * checks that only zeros follow once the day's plan is done.
 */
package com.dorretia.sdhxgk;

import static org.assertj.core.api.Assertions.assertThat;

import com.dorretia.hbase.service.core.DataWrapper;
import com.dorretia.hbase.service.core.SummaryType;
import com.dorretia.hbase.service.core.TEventData;
import com.dorretia.sdhxgk.context.MessageProducerStater;
import com.dorretia.sdhxgk.rtd.RtdClient;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Captures standard output so the test can check what was logged.
 */
@ExtendWith(OutputCaptureExtension.class)
class CokePusherSimulationTest extends ServiceTestBase {

    @Autowired
    MessageProducerStater producer;
    @Autowired
    RtdClient rtd;
    @Autowired
    JdbcTemplate jdbc;
    /**
     * The tag the producer writes its readings to.
     */
    @Value("${coke.push.elec.tag}")
    String tag;

    @Test
    void readingsReachTheRtdTagThroughTheTopic(CapturedOutput output) throws Exception {
        jdbc.update("DELETE FROM cp_coke_pusher_plan");
        jdbc.update("DELETE FROM cp_coke_pusher_data");
        // pusher_time is now and time_delay is 3, so readings begin about three seconds later,
        // with zeros written before them.
        jdbc.update("INSERT INTO cp_coke_pusher_plan (pusher_no, parent_no, pusher_time, day_delay, time_delay, rule_delay)"
                + " VALUES (7, 3, NOW(), 1, 3, 0)");
        // a row without a reading first: its batch is dropped, the later ones are written
        jdbc.update("INSERT INTO cp_coke_pusher_data (data) VALUES (NULL)");
        // Rows hold 10, 20, 30 and 40, inserted after the NULL row.
        for (int i = 1; i <= 4; i++) {
            jdbc.update("INSERT INTO cp_coke_pusher_data (data) VALUES (?)", String.valueOf(10 * i));
        }
        // The tag has to exist in the RTD before anything is written, since writes to unknown tags
        // are refused.
        rtd.addTagName(tag);
        List<String> tags = Collections.singletonList(tag);

        // producer.run blocks, so it runs on a daemon thread, which cannot keep the JVM alive
        // after the test ends.
        Thread runner = new Thread(producer::run);
        runner.setDaemon(true);
        runner.start();

        // three zeros, the empty row, then 10..40 a second apart; written two at a time
        TEventData last = null;
        // Polls every 100 ms for up to 20 s until the current value is 40, the last row.
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            List<TEventData> current = rtd.readCurrentValues(tags).get(0).getDataList();
            // Exact comparison works here, because the text "40" parses to exactly 40.0.
            if (!current.isEmpty() && current.get(0).value == 40.0) {
                last = current.get(0);
                break;
            }
        }
        assertThat(last).as("the last data row reaches the RTD").isNotNull();
        for (int i = 1; i <= 4; i++) {
            // Readings are a second apart, so row i lies (4 - i) s before the last one: for i = 1
            // that is 3000 ms earlier.
            long at = last.getTimestamp() - (4 - i) * 1000L;
            // A window of 400 ms on each side of the expected time holds exactly one event, with
            // value 10·i; its string value is the plan's pusher number 7.
            DataWrapper max = rtd.readSummaryValues(tags, at - 400, at + 400, SummaryType.MAX).get(0);
            assertThat(max.getDataList()).singleElement()
                    .satisfies(e -> assertThat(e.getStrValue()).isEqualTo("7"))
                    .extracting(e -> e.value).isEqualTo(10.0 * i);
        }
        // The 8 s before the last reading include the leading zeros, so the minimum is 0.
        assertThat(rtd.readSummaryValues(tags, last.getTimestamp() - 8000, last.getTimestamp(), SummaryType.MIN)
                .get(0).getDataList().get(0).value).isZero();
        // Standard output must show a message that passed through topic1.
        assertThat(output.getOut()).contains("topic1=>Message(id=");

        // the day's plans are done: zeros until the day ends, the plan does not play again
        Thread.sleep(7500);
        // From half a second after the last reading until now only zeros were written, so the plan
        // did not play again.
        assertThat(rtd.readSummaryValues(tags, last.getTimestamp() + 500, System.currentTimeMillis(), SummaryType.MAX)
                .get(0).getDataList().get(0).value).isZero();
    }
}
