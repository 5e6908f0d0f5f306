package com.dorretia.stubs.rtd;

import com.dorretia.hbase.service.core.DataWrapper;
import com.dorretia.hbase.service.core.SummaryType;
import com.dorretia.hbase.service.core.TEventData;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the real-time database (RTD) server: keeps each tag's events in memory and answers
 * RtdClient's calls (HTTP, JSON bodies) on loopback. Start: {@code java -jar stubs-1.0.0-rtd-server.jar [port]}
 * (default: the rtd.port system property, else 9090).
 */
public class RtdServer {

    private static final ObjectMapper JSON = new ObjectMapper();

    private final Map<String, List<TEventData>> tags = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("rtd.port", 9090);
        HttpServer server = start(port);
        System.out.println("RTD stand-in listening on " + server.getAddress());
    }

    /** Starts a server with an empty store; port 0 takes a free port. */
    public static HttpServer start(int port) throws IOException {
        RtdServer rtd = new RtdServer();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/addTagName", exchange -> rtd.answer(exchange, body -> rtd.addTagName(body.get("tagName").asText())));
        server.createContext("/writeData", exchange -> rtd.answer(exchange,
                body -> rtd.writeData(Arrays.asList(JSON.treeToValue(body, DataWrapper[].class)))));
        server.createContext("/readCurrentValues", exchange -> rtd.answer(exchange,
                body -> rtd.readCurrentValues(Arrays.asList(JSON.treeToValue(body, String[].class)))));
        server.createContext("/readSummaryValues", exchange -> rtd.answer(exchange,
                body -> rtd.readSummaryValues(Arrays.asList(JSON.treeToValue(body.get("tagNames"), String[].class)),
                        body.get("begin").asLong(), body.get("end").asLong(),
                        SummaryType.valueOf(body.get("type").asText()))));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    private interface Call {
        List<DataWrapper> apply(JsonNode body) throws IOException;
    }

    private void answer(HttpExchange exchange, Call call) throws IOException {
        byte[] out;
        int status = 200;
        try {
            List<DataWrapper> result;
            synchronized (tags) {
                result = call.apply(JSON.readTree(exchange.getRequestBody()));
            }
            out = JSON.writeValueAsBytes(result);
        } catch (RuntimeException | IOException e) {
            status = 400;
            out = JSON.writeValueAsBytes(String.valueOf(e.getMessage()));
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    List<DataWrapper> addTagName(String tagName) {
        tags.putIfAbsent(tagName, new ArrayList<>());
        return List.of(wrapper(tagName, new ArrayList<>()));
    }

    /** Stores the events of known tags; answers the wrappers that were not stored. */
    List<DataWrapper> writeData(List<DataWrapper> data) {
        List<DataWrapper> refused = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (DataWrapper wrapper : data) {
            List<TEventData> events = tags.get(wrapper.getTagName());
            if (events == null) {
                refused.add(wrapper);
                continue;
            }
            for (TEventData event : wrapper.getDataList()) {
                if (event.getTimestamp() == 0) {
                    event.setTimestamp(now);
                }
                events.add(event);
            }
        }
        return refused;
    }

    /** The latest event of each known tag; unknown tags are left out. */
    List<DataWrapper> readCurrentValues(List<String> tagNames) {
        List<DataWrapper> result = new ArrayList<>();
        for (String tagName : tagNames) {
            List<TEventData> events = tags.get(tagName);
            if (events == null) {
                continue;
            }
            TEventData latest = null;
            for (TEventData event : events) {
                if (latest == null || event.getTimestamp() >= latest.getTimestamp()) {
                    latest = event;
                }
            }
            result.add(wrapper(tagName, latest == null ? new ArrayList<>() : List.of(latest)));
        }
        return result;
    }

    /** For each known tag, one event with the max or min value of its events in [begin, end]. */
    List<DataWrapper> readSummaryValues(List<String> tagNames, long begin, long end, SummaryType type) {
        List<DataWrapper> result = new ArrayList<>();
        for (String tagName : tagNames) {
            List<TEventData> events = tags.get(tagName);
            if (events == null) {
                continue;
            }
            TEventData found = null;
            for (TEventData event : events) {
                if (event.getTimestamp() < begin || event.getTimestamp() > end) {
                    continue;
                }
                if (found == null || (type == SummaryType.MAX ? event.value > found.value : event.value < found.value)) {
                    found = event;
                }
            }
            result.add(wrapper(tagName, found == null ? new ArrayList<>() : List.of(found)));
        }
        return result;
    }

    private static DataWrapper wrapper(String tagName, List<TEventData> events) {
        DataWrapper wrapper = new DataWrapper();
        wrapper.setTagName(tagName);
        wrapper.setDataList(events);
        return wrapper;
    }
}
