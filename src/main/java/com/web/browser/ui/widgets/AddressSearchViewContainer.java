/*
 * A toolbar holding the address field, favicon, load-state button, tabs counter, menu and progress
 * bar, switching between a normal mode and an edit mode. onFinishInflate binds the child views and
 * creates the fade-in runnable for the go button; setMode relies on both. setMode changes the
 * visibility of the children, tells the mode listener, and schedules or cancels that fade-in.
 * Losing window focus records whether edit mode was active, and regaining it uses that record.
 */
package com.web.browser.ui.widgets;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.internet.webbrowser.R;

import rx.functions.Action1;

public class AddressSearchViewContainer extends RelativeLayout {
    @BindView(R.id.remove_all_text)
    View removeAllText;

    @BindView(R.id.go_image_button)
    View goBtn;

    @BindView(R.id.iv_tsb_selector_favicon)
    public ImageView favIcon;

    @BindView(R.id.loading_status_button)
    public ImageView loadStateButton;

    /**
     * Set on each focus loss to whether edit mode was active; read when focus returns.
     */
    private boolean restoreEditMode = false;

    @BindView(R.id.progress_bar)
    View progressBar;

    /**
     * Writing this field directly skips both the listener and the visibility updates that setMode
     * performs.
     */
    public Mode mode = Mode.NORMAL_MODE;

    public enum Mode {
        NORMAL_MODE, EDIT_MODE
    }

    @BindView(R.id.home_address_search)
    AddressSearchView addressSearchView;

    @BindView(R.id.home_address_search_gradient)
    View gradientView;

    @BindView(R.id.toolbar_tabs_icon)
    TextView tabsCountBtn;

    @BindView(R.id.home_menu_button)
    View menuBtn;

    private Action1<Mode> modeListener;

    public void setOnChangeModeListener(Action1<Mode> listener) {
        this.modeListener = listener;
    }

    private AppearanceAnimationRunnable appearanceAnimation;

    /**
     * When false, leaving edit mode does not show the load-state button again.
     */
    public boolean loadStateVisible = true;

    /**
     * Fades its target from transparent to opaque over 225 ms. cancel stops the running animation,
     * and the flag keeps onAnimationEnd from marking the target visible after a cancel.
     */
    private class AppearanceAnimationRunnable implements Runnable {
        private boolean cancelled = false;
        private View target;

        public AppearanceAnimationRunnable(View target) {
            this.target = target;
        }

        @Override
        public void run() {
            AlphaAnimation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(225);
            animation.setRepeatCount(0);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    target.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!cancelled) {
                        target.setVisibility(VISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            target.startAnimation(animation);
        }

        public final void cancel() {
            cancelled = true;
            target.clearAnimation();
        }
    }

    public AddressSearchViewContainer(Context context) {
        super(context);
        init(context);
    }

    public AddressSearchViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AddressSearchViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View.inflate(context, R.layout.address_search_view_container, this);
        // This transition animates layout changes of the children; setProgressVisibility turns it
        // off for a moment.
        setLayoutTransition(new DigitTransition());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);

        // One runnable is reused for every entry into edit mode, so it can be cancelled and
        // removed as the same callback.
        appearanceAnimation = new AppearanceAnimationRunnable(goBtn);

        removeAllText.setOnClickListener(v -> {
            // Does nothing in normal mode. In edit mode a click clears the text, and only a click
            // on an already empty field leaves edit mode.
            if (mode != Mode.NORMAL_MODE) {
                if (TextUtils.isEmpty(addressSearchView.getText().toString())) {
                    //если пусто - то спрятать панель
                    setMode(Mode.NORMAL_MODE);
                } else {
                    addressSearchView.setText("");
                }
            }
        });

    }

    /**
     * The bar's width is a share of its parent's current width, multiplied before dividing to keep
     * integer precision. For example, a parent 1080 px wide at progress 50 gives 540 px. Values
     * are not clamped, so 150 would make the bar wider than its parent, and a parent not yet laid
     * out gives 0.
     */
    public void setProgressBar(int progress) {
        ViewGroup.LayoutParams params = progressBar.getLayoutParams();
        params.width = ((View) progressBar.getParent()).getWidth() * progress / 100;
        progressBar.setLayoutParams(params);

        setProgressVisibility(View.VISIBLE);
    }

    /**
     * The layout transition is removed around the visibility change so the bar appears or
     * disappears without animation, then restored.
     */
    public final void setProgressVisibility(int visibility) {
        LayoutTransition transition = this.getLayoutTransition();
        setLayoutTransition(null);
        progressBar.setVisibility(visibility);
        setLayoutTransition(transition);
    }

    public final void setDefaultFavIcon() {
        favIcon.setImageResource(R.drawable.ic_earth);
    }

    public void setFavIcon(Bitmap icon) {
        if (icon != null) {
            favIcon.setImageBitmap(icon);
        } else {
            setDefaultFavIcon();
        }
    }

    public View getMenuBtn() {
        return menuBtn;
    }

    public TextView getTabsCountBtn() {
        return tabsCountBtn;
    }

    public AddressSearchView getAddressSearchView() {
        return addressSearchView;
    }

    public ImageView getLoadStateButton() {
        return loadStateButton;
    }

    public View getGradientView() {
        return gradientView;
    }

    public final void setMode(Mode mode) {
        // Returns early when the mode is unchanged, so the listener only hears real changes.
        if (this.mode == mode) return;

        this.mode = mode;
        if (modeListener != null) {
            modeListener.call(mode);
        }

        final boolean editMode = mode == Mode.EDIT_MODE;

        tabsCountBtn.setVisibility(editMode ? GONE : VISIBLE);
        menuBtn.setVisibility(editMode ? INVISIBLE : VISIBLE);
        favIcon.setVisibility(editMode ? GONE : VISIBLE);
        removeAllText.setVisibility(editMode ? VISIBLE : GONE);

        // Entering edit mode shows the go button 150 ms later, through the fade-in runnable.
        // Leaving edit mode must both cancel a fade-in already running and remove one still
        // pending; otherwise the go button could appear in normal mode.
        if (editMode) {
            loadStateButton.setVisibility(GONE);
            postDelayed(appearanceAnimation, 150);
        } else {
            if (loadStateVisible) {
                loadStateButton.setVisibility(VISIBLE);
            }
            appearanceAnimation.cancel();
            removeCallbacks(appearanceAnimation);
            goBtn.setVisibility(GONE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Focus returns in normal mode after edit mode was active at focus loss. The cycle
            // goes through edit mode back to normal, so the listener is called twice and every
            // visibility is set again.
            if (mode == Mode.NORMAL_MODE && restoreEditMode) {
                //повторно переключаем режимы, если при потере фокуса был EDIT_MODE
                setMode(Mode.EDIT_MODE);
                setMode(Mode.NORMAL_MODE);
            }
        } else {
            restoreEditMode = mode == Mode.EDIT_MODE;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the fade-in and drops any pending post, so nothing runs against the view after it
        // leaves the window.
        appearanceAnimation.cancel();
        removeCallbacks(appearanceAnimation);
        super.onDetachedFromWindow();
    }
}
