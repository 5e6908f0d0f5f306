/*
 * Drives the /cokePusher/{user} WebSocket endpoint with two clients. It covers join notices with
 * to "0", a broadcast with to "-1", bob's request for his own reading stream from a plan starting
 * three seconds ahead, and a leave notice with to "-2" when bob closes. Each client parses
 * incoming frames as JSON and queues them, so every check takes the next message in arrival order.
 */
package com.dorretia.sdhxgk;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.websocket.ClientEndpointConfig;
import javax.websocket.ContainerProvider;
import javax.websocket.Endpoint;
import javax.websocket.EndpointConfig;
import javax.websocket.Session;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.jdbc.core.JdbcTemplate;

class WebSocketServerTest extends ServiceTestBase {

    @LocalServerPort
    int port;
    @Autowired
    JdbcTemplate jdbc;

    /**
     * Programmatic client endpoint; the server's text frames land in a blocking queue so the test
     * thread can wait for them.
     */
    static class Client extends Endpoint {
        final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
        Session session;

        @Override
        public void onOpen(Session session, EndpointConfig config) {
            this.session = session;
            // Each text frame is parsed as a JSON object and queued in arrival order.
            session.addMessageHandler(String.class, text -> received.add(JSON.parseObject(text)));
        }

        JSONObject next() throws InterruptedException {
            // Waits up to 10 s; a null from poll means nothing came, and the test fails.
            JSONObject message = received.poll(10, TimeUnit.SECONDS);
            assertThat(message).as("a message within 10 s").isNotNull();
            return message;
        }

        void send(String text) throws Exception {
            session.getBasicRemote().sendText(text);
        }
    }

    Client connect(String user) throws Exception {
        Client client = new Client();
        // The user name is the last path segment, and the server echoes it in the join notice.
        ContainerProvider.getWebSocketContainer().connectToServer(client, ClientEndpointConfig.Builder.create().build(),
                URI.create("ws://localhost:" + port + "/cokePusher/" + user));
        return client;
    }

    @Test
    void joinBroadcastPlanStreamAndLeave() throws Exception {
        jdbc.update("DELETE FROM cp_coke_pusher_plan");
        jdbc.update("DELETE FROM cp_coke_pusher_data");
        // Pusher 5 on oven 9: every streamed reading must carry these two numbers.
        jdbc.update("INSERT INTO cp_coke_pusher_plan (pusher_no, parent_no, pusher_time, day_delay, time_delay, rule_delay)"
                + " VALUES (5, 9, NOW() + INTERVAL 3 SECOND, 0, 1, 0)");
        jdbc.update("INSERT INTO cp_coke_pusher_data (data) VALUES ('11.5'), ('12.5')");

        Client alice = connect("alice");
        // Joins reach everyone connected, so alice sees her own join first and then bob's.
        assertThat(alice.next()).containsEntry("to", "0").containsEntry("text", "alice");
        Client bob = connect("bob");
        assertThat(alice.next()).containsEntry("to", "0").containsEntry("text", "bob");
        assertThat(bob.next()).containsEntry("to", "0").containsEntry("text", "bob");

        // to "-1" asks for a broadcast, and the sender receives it too.
        alice.send("{\"to\":\"-1\",\"text\":\"hello\"}");
        assertThat(bob.next()).containsEntry("to", "-1").containsEntry("text", "hello");
        assertThat(alice.next()).containsEntry("to", "-1").containsEntry("text", "hello");

        // A message addressed to the sender's own name starts the reading stream to bob.
        bob.send("{\"to\":\"bob\"}");
        List<String> data = new ArrayList<>();
        JSONObject reading;
        // Reads until the last data row, 12.5, arrives, checking the plan numbers on every
        // message.
        do {
            reading = bob.next();
            assertThat(reading).containsEntry("pusherNo", 5).containsEntry("parentNo", 9).containsKey("pusherTime");
            data.add(reading.getString("data"));
        } while (!"12.5".equals(reading.getString("data")));
        // zeros until pusher_time + time_delay (four seconds after the insert), then the data rows
        assertThat(data.subList(data.size() - 2, data.size())).containsExactly("11.5", "12.5");
        // Readings come about once a second, so the wait of about four seconds yields between one
        // and five zeros.
        assertThat(data.subList(0, data.size() - 2)).hasSizeBetween(1, 5).containsOnly("0");

        // the streaming connection's close is handled: bob leaves
        bob.session.close();
        // alice is told that bob left, and the text names the user who left.
        assertThat(alice.next()).containsEntry("to", "-2").containsEntry("text", "bob");
        alice.session.close();
    }
}
