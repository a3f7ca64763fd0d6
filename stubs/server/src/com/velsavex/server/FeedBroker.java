// Stand-in for the app's feed broker (MQTT), which can't be had: the served Moquette broker, run in-process on 127.0.0.1.
package com.velsavex.server;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttFixedHeader;
import io.netty.handler.codec.mqtt.MqttMessageType;
import io.netty.handler.codec.mqtt.MqttPublishMessage;
import io.netty.handler.codec.mqtt.MqttPublishVariableHeader;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/** The broker the app's FeedService subscribes to; the server publishes queue updates through it. */
final class FeedBroker {

    static final String HOST = "127.0.0.1";

    private final Server broker = new Server();

    /** Starts on 127.0.0.1:port (0 = any free port), in memory, taking any user (the app signs in with fixed placeholders). */
    static FeedBroker start(int port) throws IOException {
        Properties p = new Properties();
        p.setProperty("host", HOST);
        p.setProperty("port", String.valueOf(port));
        p.setProperty("websocket_port", "disabled");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("allow_anonymous", "true");
        p.setProperty("netty.epoll", "false");
        FeedBroker b = new FeedBroker();
        b.broker.startServer(new MemoryConfig(p));
        // The broker learns its free port when its bind completes, which may come after startServer returns.
        for (int i = 0; b.port() == 0 && i < 1000; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return b;
    }

    int port() {
        return broker.getPort();
    }

    /** e.g. tcp://127.0.0.1:1883 */
    String uri() {
        return "tcp://" + HOST + ":" + port();
    }

    /** Publishes a text payload at QoS 1, retained: a subscriber that comes later still gets the latest one. */
    void publish(String topic, String payload) {
        MqttPublishMessage message = new MqttPublishMessage(
                new MqttFixedHeader(MqttMessageType.PUBLISH, false, MqttQoS.AT_LEAST_ONCE, true, 0),
                new MqttPublishVariableHeader(topic, 1),
                Unpooled.copiedBuffer(payload, StandardCharsets.UTF_8));
        broker.internalPublish(message, "velsavex-server");
    }

    void stop() {
        broker.stopServer();
    }
}
