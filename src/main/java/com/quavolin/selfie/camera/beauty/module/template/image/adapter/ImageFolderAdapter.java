/*
 * Lists photo albums, each row showing the album name, its item count and a cover image loaded by
 * Glide. The tapped position goes to an OnFolderClickListener given at construction. The cover
 * comes from the album's content Uri on Android Q and later, and from its file path before that.
 * setFolders swaps in a new album list and redraws every row.
 */
package com.quavolin.selfie.camera.beauty.module.template.image.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.module.template.model.Album;
import com.bumptech.glide.Glide;

import java.util.List;

public class ImageFolderAdapter extends RecyclerView.Adapter<ImageFolderAdapter.FolderViewHolder> {

    private Context context;
    private List<Album> folders;
    private OnFolderClickListener folderClickListener;

    public ImageFolderAdapter(Context context, List<Album> folders, OnFolderClickListener listener) {
        this.context = context;
        this.folders = folders;
        this.folderClickListener = listener;
    }


    @Override
    public void onBindViewHolder(@NonNull FolderViewHolder holder, int position) {
        Album folder = folders.get(position);
        String nameFolder = folder.getName();
        int countFolder = folder.getItems().size();
        // An empty name leaves the text the view already had.
        if (!TextUtils.isEmpty(nameFolder)) {
            holder.nameView.setText(nameFolder);
        }
        // Appending "" turns the count into text, because TextView.setText(int) would treat the
        // number as a string resource id.
        holder.countView.setText(countFolder + "");
        // A failure while starting the cover load is printed, and the row keeps its name and
        // count.
        try {
            // From Android Q on, the cover is loaded by its content Uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Glide.with(context).load(folder.getCoverUri())
                        .into(holder.imageView);
            } else {
                Glide.with(context).load(folder.getCoverPath())
                        .into(holder.imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; taps are then ignored.
                if (folderClickListener != null) {
                    folderClickListener.onFolderClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return folders == null ? 0 : folders.size();
    }

    @NonNull
    @Override
    public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FolderViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.layout_item_folder, parent, false));
    }

    public void setFolders(List<Album> list) {
        // Only a list that ThemeUtils.isNotEmpty accepts replaces the folders. Otherwise the
        // current albums stay on screen and nothing is redrawn.
        if (ThemeUtils.isNotEmpty(list)) {
            folders = list;
            notifyDataSetChanged();
        }
    }

    static class FolderViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView countView;
        private ImageView imageView;

        public FolderViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image);
            nameView = view.findViewById(R.id.name_folder);
            countView = view.findViewById(R.id.count);
        }
    }

    public interface OnFolderClickListener {
        void onFolderClick(int i);
    }
}
