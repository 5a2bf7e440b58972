/*
 * Binds label items to simple rows, inflating layoutResource once per new view and caching its
 * label TextView in a ViewHolder stored as the view's tag.
 */
package com.web.browser.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.web.browser.ui.models.BaseAdapterLabelItem;

import java.util.List;

/**
 * Rows are layoutResource with a TextView android:id/text1 showing each item's label; the drop-down
 * (spinner) rows use the same layout.
 */
public class BaseLabelArrayAdapter<T extends BaseAdapterLabelItem> extends BaseArrayAdapter<T> {

    public static class ViewHolder {
        public final TextView labelView;

        public ViewHolder(View view) {
            // The layout must contain a TextView with id android.R.id.text1, or labelView is null
            // and setting the label fails.
            this.labelView = (TextView) view.findViewById(android.R.id.text1);
        }
    }

    public BaseLabelArrayAdapter(Context context, int layoutResource, List<T> items) {
        super(context, layoutResource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutResource, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Views handed back for reuse were inflated in the branch above, so their tag holds
            // the ViewHolder set there.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.labelView.setText(getItem(position).label);
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Reusing getView makes the spinner's open list match its closed row.
        return getView(position, convertView, parent);
    }
}
