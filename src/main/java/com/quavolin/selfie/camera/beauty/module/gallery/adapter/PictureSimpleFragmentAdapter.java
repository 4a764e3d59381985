/*
 * Pages through a list of MediaData as PhotoView pages, loading each image with Glide. Page views
 * are cached by position in a SparseArray, so a page that comes back reuses its inflated view.
 * destroyItem removes the view from the pager but drops it from the cache only once more than 20
 * are held. The same PhotoTapListener, if given, is set on every page.
 */
package com.quavolin.selfie.camera.beauty.module.gallery.adapter;

import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.quavolin.selfie.camera.beauty.common.bean.edit.MediaData;
import com.quavolin.selfie.camera.beauty.module.gallery.widget.photoview.PhotoView;
import com.quavolin.selfie.camera.beauty.module.gallery.widget.photoview.PhotoTapListener;
import com.bumptech.glide.Glide;
import com.quavolin.selfie.camera.beauty.R;

import java.util.List;

public class PictureSimpleFragmentAdapter extends PagerAdapter {

    private List<MediaData> mediaList;
    /**
     * Inflated page views keyed by position; an entry stays until destroyItem trims it.
     */
    private SparseArray<View> viewCache;
    private View primaryView;
    private PhotoTapListener tapListener;

    public PictureSimpleFragmentAdapter(
            List<MediaData> mediaList, PictureListener listener, PhotoTapListener tapListener) {
        this.mediaList = mediaList;
        this.tapListener = tapListener;
        viewCache = new SparseArray<>();
    }

    @Override
    public int getCount() {
        return mediaList != null ? mediaList.size() : 0;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Reusing the cached view skips inflation, but the image and tap listener below are still
        // set again.
        View contentView = viewCache.get(position);
        if (contentView == null) {
            contentView =
                    LayoutInflater.from(container.getContext())
                            .inflate(
                                    R.layout.gallery_item_preview_page,
                                    container, false);
            viewCache.put(position, contentView);
        }

        PhotoView imageView = contentView.findViewById(R.id.gallery_preview_image);

        MediaData data = mediaList.get(position);
        if (data != null) {
            Object path = data.getPathQBean().getObject();
            if (path instanceof Uri) {
                Glide.with(contentView.getContext()).load((Uri) path).into(imageView);
            } else if (path instanceof String) {
                Glide.with(contentView.getContext()).load((String) path).into(imageView);
            }
        }

        // The tag carries the page position while the view is attached; destroyItem resets it to
        // an empty string.
        contentView.setTag(position);
        if (tapListener != null) {
            imageView.setOnPhotoTapListener(tapListener);
        }
        container.addView(contentView, 0);
        return contentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        view.setTag("");
        container.removeView(view);
        // Trimming starts only above 20 entries: with 21 views cached, destroying page 3 drops its
        // entry and leaves 20, while at 20 or fewer nothing is dropped.
        if (viewCache.size() > 20) {
            viewCache.remove(position);
        }
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        primaryView = (View) object;
    }

    // 这是一个动态刷新adapter的方法
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    public interface PictureListener {}

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
