package com.web.browser;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.internet.webbrowser.R;
import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.widgets.AddressSearchView;
import com.zendalix.sdk.Config;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.cert.X509Certificate;
import java.util.function.BooleanSupplier;

import javax.inject.Provider;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import standin.StandInServer;

/**
 * Base of the tests that run the app as its user does: the stand-in server answers for the app's hosts (through
 * the JVM's proxy setting and the push SDK's Config urls), the launcher intent opens the home screen, and the
 * tests play the web engine's part.
 */
public abstract class AppTest {
    protected static StandInServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = new StandInServer(asset("default_config.enc"), asset("top_sites.enc"));
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(server.tlsPort()));
            System.setProperty("javax.net.ssl.trustStore", server.trustStore());
            System.setProperty("javax.net.ssl.trustStorePassword", "standin");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
        server.received.clear();
        Config.apiUrl = server.url();
        Config.reportUrl = server.url();
    }

    protected static String asset(String name) throws IOException {
        return new String(Files.readAllBytes(Paths.get("src/main/assets", name)), StandardCharsets.UTF_8);
    }

    /** Starts the activity that the launcher intent names, as the home screen does. */
    protected static HomeActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        idle();
        return home;
    }

    /** Runs the main looper while background work goes on, until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Types the text into the address bar and presses the keyboard's Go key. */
    protected static void typeAddress(HomeActivity home, String text) {
        AddressSearchView bar = (AddressSearchView) home.findViewById(R.id.home_address_search);
        bar.requestFocus();
        bar.setText(text);
        bar.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
    }

    /** Plays the web engine: the page at the web view's last loaded address starts, gets its title and finishes. */
    protected static String playPageLoad(WebView webView, String title) {
        ShadowWebView shadow = shadowOf(webView);
        String url = shadow.getLastLoadedUrl();
        shadow.getWebViewClient().onPageStarted(webView, url, null);
        shadow.getWebChromeClient().onProgressChanged(webView, 100);
        shadow.getWebChromeClient().onReceivedTitle(webView, title);
        shadow.getWebViewClient().onPageFinished(webView, url);
        idle();
        return url;
    }
    /** The object the app's own graph provides under that provider field of DaggerAppComponent. */
    @SuppressWarnings("unchecked")
    protected static <T> T graph(String provider) throws Exception {
        Object component = App.getInstance().appComponent;
        Field field = component.getClass().getDeclaredField(provider);
        field.setAccessible(true);
        return ((Provider<T>) field.get(component)).get();
    }

    /** True when the tracking stand-in was given that event. */
    protected static boolean sentToSdk(String event, String value) {
        return logged("\"event_name\":\"" + event + "\",\"string_value\":\"" + value + "\"");
    }

    protected static boolean logged(String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }

    protected static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A TLS context that accepts any certificate, for the test mail server's self-signed one. */
    protected static SSLContext trustingAnyCertificate() throws Exception {
        SSLContext trusting = SSLContext.getInstance("TLS");
        trusting.init(null, new TrustManager[] {new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String type) { }
            public void checkServerTrusted(X509Certificate[] chain, String type) { }
            public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
        }}, null);
        return trusting;
    }
}
