/*
 * Connects a push client to a local broker through the yypush.url property, which is set before
 * the client is created. The client's callback queues each arrived message as QoS, a space and the
 * payload text. Its log hook queues trace lines, which the reset test watches. setUp waits for the
 * broker's token event, then connects and subscribes as uid 42 with app id app. The tests check
 * each step through broker.await on the broker's event names. After each test the client is
 * terminated, the broker stopped and the property cleared.
 */
package com.android.tiku.architect.push;

import com.ibm.mqtt.IMqttClient;
import com.ibm.mqtt.MqttClient;
import com.ibm.mqtt.MqttContext;
import com.ibm.mqtt.MqttSimpleCallback;
import com.ibm.mqtt.broker.PushBroker;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.lang.reflect.Constructor;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The push client wired as YYPushService and MqttTest wire it, against the broker stand-in. */
public class PushClientTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    /**
     * Filled on the client's thread and polled by the tests.
     */
    private final BlockingQueue<String> arrived = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> traced = new LinkedBlockingQueue<>();
    private final MqttContext ctx = new MqttContext();
    private PushBroker broker;
    private IMqttClient client;

    @Before
    public void connect() throws Exception {
        // Port 0 lets the broker take a free port, which goes into yypush.url.
        broker = new PushBroker(0).start();
        System.setProperty("yypush.url", "tcp://127.0.0.1@" + broker.getPort());
        client = MqttClient.createMqttClient("tcp://203.0.113.10@2001", dir.getRoot().getPath(), new MqttSimpleCallback() {
            @Override
            public void connectionLost() {
            }

            @Override
            public void publishArrived(String topic, byte[] payload, int qos, boolean retained) throws Exception {
                arrived.add(qos + " " + new String(payload, "UTF-8"));
            }

            @Override
            public void onError(int errno, String msg) {
            }
        });
        client.registerLog((level, msg) -> traced.add(msg));
        assertTrue(broker.await("token", 5000));
        ctx.setYYUid(42);
        ctx.setAppId("app");
        ctx.setPlatform((byte) 1);
        // The short 60 is passed as the second connect argument.
        client.connect(ctx, (short) 60);
        client.subscribe(42, "app", new String[]{});
        assertTrue(broker.await("connect 42", 5000));
    }

    @After
    public void stop() throws Exception {
        client.terminate();
        broker.stop();
        System.clearProperty("yypush.url");
    }

    @Test
    public void publishedMessageReachesCallback() throws Exception {
        // publish returns how many connected clients got the message: one for uid 42 here, and
        // none for uid 7 below.
        assertEquals(1, broker.publish(42, "{\"evType\":0,\"data\":{\"title\":\"考试\"}}"));
        assertEquals("2 {\"evType\":0,\"data\":{\"title\":\"考试\"}}", arrived.poll(5, TimeUnit.SECONDS));
        // The QoS 2 exchange must reach its completion step for the first message.
        assertTrue(broker.await("pubcomp 1", 5000));
        assertEquals(0, broker.publish(7, "{}"));

        // A long message comes in several reads.
        String text = "{\"evType\":0,\"data\":{\"content\":\"" + new String(new char[200000]).replace('\0', '题') + "\"}}";
        assertEquals(1, broker.publish(42, text));
        assertTrue("the long message arrives whole", ("2 " + text).equals(arrived.poll(5, TimeUnit.SECONDS)));
    }

    @Test
    public void subscribeOnAConnectedSocketGoesOutAtOnce() throws Exception {
        // A second subscribe on the open connection, with one topic, must reach the broker without
        // a reconnect.
        client.subscribe(43, "app", new String[]{"news"});
        assertTrue(broker.await("subscribe 43", 3000));
    }

    @Test
    public void resetConnectionIsDroppedAndConnectsAgain() throws Exception {
        traced.clear();
        broker.reset();
        // Waits for the client's own log line showing that it closed the reset socket.
        for (long end = System.currentTimeMillis() + 5000; !traced.contains("closing socket..."); Thread.sleep(20)) {
            assertTrue("the reset socket is kept", System.currentTimeMillis() < end);
        }
        // The same context connects again as uid 42 on a new socket.
        client.connect(ctx, (short) 60);
        assertTrue(broker.await("connect 42", 5000));
    }

    @Test
    public void testClientWaitsOnWhenItsClientCannotBeCreated() throws Exception {
        // An address with no port after the at sign, so the client cannot be created.
        System.setProperty("yypush.url", "tcp://127.0.0.1@");
        // MqttTest is loaded by name and its no-argument constructor opened by reflection; the
        // instance is a Thread.
        Constructor<?> make = Class.forName("com.test.MqttTest").getDeclaredConstructor();
        make.setAccessible(true);
        Thread test = (Thread) make.newInstance();
        test.start();
        // The thread must reach a timed wait while still alive; ending within the five seconds
        // fails the test.
        for (long end = System.currentTimeMillis() + 5000; test.getState() != Thread.State.TIMED_WAITING; Thread.sleep(20)) {
            assertTrue("MqttTest ended", test.isAlive() && System.currentTimeMillis() < end);
        }
        // Interrupting ends the wait so the thread does not outlive the test.
        test.interrupt();
    }

    @Test
    public void logoutReachesBrokerWhenTerminatedRightAfter() throws Exception {
        // terminate follows at once, yet the logout must still reach the broker.
        client.logout(42, "app", (byte) 1);
        client.terminate();
        assertTrue(broker.await("logout 42", 5000));
        // After logout, uid 42 no longer gets published messages.
        assertEquals(0, broker.publish(42, "{}"));
    }
}
