/*
 * Contract for an ad blocker: on/off state overall and per domain or URL, a URL block check, and
 * loading a downloaded data file together with a signature string.
 */
package com.web.browser.managers;

import java.io.File;

public interface AdBlocker {
    public boolean isSwitchedOnFor(String domain);

    public void processDownloadedFile(File file, String signature, boolean afterDownload);

    public boolean shouldBlockUrl(String url);

    public String getDataSignature();

    public void reset();

    public void toggleDomain(String domain);

    public boolean isEnabled();

    public boolean isDataLoaded();

    public void setEnabled(boolean enabled);

    public boolean isEnabledFor(String url);

    public boolean isSwitchedOffFor(String domain);
}
