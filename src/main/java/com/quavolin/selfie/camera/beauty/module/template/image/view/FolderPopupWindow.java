/*
 * Shows a list of Album folders in a popup as wide as the screen and 35% of its height. The
 * constructor stores the context and folder click listener. setupView then inflates
 * popupwindow_folder, gives its RecyclerView a vertical LinearLayoutManager and applies the window
 * settings through setContent. Folders arrive later through setFolders, which creates the
 * ImageFolderAdapter the first time and passes it the same listener.
 */
package com.quavolin.selfie.camera.beauty.module.template.image.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.module.template.model.Album;
import com.quavolin.selfie.camera.beauty.module.template.image.adapter.ImageFolderAdapter;

import java.util.List;

public class FolderPopupWindow extends PopupWindow {
    public FolderPopupWindow(Context context,ImageFolderAdapter.OnFolderClickListener listener) {
        this.context = context;
        this.listener = listener;
        setupView();
    }

    private Context context;
    private RecyclerView recyclerView;
    /**
     * This listener is handed to ImageFolderAdapter when the adapter is created; this class never
     * calls it directly.
     */
    private ImageFolderAdapter.OnFolderClickListener listener;
    private ImageFolderAdapter adapter;

    /**
     * Width is ScreenUtils.getScreenWidth(), and the height is 35% of ScreenUtils.getScreenHeight(), truncated. For example, 2000 gives a
     * height of 700.
     */
    private void setContent(View view) {
        setContentView(view);
        setWidth(ScreenUtils.getScreenWidth());
        setHeight((int) (ScreenUtils.getScreenHeight() * 0.35));
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
    }

    private void setupView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_folder, null);
        recyclerView = contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        setContent(contentView);
    }

    /**
     * A list that ThemeUtils.isNotEmpty rejects leaves the current rows unchanged. The first
     * accepted list builds the adapter, and later lists go to adapter.setFolders, so the
     * RecyclerView keeps a single adapter.
     */
    public void setFolders(List<Album> folders) {
        if (ThemeUtils.isNotEmpty(folders)) {
            if (recyclerView == null) {
                return;
            }
            if (adapter != null) {
                adapter.setFolders(folders);
            } else {
                adapter = new ImageFolderAdapter(context, folders, listener);
                recyclerView.setAdapter(adapter);
            }
        }
    }
}
