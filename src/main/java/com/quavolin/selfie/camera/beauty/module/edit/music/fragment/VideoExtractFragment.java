/*
 * Lists .mp4 videos from MediaStore in a three-column grid and opens a tapped one in
 * VideoPlayExtractActivity. When that activity returns OK, its result is passed on to the host
 * activity with a generated title and the video's duration added. loadVideos runs the query on an
 * IO thread and fills videoList, and onSuccess installs a VideoAdapter over that list.
 * selectedVideo, written when a video is opened, links the grid tap to onActivityResult, which
 * depends on request code 101 matching the code given to startActivityForResult.
 */
package com.quavolin.selfie.camera.beauty.module.edit.music.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ThreadUtils;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.bean.PathQBean;
import com.quavolin.selfie.camera.beauty.common.bean.edit.MediaData;
import com.quavolin.selfie.camera.beauty.module.capture2.fragment.BaseFragment;
import com.quavolin.selfie.camera.beauty.module.edit.music.activity.VideoPlayExtractActivity;
import com.quavolin.selfie.camera.beauty.module.edit.music.adapter.VideoAdapter;
import com.quavolin.selfie.camera.beauty.module.edit.music.widget.VideoAvgDecoration;
import com.quavolin.selfie.camera.beauty.module.utils.MediaFileUtils;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideoExtractFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private View loadingView, emptyView;
    private List<MediaData> videoList;
    /**
     * Written on each tap and read when the result arrives; if it is null, the result is still
     * passed on, without a title or duration.
     */
    private MediaData selectedVideo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.video_extract_layout,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_view);
        loadingView = view.findViewById(R.id.iv_loading);
        emptyView = view.findViewById(R.id.network_error);

        // Three columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new VideoAvgDecoration(getContext()));

        loadVideos();
    }


    private void loadVideos() {
        // A fresh list on each load, filled in the background and then given to the adapter.
        videoList = new ArrayList<>();
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                String[] proj;
                // The scoped storage projection adds SIZE, which is read below only in that mode.
                if (MediaFileUtils.isScopedStorage()) {
                    proj = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION,
                            MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.RELATIVE_PATH,
                            MediaStore.Video.Media.DATE_MODIFIED};
                } else {
                    proj = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION
                            , MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATE_MODIFIED};
                }
                // A single LIKE clause limits the rows to names ending in ".mp4"; the name is
                // checked again after lowercasing.
                String selection = MediaStore.Video.Media.DISPLAY_NAME + " like ?";
                String[] selectionArgs = new String[]{"%.mp4"};

                // When the activity is already destroyed the query is skipped and the grid shows
                // as empty.
                if (!MiscUtils.isActivityDestroyed(getActivity())) {
                    Cursor cursor = getContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, selection, selectionArgs, MediaStore.Video.Media.DATE_MODIFIED + " desc");
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                            // Only videos between 3 s and 301 s are listed
                            if (duration < 3000 || duration > 301000) {
                                continue;
                            }
                            String date = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));
                            // Rows without a modified date are skipped, because that value is
                            // parsed into the sort key.
                            if (date == null) {
                                continue;
                            }
                            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                            path = path.toLowerCase();
                            if (!path.endsWith("mp4")) {
                                continue;
                            }
                            MediaData mediaData = new MediaData();
                            mediaData.setData(Long.parseLong(date));
                            mediaData.setDisplayName(path);
                            mediaData.setDuration(duration);
                            PathQBean pathQBean = new PathQBean();
                            mediaData.setPathQBean(pathQBean);
                            // Under scoped storage a row needs a non-zero size and gets a content
                            // Uri built from its id. Otherwise its path must exist on disk.
                            if (MediaFileUtils.isScopedStorage()) {
                                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
                                if (size == 0) {
                                    continue;
                                }
                                pathQBean.setUri(MediaFileUtils.getVideoUriById(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID))));
                            } else {
                                String string = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                                if (string == null || !new File(string).exists()) {
                                    continue;
                                }
                                pathQBean.setPath(string);
                            }
                            videoList.add(mediaData);
                        }
                        // Newest first by getData, with nulls last, the same rule as the audio
                        // list.
                        Collections.sort(videoList, new Comparator<MediaData>() {
                            @Override
                            public int compare(MediaData data1, MediaData data2) {
                                if (data1 == null && data2 == null) {
                                    return 0;
                                } else if (data1 == null) {
                                    return 1;
                                } else if (data2 == null) {
                                    return -1;
                                }
                                return (int) (data2.getData() - data1.getData());
                            }
                        });
                        // Closed after the rows have been read and sorted.
                        cursor.close();
                    }
                }
                return null;
            }

            @Override
            public void onSuccess(Object result) {
                // The host may be gone by the time loading finishes; in that case the views are
                // left as they are.
                if (MiscUtils.isActivityDestroyed(getActivity())) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                VideoAdapter videoAdapter = new VideoAdapter(getContext(), videoList, new VideoAdapter.OnVideoSelectListener() {
                    @Override
                    public void onVideoSelected(MediaData mediaData) {
                        // The intent carries either a Uri extra or a path extra, depending on the
                        // source type, and always the title.
                        Intent intent = new Intent(getContext(), VideoPlayExtractActivity.class);
                        Object source = mediaData.getPathQBean().getObject();
                        if (source instanceof Uri) {
                            intent.putExtra("video_play_uri", (Uri) source);
                        } else if (source instanceof String) {
                            intent.putExtra("video_play_path", (String) source);
                        }
                        intent.putExtra("video_display_title", mediaData.getDisplayName());
                        // onActivityResult acts only on this request code combined with RESULT_OK.
                        startActivityForResult(intent, 101);
                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out);
                        // Stored so that onActivityResult knows which video produced the result.
                        selectedVideo = mediaData;
                    }
                });
                recyclerView.setAdapter(videoAdapter);
                if (videoAdapter.getItemCount() > 0) {
                    return;
                }
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result leaves this screen open.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            if (selectedVideo != null) {
                // The title is a fixed prefix, then the yyyyMMdd-HHmmss time, then the original
                // extension, so a source named "clip.mp4" gives a title ending in ".mp4".
                String title = "Bloom" + MiscUtils.currentTimeFormatted("yyyyMMdd-HHmmss");
                String displayName = selectedVideo.getDisplayName();
                if (!TextUtils.isEmpty(displayName)) {
                    int start = displayName.lastIndexOf(".");
                    String suffix = displayName.substring(start);
                    if (!TextUtils.isEmpty(suffix)) {
                        title = title + suffix;
                    }
                }
                // Title and duration (in milliseconds) are added to the intent returned by the
                // player activity, next to whatever it already carries.
                data.putExtra("music_title_key", title);
                data.putExtra("music_time_key", selectedVideo.getDuration());
            }
            // The returned intent is passed on to the host even when no video was recorded.
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

}
