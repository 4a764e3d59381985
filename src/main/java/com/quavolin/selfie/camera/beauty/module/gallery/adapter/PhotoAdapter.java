/*
 * Backs the gallery grid, which mixes ad, camera and media cells. getItemViewType reads each
 * MediaData's isAd and isCamera flags to pick type 113, 111 or 112, onCreateViewHolder inflates
 * the matching holder, and onBindViewHolder dispatches on the holder's class. A tap on a media
 * cell opens the video preview for non-zero types; for type 0 it refuses .gif paths or acts by
 * selectMode. Banners bound here are collected in adViews, so release must be called when the grid
 * goes away.
 */
package com.quavolin.selfie.camera.beauty.module.gallery.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.template.NativeTemplateFactory;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.bean.edit.MediaData;
import com.quavolin.selfie.camera.beauty.common.utils.ConfirmDialog;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.common.utils.NavigationUtils;
import com.quavolin.selfie.camera.beauty.loading.LoadingDialog;
import com.quavolin.selfie.camera.beauty.module.capture2.fragment.PreviewVideoActivity;
import com.quavolin.selfie.camera.beauty.module.cartoon.CartoonGennerateActivity;
import com.quavolin.selfie.camera.beauty.module.colorplus.ImageUtils;
import com.quavolin.selfie.camera.beauty.module.gifcapture.SimpleCaptureActivity;
import com.quavolin.selfie.camera.beauty.module.utils.MediaFileUtils;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.bumptech.glide.Glide;
import com.quavolin.selfie.camera.beauty.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private LoadingDialog loadingDialog = null;
    private List<MediaData> mediaList;
    /**
     * Every banner that bindAd has started, so release can destroy each of them.
     */
    private List<NoxBannerView> adViews;

    /**
     * Chooses what a tap on a still image does: 2 opens the editor, 3 the cartoon generator, any
     * other value returns the path to the caller.
     */
    private int selectMode;
    /**
     * These five strings are handed unchanged to openMediaMaker; whether selectTag is empty also
     * decides which analytics event openEditor logs.
     */
    private String fromPage;
    private String editPage;
    private String fromTag;
    private String selectTag;
    private String selectSource;

    /**
     * mediaList is kept by reference, so the ad entry that addAdItem inserts also appears in the
     * caller's list.
     */
    public PhotoAdapter(
            Activity activity,
            List<MediaData> mediaList,
            String tab,
            int selectMode,
            String fromPage,
            String editPage,
            String fromTag,
            String selectTag,
            String selectSource) {
        this.mediaList = mediaList;
        this.activity = activity;
        this.selectMode = selectMode;
        this.fromPage = fromPage;
        this.editPage = editPage;
        this.fromTag = fromTag;
        this.selectTag = selectTag;
        this.selectSource = selectSource;
        adViews = new ArrayList<>();
    }

    /**
     * The item tag marks a holder whose banner was already started: only the first bind of each
     * ADHolder requests an ad, and later binds of that holder return at once.
     */
    private void bindAd(final ADHolder holder) {
        if (holder.itemView.getTag() != null) {
            return;
        }
        // Tagging before show means a rebind while the ad is still loading does not start a second
        // request.
        holder.itemView.setTag("ad");

        // Registered before show, so release also destroys a banner whose ad never arrived.
        adViews.add(holder.adBanner);
        holder.adBanner.hideAdFlag(true);
        holder.adBanner.setCustomNativeView(
                NativeTemplateFactory.create(holder.adBanner.getContext(), 4));
        holder.adBanner.show(
                "YOUR_GALLERY_BANNER_AD_UNIT_ID",
                new OnBannerShowListener() {
                    @Override
                    public void onBannerImpression() {
                        LogUtils.logDebug("onBannerImpression s >>>");
                        // The overlay image stays hidden until the first impression; the error
                        // callback only logs.
                        holder.adImage.setVisibility(View.VISIBLE);
                        EventTracker.getInstance().logEvent("ad_gallery_banner_suc");

                    }

                    @Override
                    public void onBannerError(int errorCode, String errorMsg) {
                        LogUtils.logDebug("onBannerError s >>>" + errorMsg);
                    }

                    @Override
                    public void onBannerClick() {
                    }
                });
    }

    private void bindCamera(final CameraHolder holder, final MediaData data) {
        holder.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent captureIntent = new Intent(activity, SimpleCaptureActivity.class);
                        // Without it the capture screen keeps the shot and never answers 1139.
                        captureIntent.putExtra("origin_photo", true);
                        // Request code 1137 comes back to the hosting activity's onActivityResult;
                        // this adapter does not read the capture result.
                        activity.startActivityForResult(captureIntent, 1137);
                    }
                });
    }

    private void bindPhoto(final PhotoHolder holder, final MediaData data) {
        final Object path = data.getPathQBean().getObject();
        if (path instanceof Uri) {
            Glide.with(holder.photo).load((Uri) path).into(holder.photo);
        } else if (path instanceof String) {
            Glide.with(holder.photo).load((String) path).into(holder.photo);
        }
        // Type 0 is handled as a still image with no duration; every other type shows its length
        // and opens the preview on tap.
        if (data.getType() == 0) {
            holder.duration.setVisibility(View.GONE);
        } else {
            // Dividing by 1000 truncates: a duration of 95,999 becomes 95 before formatting.
            holder.duration.setText(
                    MiscUtils.formatMinutesSeconds((int) (data.getDuration() / 1000L)));
            holder.duration.setVisibility(View.VISIBLE);
        }
        holder.photo.setOnClickListener(
                new DebounceClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if (data.getType() == 0) {
                            // The check reads only String paths with a lower-case .gif ending; Uri
                            // paths always go on to the mode's action.
                            if (path instanceof String && ((String) path).endsWith(".gif")) {
                                ConfirmDialog.showToastWithOffset(activity, activity.getString(R.string.gallery_gif_unsupported));
                            } else {
                                if (selectMode == 2) {
                                    try {
                                        // Any exception thrown by openEditor is caught here and
                                        // the tap ends without further action.
                                        openEditor(holder);
                                    } catch (Exception e) {
                                    }
                                } else if (selectMode == 3) {
                                    openCartoon(path);
                                } else {
                                    // The path goes back under selectPhotoUri for a Uri and
                                    // selectPhoto for a String, so the caller must read both keys.
                                    Intent intent = new Intent();
                                    if (path instanceof Uri) {
                                        intent.putExtra("selectPhotoUri", (Uri) path);
                                    } else if (path instanceof String) {
                                        intent.putExtra("selectPhoto", (String) path);
                                    }
                                    activity.setResult(Activity.RESULT_OK, intent);
                                    activity.finish();
                                }
                            }
                        } else {
                            PreviewVideoActivity.start(
                                    activity, data.getPathQBean().getObject());
                        }
                    }
                });
    }

    /**
     * Mode 3 (cartoon): the generator reads a file path, so a content Uri is first copied to a
     * file, which the generator deletes when it closes. The style chosen before the gallery
     * travels on as "position".
     */
    private void openCartoon(Object path) {
        String imagePath = path instanceof String ? (String) path : null;
        if (path instanceof Uri) {
            java.io.File copy = MediaFileUtils.copyToImageFile(activity, (Uri) path);
            // If the copy returns null, the generator is still started, with a null path.
            imagePath = copy == null ? null : copy.getAbsolutePath();
        }
        Intent intent = new Intent(activity, CartoonGennerateActivity.class);
        intent.putExtra(CartoonGennerateActivity.KEY_IMAGE_PATH, imagePath);
        // Read from the gallery's own launching intent, defaulting to 0 when absent.
        intent.putExtra("position", activity.getIntent().getIntExtra("position", 0));
        activity.startActivity(intent);
        // Finishing after startActivity means closing the generator returns past the gallery.
        activity.finish();
    }

    /**
     * Logs one analytics event, then opens the maker with the path of the item at the holder's
     * current adapter position rather than the data captured at bind time.
     */
    private void openEditor(PhotoHolder holder) throws Exception {
        if (TextUtils.isEmpty(selectTag)) {
            EventTracker.getInstance().logEvent("gallery_to_edit");
        } else {
            EventTracker.getInstance().logTypeIdEvent("activity_sel_photo", selectTag, selectSource);
        }
        final Object path = mediaList.get(holder.getAdapterPosition()).getPathQBean().getObject();
        ImageUtils.setWatermark(null);
        NavigationUtils.openMediaMaker(
                activity, null, 0, path, false, fromPage, editPage, fromTag, selectTag, selectSource);
    }

    @Override
    public int getItemCount() {
        return mediaList == null ? 0 : mediaList.size();
    }

    @Override
    public int getItemViewType(int position) {
        int typeNum;
        if (mediaList != null && mediaList.size() > position) {
            // isAd is checked before isCamera, so an item flagged both shows as an ad; positions
            // beyond the list fall back to 112.
            if (mediaList.get(position).isAd) {
                typeNum = 113;
            } else if (mediaList.get(position).isCamera) {
                typeNum = 111;
            } else {
                typeNum = 112;
            }
        } else {
            typeNum = 112;
        }
        return typeNum;
    }

    /**
     * Call when the grid goes away: it dismisses loadingDialog if showing, drops the wait-cache
     * listener for the gallery ad unit, destroys each collected banner and empties adViews, so a
     * second call destroys nothing twice.
     */
    public void release() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        Telnono.getInstance().removeWaitAdCacheListener("YOUR_GALLERY_BANNER_AD_UNIT_ID");
        if (adViews != null) {
            for (NoxBannerView banView : adViews) {
                banView.destroyAd();
            }
            adViews.clear();
        }
    }

    /**
     * Puts one ad entry at index 0 unless the list already starts with one, so repeated calls add
     * at most one; a null list is left alone. Every existing item shifts down by one, and nothing
     * is notified here, so the caller must notify the adapter afterwards.
     */
    public void addAdItem() {
        if (mediaList != null) {
            if (mediaList.isEmpty()) {
                MediaData adData = new MediaData();
                adData.isAd = true;
                mediaList.add(0, adData);
            } else if (!mediaList.get(0).isAd) {
                MediaData adData = new MediaData();
                adData.isAd = true;
                mediaList.add(0, adData);
            }

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's class matches the view type chosen for this position, so each branch gets
        // the cell it expects; ad cells ignore the data.
        MediaData data = mediaList.get(position);
        if (holder instanceof CameraHolder) {
            bindCamera((CameraHolder) holder, data);
        } else if (holder instanceof PhotoHolder) {
            bindPhoto((PhotoHolder) holder, data);
        }else if (holder instanceof ADHolder) {
            bindAd((ADHolder) holder);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 111 builds the camera cell, 113 the ad cell, and any other value, 112 included, a media
        // cell.
        if (viewType == 111) {
            return new CameraHolder(
                    LayoutInflater.from(activity)
                            .inflate(
                                    R.layout.gallery_item_camera, parent, false));
        } else if (viewType == 113) {
            return new ADHolder(
                    LayoutInflater.from(activity)
                            .inflate(
                                    R.layout.gallery_item_ad, parent, false));
        } else {
            return new PhotoHolder(
                    LayoutInflater.from(activity)
                            .inflate(
                                    R.layout.gallery_item_photo, parent, false));
        }
    }
}
