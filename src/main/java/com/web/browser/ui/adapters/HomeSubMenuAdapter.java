/*
 * Fills the home menu list, drawing each item in one of three layouts chosen by its Type. NAVIGATE
 * becomes a row of back, forward, refresh and bookmark buttons, DESKTOP_MODE and AD_BLOCKER become
 * check rows, and every other Type is a plain label. getItemViewType picks the layout, and getView
 * inflates it or reuses a recycled view, keeping a holder in the view's tag. Button clicks go
 * through the public listener fields, which are read at click time, so they can be set after the
 * rows are built.
 */
package com.web.browser.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.internet.webbrowser.R;
import com.web.browser.ui.models.BaseAdapterLabelItem;
import com.web.browser.ui.models.CheckAdapterLabelItem;
import com.web.browser.ui.models.NavigationAdapterItem;

import java.util.List;

public class HomeSubMenuAdapter extends BaseLabelArrayAdapter<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>> {
    /**
     * Each of these listeners may stay null, in which case its button click does nothing.
     */
    public ItemSelectedListener<NavigationAdapterItem> bookmarkSelectListener;
    public View.OnClickListener backClickListener;
    public View.OnClickListener forwardClickListener;
    public View.OnClickListener refreshClickListener;

    public enum Type {
        NEW_TAB,
        CLEAR_HISTORY,
        RESTORE_PREVIEW_SESSION,
        ABOUT,
        NAVIGATE,
        SHARE,
        DESKTOP_MODE,
        AD_BLOCKER,
        SEND_REPORT,
        BOOKMARKS,
        SETTINGS
    }

    /**
     * The SubType ordinals serve as the view type ids, so getViewTypeCount returns three and every
     * id returned by getItemViewType is below that count.
     */
    private enum SubType {
        SIMPLE_ITEM,
        NAVIGATION_ITEM,
        TOGGLE_ITEM
    }

    /**
     * Holder for the navigation row; it keeps only the four buttons and has no label view.
     */
    class ViewHolderNavigate {
        public final View backButton;
        public final View forwardButton;
        public final View refreshButton;
        public final View bookmarkButton;

        public ViewHolderNavigate(View view) {
            this.backButton = view.findViewById(R.id.menu_item_navigation_back);
            this.forwardButton = view.findViewById(R.id.menu_item_navigation_forward);
            this.refreshButton = view.findViewById(R.id.menu_item_navigation_refresh);
            this.bookmarkButton = view.findViewById(R.id.menu_item_navigation_bookmark);
        }
    }

    class ViewHolderToggle extends ViewHolder {
        public final View checkImage;

        public ViewHolderToggle(View view) {
            super(view);
            this.checkImage = view.findViewById(R.id.menu_item_check_image);
        }
    }

    public HomeSubMenuAdapter(Context context, List<BaseAdapterLabelItem<Type>> items) {
        super(context, R.layout.menu_item_label, items);
    }

    @Override
    public int getViewTypeCount() {
        return SubType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, NAVIGATE gives 1, DESKTOP_MODE and AD_BLOCKER give 2, and SETTINGS gives 0.
        return this.items.get(position).data == Type.NAVIGATE ? SubType.NAVIGATION_ITEM.ordinal() : (this.items.get(position).data == Type.DESKTOP_MODE || this.items.get(position).data == Type.AD_BLOCKER) ? SubType.TOGGLE_ITEM.ordinal() : SubType.SIMPLE_ITEM.ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        BaseLabelArrayAdapter.ViewHolder viewHolder;
        final NavigationAdapterItem item;
        final ViewHolderNavigate holderNavigate;
        ViewHolderToggle holderToggle;
        if (itemViewType == SubType.NAVIGATION_ITEM.ordinal()) {
            // The cast requires NAVIGATE items to be NavigationAdapterItem instances, just as
            // toggle items below must be CheckAdapterLabelItem instances.
            item = (NavigationAdapterItem) this.items.get(position);
            if (convertView == null) {
                // ListView hands back only a convertView of the same view type, which is why the
                // tag can be cast to this type's holder.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.menu_item_navigate, null);
                holderNavigate = new ViewHolderNavigate(convertView);
                convertView.setTag(holderNavigate);
            } else {
                holderNavigate = (ViewHolderNavigate) convertView.getTag();
            }
            // The activated state is set on every bind because a recycled row would otherwise keep
            // the previous item's state.
            holderNavigate.backButton.setActivated(item.canGoBack);
            holderNavigate.backButton.setOnClickListener(v -> {
                if (this.backClickListener != null) {
                    this.backClickListener.onClick(v);
                }
            });
            holderNavigate.forwardButton.setActivated(item.canGoForward);
            holderNavigate.forwardButton.setOnClickListener(v -> {
                if (this.forwardClickListener != null) {
                    this.forwardClickListener.onClick(v);
                }
            });
            holderNavigate.refreshButton.setOnClickListener(v -> {
                if (this.refreshClickListener != null) {
                    this.refreshClickListener.onClick(v);
                }
            });
            // Activated when the current page already has a bookmark.
            holderNavigate.bookmarkButton.setActivated(item.bookmark != null);
            // The listener is attached again on each bind so the lambda captures this row's item,
            // not the item of an earlier use of the view.
            holderNavigate.bookmarkButton.setOnClickListener(v -> {
                if (this.bookmarkSelectListener != null) {
                    this.bookmarkSelectListener.onItemSelected(v, item);
                }
            });
        } else if (itemViewType == SubType.SIMPLE_ITEM.ordinal()) {
            BaseAdapterLabelItem<Type> labelItem = this.items.get(position);
            if (convertView == null) {
                // Simple rows use the layout passed to the constructor, here menu_item_label.
                convertView = LayoutInflater.from(getContext()).inflate(this.layoutResource, null);
                viewHolder = new BaseLabelArrayAdapter.ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (BaseLabelArrayAdapter.ViewHolder) convertView.getTag();
            }
            viewHolder.labelView.setText(labelItem.label);
        } else {
            CheckAdapterLabelItem checkItem = (CheckAdapterLabelItem) this.items.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.menu_item_checkbox, null);
                holderToggle = new ViewHolderToggle(convertView);
                convertView.setTag(holderToggle);
            } else {
                holderToggle = (ViewHolderToggle) convertView.getTag();
            }
            // The check mark is shown through the activated state instead of a checkbox widget.
            holderToggle.checkImage.setActivated(checkItem.checked);
            holderToggle.labelView.setText(checkItem.label);
        }
        return convertView;
    }
}
