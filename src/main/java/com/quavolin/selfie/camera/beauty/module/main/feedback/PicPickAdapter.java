/*
 * Feeds a RecyclerView with thumbnails of picked images. While fewer than maxCount images are
 * picked, it also shows one trailing add cell. pathList is the data source. Each cell's delete
 * button removes its entry from pathList and the matching string from stringPathList, which are
 * the same list objects the caller passed in, then rebinds every cell. Taps on a thumbnail,
 * including the add cell, reach the OnItemClickListener with the tapped position. Each ViewHolder
 * receives the listener when it is created, so setOnItemClickListener must be called before the
 * list first creates its cells.
 */
package com.quavolin.selfie.camera.beauty.module.main.feedback;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.bean.PathQBean;
import com.quavolin.selfie.camera.beauty.common.utils.DensityUtil;
import com.bumptech.glide.Glide;

import java.util.List;

public class PicPickAdapter extends RecyclerView.Adapter<PicPickAdapter.ViewHolder> {

    /**
     * Picked images. Each entry's object is either a Uri or a String path, and both kinds are
     * displayed and removable.
     */
    private List<PathQBean> pathList;
    /**
     * Optional string form of the same picks, kept in step on removal: Uri entries are matched by
     * toString() and String entries directly. It may be null.
     */
    private List<String> stringPathList;

    private final Context context;
    /**
     * Upper limit on picked images. Reaching it removes the add cell.
     */
    private final int maxCount;
    private OnItemClickListener listener;

    public PicPickAdapter(Context context, List<PathQBean> list, List<String> stringList, int maxCount) {
        this.context = context;
        this.pathList = list;
        this.stringPathList = stringList;
        this.maxCount = maxCount;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the add cell until the limit is reached. For example, with maxCount 3,
        // two picks give 3 cells (two thumbnails plus add), and three picks give 3 thumbnails with
        // no add cell.
        return pathList.size() >= maxCount ? pathList.size() : pathList.size() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Positions below pathList.size() are picks. An entry whose object is neither a Uri nor a
        // String leaves the holder's previous image and delete visibility unchanged.
        if (position < pathList.size()) {
            Object object = pathList.get(position).getObject();
            if (object instanceof Uri) {
                holder.removeButton.setVisibility(View.VISIBLE);
                Glide.with(context).load((Uri) object).into(holder.thumbnail);
            } else if (object instanceof String) {
                holder.removeButton.setVisibility(View.VISIBLE);
                Glide.with(context).load((String) object).into(holder.thumbnail);
            }
        } else if (pathList.size() < maxCount) {
            holder.removeButton.setVisibility(View.INVISIBLE);
            holder.thumbnail.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.feedback_icon_pick_add));
        }
        // position is the one from this bind. After a removal, notifyDataSetChanged rebinds every
        // cell, so each one gets a new listener holding its current position.
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // remove(int) returns the removed bean, and its object's type decides how the
                // matching string is found.
                Object pathBean = pathList.remove(position).getObject();

                if (stringPathList != null) {
                    if ((pathBean instanceof Uri)) {
                        stringPathList.remove(((Uri) pathBean).toString());
                    } else if ((pathBean instanceof String)) {
                        stringPathList.remove(pathBean);
                    }
                }
                // The full refresh also brings the add cell back once a removal drops the count
                // below maxCount.
                notifyDataSetChanged();
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView thumbnail;
        public ImageView removeButton;
        private final OnItemClickListener listener;

        public ViewHolder(View itemView,OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            thumbnail = itemView.findViewById(R.id.iv_thumbnail);
            thumbnail.setOnClickListener(this);

            removeButton = itemView.findViewById(R.id.iv_delete);
            // three square cells per row, leaving a 16dp margin on each side
            float collectionWidth = DensityUtil.dpToPx(16.0f);
            // Example: on a 1080px-wide screen where 16dp is 48px, width is (1080 - 96) / 3 =
            // 328px, truncated to an int.
            int width = (int) ((DensityUtil.getScreenWidth(itemView.getContext()) - collectionWidth * 2.0f) / 3.0f);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(width, width);
            params.height = width;
            params.width = width;
            // Adds 2dp of padding on all four sides inside each square cell.
            itemView.setPadding((int) DensityUtil.dpToPx(2), (int) DensityUtil.dpToPx(2), (int) DensityUtil.dpToPx(2), (int) DensityUtil.dpToPx(2));
            itemView.setLayoutParams(new RecyclerView.LayoutParams(params));
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition gives the position in the current layout, which the listener
            // receives with the tapped view.
            listener.onItemClick(v, getLayoutPosition());
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout root's own params. The ViewHolder
        // constructor then applies its square LayoutParams.
        return new ViewHolder(View.inflate(context, R.layout.item_feed_back_pick, null), listener);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
