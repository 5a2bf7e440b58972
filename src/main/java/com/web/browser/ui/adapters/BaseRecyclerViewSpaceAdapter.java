/*
 * Adds one fixed-height spacer row after the last item. The count is one more than the list size,
 * and the position equal to the size gets view type 1. Only view type 0 rows are created and bound
 * through the subclass's createItemViewHolder and bindItemViewHolder hooks.
 */
package com.web.browser.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseRecyclerViewSpaceAdapter<D, T extends BaseRecyclerViewSpaceAdapter.FooterViewHolder> extends BaseRecyclerViewAdapter<D, RecyclerView.ViewHolder> {
    /**
     * Spacer height in pixels, used as the height in the spacer's layout params.
     */
    private int footerHeight = 240;

    protected class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    protected abstract void bindItemViewHolder(T holder, int position);

    public abstract T createItemViewHolder(ViewGroup parent);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == 0) {
            // The unchecked cast relies on every type 0 holder having come from
            // createItemViewHolder.
            bindItemViewHolder((T) viewHolder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return createItemViewHolder(parent);
        }
        // Empty spacer view shown after the last item
        View view = new View(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.footerHeight));
        return new FooterViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items, positions 0 to 2 are type 0 and position 3 is the spacer.
        return position == this.items.size() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows at all, not even the spacer, which also keeps getItemViewType
        // from reading a null list.
        return this.items == null ? 0 : this.items.size() + 1;
    }
}
