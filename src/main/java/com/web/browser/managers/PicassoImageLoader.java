package com.web.browser.managers;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Dispatcher;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoExecutorService;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Stats;
import com.squareup.picasso.Target;
import com.squareup.picasso.TargetAction;
import com.squareup.picasso.Utils;

import java.io.File;

public class PicassoImageLoader implements ImageLoader {

    private Picasso picasso;

    /**
     * Builds a private Picasso instance, filling in defaults for any builder part that is still
     * unset. The listener only prints load exceptions.
     */
    public PicassoImageLoader(Application application) {
        Picasso.Builder builder = new Picasso.Builder(application);
        builder.j = false;
        Picasso.Listener listener = new Picasso.Listener() {

            @Override
            public final void a(Exception e) {
                e.printStackTrace();
            }
        };
        if (builder.e != null) {
            throw new IllegalStateException("Listener already set.");
        }
        builder.e = listener;
        Context context = builder.a;
        if (builder.b == null) {
            builder.b = Utils.a(context);
        }
        if (builder.d == null) {
            builder.d = new LruCache(context);
        }
        if (builder.c == null) {
            builder.c = new PicassoExecutorService();
        }
        if (builder.f == null) {
            builder.f = Picasso.RequestTransformer.a;
        }
        // Stats, the dispatcher and Picasso are all given the same cache object, so they see the
        // same entries.
        Stats stats = new Stats(builder.d);
        Dispatcher dispatcher = new Dispatcher(context, builder.c, Picasso.a, builder.b, builder.d, stats);
        picasso = new Picasso(context, dispatcher, builder.d, builder.e, builder.f, builder.g, stats, builder.h,
                builder.i, builder.j);
    }

    @Override
    public final void loadImage(String path, ImageView imageView) {
        RequestCreator creator = picasso.a("file://" + path)
                .a(Bitmap.Config.RGB_565)
                .a();
        creator.c = true;
        creator.b().a(imageView, null);
    }

    @Override
    public final void loadImageNoCache(String path, ImageView imageView) {
        RequestCreator creator = picasso.a("file://" + path)
                .a(Bitmap.Config.RGB_565)
                .a();
        creator.c = true;
        RequestCreator configuredCreator = creator.b();
        MemoryPolicy policy = MemoryPolicy.NO_CACHE;
        if (policy == null) {
            throw new IllegalArgumentException("Memory policy cannot be null.");
        }
        configuredCreator.f = policy.c | configuredCreator.f;
        configuredCreator.a(imageView, null);
    }

    @Override
    public final void loadImageResized(String path, ImageView imageView, int width, int height) {
        Target target = new Target() {

            @Override
            public final void a(Bitmap bitmap) {
                // Crops from the top-left corner. Bitmap.createBitmap throws if the loaded bitmap
                // is narrower than width or shorter than height.
                Bitmap resized = Bitmap.createBitmap(bitmap, 0, 0, width, height);
                imageView.setImageBitmap(resized);
            }

            @Override
            public final void a() {
                // On failure only the scale type changes, and no placeholder is set.
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        };
        // Picasso holds targets weakly. Storing the anonymous Target as the view's tag keeps it
        // reachable until the load finishes.
        imageView.setTag(target);
        // The larger side is requested for both dimensions. For example, 300×200 gives 300×300.
        int side = Math.max(width, height);
        RequestCreator creator = picasso.a("file://" + path)
                .a(Bitmap.Config.RGB_565)
                .a(side, side);
        long nanos = System.nanoTime();
        Utils.a();
        // A request marked to fit its view cannot load into a Target, so this throws.
        if (creator.c) {
            throw new IllegalStateException("Fit cannot be used with a Target.");
        } else if (!creator.b.a()) {
            creator.a.a(target);
            if (creator.d) {
                creator.c();
            }
        } else {
            Request activity = creator.a(nanos);
            String key = Utils.a(activity);
            if (MemoryPolicy.a(creator.f)) {
                Bitmap bitmap = creator.a.b(key);
                // A bitmap found here goes to the target at once, and no request is queued.
                if (bitmap != null) {
                    creator.a.a(target);
                    Picasso.LoadedFrom loadedFrom = Picasso.LoadedFrom.MEMORY;
                    target.a(bitmap);
                    return;
                }
            }
            if (creator.d) {
                creator.c();
            }
            TargetAction action = new TargetAction(creator.a, target, activity, creator.f, creator.g, creator.h, key, creator.i, creator.e);
            creator.a.a(action);
        }
    }

    @Override
    public final void invalidateCache(File file) {
        Picasso picasso = this.picasso;
        if (file == null) {
            throw new IllegalArgumentException("file == null");
        } else {
            Uri uri = Uri.fromFile(file);
            if (uri == null) {
                throw new IllegalArgumentException("uri == null");
            } else {
                picasso.h.b(uri.toString());
            }
        }
    }
}
