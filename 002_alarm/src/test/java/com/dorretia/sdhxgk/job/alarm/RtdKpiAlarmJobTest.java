/*
 * Checks RtdKpiAlarmJob.rtdKpiAlarmJobHandler against dlp_alarm_conf rows of type alarm. A value
 * outside a conf's limits opens a dlp_alarm_records row keyed by the conf id, and later runs
 * update its alarm_val while the value stays outside. A return inside the limits ends the row, and
 * a new excursion opens another. The second test swaps in a service whose updateBatchVal throws,
 * showing that one failing write rolls back the whole run and fails the job.
 */
package com.dorretia.sdhxgk.job.alarm;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.AdditionalAnswers.delegatesTo;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.mock;

import com.dorretia.sdhxgk.job.alarm.jobhandler.RtdKpiAlarmJob;
import com.dorretia.sdhxgk.job.alarm.service.DlpAlarmRecordsService;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

class RtdKpiAlarmJobTest extends AlarmTestBase {

    @Autowired
    RtdKpiAlarmJob job;
    @Autowired
    DlpAlarmRecordsService recordsService;

    /**
     * Rows of one conf, oldest first; among equal start times an open row sorts last, because
     * end_time IS NULL is 0 for ended rows and 1 for open ones.
     */
    List<Map<String, Object>> records(String confId) {
        return jdbc.queryForList("SELECT alarm_val, end_time FROM dlp_alarm_records WHERE id = ? ORDER BY start_time, end_time IS NULL", confId);
    }

    @Test
    void alarmOpensFollowsAndEnds() throws Exception {
        jdbc.update("DELETE FROM dlp_alarm_conf");
        jdbc.update("DELETE FROM dlp_alarm_records");
        // c1 allows 10 to 50, c2 has only an upper limit of 70, c3's tag is never added, and k1 is
        // a kpi conf that must be ignored.
        jdbc.update("INSERT INTO dlp_alarm_conf (id, kpi, kpi_name, type, low_limit, heigh_limit, device_code) VALUES"
                + " ('c1', 'alarm.t1', 'T1', 'alarm', 10, 50, 'd1'),"
                + " ('c2', 'alarm.t1', 'T1 upper only', 'alarm', NULL, 70, 'd1'),"
                + " ('c3', 'alarm.never.added', 'Ghost', 'alarm', 0, 1, 'd3'),"
                + " ('k1', 'alarm.t1', 'not an alarm conf', 'kpi', 0, 1, NULL)");
        rtd.addTagName("alarm.t1");

        // 75 is above both 50 and 70, so c1 and c2 each open a record.
        write("alarm.t1", 75);
        job.rtdKpiAlarmJobHandler();
        assertThat(records("c1")).singleElement().satisfies(r -> {
            assertThat(r.get("alarm_val")).isEqualTo(75.0);
            assertThat(r.get("end_time")).isNull();
        });
        assertThat(records("c2")).singleElement().satisfies(r -> assertThat(r.get("alarm_val")).isEqualTo(75.0));
        // A conf whose tag the RTD does not know still gets an open record, with no alarm value.
        assertThat(records("c3")).singleElement().satisfies(r -> {
            assertThat(r.get("alarm_val")).isNull();
            assertThat(r.get("end_time")).isNull();
        });
        assertThat(records("k1")).isEmpty();

        // still outside: the open record follows the value, no second record
        write("alarm.t1", 80);
        // 80 is still above both limits, so the open records take the new value and no second row
        // appears.
        job.rtdKpiAlarmJobHandler();
        assertThat(records("c1")).singleElement().satisfies(r -> assertThat(r.get("alarm_val")).isEqualTo(80.0));
        assertThat(records("c2")).singleElement().satisfies(r -> assertThat(r.get("alarm_val")).isEqualTo(80.0));
        // c3 keeps a single record.
        assertThat(records("c3")).hasSize(1);

        // back within the limits: the records end
        write("alarm.t1", 30);
        // 30 lies inside 10 to 50 and below 70, so both records get an end time.
        job.rtdKpiAlarmJobHandler();
        assertThat(records("c1")).singleElement().satisfies(r -> assertThat(r.get("end_time")).isNotNull());
        assertThat(records("c2")).singleElement().satisfies(r -> assertThat(r.get("end_time")).isNotNull());

        // below the lower limit: a new record of c1; c2 has no lower limit
        write("alarm.t1", 5);
        // 5 is below c1's lower limit of 10, so a second c1 record opens; c2 has no lower limit,
        // so it keeps one record.
        job.rtdKpiAlarmJobHandler();
        // last() is the open record, thanks to the ordering in records().
        assertThat(records("c1")).hasSize(2).last().satisfies(r -> {
            assertThat(r.get("alarm_val")).isEqualTo(5.0);
            assertThat(r.get("end_time")).isNull();
        });
        assertThat(records("c2")).hasSize(1);
    }

    @Test
    void aFailingWriteRollsTheRunBackAndFailsTheJob() throws Exception {
        jdbc.update("DELETE FROM dlp_alarm_conf");
        jdbc.update("DELETE FROM dlp_alarm_records");
        // c1 allows 10 to 50; c2 has only the upper limit 70.
        jdbc.update("INSERT INTO dlp_alarm_conf (id, kpi, kpi_name, type, low_limit, heigh_limit) VALUES"
                + " ('c1', 'alarm.t2', 'T2', 'alarm', 10, 50), ('c2', 'alarm.t2', 'T2 upper', 'alarm', NULL, 70)");
        rtd.addTagName("alarm.t2");
        // 60 is above 50 but below 70, so only c1 opens a record, with value 60.
        write("alarm.t2", 60);
        job.rtdKpiAlarmJobHandler();

        // c2 opens a record, then updating c1's value fails
        write("alarm.t2", 75);
        // 75 would open a c2 record and update c1's; the mock passes every call to the real
        // service except updateBatchVal, which throws.
        DlpAlarmRecordsService failing = mock(DlpAlarmRecordsService.class, delegatesTo(recordsService));
        doThrow(new IllegalStateException("update failed")).when(failing).updateBatchVal(any());
        // The job bean may be a Spring proxy; AopTestUtils unwraps it so the field is replaced on
        // the bean itself.
        Object target = AopTestUtils.getTargetObject(job);
        ReflectionTestUtils.setField(target, "dlpAlarmRecordsService", failing);
        // Restored in finally, so the shared context keeps the real service for later tests.
        try {
            assertThatThrownBy(job::rtdKpiAlarmJobHandler).hasMessage("update failed");
        } finally {
            ReflectionTestUtils.setField(target, "dlpAlarmRecordsService", recordsService);
        }
        // No c2 record survives, because the run's earlier insert was rolled back as well.
        assertThat(records("c2")).isEmpty();
        // c1's record still holds 60, because the update to 75 was never committed.
        assertThat(records("c1")).singleElement().satisfies(r -> assertThat(r.get("alarm_val")).isEqualTo(60.0));
    }
}
