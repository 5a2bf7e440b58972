package com.web.browser.managers;

import java.io.File;

/**
 * Implemented by AdBlockerImp, which TabModule provides as a singleton.
 */
public interface AdBlocker {
    public boolean isAdUrl(String url);

    public void processDownloadedFile(File file, String name, boolean flag);

    public boolean shouldBlockUrl(String url);

    public String getListPath();

    public void reset();

    public void setListPath(String path);

    public boolean isUpdateAvailable();

    public boolean isEnabled();

    public void setEnabled(boolean enabled);

    public boolean isWhitelisted(String url);

    public boolean isBlacklisted(String url);
}
