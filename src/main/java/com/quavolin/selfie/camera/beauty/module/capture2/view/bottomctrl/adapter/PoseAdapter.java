/*
 * Lists pose thumbnails with a single selection and starts downloads for remote poses as they are
 * bound. onBindViewHolder loads thumbnails from the assets or a URL and shows loading or error
 * icons from each PoseBean's status. PoseDownloader callbacks update that status and redraw the
 * row through refreshItem. selectedPosition is shared by binding, clicks and the select methods,
 * and every selection change ends in a PoseSelectListener call except selectByUid.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.bean.pose.PoseNetData;
import com.quavolin.selfie.camera.beauty.common.bean.pose.PoseNetData.PoseBean;
import com.quavolin.selfie.camera.beauty.callback.EmptyDownloadListener;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.PoseDownloader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class PoseAdapter extends RecyclerView.Adapter<PoseAdapter.PoseViewHolder> {


    private Context context;
    private RecyclerView recyclerView;
    private List<PoseBean> poseList;
    private PoseSelectListener listener;
    /**
     * -1 means no pose is selected.
     */
    private int selectedPosition = -1;

    /**
     * Every thumbnail is given corners rounded by 6dp.
     */
    private final RequestOptions requestOptions;


    public PoseAdapter(Context context, RecyclerView recyclerView,
                       List<PoseBean> poseList, final int itemWidth,
                       PoseSelectListener listener) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.poseList = poseList;
        this.listener = listener;
        final int radius = com.blankj.utilcode.util.SizeUtils.dp2px(6f);
        requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(radius));
    }

    @Override
    public int getItemCount() {
        return poseList != null ? poseList.size() : 0;
    }

    /**
     * Only resets the field; rows keep their icons until they are rebound.
     */
    public void clearSelection() {
        selectedPosition = -1;
    }

    /**
     * Returns an empty string when nothing is selected or the stored position is past the end of
     * the list.
     */
    public String getSelectedUid() {
        if (selectedPosition == -1 || selectedPosition >= getItemCount()) {
            return "";
        }
        return poseList.get(selectedPosition).uid;
    }

    @Override
    public void onBindViewHolder(@NonNull final PoseViewHolder holder, final int position) {
        final PoseBean bean = poseList.get(position);
        // Local poses load from assets/pose/<uid>.webp through the asset URL scheme; others load
        // from imageUrl.
        if (bean.localFlag) {
            String poseUrl = "file:///android_asset/pose/";
            String url = poseUrl + bean.uid;
            Glide.with(context)
                    .load(url + ".webp")
                    .placeholder(2131231746)
                    .apply(requestOptions)
                    .into(holder.image);
        } else {
            Glide.with(context)
                    .load(bean.imageUrl)
                    .placeholder(2131231746)
                    .apply(requestOptions)
                    .into(holder.image);
        }

        if (selectedPosition == position) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
        }

        // status: 1 downloaded, 2 downloading, 3 failed
        if (bean.status == 3) {
            holder.loadingBar.setVisibility(View.GONE);
            holder.errorIcon.setVisibility(View.VISIBLE);
        } else if (bean.status == 1 || bean.localFlag || TextUtils.isEmpty(bean.zipUrl)) {
            holder.loadingBar.setVisibility(View.GONE);
            holder.errorIcon.setVisibility(View.GONE);
        } else {
            // Reached on every bind of a remote pose whose status is neither 1 nor 3, including
            // status 2. Only the pause and error callbacks are handled: pause sets 1 and error
            // sets 3, and each then redraws the row.
            bean.status = 2;
            holder.loadingBar.setVisibility(View.VISIBLE);
            holder.errorIcon.setVisibility(View.GONE);
            PoseDownloader.getInstance().download(context, bean.uid, bean.zipUrl, new EmptyDownloadListener() {
                @Override
                public void onPause() {
                    bean.status = 1;
                    refreshItem(position);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    bean.status = 3;
                    refreshItem(position);
                }
            });
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped row's icon is shown directly, and only the previously selected row is
                // notified to hide its icon.
                int lastSelectedPosition = selectedPosition;
                selectedPosition = position;

                if (selectedPosition != -1) {
                    holder.selectedIcon.setVisibility(View.VISIBLE);
                }
                if (lastSelectedPosition != -1) {
                    notifyItemChanged(lastSelectedPosition);
                }
                if (listener != null) {
                    listener.onPoseSelected(bean, position);
                }
            }
        });
    }

    @NonNull
    @Override
    public PoseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PoseViewHolder(LayoutInflater.from(context).inflate(2131558803, parent, false));
    }

    /**
     * Notifying during layout computation is rejected by RecyclerView, so in that case the
     * notification is posted.
     */
    public void refreshItem(final int position) {
        if (recyclerView == null) {
            return;
        }
        if (!recyclerView.isComputingLayout()) {
            notifyItemChanged(position);
        } else {
            recyclerView.post(() -> notifyItemChanged(position));
        }
    }

    /**
     * For example, with 4 poses selectItem(2) redraws the old row and row 2, reports bean 2 and
     * returns 2. selectItem(4) changes nothing and returns -1.
     */
    public int selectItem(int position) {
        if (position < getItemCount()) {
            int lastSelectedPosition = selectedPosition;
            selectedPosition = position;
            if (lastSelectedPosition != -1) {
                notifyItemChanged(lastSelectedPosition);
            }
            if (selectedPosition != -1) {
                notifyItemChanged(selectedPosition);

            }
            if (listener != null) {
                PoseBean bean = poseList.get(position);
                listener.onPoseSelected(bean, position);
            }
            return position;
        }
        return -1;
    }

    public int selectByUid(String uid) {
        // An empty uid, a null list or no match clears the selection and returns -1, without
        // calling the listener.
        final Pair<Integer, PoseNetData.PoseBean> poseBeanPair = findPositionByUid(uid);
        if (poseBeanPair == null) {
            int lastSelectedPosition = selectedPosition;
            selectedPosition = -1;
            if (lastSelectedPosition != -1) {
                notifyItemChanged(lastSelectedPosition);
            }
            if (selectedPosition != -1) {
                notifyItemChanged(selectedPosition);

            }
            return -1;
        }
        int pos = poseBeanPair.first;

        int lastSelectedPosition = selectedPosition;
        selectedPosition = pos;
        if (lastSelectedPosition != -1) {
            notifyItemChanged(lastSelectedPosition);
        }
        if (selectedPosition != -1) {
            notifyItemChanged(selectedPosition);

        }

        return pos;
    }


    /**
     * Linear scan that returns the first pose whose uid matches, paired with its index, or null.
     */
    private Pair<Integer, PoseNetData.PoseBean> findPositionByUid(String uid) {
        if (TextUtils.isEmpty(uid) || poseList == null) {
            return null;
        }
        int size = poseList.size();
        if (size == 0) {
            return null;
        }
        for (int i = 0; i < size; i++) {
            final PoseBean poseInfo = poseList.get(i);
            if (TextUtils.equals(uid, poseInfo.uid)) {
                return new Pair<>(i, poseInfo);
            }
        }
        return null;
    }

    public void updatePosition(int position) {
    }

    /**
     * Holds the thumbnail, the selection check, the download error icon and the progress bar
     * looked up from the row layout.
     */
    public class PoseViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView selectedIcon;
        public ImageView errorIcon;
        public ProgressBar loadingBar;

        public PoseViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(2131363237);
            errorIcon = itemView.findViewById(R.id.download_error);
            loadingBar = itemView.findViewById(R.id.progress);
            selectedIcon = itemView.findViewById(R.id.check_icon);
        }
    }

    public interface PoseSelectListener {
        void onPoseSelected(PoseBean poseBean, int position);
    }

}
