/*
 * Shows preview images for a membership screen in one of three item layouts chosen by layoutType,
 * with a header layout for the first item. getItemViewType maps position 0 to 11, 21 or 31 and
 * every other position to layoutType itself. onCreateViewHolder turns that type into a layout, and
 * onBindViewHolder loads the URL at the same position with Glide, as an animated GIF for types 3
 * and 31. Any tap on an image calls the single ItemClickListener. Three static methods supply
 * fixed URL lists.
 */
package com.quavolin.selfie.camera.beauty.module.pay.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class MemberBottomAdapter extends RecyclerView.Adapter<MemberBottomAdapter.MemberPreviewViewHolder> {

    private Context context;
    /**
     * Expected to be 1, 2 or 3. Any other value gets the type-1 header at position 0 and the plain
     * type-1 layout elsewhere.
     */
    private int layoutType;
    private List<String> imageUrls;
    private ItemClickListener listener;

    public interface ItemClickListener {

        /**
         * Takes no argument, so the callback does not say which image was tapped.
         */
        void onItemClick();
    }

    public MemberBottomAdapter(Context context, int layoutType, List<String> imageUrls, ItemClickListener clickListener) {
        this.layoutType = 1;
        this.context = context;
        this.layoutType = layoutType;
        this.imageUrls = imageUrls;
        this.listener = clickListener;
    }

    public class MemberPreviewViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public MemberPreviewViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
        }
    }

    /**
     * Four fixed PNG preview URLs, built into a new list on each call, so callers may change the
     * list freely.
     */
    public static List<String> getPngPreviewUrls() {
        List<String> list = new ArrayList<>();
        list.add("https://media.example/res/20201102/09a4a0207c1c496c9a525b404099b6e6.png");
        list.add("https://media.example/res/20201102/1e5707eceaa44bea96a76701cff22ebe.png");
        list.add("https://media.example/res/20201102/b9b83baea07349dda2e14d8d8c92cc0e.png");
        list.add("https://media.example/res/20201102/c7012425d4954fedb68daaea8eca3c7f.png");
        return list;
    }

    /**
     * Five fixed GIF preview URLs, built into a new list on each call.
     */
    public static List<String> getGifPreviewUrls() {
        List<String> list = new ArrayList<>();
        list.add("https://media.example/res/20201102/b73caa2bc2ae4b19aaa57e3c07e77c4e.gif");
        list.add("https://media.example/res/20201102/e0d0571521a94afc9ebbcc546d76e143.gif");
        list.add("https://media.example/res/20201102/81d444d6725a4369bd91d33f1b521219.gif");
        list.add("https://media.example/res/20201102/e4b8118f7821450da2e954da5bd82361.gif");
        list.add("https://media.example/res/20201102/737f47d0edf8458bacb060dd689ac027.gif");
        return list;
    }

    /**
     * Ten fixed PNG banner URLs, built into a new list on each call.
     */
    public static List<String> getBannerPreviewUrls() {
        List<String> list = new ArrayList<>();
        list.add("https://media.example/res/20201102/0c22392a388c4bcca3abb0c27d6f3c63.png");
        list.add("https://media.example/res/20201102/625c7a48904f46c7a1e684aed0ec4feb.png");
        list.add("https://media.example/res/20201102/dea3211bd1f74655ac0be368279b1a6d.png");
        list.add("https://media.example/res/20201102/7aeb3bfb65fe4505a53968a68c0eb3c0.png");
        list.add("https://media.example/res/20201102/3dacaa6a688c448dba962fac366af1df.png");
        list.add("https://media.example/res/20201102/1a45c2ad6e7a4d26b77ca5712c839914.png");
        list.add("https://media.example/res/20201102/f7a25ab6aec0410fa1c87b0e9b1716d6.png");
        list.add("https://media.example/res/20201102/dbe14c0bf7104b90b6a756acbff45679.png");
        list.add("https://media.example/res/20201102/6d3466bddf094e7ca2be530c712c98fa.png");
        list.add("https://media.example/res/20201102/ed509c05e9ce435fbfa52c1a5785f402.png");
        return list;
    }

    @Override
    public int getItemViewType(int position) {
        // The first item uses the header variant of the layout type
        if (position == 0) {
            // Example: with layoutType 3 and five URLs, position 0 gives 31 and positions 1 to 4
            // give 3. That shows one header and four plain type-3 items.
            switch(layoutType) {
                case 2:
                    return 21;
                case 3:
                    return 31;
                default:
                    return 11;
            }
        }
        return this.layoutType;
    }

    @NonNull
    @Override
    public MemberPreviewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 and any unknown type fall to the default plain type-1 layout; 11 is its header.
        switch (viewType) {
            case 2:
                return new MemberPreviewViewHolder(LayoutInflater.from(context).inflate(R.layout.item_member_item_2,
                                    parent,false));
            case 3:
                return new MemberPreviewViewHolder(LayoutInflater.from(context).inflate(R.layout.item_member_item_3,
                                    parent,false));
            case 11:
                return new MemberPreviewViewHolder(LayoutInflater.from(context).inflate(R.layout.item_member_item_1_head,
                                    parent,false));
            case 21:
                return new MemberPreviewViewHolder(LayoutInflater.from(context).inflate(R.layout.item_member_item_2_head,
                                    parent,false));
            case 31:
                return new MemberPreviewViewHolder(LayoutInflater.from(context).inflate(R.layout.item_member_item_3_head,
                                    parent,false));
            default:
                return new MemberPreviewViewHolder(LayoutInflater.from(context).inflate(R.layout.item_member_item_1,
                                    parent,false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MemberPreviewViewHolder holder, int position) {
        // The type is computed again rather than read from the holder, so the load style follows
        // the same mapping that chose the layout.
        int type = getItemViewType(position);
        switch (type) {
            case 3:
            case 31:
                // Rounds corners to 6dp. The options are built anew on each bind of a GIF item.
                RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(com.blankj.utilcode.util.SizeUtils.dp2px(6.0F)));
                // asGif makes Glide decode the URL as an animated GIF. The placeholder shows until
                // the image loads.
                Glide.with(context)
                    .asGif()
                    .load(imageUrls.get(position))
                    .placeholder(R.drawable.main_img_comm_live_pre)
                    .apply(options)
                    .into(holder.imageView);
                break;
            case 2:
            case 11:
            case 21:
            default:
                // Types 1, 2 and their headers load without rounding, using Glide's default
                // decoding.
                Glide.with(context)
                    .load(imageUrls.get(position))
                    .placeholder(R.drawable.main_img_comm_live_pre)
                    .into(holder.imageView);
                break;
        }
        // A new listener is set on each bind. Taps reach ItemClickListener only when one was
        // passed to the constructor.
        holder.imageView.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onItemClick();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null URL list shows no items. Otherwise the item count comes from the same list that
        // onBindViewHolder indexes.
        return imageUrls != null ? imageUrls.size() : 0;
    }
}
