/*
 * Starts YYPushService under Robolectric with the connect action, against a local broker reached
 * through yypush.url. Before starting, it saves user 42 and grants the phone-state permission.
 * Setup waits until the broker sees uid 42 connect. The tests follow two pushed events through the
 * service, one to a notification and one to a broadcast, and check a logout on destroy. They also
 * check that the service still starts and stops when no push client can be made.
 */
package com.android.tiku.architect.service;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.android.tiku.architect.R;
import com.android.tiku.architect.activity.PushH5Activity;
import com.android.tiku.architect.model.User;
import com.android.tiku.architect.receiver.AnnounceReceiver;
import com.android.tiku.architect.utils.UserHelper;
import com.ibm.mqtt.broker.PushBroker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** YYPushService as the app starts it, connected to the broker stand-in. */
@RunWith(RobolectricTestRunner.class)
public class YYPushServiceTest {
    private PushBroker broker;
    private ServiceController<YYPushService> service;
    private Application app;

    @Before
    public void startService() throws Exception {
        broker = new PushBroker(0).start();
        System.setProperty("yypush.url", "tcp://127.0.0.1@" + broker.getPort());
        app = RuntimeEnvironment.getApplication();
        // Granted before the service is created.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        UserHelper.saveUser(app, new User(42, "u", "p", 0, null, null, false, 42, true, null));
        // create then startCommand with the connect intent; the controller is kept so a test can
        // destroy the service.
        service = Robolectric.buildService(YYPushService.class,
                YYPushService.getLaunchIntent(app, YYPushService.ACTION_CONNECT)).create().startCommand(0, 1);
        // Ten seconds, as the service starts the connection itself.
        assertTrue(broker.await("connect 42", 10000));
    }

    @After
    public void stop() throws Exception {
        broker.stop();
        System.clearProperty("yypush.url");
    }

    @Test
    public void pushedMessagesNotifyAndBroadcastAndLogoutOnDestroy() throws Exception {
        // Event type 0 carries a title, content and url and must produce a notification.
        broker.publish(42, "{\"uid\":42,\"evType\":0,\"data\":{\"title\":\"新题\",\"content\":\"c\",\"url\":\"http://127.0.0.1/a\"}}");
        // Waits for the broker's record of completion for the first QoS 2 message before checking
        // the notification.
        assertTrue(broker.await("pubcomp 1", 5000));
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("新题", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        // The notification's content intent must open PushH5Activity with the pushed url as its
        // url extra.
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(PushH5Activity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://127.0.0.1/a", open.getStringExtra("url"));
        PushH5Activity page = Robolectric.buildActivity(PushH5Activity.class, open).setup().get();
        // Building that activity from the saved intent loads the url into the WebView with id wv.
        assertEquals("http://127.0.0.1/a", shadowOf((WebView) page.findViewById(R.id.wv)).getLastLoadedUrl());

        // Event type 1 is an announcement and must be sent out as a broadcast instead.
        broker.publish(42, "{\"uid\":42,\"evType\":1,\"data\":{\"aid\":5,\"title\":\"公告\",\"pushtime\":1,\"exptime\":2}}");
        assertTrue(broker.await("pubcomp 2", 5000));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The newest broadcast is the one sent for this message.
        Intent announce = sent.get(sent.size() - 1);
        assertEquals(YYPushService.CLICK_ACTION_ANOUNCEMENT, announce.getAction());
        assertEquals(5L, announce.getLongExtra("aid", 0));
        assertEquals("公告", announce.getStringExtra("title"));
        // The announcement action is registered to AnnounceReceiver; idling the main looper then
        // lets the posted work run.
        assertTrue(shadowOf(app).getReceiversForIntent(announce).get(0) instanceof AnnounceReceiver);
        shadowOf(Looper.getMainLooper()).idle();

        service.destroy();
        // Destroying the service sends a logout for uid 42.
        assertTrue(broker.await("logout 42", 5000));
    }

    @Test
    public void serviceWithoutPushClientKeepsAliveAndStops() throws Exception {
        service.destroy();
        // The push client can't be created (a broker address with no port): the service runs on without it.
        System.setProperty("yypush.url", "tcp://127.0.0.1@");
        ServiceController<YYPushService> alone = Robolectric.buildService(YYPushService.class).create();
        // The keepalive intent is given to a service built without a launch intent; the service
        // must handle it and then be destroyed without a push client.
        alone.withIntent(YYPushService.getLaunchIntent(app, YYPushService.ACTION_KEEPALIVE)).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        alone.destroy();
    }
}
