/*
 * Tells long-press listeners whether a target is a link, an image URL, or an image extra that is
 * not a valid URL.
 */
package com.web.browser.ui.widgets;

public enum ContentType {
        OTHER,IMAGE,IMAGE_BASE64
}
