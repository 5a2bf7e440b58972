package com.web.browser.managers;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;

public class PicassoImageLoader implements ImageLoader {

    private Picasso picasso;

    /**
     * Builds a private Picasso instance with logging off; the builder fills in defaults for the
     * other parts. The listener only prints load exceptions.
     */
    public PicassoImageLoader(Application application) {
        Picasso.Builder builder = new Picasso.Builder(application);
        builder.loggingEnabled(false);
        Picasso.Listener listener = new Picasso.Listener() {

            @Override
            public final void onImageLoadFailed(Picasso picasso, Uri uri, Exception e) {
                e.printStackTrace();
            }
        };
        builder.listener(listener);
        picasso = builder.build();
    }

    @Override
    public final void loadImage(String path, ImageView imageView) {
        picasso.load("file://" + path)
                .config(Bitmap.Config.RGB_565)
                .noPlaceholder()
                .fit()
                .centerCrop().into(imageView);
    }

    @Override
    public final void loadImageNoCache(String path, ImageView imageView) {
        // NO_CACHE skips the memory cache lookup, so a file that changed on disk is decoded again.
        picasso.load("file://" + path)
                .config(Bitmap.Config.RGB_565)
                .noPlaceholder()
                .fit()
                .centerCrop()
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(imageView);
    }

    @Override
    public final void loadImageResized(String path, ImageView imageView, int width, int height) {
        Target target = new Target() {

            @Override
            public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Bitmap resized = Bitmap.createBitmap(bitmap, 0, 0, width, height);
                imageView.setImageBitmap(resized);
            }

            @Override
            public final void onBitmapFailed(Drawable errorDrawable) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            @Override
            public final void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        // Picasso keeps only a weak reference to a Target, so storing it as the view's tag keeps
        // it reachable until the load ends.
        imageView.setTag(target);
        // The file is scaled to a square whose side is the larger of width and height, and
        // onBitmapLoaded then crops its top-left corner: width 200 and height 100 give a 200x200
        // bitmap cut to 200x100.
        int side = Math.max(width, height);
        // A bitmap found in the memory cache goes to the target at once, and no request is queued.
        picasso.load("file://" + path)
                .config(Bitmap.Config.RGB_565)
                .resize(side, side)
                .into(target);
    }

    @Override
    public final void invalidateCache(File file) {
        // Throws IllegalArgumentException for a null file.
        picasso.invalidate(file);
    }
}
