/*
 * Drives the push SDK through the app's start and through Robolectric, covering registration,
 * message types, error reports and foreground tracking. Each test launches the app and plays the
 * system's part: it starts the services the SDK asks for and hands push messages to
 * GcmMessageHandler. Results are checked against the requests recorded by the server from AppTest
 * and against the tracker's log lines. Static SDK state is reset before each test, and a
 * registered token in the shared preferences marks the point where the SDK's start is finished.
 */
package com.zendalix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.web.browser.AppTest;
import com.web.browser.ui.activity.HomeActivity;
import com.zendalix.sdk.activities.FloatingWindow;
import com.zendalix.sdk.activities.Foreground;
import com.zendalix.sdk.activities.MainActivity;
import com.zendalix.sdk.activities.NotificationActivity;
import com.zendalix.sdk.activities.PlacementActivity;
import com.zendalix.sdk.gcm.GcmMessageHandler;
import com.zendalix.sdk.gcm.MyInstanceIDListenerService;
import com.zendalix.sdk.gcm.RegistrationIntentService;
import com.zendalix.sdk.messaging.Html;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

/** The push SDK as the app starts it (J36), its messages (J37), error reports, foreground tracking, events (J38). */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTest {
    /**
     * Two actions for the HTML tests: "go" opens a URL, and "app" with value "launcher" starts
     * HomeActivity, as the floating-window test checks.
     */
    private static final String ACTIONS = "[{\"id\":\"go\",\"a\":\"url\",\"v\":\"http://offer.example/\"},"
            + "{\"id\":\"app\",\"a\":\"activity\",\"v\":\"launcher\"}]";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void newProcess() throws Exception {
        // A device runs each start in a new process; Robolectric keeps the SDK's static state between tests.
        for (Class<?> c : new Class<?>[] {Reaction.class, Foreground.class, LocalBroadcastManager.class}) {
            // LocalBroadcastManager keeps its singleton in "mInstance", while the SDK's classes
            // use "instance"; nulling them makes the next getInstance build a fresh one.
            Field f = c.getDeclaredField(c == LocalBroadcastManager.class ? "mInstance" : "instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // Without these two resets, a foreground tracker or HTML loader left by an earlier test
        // would leak into this one.
        MessageManager.foreground = null;
        Html.loader = null;
        // A device always has an android_id; Robolectric's is null.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
    }

    @Test
    public void j36_analyticsStartSdkWhichRegistersAndRefreshesToken() {
        // a dev key kept under an older key name moves over once
        prefs.edit().putString("com.notification.sdk.app_key", "example-app-key").commit();
        launchWithSdk();
        assertFalse(prefs.contains("com.notification.sdk.app_key"));
        assertTrue(tracked("ironlabs.gcm.events", "\"event_name\":\"install\""));
        String token = prefs.getString("com.zendalix.sdk.token", "");
        String add = received("/user/addUser");
        assertTrue(add, add.contains("token=" + token) && add.contains("app_key=example-app-key")
                && add.contains("android_id=a1b2c3d4") && add.contains("package=com.internet.webbrowser"));
        assertEquals("000000000000", prefs.getString("com.zendalix.sdk.gcm", ""));
        waitFor(() -> tracked("ironlabs.gcm.users", "\"new_user\":\"true\""));

        Robolectric.buildService(MyInstanceIDListenerService.class, new Intent("com.google.android.gms.iid.InstanceID"))
                .create().startCommand(0, 1);
        start(RegistrationIntentService.class);
        waitFor(() -> received("/user/refreshToken") != null);
        assertTrue(received("/user/refreshToken").contains("old_token=" + token));
    }

    @Test
    public void j36_failedRegistrationIsRetriedUntilTheServerAnswers() throws Exception {
        // nothing listening (a phone that starts offline), then a 404, then the server answers
        try (ServerSocket closed = new ServerSocket(0)) {
            Config.apiUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        launch();
        // Each pass expects the error left by the previous URL and then points the SDK at the next
        // one: first the "down/" prefix, which the server answers with 404 because the path no
        // longer starts with "/user/", then the server's root.
        for (String[] failure : new String[][] {{"0", server.url() + "down/"}, {"404", server.url()}}) {
            start(MainActivity.class);
            start(RegistrationIntentService.class);
            waitFor(() -> tracked("ironlabs.gcm.errors_internal", "\"error_message\":\"" + failure[0] + "\""));
            idle();
            Config.apiUrl = failure[1];
            // Advancing the main looper by the retry delay lets the scheduled retry fire against
            // the new URL.
            ShadowLooper.idleMainLooper(Config.retryDelayMillis, TimeUnit.MILLISECONDS);
        }
        start(MainActivity.class);
        start(RegistrationIntentService.class);
        waitFor(() -> !prefs.getString("com.zendalix.sdk.token", "").isEmpty());
        // "POST /user/addUser" needs the method prefix so it cannot match the earlier
        // "/down/user/addUser" request.
        assertTrue(received("/down/user/addUser") != null && received("POST /user/addUser") != null);
        // A successful answer must not be reported as an HTTP error.
        assertFalse(tracked("ironlabs.gcm.errors_internal", "\"error_name\":\"Http 200 error\""));
    }

    @Test
    public void j37_messageShowsNotificationWhoseTapOpensItsPage() throws Exception {
        launchWithSdk();
        deliver("type", "message", "title", "Today", "body", "Read the news", "url", "news.example/today", "id", "c7",
                "sound", "chime", "buttons", "[{\"label\":\"Later\",\"url\":\"later.example\"}]");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The SDK posts its message notification under this fixed id.
        Notification notification = shadowOf(manager).getNotification(836102552);
        assertEquals("Today", shadowOf(notification).getContentTitle());
        assertTrue(String.valueOf(notification.sound).startsWith("android.resource://com.internet.webbrowser/"));
        assertEquals("later.example", shadowOf(notification.actions[0].actionIntent).getSavedIntent().getStringExtra("url"));
        assertTrue(tracked("ironlabs.gcm.impressions", "\"campaign_id\":\"c7\""));

        notification.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildActivity(NotificationActivity.class, tap).create();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://news.example/today", page.getDataString());
        // Opening the page also removes the notification it came from.
        assertEquals(0, shadowOf(manager).size());
        assertTrue(tracked("ironlabs.gcm.clicks", "\"campaign_id\":\"c7\""));
    }

    @Test
    public void j37_htmlShowsPlacementPageWithItsJsBridge() {
        launchWithSdk();
        deliver("type", "html", "html", "<p>Offer</p>", "percentage", "80", "actions", ACTIONS);
        WebView web = Html.loader.webView;
        assertSame(Html.loader.appInterface, shadowOf(web).getJavascriptInterface("Android"));
        assertEquals("<p>Offer</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        // Firing onPageFinished is what makes the SDK start PlacementActivity.
        shadowOf(web).getWebViewClient().onPageFinished(web, "");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PlacementActivity.class.getName(), intent.getComponent().getClassName());
        PlacementActivity placement = Robolectric.buildActivity(PlacementActivity.class, intent).setup().get();
        // The loader's WebView ends up inside the placement activity's window, so both share one
        // root view.
        assertSame(placement.getWindow().getDecorView(), web.getRootView());

        Html.loader.appInterface.doAction("go");
        assertEquals("http://offer.example/", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(placement.isFinishing());
    }

    @Test
    public void j37_htmlInFloatingWindowOnceThePageSaysLoaded() {
        launchWithSdk();
        deliver("type", "html", "container", "1", "waitForJS", "1", "html", "<p>Offer</p>", "actions", ACTIONS);
        WebView web = Html.loader.webView;
        shadowOf(web).getWebViewClient().onPageFinished(web, "");
        // With "waitForJS" set, a finished page alone starts no service; the page must call
        // loaded() first.
        assertNull(shadowOf(app).getNextStartedService());
        Html.loader.appInterface.loaded();
        FloatingWindow window = start(FloatingWindow.class);
        idle();
        assertSame(Html.loader.appInterface, shadowOf(web).getJavascriptInterface("Android"));
        assertTrue(web.isAttachedToWindow());

        Html.loader.appInterface.doAction("app");
        idle();
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Html.loader.appInterface.doAction("go");
        idle();
        assertEquals("http://offer.example/", shadowOf(app).getNextStartedActivity().getDataString());
        // A second later the window has taken its WebView off the screen and stopped itself.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(web.isAttachedToWindow());
        assertTrue(shadowOf(window).isStoppedBySelf());
    }

    @Test
    public void j37_urlPrefLogAndUnknownTypes() {
        launchWithSdk();
        deliver("type", "url", "url", "news.example/today");
        assertEquals("http://news.example/today", shadowOf(app).getNextStartedActivity().getDataString());
        deliver("type", "pref", "prefs", "[{\"k\":\"promo\",\"v\":\"on\"}]");
        assertEquals("on", prefs.getString("promo", ""));
        deliver("type", "log", "msg", "hello");
        assertTrue(tracked("ironlabs.gcm.logs", "\"message\":\"hello\""));
        // An unknown type starts nothing, writes no preference and posts no notification, even
        // when it carries url, title and prefs keys.
        deliver("type", "survey", "url", "news.example/today", "title", "Today", "prefs", "[{\"k\":\"x\",\"v\":\"1\"}]");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(prefs.contains("x"));
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void j38_internalMessageIsReportedToReportServerAndRetried() {
        // Reports first go to the "down/" prefix, which returns 404, so the report must be
        // retried.
        Config.reportUrl = server.url() + "down/";
        launchWithSdk();
        deliver("internal", "1", "msg", "quota", "retry", "1");
        waitFor(() -> received("/down/user/reportError") != null);
        String report = received("/down/user/reportError");
        assertTrue(report, report.contains("msg=_quota") && report.contains("type=1") && report.contains("app_status=1"));
        Config.reportUrl = server.url();
        waitFor(() -> {
            // Each poll moves the main looper on by 10 seconds, so a retry scheduled there can run
            // before the next check.
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            return received("POST /user/reportError") != null;
        });
    }

    @Test
    public void j38_foregroundTrackingGatesMessagesAndStampsUse() {
        HomeActivity home = launchWithSdk();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // moving between screens of the app is no return to the foreground
        prefs.edit().remove("com.zendalix.sdk.last_time_app_use").commit();
        instrumentation.callActivityOnPause(home);
        // A pause followed at once by a resume counts as moving between screens, so neither a
        // stamp nor background follows.
        instrumentation.callActivityOnResume(home);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(prefs.contains("com.zendalix.sdk.last_time_app_use") || Foreground.isBackground());
        instrumentation.callActivityOnPause(home);
        // A pause with no resume within a second switches the SDK to background.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(Foreground.isBackground());
        // While in background, a message carrying app_status "1" shows no notification. The same
        // message after a resume shows one.
        deliver("type", "message", "title", "Now", "app_status", "1");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());

        prefs.edit().remove("com.zendalix.sdk.last_time_app_use").commit();
        instrumentation.callActivityOnResume(home);
        assertTrue(prefs.contains("com.zendalix.sdk.last_time_app_use"));
        deliver("type", "message", "title", "Now", "app_status", "1");
        assertEquals(1, shadowOf(manager).size());
    }

    /** Launches the app and plays the system's part in the SDK's start until it has registered. */
    private HomeActivity launchWithSdk() {
        HomeActivity home = launch();
        start(MainActivity.class);
        start(RegistrationIntentService.class);
        waitFor(() -> !prefs.getString("com.zendalix.sdk.token", "").isEmpty());
        // Clearing what the start launched leaves each test to see only what its own steps
        // started.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(app).clearStartedServices();
        return home;
    }

    /** Plays the system: starts the next service of the given class that the app asked for. */
    private <T extends Service> T start(Class<T> cls) {
        // A one-element array lets the lambda hand the matched Intent back out.
        Intent[] next = new Intent[1];
        // getNextStartedService removes each Intent it returns, so services of other classes
        // started in between are dropped while waiting.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedService()) != null
                && cls.getName().equals(next[0].getComponent().getClassName()));
        return Robolectric.buildService(cls, next[0]).create().startCommand(0, 1).get();
    }

    /** Plays Google Play services: delivers a push message and waits until the handler is done with it. */
    private void deliver(String... keyValues) {
        // Extras come in key/value pairs, and an odd count throws on the missing value.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        for (int i = 0; i < keyValues.length; i += 2) {
            intent.putExtra(keyValues[i], keyValues[i + 1]);
        }
        GcmMessageHandler handler = Robolectric.buildService(GcmMessageHandler.class, intent).create()
                .startCommand(0, 1).get();
        // The handler's base service runs onMessageReceived on its own thread and calls stopSelf
        // afterwards, so stopped-by-self means the message was handled before idle() runs.
        waitFor(() -> shadowOf(handler).isStoppedBySelf());
        idle();
    }

    private static String received(String path) {
        // A path counts only when followed by "?" or a space, so a query-string request and a
        // plain one both match, but a longer path sharing the prefix does not.
        return server.received.stream().filter(r -> r.contains(path + "?") || r.contains(path + " ")).findFirst().orElse(null);
    }

    private static boolean tracked(String stream, String text) {
        // The tracker logs each event as "track <stream> <data>". The trailing space stops one
        // stream name from matching a longer one that starts with it.
        return ShadowLog.getLogsForTag("IronSourceAtom").stream()
                .anyMatch(l -> l.msg.startsWith("track " + stream + " ") && l.msg.contains(text));
    }
}
