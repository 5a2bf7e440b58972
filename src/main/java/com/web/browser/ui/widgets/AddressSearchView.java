/*
 * An address-bar text field that sends Enter, keyboard actions, suggestion taps and Back to a
 * single OnKeyCustomListener. It can also set text without opening the suggestion list. The
 * listener may be null; most events are then still consumed but go nowhere.
 */
package com.web.browser.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;

import com.web.browser.ui.models.SearchItem;

public class AddressSearchView extends AutoCompleteTextView {
    /**
     * True only while setTextWithoutFilter is running; enoughToFilter reads it to hold back
     * suggestions.
     */
    private boolean filterDisabled;

    OnKeyCustomListener keyListener;

    public void setOnKeyCustomListener(OnKeyCustomListener l) {
        this.keyListener = l;
    }

    public AddressSearchView(Context context) {
        super(context);
        init();
    }

    public AddressSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AddressSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Skipped in the layout editor preview, so that no listeners are set up there.
     */
    private void init() {
        if (!isInEditMode()) {
            // Suggestions are filtered from the first typed character.
            setThreshold(1);
            setDropDownWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setSelectAllOnFocus(true);
            // Hardware Enter submits the current text once, on key down; down and up are consumed
            // even when no listener is set, so the default Enter handling never runs.
            setOnKeyListener((v, keyCode, event) -> {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        if (keyListener != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                            keyListener.onSearchSubmitted(getText().toString());
                        }
                        return true;
                }
                return false;
            });
            // Any of the five listed keyboard actions, or an Enter key event from the editor,
            // submits the whole current text and is consumed. Other actions return false and keep
            // their default handling.
            setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_GO ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_NEXT ||
                        actionId == EditorInfo.IME_ACTION_SEND ||
                        actionId == EditorInfo.IME_ACTION_SEARCH ||
                        event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (keyListener != null) {
                        keyListener.onSearchSubmitted(getText().toString());
                    }
                    return true;
                }
                return false;
            });
            // Assumes every adapter item is a SearchItem; any other item type would fail the cast.
            setOnItemClickListener((parent, view, position, id) -> {
                SearchItem searchItem = (SearchItem) parent.getAdapter().getItem(position);
                if (keyListener != null) {
                    keyListener.onSuggestionSelected(searchItem);
                }
            });
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back is caught before the keyboard handles it. With a listener set, the listener decides
        // what happens, once a press, on key down. Without one, back keeps its default behaviour.
        if (keyListener != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                keyListener.onBackPressed();
            }
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean enoughToFilter() {
        return super.enoughToFilter() && !filterDisabled;
    }

    /**
     * The flag is raised around setText so that the change made inside setText is not enough to
     * filter and shows no drop-down. It is lowered again at once, so later typing filters as
     * usual.
     */
    public void setTextWithoutFilter(String text) {
        filterDisabled = true;
        setText(text);
        filterDisabled = false;
    }

    public interface OnKeyCustomListener {
        void onBackPressed();

        void onSuggestionSelected(SearchItem searchItem);

        void onSearchSubmitted(String searchText);
    }
}
