package com.web.browser;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.internet.webbrowser.R;
import com.web.browser.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): starts the app, types the address given as -Daddress=... into the address bar,
 * plays the web engine's page load and prints what the screen then shows. Left out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends AppTest {
    @Test
    public void start() {
        HomeActivity home = launch();
        typeAddress(home, System.getProperty("address", "news.example"));
        ViewGroup tabContainer = (ViewGroup) home.findViewById(R.id.container_tab);
        waitFor(() -> tabContainer.getChildCount() > 0);
        WebView page = (WebView) tabContainer.getChildAt(0);
        System.out.println("Loaded: " + playPageLoad(page, System.getProperty("title", "Example page")));
        System.out.println("Address bar: " + home.getAddressText());
        System.out.println("Tabs: " + ((TextView) home.findViewById(R.id.toolbar_tabs_icon)).getText());
        System.out.println("Title: " + page.getTitle());
    }
}
