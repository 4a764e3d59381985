/*
 * Lists users with a round avatar and nick name. Tapping a row copies the user's icon, uid and
 * name into a CircleEventNetData.Users and opens that user's page through UserListActivity. The
 * paging base class supplies the data handling, and getDefaultLayoutId gives the row layout.
 */
package com.quavolin.selfie.camera.beauty.module.login.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.bean.user.CircleEventNetData;
import com.quavolin.selfie.camera.beauty.common.bean.user.UserObserveNetData;
import com.quavolin.selfie.camera.beauty.module.login.UserListActivity;
import com.quavolin.selfie.camera.beauty.module.login.adapter.multi.BaseViewHolder;
import com.quavolin.selfie.camera.beauty.module.login.adapter.multi.PageLoadRecyclerVewAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class FriendsAdapter extends PageLoadRecyclerVewAdapter<UserObserveNetData.UserBaseBean> {
    private Activity activity;

    public FriendsAdapter(Activity activity, List<UserObserveNetData.UserBaseBean> list) {
        super(list);
        this.activity = activity;
    }

    @Override
    protected void bindItem(BaseViewHolder baseViewHolder, UserObserveNetData.UserBaseBean userBaseBean) {
        ImageView imageView = baseViewHolder.getView(R.id.bbm);
        // Loads through the application context with a circle crop, and uses drawable ei for both
        // the placeholder and the error image.
        Glide.with(NoxApplication.getInstance()).load(userBaseBean.icon).placeholder(R.drawable.ei).error(R.drawable.ei).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageView);
        ((TextView) baseViewHolder.getView(R.id.bbr)).setText(userBaseBean.nickName);
        // The debounced listener is built with 300 and opens the page from the bound item's own
        // fields.
        baseViewHolder.itemView.setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View view) {
                // The row shows nickName, but the opened page receives the name field as
                // Users.name.
                CircleEventNetData.Users users = new CircleEventNetData.Users();
                users.avatar = userBaseBean.icon;
                users.userUid = userBaseBean.uid;
                users.name = userBaseBean.name;
                UserListActivity.launchWithUser(FriendsAdapter.this.activity, users);
            }
        });

    }

    @Override
    protected int getDefaultLayoutId() {
        // Row layout used for every item of this list.
        return R.layout.a01;
    }
}
