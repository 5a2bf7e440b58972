package com.web.browser.ui.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.internet.webbrowser.R;
import com.web.browser.managers.HistoryManager;
import com.web.browser.managers.ImageLoader;
import com.web.browser.ui.models.ComplexDomainDataItem;
import com.web.browser.ui.models.DomainDataItem;
import com.web.browser.ui.utils.DimensUtils;
import com.web.browser.utils.FileUtils;

import java.io.File;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Home grid of the most visited and top sites (2 columns, 3 in landscape). A tile shows the site's
 * top-site thumbnail, else the newest tab screenshot of its domain. Long press enters EDIT_MODE,
 * where tiles shrink and show a remove button.
 */
public class HomeViewRecyclerAdapter extends BaseRecyclerViewAdapter<ComplexDomainDataItem, HomeViewRecyclerAdapter.ViewHolder> {

    public enum Mode {
        NORMAL_MODE, EDIT_MODE
    }

    /**
     * Scale of every tile in the current mode; set by applyScale before the tiles are updated.
     */
    private static float scale = 1f;

    public final GridLayoutManager layoutManager;
    public int itemWidth;
    public Mode mode = Mode.NORMAL_MODE;
    private final ImageLoader imageLoader;
    private final HistoryManager historyManager;
    private RecyclerView recyclerView;

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView label;
        final View removeButton;

        ViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.row_home_tile_image);
            label = (TextView) view.findViewById(R.id.row_home_tile_label);
            removeButton = view.findViewById(R.id.row_home_tile_remove);
        }
    }

    public HomeViewRecyclerAdapter(Context context, ImageLoader imageLoader, HistoryManager historyManager) {
        this.imageLoader = imageLoader;
        this.historyManager = historyManager;
        this.itemWidth = DimensUtils.getItemWidth();
        this.layoutManager = new GridLayoutManager(context,
                context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 3 : 2);
    }

    public final void refreshItems() {
        historyManager.dbStorage.getComplexDomains()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    items = list;
                    notifyDataSetChanged();
                });
    }

    /**
     * The scale is applied first, then each shown tile switches its remove button and animates to
     * the new scale; tiles bound later pick the mode up in onBindViewHolder.
     */
    public final void setMode(Mode mode) {
        if (this.mode == mode || recyclerView == null) {
            return;
        }
        this.mode = mode;
        recyclerView.post(HomeViewRecyclerAdapter$$Lambda$4.create(mode == Mode.EDIT_MODE ? 0.9f : 1f));
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            child.post(HomeViewRecyclerAdapter$$Lambda$6.create(child, mode));
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home_tile, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ComplexDomainDataItem item = items.get(position);
        holder.itemView.getLayoutParams().width = itemWidth;
        holder.image.getLayoutParams().height = itemWidth * 3 / 4;
        holder.label.setText(item.domainData.domain);
        holder.image.setTag(item.domainData);
        Observable.fromCallable(HomeViewRecyclerAdapter$$Lambda$1.create(item.domainData))
                .subscribeOn(Schedulers.io())
                .map(HomeViewRecyclerAdapter$$Lambda$2.create())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(HomeViewRecyclerAdapter$$Lambda$3.create(this, holder.image, item.domainData, item.query));
        setViewMode(holder.itemView, mode);

        holder.itemView.setOnClickListener(v -> {
            if (mode == Mode.EDIT_MODE) {
                setMode(Mode.NORMAL_MODE);
            } else if (selectListener != null) {
                selectListener.onItemSelected(v, item);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            setMode(Mode.EDIT_MODE);
            if (longSelectListener != null) {
                longSelectListener.onItemLongSelected(item);
            }
            return true;
        });
        holder.removeButton.setOnClickListener(v -> {
            if (secondarySelectListener != null) {
                secondarySelectListener.onItemSelected(v, item);
            }
        });
    }

    static File[] loadDomainFiles(DomainDataItem item) {
        return FileUtils.getCacheDirectory().listFiles(HomeViewRecyclerAdapter$$Lambda$7.create(item));
    }

    static boolean matchesDomain(DomainDataItem item, String fileName) {
        return !TextUtils.isEmpty(item.domain) && fileName.startsWith("tab_screenshot_") && fileName.endsWith(item.domain);
    }

    /**
     * The newest file, or null when there is none.
     */
    static File mapFiles(File[] files) {
        File newest = null;
        if (files != null) {
            for (File file : files) {
                if (newest == null || file.lastModified() > newest.lastModified()) {
                    newest = file;
                }
            }
        }
        return newest;
    }

    /**
     * thumbUri is the top-site thumbnail (a file URI) or null. Ignored when the view has been
     * bound to another item meanwhile.
     */
    static void onIconFileLoaded(HomeViewRecyclerAdapter adapter, ImageView imageView, DomainDataItem item, String thumbUri, File file) {
        if (imageView.getTag() != item) {
            return;
        }
        if (!TextUtils.isEmpty(thumbUri)) {
            adapter.imageLoader.loadImage(Uri.parse(thumbUri).getPath(), imageView);
        } else if (file != null) {
            adapter.imageLoader.loadImage(file.getAbsolutePath(), imageView);
        } else {
            imageView.setImageResource(R.drawable.ic_earth);
        }
    }

    static void applyScale(float value) {
        scale = value;
    }

    static void animateView(View view) {
        view.animate().scaleX(scale).scaleY(scale).setDuration(200);
    }

    static void setViewMode(View view, Mode mode) {
        view.findViewById(R.id.row_home_tile_remove).setVisibility(mode == Mode.EDIT_MODE ? View.VISIBLE : View.GONE);
        view.post(HomeViewRecyclerAdapter$$Lambda$5.create(view));
    }
}
