/*
 * Runs KpiHandlerJob.initBusKpiStatus directly against dlp_alarm_conf rows and the RTD. A value
 * outside its limits opens one dlp_alarm_kpis row, a second run while outside updates that row,
 * and a return inside the limits ends it. Conf rows of another type, and tags the RTD does not
 * know, produce no row.
 */
package com.dorretia.sdhxgk.job.alarm;

import static org.assertj.core.api.Assertions.assertThat;

import com.dorretia.sdhxgk.job.alarm.domain.WarnTypeEnum;
import com.dorretia.sdhxgk.job.alarm.jobhandler.KpiHandlerJob;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class KpiHandlerJobTest extends AlarmTestBase {

    @Autowired
    KpiHandlerJob job;

    Map<String, Object> kpi(String code) {
        return jdbc.queryForMap("SELECT * FROM dlp_alarm_kpis WHERE kpi_code = ?", code);
    }

    @Test
    void kpiAlarmOpensFollowsAndEnds() throws Exception {
        jdbc.update("DELETE FROM dlp_alarm_conf");
        jdbc.update("DELETE FROM dlp_alarm_kpis");
        // Every kpi conf allows 1 to 5; k4's tag is never added, and c1 shares kpi.p1 but has type
        // alarm, so neither may produce a row.
        jdbc.update("INSERT INTO dlp_alarm_conf (id, kpi, kpi_name, type, low_limit, heigh_limit, issue_leve_name) VALUES"
                + " ('k1', 'kpi.p1', 'P1', 'kpi', 1, 5, 'high'),"
                + " ('k2', 'kpi.p2', 'P2', 'kpi', 1, 5, 'low'),"
                + " ('k3', 'kpi.p3', 'P3', 'kpi', 1, 5, 'none'),"
                + " ('k4', 'kpi.never.added', 'Ghost', 'kpi', 1, 5, 'none'),"
                + " ('c1', 'kpi.p1', 'not a kpi', 'alarm', 1, 5, NULL)");
        for (String tag : new String[] {"kpi.p1", "kpi.p2", "kpi.p3"}) {
            rtd.addTagName(tag);
        }

        // 9 is above 5, 0.5 is below 1 and 3 is within, so only p1 and p2 are outside.
        write("kpi.p1", 9);
        write("kpi.p2", 0.5);
        write("kpi.p3", 3);
        job.initBusKpiStatus();
        // A new alarm has state NO_USE and no end time; its name and level are copied from the
        // conf row.
        assertThat(kpi("kpi.p1")).containsEntry("warn_type", WarnTypeEnum.HEIGH.getName())
                .containsEntry("state", WarnTypeEnum.NO_USE.getState()).containsEntry("val", 9.0)
                .containsEntry("kpi_name", "P1").containsEntry("alarm_level", "high").containsEntry("end_time", null);
        assertThat(kpi("kpi.p2")).containsEntry("warn_type", WarnTypeEnum.LOW.getName()).containsEntry("val", 0.5);
        // Only two rows: p3 is in range, k4 cannot be read and c1 is not a kpi conf.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM dlp_alarm_kpis", Integer.class)).isEqualTo(2);
        Object firstUpdate = kpi("kpi.p1").get("update_time");

        // still outside: the same rows, their count and update times follow
        Thread.sleep(1100);
        // After more than a second, a rerun with the same values must update the existing rows
        // rather than add new ones.
        job.initBusKpiStatus();
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM dlp_alarm_kpis", Integer.class)).isEqualTo(2);
        // count_time holds seconds as text, so after the pause it is no longer "0".
        assertThat(kpi("kpi.p1")).containsEntry("end_time", null).doesNotContainEntry("update_time", firstUpdate)
                .doesNotContainEntry("count_time", "0");

        // back in range: the rows end
        write("kpi.p1", 3);
        write("kpi.p2", 2);
        // p1 is now 3 and p2 is 2, both inside 1 to 5, so the run sets state USE and an end time
        // on their rows instead of deleting them.
        job.initBusKpiStatus();
        for (String code : new String[] {"kpi.p1", "kpi.p2"}) {
            assertThat(kpi(code)).containsEntry("state", WarnTypeEnum.USE.getState())
                    .hasEntrySatisfying("end_time", end -> assertThat(end).isNotNull());
        }
        // Ended rows stay in the table, and no new row is added.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM dlp_alarm_kpis", Integer.class)).isEqualTo(2);
    }
}
