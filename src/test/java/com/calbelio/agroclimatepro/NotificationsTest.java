/*
 * Exercises the app's notification features end to end under Robolectric: the notifications screen
 * opened from the main screen's menu, an incoming FCM message turned into a system notification,
 * and the Firebase token recorded on the user. Each test starts from AppHost.freshApp, and the
 * BackendStandIn it returns gives the crop-data URL that the tests call directly to see what was
 * stored or listed. Screens are reached by clicking menu items and taken with AppHost.next.
 * AppHost.settle runs after each step that starts background work, so the assertions see its
 * result.
 */
package com.calbelio.agroclimatepro;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calbelio.agroclimatepro.model.User;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.view.MainViewController;
import com.calbelio.agroclimatepro.view.NotificationsViewController;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import backend.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs: the notifications list, a pushed notification, the device token. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private BackendStandIn backend;

    @Before
    public void setUp() {
        // Rebuilt before every test, so users and notifications made by another test can't appear
        // in the lists checked here.
        backend = AppHost.freshApp();
    }

    @Test
    public void notificationsListTheUsersMessagesOrSayThereAreNone() throws Exception {
        JSONObject user = AppHost.newUser();
        MainViewController main = AppHost.signIn(user.getString("email"), "secret");
        NotificationsViewController none = open(main);
        assertEquals(View.VISIBLE, none.findViewById(R.id.center_text).getVisibility());
        assertEquals(none.getString(R.string.no_recent_notifications), AppHost.text(none.findViewById(R.id.center_text)));
        // Home closes the empty screen, so the same MainViewController can open it again once a
        // notification exists.
        shadowOf(none).clickMenuItem(android.R.id.home);

        String field = AppHost.newField(user, "North block", "fl02", "loam");
        String season = AppHost.newSeason(field, "corn", "corng95", LocalDate.now().minusDays(40).toString());
        // The test relies on this estimate call giving the user a notification: the GET below
        // reads element 0 of the returned data without checking the count.
        AppHost.call("POST", backend.getCropDataUrl() + "/season/" + season + "/estimate/phenology", null);
        NotificationsViewController list = open(main);

        // The expected row is built from the backend's own record, so neither the timestamp nor
        // the message body is hard-coded.
        JSONObject m = AppHost.call("GET", backend.getCropDataUrl() + "/notification/user/" + user.getString("_id"), null)
                .getJSONArray("data").getJSONObject(0);
        // One row has three texts: the date in the JVM's default zone (datetime 0 in UTC gives
        // 01/01/1970 00:00), then field name, season name and body joined by " | ", then an empty
        // text.
        assertEquals(Arrays.asList(new SimpleDateFormat("MM/dd/yyyy HH:mm").format(new Date(m.getLong("datetime"))),
                "North block | " + m.getJSONObject("season").getString("name") + " | " + m.getJSONObject("message").getString("body"),
                ""), AppHost.rowTexts(list));
        // With rows present the placeholder is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, list.findViewById(R.id.center_text).getVisibility());
    }

    @Test
    public void aPushedMessageShowsANotificationThatOpensTheMainScreen() throws Exception {
        MyFcmListenerService service = Robolectric.buildService(MyFcmListenerService.class).create().get();
        // Only the "message" key of the data map is sent, and the assertion below expects it as
        // the notification text.
        service.onMessageReceived(new RemoteMessage("/topics/alerts", Collections.singletonMap("message", "Frost tonight at North block")));

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looked up by id 0, so the assertion holds only if the service posts under that id.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("Frost tonight at North block", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        notification.contentIntent.send();
        // Robolectric records the activity the PendingIntent starts on the application's shadow
        // instead of launching it.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainViewController.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void theInstallsTokenIsStoredOnTheUserAfterTheWeatherLoadAndOnRefresh() throws Exception {
        // Read once and expected for both users below, so the token must not change between the
        // two uploads.
        String token = FirebaseInstanceId.getInstance().getToken();
        JSONObject first = AppHost.newUser();
        AppHost.signIn(first.getString("email"), "secret");
        // Checked right after signIn returns, so the upload must finish within sign-in, with
        // platform "Android".
        assertEquals(Arrays.asList(token + " Android"), devices(first.getString("_id")));

        JSONObject second = AppHost.newUser();
        User signedIn = new User();
        signedIn.setUserId(second.getString("_id"));
        // The second user is set on AppDelegate without signing in, so only onTokenRefresh can
        // store the token on that record.
        AppDelegate.getInstance().setUser(signedIn);
        Robolectric.buildService(MyInstanceIDListenerService.class).create().get().onTokenRefresh();
        AppHost.settle();
        assertEquals(Arrays.asList(token + " Android"), devices(second.getString("_id")));
    }

    private NotificationsViewController open(MainViewController main) {
        shadowOf(main).clickMenuItem(R.id.action_notifications);
        NotificationsViewController screen = AppHost.next(main, NotificationsViewController.class);
        AppHost.settle();
        return screen;
    }

    /**
     * The devices the stand-in keeps on the user (token and platform), read back through the token call the app
     * makes: a probe device is added, and the answer lists the user's devices.
     */
    private List<String> devices(String userId) throws Exception {
        // nanoTime makes the probe token differ from any real device token, so the filter below
        // drops only the probe.
        String probe = "probe" + System.nanoTime();
        JSONObject body = new JSONObject().put("user", new JSONObject().put("devices",
                new JSONObject().put("app", "test").put("token", probe).put("platform", "test")));
        JSONArray devices = AppHost.call("PUT", backend.getCropDataUrl() + "/user/" + userId + "/token", body)
                .getJSONObject("data").getJSONArray("devices");
        List<String> kept = new ArrayList<String>();
        for (int i = 0; i < devices.length(); i++) {
            if (!probe.equals(devices.getJSONObject(i).getString("token"))) {
                kept.add(devices.getJSONObject(i).getString("token") + " " + devices.getJSONObject(i).getString("platform"));
            }
        }
        // Fails if the probe is absent from the answer, which would mean the reply does not
        // reflect this update.
        assertTrue(kept.size() < devices.length());
        return kept;
    }
}
