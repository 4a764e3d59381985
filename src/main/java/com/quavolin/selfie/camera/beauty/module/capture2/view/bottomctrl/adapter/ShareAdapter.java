/*
 * Shows share targets as RecyclerView rows of an icon and a label, and reports the tapped row's
 * package name to an OnShareSelectedListener. buildShareTargets produces a suitable list for the
 * constructor. It holds one ShareItem for each listed app whose package is installed, followed by
 * a final entry whose package name is the literal "more". Each bound row gets its own debounced
 * click handler that forwards the package name. The listener therefore receives either an
 * installed app's package name or "more".
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.AppUtils;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;

import java.util.ArrayList;
import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareViewHolder> {

    public interface OnShareSelectedListener {
        void onShareSelected(String shareApp);
    }

    /**
     * One row's data. packageName is the value handed to the listener, while label and iconRes are
     * only displayed.
     */
    public static class ShareItem {
        @DrawableRes
        public int iconRes;
        public String label;
        public String packageName;
    }

    public static class ShareViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView label;

        public ShareViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            label = itemView.findViewById(R.id.label);
        }
    }

    private Context context;
    private List<ShareItem> items;
    private OnShareSelectedListener listener;

    public ShareAdapter(Context context, List<ShareItem> items, OnShareSelectedListener listener) {
        this.context = context;
        // The list is kept by reference, so later changes to it only appear after a notify call on
        // this adapter.
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ShareViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.item_share, parent, false);
        return new ShareViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ShareViewHolder holder, int position) {
        // The item is read at bind time and captured by the click handler, so a row reports the
        // package of the item it was last bound to.
        final ShareItem item = items.get(position);
        holder.icon.setImageResource(item.iconRes);
        holder.label.setText(item.label);

        // A new handler replaces the previous one on every bind, because recycled holders are
        // reused for other positions.
        holder.itemView.setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View v) {
                // The listener may be null, in which case taps do nothing.
                if (listener != null) {
                    listener.onShareSelected(item.packageName);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder never reads from it in that case.
        return items != null ? items.size() : 0;
    }

    /**
     * 辅助方法：构建可用的分享目标列表
     */
    public static List<ShareItem> buildShareTargets() {
        // A target is added only when AppUtils.isAppInstalled returns true for its package name; display order follows
        // the order of these checks.
        List<ShareItem> list = new ArrayList<>();

        // Instagram
        if (AppUtils.isAppInstalled("com.instagram.android")) {
            // Each installed target gets a fresh ShareItem, so entries never share fields.
            ShareItem item = new ShareItem();
            item.packageName = "com.instagram.android";
            item.iconRes = R.drawable.share_instagram;
            item.label = "Instagram";
            list.add(item);
        }

        // WhatsApp
        if (AppUtils.isAppInstalled("com.whatsapp")) {
            ShareItem item = new ShareItem();
            item.packageName = "com.whatsapp";
            item.iconRes = R.drawable.share_whatsapp;
            item.label = "Whatsapp";
            list.add(item);
        }

        // Facebook
        if (AppUtils.isAppInstalled("com.facebook.katana")) {
            ShareItem item = new ShareItem();
            item.packageName = "com.facebook.katana";
            item.iconRes = R.drawable.share_facebook;
            item.label = "Facebook";
            list.add(item);
        }

        // Line
        if (AppUtils.isAppInstalled("jp.naver.line.android")) {
            ShareItem item = new ShareItem();
            item.packageName = "jp.naver.line.android";
            item.iconRes = R.drawable.share_line;
            item.label = "Line";
            list.add(item);
        }

        // Messenger
        if (AppUtils.isAppInstalled("com.facebook.orca")) {
            ShareItem item = new ShareItem();
            item.packageName = "com.facebook.orca";
            item.iconRes = R.drawable.share_message;
            item.label = "Messenger";
            list.add(item);
        }

        // Twitter
        if (AppUtils.isAppInstalled("com.twitter.android")) {
            ShareItem item = new ShareItem();
            item.packageName = "com.twitter.android";
            item.iconRes = R.drawable.share_twitter;
            item.label = "Twitter";
            list.add(item);
        }

        // Zalo
        if (AppUtils.isAppInstalled("com.zing.zalo")) {
            ShareItem item = new ShareItem();
            item.packageName = "com.zing.zalo";
            item.iconRes = R.drawable.share_zalo;
            item.label = "Zalo";
            list.add(item);
        }

        // More
        ShareItem more = new ShareItem();
        // This entry is appended unconditionally, so the list always has at least one item and
        // this one is always last. Its package name is the literal "more", not an installed
        // package.
        more.packageName = "more";
        more.iconRes = R.drawable.share_more;
        more.label = "Share";
        list.add(more);

        return list;
    }
}
