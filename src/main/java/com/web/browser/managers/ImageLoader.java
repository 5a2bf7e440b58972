/*
 * Contract for loading images from file paths into ImageViews, without caching or resized, and for
 * evicting a cached file.
 */
package com.web.browser.managers;

import android.widget.ImageView;

import java.io.File;

public interface ImageLoader {
    void loadImage(String path, ImageView imageView);

    void loadImageNoCache(String path, ImageView imageView);

    void loadImageResized(String path, ImageView imageView, int width, int height);

    void invalidateCache(File file);
}
