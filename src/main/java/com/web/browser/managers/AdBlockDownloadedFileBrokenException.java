package com.web.browser.managers;

class AdBlockDownloadedFileBrokenException
extends Exception {
    /**
     * Carries the path of the downloaded file alongside the message.
     */
    public final String filePath;

    public AdBlockDownloadedFileBrokenException(String message, String filePath) {
        super(message);
        this.filePath = filePath;
    }
}
