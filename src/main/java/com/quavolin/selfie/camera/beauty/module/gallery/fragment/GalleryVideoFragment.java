/*
 * Lists videos from MediaStore in a three-column grid, reusing PhotoAdapter with every config
 * argument null or 0. onViewCreated empties the shared list, attaches an adapter to it, and starts
 * loadVideos. loadVideos queries on an IO thread and refreshes the whole adapter in onSuccess.
 */
package com.quavolin.selfie.camera.beauty.module.gallery.fragment;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.bean.edit.MediaData;
import com.quavolin.selfie.camera.beauty.module.gallery.adapter.PhotoAdapter;
import com.quavolin.selfie.camera.beauty.module.gallery.adapter.SpaceItemDecoration;

import java.io.File;
import java.util.ArrayList;

public class GalleryVideoFragment extends Fragment {
    private RecyclerView recyclerView;
    private PhotoAdapter adapter;
    /**
     * Shared with the adapter and appended to from the background task in loadVideos.
     */
    private ArrayList<MediaData> videos = new ArrayList<>();

    private void loadVideos() {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                ContentResolver contentResolver = getContext().getContentResolver();
                // Requests only the DATA path column, newest modification first.
                Cursor mapCursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media.DATA}, null, null, MediaStore.Video.Media.DATE_MODIFIED +" DESC");
                while (mapCursor.moveToNext()) {
                    String path = mapCursor.getString(mapCursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    if (path == null) continue;
                    File file = new File(path);
                    // Skips a row whose file is missing or zero bytes long, so a 0-byte clip never
                    // gets an entry.
                    if (!file.exists() || file.length() <= 0L) continue;
                    MediaData data = new MediaData();
                    videos.add(data);
                }
                mapCursor.close();
                return null;
            }

            @Override
            public void onSuccess(Object result) {
                // The adapter is refreshed once after every row has been read, not per row.
                adapter.notifyDataSetChanged();
            }
        });

    }

    private void setupRecycler(){
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new PhotoAdapter(getActivity(),videos,null,0,null,null,null,null,null);
        recyclerView.setAdapter(adapter);

        // 10 dp gaps across 3 columns.
        recyclerView.addItemDecoration(new SpaceItemDecoration(SizeUtils.dp2px(10.0f), 3));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gallery_video,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.video_recycle_view);
        // The field outlives the view, so it is cleared before a recreated view loads again to
        // avoid doubled entries.
        videos.clear();
        setupRecycler();
        loadVideos();
    }
}
