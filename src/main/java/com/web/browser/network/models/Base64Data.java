package com.web.browser.network.models;

/**
 * Helper object which is sharing base64 data
 */
public class Base64Data {

    /**
     * Byte representation of Base64 data
     */
    public byte[] bytes;
    /**
     * Mime type
     */
    public String mimeType;

}
