/*
 * Drives three app flows with Robolectric against the `server` object inherited from AppTest: the
 * download service fetching, writing, notifying and broadcasting; the app's log buffer and crash
 * reporting at start; and the issue report mailed over SMTPS to a local GreenMail server. Download
 * tests start the service through DownloadFileManager. runService then plays the system's part by
 * building DownloadService from the queued start intent, while record(), called beforehand,
 * captures every download broadcast. The mail test swaps the process-wide default SSLContext and
 * the served config, and its finally block puts both back for later tests.
 */
package com.web.browser.managers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.internet.webbrowser.R;
import com.web.browser.App;
import com.web.browser.AppTest;
import com.web.browser.network.models.DownloadData;
import com.web.browser.services.DownloadService;
import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.activity.ReportActivity;
import com.web.browser.ui.adapters.HomeSubMenuAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeUtility;
import javax.net.ssl.SSLContext;

import okio.Okio;

/** J12 (service and receiver), J25 (sending), J32. Conscrypt off: GreenMail's TLS setup asks for suites it refuses. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MailTest extends AppTest {

    /**
     * A download of hosts.txt into the files folder's Download directory must reach the server,
     * write the served bytes, broadcast exactly the progress values 0 and 100, leave a single
     * completion notification that has a content intent, and make the open home screen show the
     * "is downloaded" text.
     */
    @Test
    public void j12_downloadServiceFetchesWritesNotifiesAndHandsCompletionToScreen() throws Exception {
        HomeActivity home = launch();
        // The receiver is registered before the download starts, so the 0 progress broadcast is
        // not missed.
        List<Intent> broadcasts = record();
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Download");
        DownloadFileManager.startDownloadService("http://files.example/hosts.txt", "hosts.txt", dir.getPath());
        // Lets queued main-looper work run, so the start toast exists when its text is read.
        idle();
        assertEquals("Download started", ShadowToast.getTextOfLatestToast());
        // Robolectric only records service starts, so nothing downloads until runService builds
        // the service from the recorded intent; it must therefore come after startDownloadService.
        runService();
        // Waiting on the completion broadcast, instead of asserting at once, keeps the checks
        // below independent of when the service finishes.
        waitFor(() -> action(broadcasts, "download_completed_action") != null);
        assertTrue(server.received.contains("GET http://files.example/hosts.txt"));
        assertEquals(server.adBlockData, new String(Files.readAllBytes(new File(dir, "hosts.txt").toPath()), StandardCharsets.UTF_8));
        // Reads the progress field of every progress broadcast in arrival order; any intermediate
        // step would make the array differ from {0, 100}.
        int[] progress = broadcasts.stream().filter(i -> i.getAction().equals("download_progress_action"))
                .mapToInt(i -> ((DownloadData) i.getParcelableExtra("download_data")).progress).toArray();
        assertArrayEquals(new int[] {0, 100}, progress);
        // the progress notification became the completion one, which opens the file
        List<Notification> shown = notifications().getAllNotifications();
        // Exactly one notification shows that no separate progress notification was left behind
        // next to the completion one.
        assertEquals(1, shown.size());
        assertEquals("Download complete", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("hosts.txt", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(shown.get(0).contentIntent);
        // the open screen is told
        assertTrue(shows(home.getWindow().getDecorView(), "hosts.txt is downloaded"));
    }

    /**
     * Two failures: a target folder that can't be created must give the "<name> is not downloaded"
     * toast and remove the notification; a file the download doesn't complete must give no
     * completion broadcast and write no file.
     */
    @Test
    public void j12_failedDownloadSaysSoOrTakesItsNotificationBack() throws Exception {
        launch();
        List<Intent> broadcasts = record();
        // A plain file called "taken" makes every path below it unusable as a directory, so
        // "taken/d" can't be created as the download folder.
        File notADir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "taken");
        assertTrue(notADir.createNewFile());
        DownloadFileManager.startDownloadService("http://files.example/hosts.txt", "a.txt", new File(notADir, "d").getPath());
        runService();
        idle();
        assertEquals("a.txt is not downloaded", ShadowToast.getTextOfLatestToast());
        assertTrue(notifications().getAllNotifications().isEmpty());

        DownloadFileManager.startDownloadService("http://files.example/missing.pdf", "missing.pdf", notADir.getParent());
        runService();
        // The wait ends only once the request reached the server and no notification remains, so
        // the absence checks below run after the service gave up.
        waitFor(() -> server.received.contains("GET http://files.example/missing.pdf") && notifications().size() == 0);
        assertEquals(null, action(broadcasts, "download_completed_action"));
        assertFalse(new File(notADir.getParent(), "missing.pdf").exists());
    }

    /**
     * The log buffer must already hold the lifecycle line from resuming HomeActivity, and after
     * 1000 more lines it must be trimmed from the front with a summary line first.
     */
    @Test
    public void j32_logBufferKeepsTheAppsLogsUpToItsLimit() throws Exception {
        HomeActivity home = launch();
        LogsHolder logs = ((UpdateTaskManagerBaseImpl) AdBlockTest.field(home, "updateTaskManager")).logsHolder;
        // Expected layout, tab-separated: a timestamp with milliseconds, level D, tag
        // BaseActivity, one field matched by ".+", category LIFECYCLE and the message.
        assertTrue(logs.getLogs().stream().anyMatch(l -> l.matches(
                "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}\tD\tBaseActivity\t.+\tLIFECYCLE\tResume activity:HomeActivity")));
        for (int i = 0; i < 1000; i++) {
            logs.addLog("MailTest", "2026-01-01 00:00:00.000", "I", "TEST", "line " + i);
        }
        List<String> kept = logs.getLogs();
        assertTrue(kept.get(0), kept.get(0).contains("First ") && kept.get(0).contains(" log entries were excluded"));
        assertTrue(kept.size() <= 1001);
        assertTrue(kept.get(kept.size() - 1).endsWith("\tTEST\tline 999"));
    }

    /** An app whose files folder can't be listed, so the start's migration of tab files fails. */
    public static class UnlistableFilesApp extends App {
        /**
         * For the length of super.onCreate, replaces the files folder with a plain file, so
         * listing it during start-up fails; the finally block turns it back into a directory
         * whether or not start-up throws, so the rest of the test can use it. An IOException from
         * createNewFile is rethrown unchecked.
         */
        @Override
        public void onCreate() {
            File files = getFilesDir();
            // File.delete removes a directory only when it is empty; if it is not, createNewFile
            // returns false and the folder stays a directory.
            files.delete();
            try {
                files.createNewFile();
                super.onCreate();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            } finally {
                files.delete();
                files.mkdirs();
            }
        }
    }

    /**
     * With UnlistableFilesApp, the start-up failure must show up as Fabric's init line naming the
     * Crashlytics kit and as a Crashlytics log whose throwable is a NullPointerException. The home
     * screen must still build its address field.
     */
    @Test
    @Config(application = UnlistableFilesApp.class)
    public void j32_failureAtStartReachesCrashReportingAndTheAppStillStarts() {
        assertTrue(ShadowLog.getLogsForTag("Fabric").get(0).msg.endsWith("with [Crashlytics{CrashlyticsCore}]"));
        assertTrue(ShadowLog.getLogsForTag("Crashlytics").get(0).throwable instanceof NullPointerException);
        assertNotNull(launch().findViewById(R.id.home_address_search));
    }

    @Test
    public void j25_reportMailCarriesParamsAndLogsToEachRecipientOrSaysItFailed() throws Exception {
        // A dynamic port keeps GreenMail's SMTPS listener from clashing with a fixed port.
        GreenMail mail = new GreenMail(ServerSetup.SMTPS.dynamicPort());
        mail.start();
        SSLContext system = SSLContext.getDefault();
        SSLContext trusting = trustingAnyCertificate();
        // trustingAnyCertificate is made the default so the app's SMTPS connection accepts
        // GreenMail's certificate; the previous default, kept in `system`, is restored in finally.
        SSLContext.setDefault(trusting);
        // The served config is saved so it can be put back in finally.
        String served = server.config;
        try {
            // The account the app must log in as; the From assertion below expects this same
            // address.
            mail.setUser("reports@smtp.example", "reports@smtp.example", "example-password");
            // Rewrites a copy of the served config so the report settings point at GreenMail on
            // localhost with two comma-separated recipients; it is stored back in server.config so
            // the next config fetch returns it.
            JsonObject config = new JsonParser().parse(served).getAsJsonObject();
            JsonObject settings = config.getAsJsonObject("settings");
            settings.addProperty("reportSmtpServer", "localhost");
            settings.addProperty("reportSmtpPort", mail.getSmtps().getPort());
            settings.addProperty("reportRecepientEmail", "support@smtp.example,qa@smtp.example");
            server.config = config.toString();
            HomeActivity home = launch();
            SessionManager sessions = AdBlockTest.field(home, "sessionManager");
            // The session must exist before the config is refreshed into it.
            waitFor(() -> sessions.getCurrentSession() != null);
            ((Preferences) AdBlockTest.field(home, "preferences")).setLastUpdateTime(0);
            ((UpdateTaskManager) AdBlockTest.field(home, "updateTaskManager")).refreshConfig();
            // Setting the last update time to 0 makes refreshConfig fetch again; waiting until the
            // session's remote config shows localhost ensures the report below goes to GreenMail.
            waitFor(() -> sessions.getRemoteConfig().getString("settings/reportSmtpServer").equals("localhost"));

            sendReport(home, "Pages stop loading");
            // GreenMail keeps one received message per recipient, so a length of 2 means one
            // report reached both addresses, as the first message's recipient list confirms.
            waitFor(() -> mail.getReceivedMessages().length == 2);
            MimeMessage got = mail.getReceivedMessages()[0];
            assertEquals("[reports@smtp.example]", Arrays.toString(got.getFrom()));
            assertEquals("[support@smtp.example, qa@smtp.example]", Arrays.toString(got.getAllRecipients()));
            assertTrue(got.getSubject(), got.getSubject().matches("Web Browser issue report \\d+ \\[.+]"));
            // Undoes the body's transfer encoding and turns CRLF into LF, so the checks below can
            // use plain "\n".
            String body = Okio.buffer(Okio.source(MimeUtility.decode(got.getRawInputStream(), got.getEncoding())))
                    .readUtf8().replace("\r\n", "\n");
            // Body layout: a "Description:" line, the text, a blank line, then "Params:" with one
            // "key: value" line per parameter, then "Logs:" followed by the buffered log lines.
            assertTrue(body, body.startsWith("Description: \nPages stop loading\n\nParams: \n"));
            assertTrue(body, body.contains("\npkgid: com.internet.webbrowser\n") && body.contains("\nappVer: 3.4.12\n"));
            assertTrue(body, body.contains("\nLogs: \n") && body.contains("\tLIFECYCLE\tResume activity:HomeActivity"));

            // With GreenMail stopped the second send can't connect, and the app must answer with
            // the error toast.
            mail.stop();
            sendReport(home, "Again");
            waitFor(() -> ShadowToast.showedToast("Error sending the report"));
        } finally {
            SSLContext.setDefault(system);
            mail.stop();
            server.config = served;
        }
    }

    /**
     * Opens the report screen from the home submenu. Robolectric records the started activity
     * instead of running it, so ReportActivity is built from that intent, then filled in and sent.
     */
    private static void sendReport(HomeActivity home, String details) {
        AdBlockTest.menuItem(home, HomeSubMenuAdapter.Type.SEND_REPORT);
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        ((EditText) report.findViewById(R.id.report_details)).setText(details);
        report.findViewById(R.id.report_send_btn).performClick();
    }

    /** Plays the system's part: the service DownloadFileManager asked for is created and started. */
    private static void runService() {
        // Skips any other recorded service starts until the DownloadService one. When the queue
        // runs out, getNextStartedService returns null and the loop fails with a
        // NullPointerException. The service is then created and started with flags 0 and start id
        // 1.
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!DownloadService.class.getName().equals(intent.getComponent().getClassName()));
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Robolectric's view of the notification manager, used to list and count posted notifications.
     */
    private static org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Records the download broadcasts, as the screens' receiver hears them. */
    private static List<Intent> record() {
        // A CopyOnWriteArrayList lets the test stream over the list while the receiver keeps
        // adding to it, without a ConcurrentModificationException.
        List<Intent> heard = new CopyOnWriteArrayList<>();
        IntentFilter filter = new IntentFilter("download_progress_action");
        filter.addAction("download_completed_action");
        filter.addAction("download_error_action");
        // Uses the app-local broadcast channel; the receiver stays registered for the rest of the
        // test.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, filter);
        return heard;
    }

    /**
     * First recorded intent with the given action, or null if none was heard.
     */
    private static Intent action(List<Intent> broadcasts, String action) {
        return broadcasts.stream().filter(i -> i.getAction().equals(action)).findFirst().orElse(null);
    }

    /**
     * Depth-first search of the view tree for a TextView whose whole text equals the given text;
     * partial matches don't count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
