/*
 * Lists audio files found in MediaStore, previews a tapped track through an AudioPlayer, and
 * returns a chosen track to the hosting activity as its result. onViewCreated creates the player
 * and then starts loadMusicFiles, which queries on an IO thread and fills mediaList. On
 * completion, a MusicAdapter is built over that same list. The adapter callbacks drive the player,
 * and on extraction they put the file path, title and duration into a RESULT_OK intent and finish
 * the activity. Under scoped storage an item holds a content Uri that is first copied to a local
 * file; otherwise it holds a file path that is passed on directly.
 */
package com.quavolin.selfie.camera.beauty.module.edit.music.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ThreadUtils;
import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.bean.PathQBean;
import com.quavolin.selfie.camera.beauty.common.bean.edit.MediaData;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.module.capture2.fragment.BaseFragment;
import com.quavolin.selfie.camera.beauty.module.edit.music.adapter.MusicAdapter;
import com.quavolin.selfie.camera.beauty.module.utils.AudioPlayer;
import com.quavolin.selfie.camera.beauty.module.utils.MediaFileUtils;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MusicTractFragment extends BaseFragment {
    /**
     * The layout manager is set in onViewCreated; the adapter is attached only after loading
     * finishes.
     */
    private RecyclerView recyclerView;
    private View loadingView, emptyView;
    private List<MediaData> mediaList;
    /**
     * Created in onViewCreated; onPause, onResume and onDestroyView all use it, so they depend on
     * the view having been created first.
     */
    private AudioPlayer player;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.music_tract_layout,container,false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player is released together with the view that created it.
        player.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The lifecycle pause passes true, while the row's pause callback passes false.
        player.pause(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        player.resume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_view);
        loadingView = view.findViewById(R.id.iv_loading);
        emptyView = view.findViewById(R.id.network_error);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        player = new AudioPlayer();
        // The player exists before loading starts, so onPlay can use it as soon as the list
        // appears.
        loadMusicFiles();
    }

    private void loadMusicFiles() {
        // A fresh list is built on each load; the background task adds to it and onSuccess gives
        // the same object to the adapter.
        mediaList = new ArrayList<>();
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                String[] proj;
                // The scoped storage projection adds SIZE and RELATIVE_PATH; SIZE is read below
                // only in that mode.
                if (MediaFileUtils.isScopedStorage()) {
                    proj = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION
                            , MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DISPLAY_NAME,
                            MediaStore.Audio.Media.RELATIVE_PATH, MediaStore.Audio.Media.DATE_MODIFIED};
                } else {
                    proj = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION
                            , MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATE_MODIFIED};
                }
                String selection;
                String[] selectionArgs;
                // When the activity is already destroyed the query is skipped and the list stays
                // empty.
                if (!MiscUtils.isActivityDestroyed(getActivity())) {
                    // Five OR-joined LIKE clauses, one for each pattern in selectionArgs in the
                    // same order; the results are ordered by modified date, newest first.
                    selection = MediaStore.Audio.Media.DISPLAY_NAME + " like ? or " + MediaStore.Audio.Media.DISPLAY_NAME + " like ? or " +
                            MediaStore.Audio.Media.DISPLAY_NAME + " like ? or " + MediaStore.Audio.Media.DISPLAY_NAME + " like ? or " +
                            MediaStore.Audio.Media.DISPLAY_NAME + " like ?";
                    selectionArgs = new String[]{"%.mp3", "%.flac", "%.wav", "%.ogg" , "%.aac"};
                    Cursor cursor = getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, selection, selectionArgs, MediaStore.Audio.Media.DATE_MODIFIED + " desc");
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                            // Only tracks between 3 s and 301 s are listed
                            if (duration < 3000 || duration > 301000) {
                                continue;
                            }
                            String date = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED));
                            // Rows without a modified date are skipped, because that value is
                            // parsed into the sort key.
                            if (date == null) {
                                continue;
                            }
                            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                            // The lowercased name is checked against the five extensions and also
                            // stored, so titles appear in lower case.
                            path = path.toLowerCase();
                            if (!path.endsWith("mp3") && !path.endsWith("flac") && !path.endsWith("wav") && !path.endsWith("ogg") && !path.endsWith("aac")) {
                                continue;
                            }
                            MediaData mediaData = new MediaData();
                            mediaData.setData(Long.parseLong(date));
                            mediaData.setDisplayName(path);
                            mediaData.setDuration(duration);
                            PathQBean pathQBean = new PathQBean();
                            mediaData.setPathQBean(pathQBean);
                            // Under scoped storage a row needs a non-zero SIZE and gets a content
                            // Uri built from _ID. Otherwise its DATA path must exist on disk and
                            // becomes the source.
                            if (MediaFileUtils.isScopedStorage()) {
                                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
                                if (size == 0) {
                                    continue;
                                }
                                pathQBean.setUri(MediaFileUtils.getAudioUriById(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID))));
                            } else {
                                String string = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                                if (string == null || !new File(string).exists()) {
                                    continue;
                                }
                                pathQBean.setPath(string);
                            }
                            // The artist is shown as the row's description in MusicAdapter.
                            mediaData.setMediaDes(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
                            mediaList.add(mediaData);
                        }
                        // Sorts by getData in descending order with nulls last: for items with
                        // values 200 and 100, compare(item100, item200) returns 100, which is
                        // positive, so the 200 item comes first.
                        Collections.sort(mediaList, new Comparator<MediaData>() {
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
                        // Closed after every row has been read and the list sorted.
                        cursor.close();
                    }
                }
                return null;
            }

            @Override
            public void onSuccess(Object result) {
                // The host may have been destroyed while the query ran; in that case the views are
                // left as they are.
                if (MiscUtils.isActivityDestroyed(getActivity())) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                // The adapter shares mediaList, so the playing flags it sets are held on these
                // objects.
                MusicAdapter mediaAdapter = new MusicAdapter(getContext(), mediaList, new MusicAdapter.OnMusicActionListener() {
                    @Override
                    public void onPlay(MediaData mediaData) {
                        // Passes the item's Uri or path to the player.
                        player.setSource(mediaData.getPathQBean().getObject());
                    }

                    @Override
                    public void onPause() {
                        player.pause(false);
                    }

                    @Override
                    public void onExtract(MediaData mediaData) {
                        if (MiscUtils.isActivityDestroyed(activity)) {
                            return;
                        }
                        // An item without a PathQBean has no source and is ignored.
                        if (mediaData == null || mediaData.getPathQBean() == null) {
                            return;
                        }
                        Object source = mediaData.getPathQBean().getObject();
                        if (source instanceof Uri) {
                            // Content URIs are copied to a local file first
                            ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<File>() {
                                @Override
                                public File doInBackground() throws Throwable {
                                    Uri uri = (Uri) source;
                                    // The extension is taken from the last dot, so "song.mp3"
                                    // gives ".mp3" and the copied file keeps it.
                                    int dotIndex = mediaData.getDisplayName().lastIndexOf(".");
                                    String suffix = mediaData.getDisplayName().substring(dotIndex);
                                    return MediaFileUtils.copyToAudioFile(NoxApplication.getInstance(), uri, suffix);
                                }

                                @Override
                                public void onSuccess(File result) {
                                    // If the copy yields null or a missing file nothing happens,
                                    // and the list stays open.
                                    if (result != null && result.exists()) {
                                        if (MiscUtils.isActivityDestroyed(activity)) {
                                            return;
                                        }
                                        EventTracker.getInstance().logEvent("music_extra_success");
                                        Intent intent = new Intent();
                                        intent.putExtra("EXTRACT_VIDEO_SOUND", result.getAbsolutePath());
                                        // This flag is set only on the copied-file branch; the
                                        // direct path branch leaves it out.
                                        intent.putExtra("music_delete_key", true);
                                        intent.putExtra("music_title_key", mediaData.getDisplayName());
                                        intent.putExtra("music_time_key", mediaData.getDuration());
                                        // The result is set before finish so that the caller
                                        // receives it.
                                        activity.setResult(Activity.RESULT_OK, intent);
                                        activity.finish();
                                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out);
                                    }
                                }
                            });
                        } else if (source instanceof String) {
                            // A plain file path is returned as it is, with no copy made.
                            EventTracker.getInstance().logEvent("music_extra_success");
                            Intent intent = new Intent();
                            intent.putExtra("EXTRACT_VIDEO_SOUND", (String) source);
                            intent.putExtra("music_title_key", mediaData.getDisplayName());
                            intent.putExtra("music_time_key", mediaData.getDuration());
                            activity.setResult(Activity.RESULT_OK, intent);
                            activity.finish();
                            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out);
                        }
                    }
                });
                recyclerView.setAdapter(mediaAdapter);
                // An empty list leaves the error view visible in place of rows.
                if (mediaAdapter.getItemCount() > 0) {
                    return;
                }
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }
}
