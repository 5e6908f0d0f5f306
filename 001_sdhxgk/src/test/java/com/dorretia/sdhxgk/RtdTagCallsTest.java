/*
 * Exercises the service's HTTP calls getValue, getValueNew, addTagName and addValue for one tag.
 * An unknown tag reads as empty; once added it has an empty data list; after addValue, both reads
 * return the value 123.
 */
package com.dorretia.sdhxgk;

import static org.assertj.core.api.Assertions.assertThat;

import com.dorretia.hbase.service.core.DataWrapper;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;

class RtdTagCallsTest extends ServiceTestBase {

    @Autowired
    TestRestTemplate http;

    /**
     * Every call is a GET with tagName as a query parameter, answered as a DataWrapper array.
     */
    DataWrapper[] get(String call, String tag) {
        return http.getForObject("/" + call + "?tagName=" + tag, DataWrapper[].class);
    }

    @Test
    void tagIsAddedWrittenAndRead() {
        assertThat(get("getValue", "cp.t1")).isEmpty();
        assertThat(get("getValueNew", "cp.t1")).isEmpty();

        DataWrapper[] added = get("addTagName", "cp.t1");
        assertThat(added).extracting(DataWrapper::getTagName).containsExactly("cp.t1");
        assertThat(get("getValue", "cp.t1")[0].getDataList()).isEmpty();

        // An empty answer means the value was stored, because addValue answers only the wrappers
        // it could not store.
        assertThat(get("addValue", "cp.t1")).isEmpty();
        for (String call : new String[] {"getValue", "getValueNew"}) {
            DataWrapper[] read = get(call, "cp.t1");
            assertThat(read).hasSize(1);
            assertThat(read[0].getDataList()).singleElement()
                    .satisfies(e -> assertThat(e.value).isEqualTo(123.0))
                    .satisfies(e -> assertThat(e.getTimestamp()).isPositive());
        }

        // Writing to a tag that was never added is refused and does not create the tag.
        DataWrapper[] refused = get("addValue", "cp.never.added");
        assertThat(refused).extracting(DataWrapper::getTagName).containsExactly("cp.never.added");
        assertThat(get("getValue", "cp.never.added")).isEmpty();
    }
}
