/*
 * Fills a grid of domain tiles from the history storage and keeps each tile's image and mode in
 * step with it. Binding a tile lists matching screenshot files in the cache directory on an io
 * thread, keeps the newest and, on the main thread, loads an image only while the view still
 * carries that item as its tag. setMode posts a scale change and then one mode update per attached
 * tile to the UI queue. The scale is a static field shared by all instances, and the nested
 * classes wrap the static helpers as Rx functions and Runnables.
 */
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
import java.io.FilenameFilter;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Home grid of the most visited and top sites (2 columns, 3 in landscape). A tile shows the site's
 * top-site thumbnail, else the newest tab screenshot of its domain. Long press enters EDIT_MODE,
 * where tiles shrink and show a remove button.
 */
public class HomeViewRecyclerAdapter extends BaseRecyclerViewAdapter<ComplexDomainDataItem, HomeViewRecyclerAdapter.ViewHolder> {

    /**
     * EDIT_MODE shows each tile's remove button and scales tiles to 0.9; NORMAL_MODE hides the
     * button and scales them back to 1.
     */
    public enum Mode {
        NORMAL_MODE, EDIT_MODE
    }

    /**
     * Scale of every tile in the current mode; set by applyScale before the tiles are updated.
     */
    private static float scale = 1f;

    /**
     * Its span count is chosen once, in the constructor, from the orientation at that time.
     */
    public final GridLayoutManager layoutManager;
    /**
     * Width given to each tile on bind; the image height is derived from it as three quarters.
     */
    public int itemWidth;
    public Mode mode = Mode.NORMAL_MODE;
    private final ImageLoader imageLoader;
    private final HistoryManager historyManager;
    /**
     * Set when attached; until then setMode returns without changing the mode.
     */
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

    /**
     * Replaces the whole list with the storage's result and redraws every tile; delivery is moved
     * to the main thread so the list swap and the notification happen there.
     */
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
        // A request for the current mode posts nothing, so repeated long presses in edit mode
        // start no new animations.
        if (this.mode == mode || recyclerView == null) {
            return;
        }
        this.mode = mode;
        // This post and the per-child posts below go to the UI thread's queue in order, so the new
        // scale is stored before any tile's animation reads it; entering EDIT_MODE stores 0.9,
        // then each tile shows its remove button and animates to 0.9.
        recyclerView.post(ScaleApplier.create(mode == Mode.EDIT_MODE ? 0.9f : 1f));
        // Only currently attached children are reached; tiles created or rebound later get the
        // mode from onBindViewHolder.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            child.post(ViewModeApplier.create(child, mode));
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept for setMode, which needs it to post work and to reach the shown tiles.
        this.recyclerView = recyclerView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Not attached to the parent here; RecyclerView adds the view itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home_tile, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ComplexDomainDataItem item = items.get(position);
        holder.itemView.getLayoutParams().width = itemWidth;
        // Integer arithmetic: an itemWidth of 401 gives an image height of 401 * 3 / 4 = 300.
        holder.image.getLayoutParams().height = itemWidth * 3 / 4;
        holder.label.setText(item.domainData.domain);
        // The tag marks which item this view now shows; onIconFileLoaded compares it by identity
        // to drop results that arrive after the view was rebound.
        holder.image.setTag(item.domainData);
        // The listing and the newest-file choice both run on the io scheduler, as map comes before
        // observeOn; only the final action runs on the main thread. The listing runs even when the
        // item has a thumbnail URI.
        Observable.fromCallable(DomainFilesLoader.create(item.domainData))
                .subscribeOn(Schedulers.io())
                .map(FilesMapper.create())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(IconFileLoadedAction.create(this, holder.image, item.domainData, item.thumbUri));
        // A rebound view may come from either mode, so the current mode is applied on each bind.
        setViewMode(holder.itemView, mode);

        holder.itemView.setOnClickListener(v -> {
            // In edit mode a tap only leaves edit mode and selects nothing.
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
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
        holder.removeButton.setOnClickListener(v -> {
            // Removing the tile is left to this listener; the adapter does not change its items
            // here.
            if (secondarySelectListener != null) {
                secondarySelectListener.onItemSelected(v, item);
            }
        });
    }

    static File[] loadDomainFiles(DomainDataItem item) {
        // listFiles gives null when the cache directory cannot be listed; mapFiles turns that into
        // a null file, which leads to the fallback icon.
        return FileUtils.getCacheDirectory().listFiles(DomainFileFilter.create(item));
    }

    static boolean matchesDomain(DomainDataItem item, String fileName) {
        // An empty domain matches nothing, as endsWith with an empty suffix would otherwise accept
        // every screenshot; a name such as tab_screenshot_x_site.com matches the domain site.com.
        return !TextUtils.isEmpty(item.domain) && fileName.startsWith("tab_screenshot_") && fileName.endsWith(item.domain);
    }

    /**
     * The newest file, or null when there is none.
     */
    static File mapFiles(File[] files) {
        File newest = null;
        if (files != null) {
            for (File file : files) {
                // Strictly greater keeps the first of equally new files: modification times 5, 9,
                // 9 pick the second file.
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
        // Reference comparison: only the exact DomainDataItem set as tag in onBindViewHolder
        // passes.
        if (imageView.getTag() != item) {
            return;
        }
        if (!TextUtils.isEmpty(thumbUri)) {
            adapter.imageLoader.loadImage(Uri.parse(thumbUri).getPath(), imageView);
        } else if (file != null) {
            adapter.imageLoader.loadImage(file.getAbsolutePath(), imageView);
        } else {
            // Neither a thumbnail nor a screenshot exists, so a fixed icon replaces any image left
            // from the view's previous item.
            imageView.setImageResource(R.drawable.ic_earth);
        }
    }

    /**
     * Static, so the value is shared by all adapters and read by animateView when it runs, not
     * when it is posted.
     */
    static void applyScale(float value) {
        scale = value;
    }

    static void animateView(View view) {
        // Animates both axes over 200 ms from the view's current scale to the stored one.
        view.animate().scaleX(scale).scaleY(scale).setDuration(200);
    }

    static void setViewMode(View view, Mode mode) {
        // Looked up by id because this is called with bare item views from ViewModeApplier as well
        // as from binding.
        view.findViewById(R.id.row_home_tile_remove).setVisibility(mode == Mode.EDIT_MODE ? View.VISIBLE : View.GONE);
        // The animation is posted rather than started here, so it runs after a ScaleApplier posted
        // earlier has stored the new scale.
        view.post(ViewAnimator.create(view));
    }

    /**
     * Callable for Observable.fromCallable; its call runs on the io scheduler and lists this
     * item's screenshot files.
     */
    private static final class DomainFilesLoader implements Callable<File[]> {
        private final DomainDataItem item;

        private DomainFilesLoader(DomainDataItem domainDataItem) {
            this.item = domainDataItem;
        }

        public static Callable<File[]> create(DomainDataItem domainDataItem) {
            return new DomainFilesLoader(domainDataItem);
        }

        @Override
        public final File[] call() {
            return HomeViewRecyclerAdapter.loadDomainFiles(this.item);
        }
    }

    private static final class FilesMapper implements Func1<File[], File> {
        /**
         * One shared instance, since the mapper keeps no state.
         */
        private static final FilesMapper instance = new FilesMapper();

        private FilesMapper() {
        }

        public static Func1<File[], File> create() {
            return instance;
        }

        @Override
        public final File call(File[] files) {
            return HomeViewRecyclerAdapter.mapFiles(files);
        }
    }

    /**
     * Action1 that receives the loaded icon file and hands it to onIconFileLoaded, along with the
     * adapter, target ImageView, item and thumbnail URI captured at creation time.
     */
    private static final class IconFileLoadedAction implements Action1<File> {
        private final HomeViewRecyclerAdapter adapter;
        private final ImageView imageView;
        private final DomainDataItem item;
        private final String thumbUri;

        private IconFileLoadedAction(HomeViewRecyclerAdapter homeViewRecyclerAdapter, ImageView imageView, DomainDataItem domainDataItem, String thumbUri) {
            this.adapter = homeViewRecyclerAdapter;
            this.imageView = imageView;
            this.item = domainDataItem;
            this.thumbUri = thumbUri;
        }

        public static Action1<File> create(HomeViewRecyclerAdapter homeViewRecyclerAdapter, ImageView imageView, DomainDataItem domainDataItem, String thumbUri) {
            return new IconFileLoadedAction(homeViewRecyclerAdapter, imageView, domainDataItem, thumbUri);
        }

        @Override
        public final void call(File file) {
            HomeViewRecyclerAdapter.onIconFileLoaded(this.adapter, this.imageView, this.item, this.thumbUri, file);
        }
    }

    /**
     * Posted by setMode to store the new tile scale on the UI thread.
     */
    private static final class ScaleApplier implements Runnable {
        private final float value;

        private ScaleApplier(float value) {
            this.value = value;
        }

        public static Runnable create(float value) {
            return new ScaleApplier(value);
        }

        @Override
        public final void run() {
            HomeViewRecyclerAdapter.applyScale(this.value);
        }
    }

    /**
     * Posted by setViewMode for each tile to start its scale animation.
     */
    private static final class ViewAnimator implements Runnable {
        private final View view;

        private ViewAnimator(View view) {
            this.view = view;
        }

        public static Runnable create(View view) {
            return new ViewAnimator(view);
        }

        @Override
        public final void run() {
            HomeViewRecyclerAdapter.animateView(this.view);
        }
    }

    /**
     * Posted by setMode for each attached tile to apply the mode to that view.
     */
    private static final class ViewModeApplier implements Runnable {
        private final HomeViewRecyclerAdapter.Mode mode;
        private final View view;

        private ViewModeApplier(View view, HomeViewRecyclerAdapter.Mode mode) {
            this.view = view;
            this.mode = mode;
        }

        public static Runnable create(View view, HomeViewRecyclerAdapter.Mode mode) {
            return new ViewModeApplier(view, mode);
        }

        @Override
        public final void run() {
            HomeViewRecyclerAdapter.setViewMode(this.view, this.mode);
        }
    }

    /**
     * Filter for listFiles in the cache directory, keeping screenshot names that end with the
     * item's domain.
     */
    private static final class DomainFileFilter implements FilenameFilter {
        private final DomainDataItem item;

        private DomainFileFilter(DomainDataItem domainDataItem) {
            this.item = domainDataItem;
        }

        public static FilenameFilter create(DomainDataItem domainDataItem) {
            return new DomainFileFilter(domainDataItem);
        }

        @Override
        public final boolean accept(File dir, String name) {
            return HomeViewRecyclerAdapter.matchesDomain(this.item, name);
        }
    }
}
