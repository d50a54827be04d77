/* Stand-in for the push server (a server that can't be had), speaking the com.ibm.mqtt push wire format. */
package com.ibm.mqtt.broker;

import com.ibm.mqtt.Mqtt;
import com.ibm.mqtt.MqttApplyTokenAck;
import com.ibm.mqtt.MqttConnack;
import com.ibm.mqtt.MqttConnect;
import com.ibm.mqtt.MqttContext;
import com.ibm.mqtt.MqttLogOutAck;
import com.ibm.mqtt.MqttPacket;
import com.ibm.mqtt.MqttPingresp;
import com.ibm.mqtt.MqttPublish;
import com.ibm.mqtt.MqttPubrel;
import com.ibm.mqtt.MqttSubackEx;
import com.ibm.mqtt.MqttSubscribeEx;
import com.ibm.mqtt.MqttUnsubackEx;
import com.ibm.mqtt.MqttUtils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Accepts push clients on 127.0.0.1: hands out tokens, connects users (routed by uid), answers
 * subscribe, ping and logout, and publishes to a connected user with the QoS 2 exchange
 * (PUBLISH, PUBREC, PUBREL, PUBCOMP). Run: java com.ibm.mqtt.broker.PushBroker [port], then type
 * "uid json" lines to publish.
 */
public class PushBroker {
    private final ServerSocket server;
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final AtomicLong msgIds = new AtomicLong();
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    public PushBroker(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public PushBroker start() {
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Session session = new Session(server.accept());
                    sessions.add(session);
                    Thread thread = new Thread(session, "push-session");
                    thread.setDaemon(true);
                    thread.start();
                }
            } catch (IOException e) {
                event("stopped");
            }
        }, "push-broker");
        accept.setDaemon(true);
        accept.start();
        return this;
    }

    public void stop() throws IOException {
        server.close();
        for (Session session : sessions) {
            session.socket.close();
        }
    }

    /** Drops every connection with a reset, as a server that goes away abruptly does. */
    public void reset() throws IOException {
        for (Session session : sessions) {
            session.socket.setSoLinger(true, 0);
            session.socket.close();
        }
    }

    /** Sends the payload to every connection of the user; returns how many it went to. */
    public int publish(long uid, String payload) throws IOException {
        int count = 0;
        for (Session session : sessions) {
            if (session.user != null && session.user.getYYUid() == uid) {
                session.send(new MqttPublish(session.user.getAppId() + "/" + uid, msgIds.incrementAndGet(),
                        payload.getBytes(StandardCharsets.UTF_8)));
                count++;
            }
        }
        event("publish " + uid + " to " + count);
        return count;
    }

    /** Waits for an event such as "connect 42", "logout 42" or "pubcomp 1"; true when it came. */
    public boolean await(String event, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        for (String e; (e = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
            if (e.equals(event)) {
                return true;
            }
        }
        return false;
    }

    private void event(String e) {
        System.out.println("[broker] " + e);
        events.add(e);
    }

    private class Session implements Runnable {
        final Socket socket;
        volatile MqttContext user;

        Session(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(MqttPacket packet) throws IOException {
            OutputStream out = socket.getOutputStream();
            out.write(packet.toBytes());
            out.flush();
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] head = new byte[7];
                    in.readFully(head, 0, 3);
                    int k = 3, len = 0;
                    for (int shift = 0; ; shift += 7) {
                        head[k] = in.readByte();
                        len += (head[k] & 0x7f) << shift;
                        if ((head[k++] & 0x80) == 0) {
                            break;
                        }
                    }
                    byte[] frame = new byte[k + len];
                    System.arraycopy(head, 0, frame, 0, k);
                    in.readFully(frame, k, len);
                    handle(frame, k, MqttUtils.toShort(frame, 0));
                }
            } catch (Exception e) {
                event("closed " + (user != null ? user.getYYUid() : -1));
            } finally {
                sessions.remove(this);
            }
        }

        private void handle(byte[] frame, int body, short type) throws Exception {
            MqttPacket packet = Mqtt.decode(frame, body, type);
            switch (type) {
                case 17:
                    MqttApplyTokenAck tokenAck = new MqttApplyTokenAck();
                    tokenAck.setToken(UUID.randomUUID().toString());
                    send(tokenAck);
                    event("token");
                    break;
                case 1:
                    MqttContext ctx = ((MqttConnect) packet).context;
                    MqttConnack connack = new MqttConnack();
                    boolean ok = ctx.getYYUid() >= 0 && !ctx.getAppId().isEmpty() && !ctx.getClientId().isEmpty();
                    connack.returnCode = (byte) (ok ? 0 : 2);
                    user = ok ? ctx : user;
                    send(connack);
                    event((ok ? "connect " : "refuse ") + ctx.getYYUid());
                    break;
                case 29:
                    MqttSubscribeEx sub = (MqttSubscribeEx) packet;
                    MqttSubackEx suback = new MqttSubackEx();
                    suback.setMsgId(sub.getMsgId());
                    send(suback);
                    event("subscribe " + sub.uid);
                    break;
                case 31:
                    MqttUnsubackEx unsuback = new MqttUnsubackEx();
                    unsuback.setMsgId(packet.getMsgId());
                    send(unsuback);
                    break;
                case 12:
                    send(new MqttPingresp());
                    event("ping");
                    break;
                case 19:
                    long uid = MqttUtils.toLong(frame, body);
                    if (user != null && user.getYYUid() == uid) {
                        user = null;
                    }
                    // Told before the ack: a client that closes at once may make the ack fail.
                    event("logout " + uid);
                    MqttLogOutAck logoutAck = new MqttLogOutAck();
                    logoutAck.setYyuid(uid);
                    send(logoutAck);
                    break;
                case 5:
                    MqttPubrel pubrel = new MqttPubrel();
                    pubrel.setMsgId(packet.getMsgId());
                    send(pubrel);
                    break;
                case 7:
                    event("pubcomp " + packet.getMsgId());
                    break;
                case 14:
                    socket.close();
                    break;
                default:
                    event("ignored type " + type);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        PushBroker broker = new PushBroker(args.length > 0 ? Integer.parseInt(args[0]) : 2001).start();
        System.out.println("push broker on 127.0.0.1@" + broker.getPort() + "; type: <uid> <json payload>");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] parts = line.trim().split(" ", 2);
            if (parts.length == 2 && parts[0].matches("\\d{1,18}")) {
                broker.publish(Long.parseLong(parts[0]), parts[1]);
            } else {
                System.out.println("expected: <uid> <json payload>");
            }
        }
        Thread.sleep(Long.MAX_VALUE);
    }
}
