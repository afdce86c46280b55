/*
 * Feeds Firebase messages to FCMService and checks the notifications it posts, the view and click
 * reports it sends, and the pages opened when notifications are tapped. Payloads are written as
 * single-quoted JSON, and push turns them into double quotes. push runs the service on a worker
 * thread and joins it, so anything posted during the call is there when push returns. shown and
 * notifications read Robolectric's notification manager shadow, tap follows a notification through
 * NotifActionActivity, and reports reads what the notification endpoints recorded on the test
 * server.
 */
package com.selrafen.tourgardan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.selrafen.ServerTest;
import com.selrafen.common_context.local_storage.cache.MySharedPreferences;
import com.selrafen.domestic_flight_context.view.DomesticFlightMainPageFragment;
import com.selrafen.tourgardan.services.firebase.FCMService;
import com.selrafen.tourgardan.view.main.MainActivity;
import com.selrafen.tourgardan.view.notif_action.NotifActionActivity;
import com.tourgardan.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.server.NotificationEndpoints;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends ServerTest {

    /**
     * The application context, whose notification manager and preferences the tests read.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void anAdvertisingPushShowsItsPictureNotificationAndIsReportedSeen() throws Exception {
        startApp();
        push("Advertise", ad(31, 4, later()));
        // Id 1 is the notification_id the ad payload carries.
        Notification shown = shown(1);
        assertEquals("پرواز مشهد", shown.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(shown.getLargeIcon());
        // The view report is keyed by id_notif and arrives asynchronously, so it is polled.
        waitUntil(() -> reports().contains("view 31"));
    }

    @Test
    public void tappingItReportsTheClickAndOpensItsPageWithItsMessageOrItsAddress() throws Exception {
        startApp();
        push("Advertise", ad(32, 4, later()));
        // MainActivity is built from the intent that NotifActionActivity starts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap(shown(1))).setup().get();
        waitUntil(() -> reports().contains("click 32"));
        // page_type 4 opens the domestic flight page, and open_type 2 shows the massageapp text in
        // a dialog.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_frame_layout) instanceof DomesticFlightMainPageFragment);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.text_message);
        assertEquals("ده درصد تخفیف تا پایان هفته", message.getText().toString());

        // A 1.1 update is shown as notification 2, while the next test expects a 1.0 update not to
        // be shown.
        push("UpdateNewVersion", update(33, "1.1"));
        Intent view = tap(shown(2));
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://booking-site.example/app/download", view.getDataString());
        waitUntil(() -> reports().contains("click 33"));
    }

    @Test
    public void onlyAllowedUnexpiredAdsAndNewVersionsAreShown() throws Exception {
        startApp();
        // Turns domestic flight ads off, so ad 41 for page 4 is dropped.
        MySharedPreferences.put(app, "ALLOW_NOTIFICATION_DOMESTIC_FLIGHT", false);
        push("Advertise", ad(41, 4, later()));
        // This ad expired a minute ago.
        push("Advertise", ad(42, 3, System.currentTimeMillis() / 1000 - 60));
        push("TestNotification", ad(43, 3, later()));
        // A TestNotification key and a 1.0 update are also expected to show nothing.
        push("UpdateNewVersion", update(44, "1.0"));
        assertEquals(0, notifications().size());
        // An unexpired ad for page 3 is still allowed.
        push("Advertise", ad(45, 3, later()));
        assertEquals(1, notifications().size());
        waitUntil(() -> reports().contains("view 45"));
        // The expired ad was never reported as seen.
        assertFalse(reports().contains("view 42"));
    }

    @Test
    public void theSplashsTopicSubscriptionsLetTheAppStartButNoPushTokenIsHad() throws Exception {
        // the splash's subscribeToTopic calls go to the real library, which has no Play services here
        assertEquals(MainActivity.class, startApp().getClass());
        push("TestNotification", ad(46, 3, later()));
        // The push token keeps the empty default.
        assertEquals("", MySharedPreferences.get(app, "push_token", ""));
    }

    /** An advertising payload (notification 1) for page, opened in the app (open_type 2) with its message. */
    private static String ad(int id_notif, int page, long expire_time) {
        return "{'id_notif':" + id_notif + ", 'notification_id':1, 'title':'پرواز مشهد', 'message':'بلیط ارزان'"
                + ", 'image_url':'" + server.imageUrl("push_large.png") + "', 'image_small':'" + server.imageUrl("push_small.png") + "'"
                + ", 'page_type':" + page + ", 'open_type':2, 'show_alert':1, 'massageapp':'ده درصد تخفیف تا پایان هفته', 'expire_time':" + expire_time + "}";
    }

    /** An update payload (notification 2) for new_version that opens the download address. */
    private static String update(int id_notif, String new_version) {
        return "{'id_notif':" + id_notif + ", 'notification_id':2, 'title':'نسخه جدید', 'message':'برنامه را به روز کنید', 'new_version':'"
                + new_version + "', 'open_type':1, 'url':'https://booking-site.example/app/download', 'expire_time':" + later() + "}";
    }

    /** An hour from now, in epoch seconds. */
    private static long later() {
        // Seconds, the unit the payloads' expire_time uses.
        return System.currentTimeMillis() / 1000 + 3600;
    }

    /** Hands the service a message as the Firebase host does: on a worker thread, built with the public builder. */
    private static void push(String key, String payload) throws Exception {
        // A new service for each message, created through Robolectric so that its onCreate runs.
        FCMService service = Robolectric.buildService(FCMService.class).create().get();
        RemoteMessage message = new RemoteMessage.Builder("sender@fcm.googleapis.com").addData(key, payload.replace('\'', '"')).build();
        // The service is called off the main thread, as a message would reach it.
        Thread host = new Thread(() -> service.onMessageReceived(message));
        host.start();
        // join makes the call complete before push returns.
        host.join();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private Notification shown(int notification_id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(notification_id);
    }

    /** Taps the notification and lets the activity it opens run; returns what that activity starts. */
    private Intent tap(Notification notification) throws Exception {
        notification.contentIntent.send();
        // The sent PendingIntent is recorded on the application's shadow as a started activity.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NotifActionActivity.class.getName(), opened.getComponent().getClassName());
        Activity action = Robolectric.buildActivity(NotifActionActivity.class, opened).setup().get();
        // The action activity finishes itself after starting its target.
        assertTrue(action.isFinishing());
        return shadowOf(action).getNextStartedActivity();
    }

    private static List<String> reports() {
        return NotificationEndpoints.reports(server);
    }
}
