/*
 * Shows fonts in a five-column grid, centered by side padding worked out from the screen width.
 * setupViews starts FontLoader, and FontListCallback later builds the adapter with
 * FontItemClickHandler and FontRetryListener. Those helpers write selectedPosition, read adapter
 * and listener, and call scheduleRefresh. All refreshes pass through a main-looper Handler, so a
 * burst of download progress collapses into one notifyDataSetChanged.
 */
package com.quavolin.selfie.camera.beauty.module.edit.text.subFragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.module.edit.text.adapter.FontAdapter;
import com.quavolin.selfie.camera.beauty.module.utils.FontLoader;

public class TextSubFontFragment extends Fragment {
    /**
     * These fields are package-private because the callback classes read and write them. A value
     * of -1 means no font is selected.
     */
    int selectedPosition = -1;
    RecyclerView recyclerView;
    FontSelectListener listener;
    FontAdapter adapter;
    private static final int MSG_REFRESH_FONT_LIST = 1116;
    /**
     * RecyclerView throws if notifyDataSetChanged is called while it is computing a layout. In
     * that case the refresh is posted. If layout is still running when the post runs, the refresh
     * is sent again after 50 ms, replacing any pending one. Refreshes are dropped while the list
     * is detached from its window.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what != MSG_REFRESH_FONT_LIST) {
            return true;
        }
        if (recyclerView != null && recyclerView.isAttachedToWindow()) {
            if (recyclerView.isComputingLayout()) {
                recyclerView.post(() -> {
                    if (recyclerView != null && recyclerView.isAttachedToWindow()) {
                        if (recyclerView.isComputingLayout()) {
                            this.handler.removeMessages(MSG_REFRESH_FONT_LIST);
                            this.handler.sendEmptyMessageDelayed(MSG_REFRESH_FONT_LIST, 50);
                        } else if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            } else if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        return true;
    });

    private void setupViews(View view) {
        DisplayMetrics metrics = NoxApplication.getInstance().getResources().getDisplayMetrics();
        // For example, with widthPixels 1080 and density 3, 290 dp is 870 px, so the padding is
        // (1080 − 870) / 10 = 21 px on each side.
        int padding = Math.round((metrics.widthPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 290, metrics)) / 10.0F);
        this.recyclerView = view.findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(this.getContext(), 5);
        this.recyclerView.setLayoutManager(layoutManager);

        recyclerView.setPadding(padding, 0, padding, 0);
        // The callback builds the adapter once the font list is available
        FontLoader.getInstance().loadFonts(NoxApplication.getInstance(), TextSubFontFragment.class, new FontListCallback(this));
    }

    public static TextSubFontFragment newInstance(int position) {
        TextSubFontFragment fragment = new TextSubFontFragment();
        Bundle args = new Bundle();
        args.putInt("text_edit_position", position);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(FontSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The position is stored even before the adapter exists, and FontListCallback applies it when
     * it builds the adapter.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        if (adapter != null) {
            adapter.setSelectedPosition(position);
        }
    }

    /**
     * Removing the pending message before sending keeps at most one refresh queued, however many
     * progress updates arrive.
     */
    public void scheduleRefresh() {
        handler.removeMessages(MSG_REFRESH_FONT_LIST);
        handler.sendEmptyMessage(MSG_REFRESH_FONT_LIST);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedPosition = getArguments().getInt("text_edit_position", -1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.edit_text_sub_font, container, false);
    }

    @Override
    public void onDestroyView() {
        // Drops any queued refresh so it cannot run after the view has been torn down.
        handler.removeMessages(MSG_REFRESH_FONT_LIST);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    public interface FontSelectListener {
        void onFontSelected(String fontPath, int position);
    }
}
