/*
 * Builds a horizontal bar from a fixed gallery button and a RecyclerView. Its GifyouContentAdapter
 * shares the faces list with this view, so the list is changed here and the adapter notified.
 * loadFaces reads the database and can run off the main thread, while setFaces notifies the
 * adapter. The marked face is the adapter's selected position, matched against GifyouFileHelper's
 * current-face key. Taps, deletes and gallery clicks go out to the Observer; the view itself only
 * drops a deleted face from its list.
 */
package com.quavolin.selfie.camera.beauty.module.gifyou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.bean.GifyouFace;
import com.quavolin.selfie.camera.beauty.common.dao.bean.GifyouFaceDao;
import com.quavolin.selfie.camera.beauty.data.db.GifyouDbManager;
import com.quavolin.selfie.camera.beauty.module.gifyou.GifyouFileHelper;
import com.quavolin.selfie.camera.beauty.module.gifyou.adapter.GifyouContentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GIF-you's face bar: a gallery button, then the stored faces, newest first, with the current
 * one marked. Tapping a face makes it current; in edit mode a long press deletes a face of the
 * user's own (the default faces stay).
 */
public class GifyouIndicateView extends LinearLayout {

    public interface Observer {
        ViewGroup getContainer();

        void onAvatarReplace(long addTime, String path);

        void onFaceDeleted(int position, int currentPosition, GifyouFace face, String path);

        void onGalleryClick();
    }

    private final ImageView ivGallery;
    private final RecyclerView recyclerView;
    private final List<GifyouFace> faces = new ArrayList<>();
    private final GifyouContentAdapter adapter = new GifyouContentAdapter(faces);
    private Observer observer;
    private View shadowView;
    /**
     * Starts true, so long-press delete works until setEditMode(false) is called.
     */
    private boolean editMode = true;

    public GifyouIndicateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        ivGallery = new ImageView(context);
        ivGallery.setImageResource(R.drawable.gallery_ic_camera);
        ivGallery.setOnClickListener(v -> {
            if (observer != null) {
                observer.onGalleryClick();
            }
        });
        addView(ivGallery, new LayoutParams(SizeUtils.dp2px(56), SizeUtils.dp2px(56)));
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        // Zero width with weight 1 lets the face list fill the width left beside the 56dp gallery
        // button.
        addView(recyclerView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        adapter.setListener(new GifyouContentAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(int position, String file, GifyouFace face) {
                if (observer != null) {
                    observer.onAvatarReplace(face.addTime, file);
                }
            }

            @Override
            public void onItemLongClick(int position, String file, GifyouFace face, View anchorView) {
                if (!editMode || face.isDefault) {
                    return;
                }
                // The marked place is read before removal and passed on with the deleted position.
                // The selection itself is not moved here. With faces A, B and C and B marked (1),
                // deleting B passes 1 and 1 and leaves index 1 on C.
                int selected = adapter.getSelectedPosition();
                faces.remove(position);
                adapter.notifyDataSetChanged();
                if (observer != null) {
                    observer.onFaceDeleted(position, selected, face, file);
                }
                refreshState();
            }
        });
    }

    /** Reads the stored faces; runs on any thread. */
    public List<GifyouFace> loadFaces() {
        List<GifyouFace> list = GifyouDbManager.getInstance().getGifyouFaceDao().queryBuilder()
                .orderDesc(GifyouFaceDao.Properties.AddTime).list();
        for (GifyouFace face : list) {
            // Rows without an outside path get one derived from their add time; for add time 5 it
            // ends in gifyou/outside5.png. The path is set on the loaded objects only and is not
            // written back.
            if (face.outSidePath == null) {
                face.outSidePath = GifyouFileHelper.getOutsidePath(face.addTime);
            }
        }
        return list;
    }

    public void setFaces(List<GifyouFace> list) {
        faces.clear();
        faces.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /** Reloads the faces, then marks the current one. */
    public void refresh() {
        setFaces(loadFaces());
        refreshState();
    }

    /** Marks the current face. */
    public void refreshState() {
        long current = GifyouFileHelper.getInstance().getCurrentFace();
        // If no face carries the current key, the previous selection is kept unchanged.
        for (int i = 0; i < faces.size(); i++) {
            if (faces.get(i).addTime == current) {
                adapter.setSelectedPosition(i);
            }
        }
        adapter.notifyDataSetChanged();
        if (shadowView != null) {
            shadowView.setVisibility(faces.isEmpty() ? GONE : VISIBLE);
        }
    }

    public GifyouFace getCurGifyouFace() {
        int selected = adapter.getSelectedPosition();
        // A marked place past the end, as after deletes, gives null.
        return selected < faces.size() ? faces.get(selected) : null;
    }

    /** After a delete: the face now at the marked place, or the last one. */
    public GifyouFace getNextGifyouFace() {
        if (faces.isEmpty()) {
            return null;
        }
        // With three faces and the last one (2) marked and deleted, min(2, 1) picks the new last
        // face; with the middle one deleted, index 1 now gives the face that followed it.
        return faces.get(Math.min(adapter.getSelectedPosition(), faces.size() - 1));
    }

    public int getSelectedIndex() {
        return adapter.getSelectedPosition();
    }

    public void setSelectedIndex(int index) {
        adapter.setSelectedPosition(index);
        adapter.notifyDataSetChanged();
    }

    public View getIvGallery() {
        return ivGallery;
    }

    public View getSecondItem() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Position 1 is the second face row; the result is null when that row is not laid out.
        return manager == null ? null : manager.findViewByPosition(1);
    }

    public void setObserver(Observer observer) {
        this.observer = observer;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setAttachShadowView(View shadowView) {
        this.shadowView = shadowView;
    }

    public void release() {
        // Dropping the observer and the adapter stops later callbacks from this view.
        observer = null;
        recyclerView.setAdapter(null);
    }
}
