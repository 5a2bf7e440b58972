package com.web.browser.managers;

class AdBlockDownloadedFileBrokenException
extends Exception {
    /**
     * Carries the event label of the failure alongside the message.
     */
    public final String eventLabel;

    public AdBlockDownloadedFileBrokenException(String message, String eventLabel) {
        super(message);
        this.eventLabel = eventLabel;
    }
}
