/*
 * Shows a list of Gifyou items as animated GIF cells in a RecyclerView, plus one trailing footer
 * row whenever the list is non-empty. Binding a cell points the holder's GifLoadListener at its
 * item and asks GifyouFileHelper to load it. The listener implements GifLoadCallback:
 * startDownload passes the item to AvatarManager, makeGifDrawable passes a downloaded image to
 * GifyouFileHelper.makeGif, and showGifDrawable decodes the finished GIF file into the view. A
 * static canLoadGif flag is cleared while the list is dragged or flung, so those callbacks only
 * show a spinner, and is set again when scrolling goes idle, when every visible cell is retried.
 */
package com.quavolin.selfie.camera.beauty.module.gifyou;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.bean.Gifyou;
import com.quavolin.selfie.camera.beauty.common.utils.DensityUtil;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.module.gifyou.callback.GifLoadCallback;
import com.quavolin.selfie.camera.beauty.module.home.widget.LoadingAnimView;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;

import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifyouListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so one scroll state gates loading for every adapter and every GifLoadListener in the
     * process; true lets callbacks start downloads and GIF building.
     */
    public static boolean canLoadGif = true;
    private List<Gifyou> gifyouList;
    private Activity activity;
    private RecyclerView recyclerView;
    /**
     * Cell height cap in pixels, 260dp converted once here; bindImageSize clamps to it.
     */
    private int maxImageHeight;

    public GifyouListAdapter(Activity activity, Fragment fragment, List<Gifyou> gifyouList,
                             RecyclerView recyclerView) {
        this.activity = activity;
        this.gifyouList = gifyouList;
        this.recyclerView = recyclerView;
        maxImageHeight = SizeUtils.dp2px(260.0F);

        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LogUtils.log("onScrollStateChanged newState = " + newState);
                // Idle reopens loading and retries each attached GIF cell, because startDownload
                // and makeGifDrawable return after only showing the spinner while canLoadGif is
                // false.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    canLoadGif = true;
                    //从nothing 变到 SCROLL_STATE_IDLE 时，需要去 load gif。
                    for (int i = 0; i < GifyouListAdapter.this.recyclerView.getChildCount(); i++) {
                        View item = GifyouListAdapter.this.recyclerView.getChildAt(i);
                        // The footer holder is not a GifHolder, so it is skipped.
                        if (GifyouListAdapter.this.recyclerView.getChildViewHolder(item) instanceof GifHolder) {
                            GifHolder holder = (GifyouListAdapter.GifHolder) GifyouListAdapter.this.recyclerView.getChildViewHolder(item);
                            GifyouFileHelper.getInstance().retryLoad(holder.loader);
                        }
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING
                        || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    // Any drag or fling blocks new downloads and GIF building until the next idle
                    // state.
                    canLoadGif = false;
                }
            }
        });

    }


    @Override
    public int getItemViewType(int position) {
        // The one position past the data is the footer: with 5 items, positions 0 to 4 give type 3
        // and position 5 gives type 2.
        if (position == gifyouList.size()) {
            return 2;
        } else {
            return 3;
        }
    }

    @Override
    public int getItemCount() {
        int realCount = gifyouList.size();
        // An empty list shows nothing, not even the footer; otherwise one extra row is counted, so
        // 5 items give 6.
        if (realCount == 0) {
            return 0;
        }
        return realCount + 1;
    }

    public void setCanLoadGif(boolean canLoadGif) {
        // Writes the shared static flag, so it affects every adapter instance, not only this one.
        GifyouListAdapter.canLoadGif = canLoadGif;
    }

    
     private View createFooterView()
    {
        // Inflated with no parent, so the view starts without layout params; onBindViewHolder
        // supplies them.
        return View.inflate(activity, R.layout.gif_list_footer,null);
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener clickListener;
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int pos = holder.getLayoutPosition();
        // Makes the footer span every column when the list uses a StaggeredGridLayoutManager;
        // other managers' params are left alone.
        if(pos==gifyouList.size()){
            ViewGroup.LayoutParams  p = holder.itemView.getLayoutParams();
            if(p!=null&& p instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) p).setFullSpan(true);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (position == gifyouList.size()){
            // The footer gets full width and a fixed 118dp height; no data is bound to it.
            holder.itemView.setLayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) DensityUtil.dpToPx(118.0F)));
            return;
        }

        GifHolder gifHolder = (GifHolder) holder;
        Gifyou gifItem = gifyouList.get(position);
        // The item must be set on the loader before loadGif, since every callback compares its uid
        // with this one to drop results for the holder's previous item.
        gifHolder.loader.setGifyou(gifItem);
        gifHolder.loadingView.setTag(" list " + position);
        // Resets a recycled cell: stops any spinner and clears the old GIF so the previous item
        // does not show while this one loads.
        gifHolder.loadingView.stopLoading();
        gifHolder.gifView.setImageDrawable(null);
        GifyouFileHelper.getInstance().loadGif(activity, gifHolder.loader);
        bindImageSize(gifItem, gifHolder);
        boolean isFavorite = FavoriteStore.getInstance().isFavorite(gifItem.uid);
        gifHolder.collectIcon.setVisibility(isFavorite ? View.VISIBLE : View.GONE);
        gifHolder.proIcon.setVisibility(gifItem.isPaid ? View.VISIBLE : View.GONE);
        // The listener captures the position of this bind call and reports it to clickListener, if
        // one is set, when the click area is tapped.
        gifHolder.clickBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == 2) {
            View item = createFooterView();
            return new RecyclerView.ViewHolder(item){};
        }

        View gifView = LayoutInflater.from(activity).inflate(R.layout.item_gifyou_layout, parent, false);
        return new GifHolder(activity, gifView);
    }

    private void bindImageSize(Gifyou gif, GifHolder holder) {
        // Without both dimensions the cell keeps the sizes from its layout file.
        if ((gif.imageHeight == 0) || (gif.imageWidth == 0)) {
            return;
        }
        // Half the screen width less the 2dp left and right margins set below. At 1080px wide and
        // density 3: 540 - 12 = 528px; a 200x300 image gives 528 / 200 * 300 = 792px, clamped to a
        // maxImageHeight of 780px.
        int targetWidth = Math.round(ScreenUtils.getScreenWidth() / 2.0f - SizeUtils.dp2px(4.0F));
        int targetHeight = Math.round(1.0f * targetWidth / gif.imageWidth * gif.imageHeight);
        if (targetHeight > maxImageHeight) {
            targetHeight = maxImageHeight;
        }

        ViewGroup.MarginLayoutParams gifViewParams = (ViewGroup.MarginLayoutParams) holder.gifView.getLayoutParams();
        gifViewParams.width = targetWidth;
        gifViewParams.height = targetHeight;
        gifViewParams.topMargin = gifViewParams.bottomMargin = SizeUtils.dp2px(2.0F);
        gifViewParams.leftMargin = gifViewParams.rightMargin = SizeUtils.dp2px(2.0F);
        holder.gifView.setLayoutParams(gifViewParams);
        // The click area reuses the GIF view's params object, so it gets the same size and
        // margins.
        holder.clickBg.setLayoutParams(gifViewParams);

        // The spinner is sized the same way so it fills the cell while loading.
        ViewGroup.MarginLayoutParams loadingViewParams = (ViewGroup.MarginLayoutParams) holder.loadingView.getLayoutParams();
        loadingViewParams.width = targetWidth;
        loadingViewParams.height = targetHeight;
        loadingViewParams.topMargin = loadingViewParams.bottomMargin = SizeUtils.dp2px(2.0F);
        loadingViewParams.leftMargin = loadingViewParams.rightMargin = SizeUtils.dp2px(2.0F);
        holder.loadingView.setLayoutParams(loadingViewParams);
    }


    public static class GifHolder extends RecyclerView.ViewHolder {

        private GifImageView gifView;
        public LoadingAnimView loadingView;
        public ImageView collectIcon;
        /**
         * One listener per holder, reused across binds; setGifyou retargets it at the currently
         * bound item.
         */
        GifyouListAdapter.GifLoadListener loader;
        private ImageView proIcon;
        private View clickBg;

        public GifHolder(Activity activity, @NonNull View itemView) {
            super(itemView);
            gifView = itemView.findViewById(R.id.gifview);
            loadingView = itemView.findViewById(R.id.loading_gifyou_view);
            collectIcon = itemView.findViewById(R.id.iv_item_gifyou_collect);
            proIcon = (ImageView) itemView.findViewById(R.id.iv_pro);
            clickBg = itemView.findViewById(R.id.gif_click_bg);
            loader = new GifyouListAdapter.GifLoadListener(activity, gifView, loadingView);
        }
    }


    /**
     * Receives load-progress calls for one holder and drives that holder's spinner and GIF view.
     */
    static class GifLoadListener implements GifLoadCallback {

        private Activity activity;
        private GifImageView gifView;
        private LoadingAnimView loadingView;
        private Gifyou gifyou;


        public GifLoadListener(Activity activity, GifImageView gifImageView,
                               LoadingAnimView loadingAnimView) {
            this.activity = activity;
            gifView = gifImageView;
            loadingView = loadingAnimView;
        }


        @Override
        public void startDownload(Gifyou gifyou) {

            // A null bound item accepts any uid; otherwise a call for another uid belongs to an
            // item this holder showed earlier and is ignored.
            if (this.gifyou != null && !this.gifyou.uid.equals(gifyou.uid)) {
                return;
            }

            if (loadingView.getVisibility() != View.VISIBLE) {
                loadingView.setVisibility(View.VISIBLE);
            }
            // The spinner starts even when loading is blocked, so a cell stays visibly busy until
            // the idle retry.
            loadingView.startLoading();

            if (!canLoadGif) {
                LogUtils.log("downloadGifSrc 拦截 gifyou  = " + gifyou.uid);
                return;
            }
            // Passes this listener along with the item so later stages can report back to it.
            AvatarManager.getInstance().download(gifyou, this);
        }


        @Override
        public void makeGifDrawable(String uid, String imagePath) {
            LogUtils.log("makeGifDrawable gifyou = " + gifyou);
            if(gifyou!=null&& !gifyou.uid.equals(uid)){
                return;
            }

            if (loadingView.getVisibility() != View.VISIBLE) {
                loadingView.setVisibility(View.VISIBLE);
            }
            loadingView.startLoading();

            // While scrolling, the GIF is not built; the retry in the adapter's scroll listener
            // restarts it once scrolling is idle.
            if (!canLoadGif) {
                LogUtils.log("makeGifDrawable 拦截 uid =" + uid);
                return;
            }

            LogUtils.log("makeGifDrawable 制作 load 》》》》 uid =" + uid);
            GifyouFileHelper.getInstance().makeGif(activity, uid, imagePath, this);

        }


        @Override
        public Gifyou getGifyou() {
            return gifyou;
        }

        @Override
        public void showGifDrawable(Activity topActivity, String uid, String gifPath) {

            if(gifyou!=null&& !gifyou.uid.equals(uid)){
                return;
            }

            // The spinner is hidden before the activity check, so it stops even when the GIF is
            // not shown.
            if (loadingView.getVisibility() != View.GONE) {
                loadingView.setVisibility(View.GONE);
            }
            loadingView.stopLoading();

            // No drawable is created for a destroyed activity.
            if (MiscUtils.isActivityDestroyed(topActivity)) {
                return;
            }

            try {
                // Decodes from the file path on the calling thread; the catch discards any
                // failure, including an unreadable file or running out of memory, and the view
                // stays empty.
                GifDrawable gifDrawable = new GifDrawable(gifPath);
                gifView.setImageDrawable(gifDrawable);
            } catch (Throwable e) {
            }
        }

        public void setGifyou(Gifyou gifyou) {
            // Called on every bind before loading starts; from then on, callbacks for the previous
            // item are dropped.
            this.gifyou = gifyou;
        }
    }
}
