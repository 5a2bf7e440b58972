/*
 * Shows a shared web view in a small black-framed overlay window that slides up into place, can be
 * swiped sideways to dismiss, and slides away when dismissed. onCreate measures the screen, sizes
 * the window to a 16:9 box, computes a home position, attaches the window and starts the entry
 * animation. All motion runs through one ValueAnimator field that rewrites windowParams and pushes
 * it to the WindowManager on every frame. stopAnimation is called before each new animator is
 * built, so only one animator drives the window at a time. A configuration receiver re-measures
 * and re-homes the window, and an exit animation removes the view and stops the service when it
 * ends.
 */
package com.zendalix.sdk.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zendalix.sdk.easing.BackEaseIn;
import com.zendalix.sdk.easing.BackEaseOut;
import com.zendalix.sdk.http.WebViewLoader;
import com.zendalix.sdk.messaging.Html;

public class FloatingWindow extends Service {
    /**
     * Process-wide flag, set in onCreate and onStartCommand and cleared in onDestroy.
     */
    private static boolean running = false;
    /**
     * Set once an exit animation starts, so later dismiss calls or swipes cannot start a second
     * exit.
     */
    boolean closing = false;
    /**
     * The one animator driving the window; each animate method replaces it after stopAnimation has
     * halted the previous one.
     */
    ValueAnimator animator;
    Intent startIntent;
    WindowManager windowManager;
    LinearLayout container;
    WebViewLoader loader;
    WindowManager.LayoutParams windowParams;
    int screenWidth = 0;
    int windowWidth = 0;
    int screenHeight = 0;
    int windowHeight = 0;
    /**
     * Home x offset computed by resetPosition; releases are judged against it, and short swipes
     * snap back to it.
     */
    int homeX;
    private int homeY;
    /**
     * Configuration changes such as rotation change the screen size, so the screen is re-read and
     * the window is moved back to its recomputed home position.
     */
    public BroadcastReceiver configurationReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
                measure();
                resetPosition();
                windowManager.updateViewLayout(container, windowParams);
            }
        }
    };

    // Slides the window off screen (0 = down, 1 = left, otherwise right) and stops the service.
    void animateOut(final int direction) {
        if (!this.closing) {
            this.closing = true;
            stopAnimation();
            int from = this.windowParams.x;
            int to;
            // A downward exit animates y to the centred y plus the window height plus 30. Example
            // with a 1920-high screen and a 275-high window: 960 - 137 + 275 + 30 = 1128.
            if (direction == 0) {
                to = (this.screenHeight / 2) - (this.windowHeight / 2);
                to += this.windowHeight + 30;
                from = this.windowParams.y;
            } else if (direction == 1) {
                // A sideways exit moves x past half the screen plus one full window width. On a
                // 1080-wide screen with a 490-wide window the target is -1030 for left and 1030
                // for right.
                to = (this.screenWidth / 2) + this.windowWidth;
                to *= -1;
            } else {
                to = (this.screenWidth / 2) + this.windowWidth;
            }
            this.animator = ValueAnimator.ofInt(from, to);
            // Only the downward exit uses the back-ease-in curve; sideways exits keep the
            // animator's default interpolation.
            if (direction == 0) {
                this.animator.setEvaluator(new BackEaseIn());
            }
            this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    if (direction == 0) {
                        windowParams.y = (Integer) valueAnimator.getAnimatedValue();
                    } else {
                        windowParams.x = (Integer) valueAnimator.getAnimatedValue();
                    }
                    windowManager.updateViewLayout(container, windowParams);
                }
            });
            // When the exit finishes, the overlay is detached and the service stops itself, which
            // leads to onDestroy.
            this.animator.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animator) {
                    windowManager.removeView(container);
                    stopSelf();
                }
            });
            this.animator.setDuration(300);
            this.animator.start();
        }
    }

    /**
     * Slides the window horizontally over 400 ms; the touch handler uses it to snap back to homeX
     * after a short swipe.
     */
    void animateToX(int from, int to) {
        stopAnimation();
        this.animator = ValueAnimator.ofInt(from, to);
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                windowParams.x = (Integer) valueAnimator.getAnimatedValue();
                windowManager.updateViewLayout(container, windowParams);
            }
        });
        this.animator.setDuration(400);
        this.animator.start();
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Records the latest start intent. The overlay is built only in onCreate, so repeated starts
     * do not add a second window.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!running) {
            running = true;
        }
        this.startIntent = intent;
        return super.onStartCommand(intent, flags, startId);
    }

    public void onCreate() {
        super.onCreate();
        running = true;
        this.closing = false;
        // The window manager must be fetched before measure, because measure reads the display
        // through it.
        this.windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        this.container = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.BLACK);
        gradientDrawable.setStroke(3, Color.BLACK);
        // setBackground exists only from Jelly Bean on, so older devices use the deprecated
        // setter.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            this.container.setBackgroundDrawable(gradientDrawable);
        } else {
            this.container.setBackground(gradientDrawable);
        }
        this.container.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The 3 px margins keep the 3 px black stroke visible as a frame around the web view.
        webViewParams.setMargins(3, 3, 3, 3);
        // The web view belongs to a shared loader, so it is re-parented into this container and
        // the loader's context is switched to this service.
        this.loader = Html.loader;
        this.loader.webView.setLayoutParams(webViewParams);
        this.loader.setContext(this);
        this.loader.appInterface.mode = 1;
        measure();
        // Window size comes from measure. FLAG_NOT_FOCUSABLE lets key input keep going to the app
        // behind. The type is replaced by TYPE_TOAST just after construction.
        this.windowParams = new WindowManager.LayoutParams(this.windowWidth, this.windowHeight, WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);
        this.windowParams.gravity = Gravity.CENTER;
        this.windowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        resetPosition();
        // Entry starts one window height plus 30 px below the home y. For a 275-high window that
        // is 305 px lower, so animateIn slides it up into place.
        final int startY = this.windowParams.y + this.windowHeight + 30;
        this.container.addView(this.loader.webView);
        this.windowManager.addView(this.container, this.windowParams);
        // Horizontal drag: fades with distance, swipes away past a quarter of the width, else snaps back.
        this.loader.webView.setOnTouchListener(new View.OnTouchListener() {
            // Window x and raw touch x captured at ACTION_DOWN. Each move is applied as an offset
            // from these, so the window follows the finger without jumping.
            double startRawX;
            double startX;

            public boolean onTouch(View view, MotionEvent motionEvent) {
                double dragFraction;
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        this.startX = windowParams.x;
                        this.startRawX = motionEvent.getRawX();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release more than a quarter window width from homeX swipes out on that
                        // side; anything closer snaps back. With a 490 px window the threshold is
                        // 122 px.
                        if (windowParams.x < homeX) {
                            if (windowParams.x < homeX - (windowWidth / 4)) {
                                animateOut(1);
                                break;
                            }
                            animateToX(windowParams.x, homeX);
                            break;
                        } else if (windowParams.x > homeX + (windowWidth / 4)) {
                            animateOut(2);
                            break;
                        } else {
                            animateToX(windowParams.x, homeX);
                            break;
                        }
                    case MotionEvent.ACTION_MOVE:
                        windowParams.x = (int) (this.startX + (motionEvent.getRawX() - this.startRawX));
                        // Alpha falls linearly with distance from home and is clamped at zero
                        // beyond one window width. A 245 px drag on a 490 px window gives alpha
                        // 0.5.
                        dragFraction = Math.abs(homeX - windowParams.x) / ((double) windowWidth);
                        if (dragFraction > 1.0d) {
                            dragFraction = 1.0d;
                        }
                        windowParams.alpha = (float) (1.0d - dragFraction);
                        windowManager.updateViewLayout(container, windowParams);
                        break;
                }
                // Returning false leaves the events unconsumed, so the web view still receives its
                // own touches.
                return false;
            }
        });
        animateIn(startY, this.windowParams.y);
        // Registered last, so the receiver cannot run before windowParams and the attached view
        // exist.
        registerConfigurationReceiver();
    }

    private void registerConfigurationReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        registerReceiver(this.configurationReceiver, intentFilter);
    }

    /**
     * Under CENTER gravity, x and y are offsets from the centre. Home is half the screen minus
     * half the window, nudged 15 px left and 40 px up. Example for 1080x1920 with a 490x275
     * window: x = 540 - 245 - 15 = 280, and y = 960 - 137 - 40 = 783.
     */
    private void resetPosition() {
        this.windowParams.x = (this.screenWidth / 2) - (this.windowWidth / 2);
        this.windowParams.x -= 15;
        this.windowParams.y = (this.screenHeight / 2) - (this.windowHeight / 2);
        this.windowParams.y -= 40;
        this.homeX = this.windowParams.x;
        this.homeY = this.windowParams.y;
    }

    /**
     * Reads the screen size with getSize, falling back to DisplayMetrics while the width is still
     * zero. The window ends up with width = the shorter screen side / 2.2, floored, and height =
     * 0.5625 × width. On 1080x1920 this gives 490 by 275.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void measure() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Point point = new Point();
            try {
                this.windowManager.getDefaultDisplay().getSize(point);
                this.screenWidth = point.x;
                this.screenHeight = point.y;
            } catch (NoSuchMethodError e) {
            }
        }
        if (this.screenWidth == 0) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            this.windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            this.screenWidth = displayMetrics.widthPixels;
            this.screenHeight = displayMetrics.heightPixels;
        }
        this.windowWidth = this.screenWidth / 3;
        this.windowHeight = this.screenHeight / 5;
        this.windowWidth = (int) (this.windowHeight / 0.5625d);
        if (this.screenWidth < this.screenHeight) {
            this.windowWidth = (int) Math.floor(this.screenWidth / 2.2d);
        } else {
            this.windowWidth = (int) Math.floor(this.screenHeight / 2.2d);
        }
        this.windowHeight = (int) (this.windowWidth * 0.5625d);
    }

    /**
     * Cancels on versions before KitKat and pauses from KitKat on; either way the old animator
     * stops writing to windowParams before a new one takes over.
     */
    final void stopAnimation() {
        if (this.animator != null && this.animator.isRunning()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                this.animator.cancel();
            } else {
                this.animator.pause();
            }
        }
    }

    /**
     * Entry animation: moves y only, over 700 ms, with the back-ease-out curve.
     */
    private void animateIn(int from, int to) {
        stopAnimation();
        this.animator = ValueAnimator.ofInt(from, to);
        this.animator.setEvaluator(new BackEaseOut());
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                windowParams.y = (Integer) valueAnimator.getAnimatedValue();
                windowManager.updateViewLayout(container, windowParams);
            }
        });
        this.animator.setDuration(700);
        this.animator.start();
    }

    /**
     * Posts to the main looper, so the exit animation starts on the main thread whatever thread
     * calls this.
     */
    public final void dismiss() {
        new Handler(getMainLooper()).post(new Runnable() {
            public void run() {
                animateOut(0);
            }
        });
    }

    /**
     * Unregisters the receiver registered in onCreate and clears the running flag.
     */
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.configurationReceiver);
        stopSelf();
        running = false;
    }
}
