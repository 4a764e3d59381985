/*
 * Shows device photos in a three-column grid built from a map of bucket name to media lists.
 * loadMedia passes that map to GalleryUtils.loadMediaFolders, and on success filterByBucket
 * rebuilds the shared items list from it and notifies the adapter. A true success result also sets
 * the ad flag and calls showBannerAd. After a cache wait or a 200 ms delay, showBannerAd has the
 * adapter add an ad item and makes position 0 span the full row. The adapter only gets the config
 * values held when setupRecycler runs in onViewCreated, so setConfig and setMode must come first
 * for them to reach it.
 */
package com.quavolin.selfie.camera.beauty.module.gallery.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.export.listener.OnWaitListener;
import com.blankj.utilcode.util.SizeUtils;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.Callback;
import com.quavolin.selfie.camera.beauty.common.ad.AdServiceClient;
import com.quavolin.selfie.camera.beauty.common.bean.edit.MediaData;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.core.config.AppConfig;
import com.quavolin.selfie.camera.beauty.module.gallery.adapter.PhotoAdapter;
import com.quavolin.selfie.camera.beauty.module.gallery.adapter.SpaceItemDecoration;
import com.quavolin.selfie.camera.beauty.module.gallery.GalleryUtils;
import com.quavolin.selfie.camera.beauty.module.gallery.widget.GalleryGridLayoutManager;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class GalleryPhotoFragment extends Fragment {
    private RecyclerView recyclerView;
    private View emptyView;
    private PhotoAdapter adapter;
    /**
     * The adapter is built over this exact list; filterByBucket clears and refills the same
     * instance instead of replacing it, so the adapter keeps seeing the current contents.
     */
    private List<MediaData> items = new ArrayList<>();
    /**
     * Handed to GalleryUtils.loadMediaFolders on each load and read by filterByBucket after a
     * successful one; getMediaMap exposes it as is.
     */
    private HashMap<String,List<MediaData>> mediaByBucket = new HashMap<>();
    /**
     * Reused by setupRecycler and setupAdSpan so the span lookup is set on a manager that exists,
     * and nulled in onDestroyView.
     */
    GridLayoutManager layoutManager = null;
    private String tag;
    private String source;
    private String scene;
    /**
     * A value of 1 makes filterByBucket put a camera entry into the list.
     */
    private int mode;
    private String entry;
    private String action;
    private boolean adEnabled;
    /**
     * False from the start of loadMedia until either load callback has run.
     */
    private boolean loaded;
    private PhotoFragmentListener listener;
    public String homeType;
    /**
     * Taken from the success result of the most recent load.
     */
    private boolean adAvailable;

    /**
     * Keeps an existing layout manager, reads home_type from the arguments, and builds the adapter
     * from the config fields as they are at this moment.
     */
    private void setupRecycler(){
        if(layoutManager == null) {
            layoutManager = new GalleryGridLayoutManager(getContext(), 3);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        }
        recyclerView.setLayoutManager(layoutManager);
        Bundle bundle = getArguments();
        if(bundle != null) {
            homeType = bundle.getString("home_type", null);
        }
        adapter = new PhotoAdapter(getActivity(),items,homeType,mode,tag,source,scene,entry,action);
        recyclerView.setAdapter(adapter);

        // 3 dp gaps across 3 columns; RecyclerView stacks a new decoration on every call.
        recyclerView.addItemDecoration(new SpaceItemDecoration(SizeUtils.dp2px(3.0f),3));
    }

    /**
     * Merges every non-empty bucket into the given list in map iteration order, then sorts by
     * getData descending. For values 5 and 9, compare returns 9 - 5 = 4, so 9 goes first. Null
     * entries go last.
     */
    private void collectAllMedia(List<MediaData> mediaItems) {
        for (String key : mediaByBucket.keySet()) {
            List<MediaData> bucketItems = mediaByBucket.get(key);
            if (bucketItems != null && bucketItems.size() > 0) {
                mediaItems.addAll(bucketItems);
            }
        }
        try {
            // Newest first, nulls last
            Collections.sort(mediaItems, new Comparator<MediaData>() {
                @Override
                public int compare(MediaData mediaData, MediaData other) {
                    if (mediaData == null && other == null) return 0;
                    if (mediaData == null) return 1;
                    if (other == null) return -1;
                    return (int) (((other.getData() - mediaData.getData())));
                }
            });
        }catch (Exception e){}
    }

    public boolean isLoaded() {
        return loaded;
    }

    public HashMap<String, List<MediaData>> getMediaMap() {
        return mediaByBucket;
    }

    /**
     * If the gallery placement has no ad source ready, waits for its cache to fill. Otherwise it
     * posts with a 200 ms delay on the RecyclerView. Both paths check again that the adapter
     * exists, the fragment is added and the gallery banner is on, because the fragment may have
     * changed in the meantime.
     */
    public void showBannerAd() {
        EventTracker.getInstance().logEvent("ad_gallery_banner");
        if(!Telnono.getInstance().hasAvailableAdSource("YOUR_GALLERY_AD_PLACEMENT_ID")){
            Telnono.getInstance().waitAdCacheForSuccess("YOUR_GALLERY_AD_PLACEMENT_ID", new OnWaitListener() {
                @Override
                public void waitBack(String placementId) {
                    if (adapter == null || !isAdded() || !AdServiceClient.getInstance().isGalleryBanner()) return;
                    setupAdSpan();
                    // setupAdSpan has the adapter add its ad item; notifying insertion at 0 and
                    // scrolling to 0 brings it into view.
                    adapter.notifyItemInserted(0);
                    recyclerView.scrollToPosition(0);
                }
            });
        } else {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adapter == null || !isAdded() || !AdServiceClient.getInstance().isGalleryBanner()) return;
                    setupAdSpan();
                    adapter.notifyItemInserted(0);
                    recyclerView.scrollToPosition(0);
                }
            }, 200);
        }
    }

    public void loadMedia(final String bucketName) {
        // Returns without touching loaded or the listener when the activity is gone or there is no
        // context.
        if (MiscUtils.isActivityDestroyed(getActivity())||getContext() == null) return;
        loaded = false;
        if (listener != null) listener.onLoadStarted();
        GalleryUtils.loadMediaFolders(getContext().getContentResolver(), mediaByBucket, new Callback() {
            @Override
            public void onError(Throwable error) {
                // The error path does not filter, so the grid keeps its previous contents while
                // loaded becomes true.
                if (isRemoving() || isDetached()) return;
                if (listener != null) listener.onLoadFinished();
                loaded = true;
            }

            @Override
            public void onSuccess(Object adAvailable) {
                if (MiscUtils.isFragmentUnavailable(GalleryPhotoFragment.this) ) return;
                // Filtering runs before loaded is set, so isLoaded turns true only after the list
                // is rebuilt.
                filterByBucket(bucketName);
                // The result is read through its string form: only a case-insensitive "true" turns
                // ads on, and null or anything else turns them off.
                if(adAvailable != null && Boolean.parseBoolean(adAvailable.toString())){
                    GalleryPhotoFragment.this.adAvailable = true;
                    showBannerAd();
                } else {
                    GalleryPhotoFragment.this.adAvailable = false;
                }

                if (listener != null) listener.onLoadFinished();
                loaded = true;
            }
        }, this.adEnabled);
    }

    public boolean isAdAvailable() {
        return adAvailable;
    }

    public interface PhotoFragmentListener {
        void onLoadStarted();

        void onLoadFinished();
    }

    /**
     * Only stores values; tag, source, scene, entry and action reach the adapter only when set
     * before setupRecycler runs.
     */
    public void setConfig(String tag, String source, String scene, boolean isEnabled, PhotoFragmentListener listener, String entry, String action) {
        this.tag = tag;
        this.source = source;
        this.scene = scene;
        this.adEnabled = isEnabled;
        this.listener = listener;
        this.entry = entry;
        this.action = action;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * "all" merges every bucket. "camera_default_mark" tries the bucket keyed by
     * AppConfig.cameraFolder, then AppConfig.dcimFolder, then falls back to all. Any other name takes
     * that exact bucket; an unknown name leaves the list empty.
     */
    public synchronized void filterByBucket(String bucketName) {
        // Does nothing when the fragment can't take UI updates.
        if(MiscUtils.isFragmentUnavailable(this)) return;
        // An empty map or blank name clears the list and shows the empty view. This case returns
        // before the camera entry is added.
        if (mediaByBucket == null || mediaByBucket.size() == 0 || TextUtils.isEmpty(bucketName)) {
            emptyView.setVisibility(View.VISIBLE);
            items.clear();
            adapter.notifyDataSetChanged();
            return;
        }

        List<MediaData> mediaItems = new ArrayList<>();
        if ("all".equals(bucketName)) {
            collectAllMedia(mediaItems);
        } else if ("camera_default_mark".equals(bucketName)) {
            List<MediaData> bucketItems = null;
            if (!TextUtils.isEmpty(AppConfig.cameraFolder)) {
                bucketItems = mediaByBucket.get(AppConfig.cameraFolder);
            }
            if (bucketItems!=null&&bucketItems.size() > 0) {
                mediaItems.addAll(bucketItems);
            } else {
                if (!TextUtils.isEmpty(AppConfig.dcimFolder)) {
                    bucketItems = mediaByBucket.get(AppConfig.dcimFolder);
                }
                if (bucketItems!=null&&bucketItems.size() > 0) {
                    mediaItems.addAll(bucketItems);
                } else {
                    collectAllMedia(mediaItems);
                }
            }
        } else if (!TextUtils.isEmpty(bucketName)) {
            List<MediaData> bucketItems = mediaByBucket.get(bucketName);
            if (bucketItems != null && bucketItems.size() > 0) {
                mediaItems.addAll(bucketItems);
            }
        }

        // Camera entry goes first, or right after an ad item
        if (mode == 1) {
            // If the first item is an ad, [ad, p1] becomes [ad, camera, p1]; otherwise [p1, p2]
            // becomes [camera, p1, p2].
            MediaData data = new MediaData();
            data.isCamera = true;
            if (mediaItems.size() > 0) {
                if (mediaItems.get(0).isAd) {
                    mediaItems.add(1, data);
                } else {
                    mediaItems.add(0, data);
                }
            } else {
                // With no media the list still holds the camera entry, so newSize is 1 and the empty
                // view stays hidden.
                mediaItems.add(0, data);
            }
        }

        // Removes the old range and inserts the new one starting at 0. For 12 old and 5 new items,
        // it notifies removal of 0..11 and insertion of 0..4.
        int size = items.size();
        items.clear();
        adapter.notifyItemRangeRemoved(0, size);
        int newSize = mediaItems.size();
        items.addAll(mediaItems);
        adapter.notifyItemRangeInserted(0, newSize);

        if (newSize == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void setupAdSpan() {
        // Returns before logging or adding an ad when the gallery banner is off.
        if(!AdServiceClient.getInstance().isGalleryBanner()) return;

        EventTracker.getInstance().logEvent("ad_gallery_banner_show");
        adapter.addAdItem();
        // A manager created here is not attached to recyclerView; only setupRecycler sets one on
        // it.
        if (layoutManager == null) {
            layoutManager = new GalleryGridLayoutManager(getContext(), 3);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        }

        // An ad item at the top spans the whole row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Only position 0 can span all 3 columns, and only while the first entry in items
                // is an ad. For [ad, p1, p2, p3], the ad fills row one and p1..p3 share row two.
                if (position == 0 && items != null && items.size() > 0 && items.get(0).isAd) {
                    return 3;
                }
                return 1;
            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gallery_photo, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the adapter and drops the layout manager so a recreated view builds a fresh one
        // in setupRecycler.
        if (adapter != null) adapter.release();
        layoutManager = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycle_view);

        emptyView = view.findViewById(R.id.layout_empty);
        EventTracker.getInstance().logEvent("gallery_activity");
        // Both views must be found first, since setupRecycler uses recyclerView and filterByBucket
        // uses emptyView.
        setupRecycler();
        loadMedia("all");
    }
}
