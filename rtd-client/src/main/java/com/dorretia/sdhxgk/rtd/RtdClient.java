package com.dorretia.sdhxgk.rtd;

import com.dorretia.hbase.service.core.DataWrapper;
import com.dorretia.hbase.service.core.SummaryType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

/**
 * Client of the real-time database (RTD) at the address of the setting rtd.url: HTTP with JSON bodies.
 */
@Component
public class RtdClient {

    private final RestTemplate restTemplate = new RestTemplate();

    @Value("${rtd.url:http://localhost:9090}")
    private String url;

    /** Creates the tag; answers its wrapper. */
    public List<DataWrapper> addTagName(String tagName) {
        return call("/addTagName", Collections.singletonMap("tagName", tagName));
    }

    /** The latest event of each tag; tags the RTD doesn't know are left out. */
    public List<DataWrapper> readCurrentValues(List<String> tagNames) {
        return call("/readCurrentValues", tagNames);
    }

    /** Stores the events; answers the wrappers that were not stored (tags the RTD doesn't know). */
    public List<DataWrapper> writeData(List<DataWrapper> data) {
        return call("/writeData", data);
    }

    /** For each tag, the event with the max or min value between begin and end (ms). */
    public List<DataWrapper> readSummaryValues(List<String> tagNames, long begin, long end, SummaryType type) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("tagNames", tagNames);
        body.put("begin", begin);
        body.put("end", end);
        body.put("type", type.name());
        return call("/readSummaryValues", body);
    }

    private List<DataWrapper> call(String path, Object body) {
        DataWrapper[] answer = restTemplate.postForObject(url + path, body, DataWrapper[].class);
        return new ArrayList<>(Arrays.asList(answer));
    }
}
