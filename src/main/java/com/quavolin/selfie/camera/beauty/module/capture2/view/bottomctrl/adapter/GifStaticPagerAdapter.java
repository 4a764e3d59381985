/*
 * Shows pages of static stickers, with one five-column grid RecyclerView per page built in
 * instantiateItem. Each page's grid is tagged with its page index. A click on an image whose load
 * has finished reads that tag from the parent grid and reports it with the item position through
 * PageItemClickListener. Backgrounds come from the image's own colour, else the page's configured
 * colour, and are applied only after Glide reports the image ready.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.blankj.utilcode.util.SizeUtils;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.bean.gif.GifStaticData;
import com.quavolin.selfie.camera.beauty.sticker.StickerCache;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

public class GifStaticPagerAdapter extends PagerAdapter {

    private Context context;
    private List<GifStaticData.GifStaticItemBean> items;
    private PageItemClickListener listener;

    public GifStaticPagerAdapter(Context context, List<GifStaticData.GifStaticItemBean> items, PageItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        padding = SizeUtils.dp2px(8);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Side padding is (screen width - 260dp) / 12. For example, 1080 px wide at density 3
        // gives (1080 - 780) / 12 = 25 px.
        int itemHeight = Math.round((dm.widthPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, dm)) / 12.0F);
        sidePadding = itemHeight;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        RecyclerView recyclerView = new RecyclerView(context);
        // The click handler later reads this tag from the item's parent to learn the page index.
        recyclerView.setTag(position);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 5));

        GifStaticData.GifStaticItemBean page = items.get(position);
        String bgColor = null;
        // A missing config or an empty colour leaves bgColor null, so images fall back to no
        // background.
        if (page.config != null) {
            if (!TextUtils.isEmpty(page.config.bgColor)) {
                bgColor = page.config.bgColor;
            }
        }
        StaticImageAdapter adapter = new StaticImageAdapter(page.staticImgBeans, bgColor);
        recyclerView.setAdapter(adapter);
        // Top padding only; the bottom is left at zero.
        recyclerView.setPadding(sidePadding, padding, sidePadding, 0);

        container.addView(recyclerView);

        return recyclerView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key is the page view, so it can be removed directly.
        container.removeView((View) object);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).title;
    }

    public interface PageItemClickListener {
        void onPageItemClick(int pagePosition, int itemPosition);
    }

    /**
     * Top padding of each page grid, 8dp.
     */
    private int padding;
    /**
     * Left and right padding of each page grid, computed in the constructor.
     */
    private int sidePadding;


    /**
     * Binds one page's images. bgColor is the page-level fallback background.
     */
    private class StaticImageAdapter extends RecyclerView.Adapter<ImageViewHolder> {
        private List<GifStaticData.StaticImgBean> staticImgBeans;
        private String bgColor;

        public StaticImageAdapter(List<GifStaticData.StaticImgBean> staticImgBeans, String bgColor) {
            this.staticImgBeans = staticImgBeans;
            this.bgColor = bgColor;
        }

        @Override
        public void onBindViewHolder(@NonNull final ImageViewHolder holder, final int position) {
            final GifStaticData.StaticImgBean staticImgBean = staticImgBeans.get(position);
            // The tag records which position this view was last bound for, so a late load result
            // can be matched against it.
            holder.imageView.setTag(position);
            // Cleared so a recycled view does not show the previous image's background while
            // loading.
            holder.imageView.setBackground(null);
            Glide.with(context)
                    .load(staticImgBean.imageUrl)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .placeholder(StickerCache.createDefaultBackground(context))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            // Set even if the view has been rebound, since the flag belongs to the
                            // bean and enables clicks for it.
                            staticImgBean.imageLoadComplete = true;
                            // the view may have been rebound to another position meanwhile
                            if (holder.imageView != null && position == (int) holder.imageView.getTag()) {
                                String selectBg = staticImgBean.colorRes;
                                if (!TextUtils.isEmpty(selectBg)) {
                                    holder.imageView.setBackground(StickerCache.createBackground(context, selectBg));
                                } else if (!TextUtils.isEmpty(bgColor)) {
                                    holder.imageView.setBackground(StickerCache.createBackground(context, bgColor));
                                } else {
                                    holder.imageView.setBackground(null);
                                }
                            }
                            // Returning false lets Glide still place the drawable into the view.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(holder.imageView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are ignored until this image has finished loading.
                    if (staticImgBean.imageLoadComplete) {
                        listener.onPageItemClick((Integer) ((RecyclerView) holder.itemView.getParent()).getTag(), position);
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return staticImgBeans == null ? 0 : staticImgBeans.size();
        }

        @NonNull
        @Override
        public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ImageViewHolder(LayoutInflater.from(context).inflate(2131558647, parent, false));
        }
    }

    /**
     * Holds the single image view looked up by item_img.
     */
    private class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_img);
        }
    }


}
