/*
 * Lists notifications, each showing the sender's round avatar, user name and the creation time
 * formatted by MiscUtils.formatDate. Tapping a row builds a CircleEventNetData.Users from the
 * notification's icon, uid and user name and opens that user's page. The paging base class
 * supplies the data handling, and getDefaultLayoutId gives the row layout.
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
import com.quavolin.selfie.camera.beauty.common.bean.user.UserNotifyNetData;
import com.quavolin.selfie.camera.beauty.module.login.UserListActivity;
import com.quavolin.selfie.camera.beauty.module.login.adapter.multi.BaseViewHolder;
import com.quavolin.selfie.camera.beauty.module.login.adapter.multi.PageLoadRecyclerVewAdapter;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class NotifyAdapter extends PageLoadRecyclerVewAdapter<UserNotifyNetData.UserNotifyBean> {
    private Activity activity;

    public NotifyAdapter(Activity activity, List<UserNotifyNetData.UserNotifyBean> list) {
        super(list);
        this.activity = activity;
    }

    @Override
    protected void bindItem(BaseViewHolder baseViewHolder, UserNotifyNetData.UserNotifyBean userNotifyBean) {
        ImageView imageView = baseViewHolder.getView(R.id.bbm);
        // Uses the same loading as FriendsAdapter: application context, drawable ei as placeholder
        // and error image, and a circle crop.
        Glide.with(NoxApplication.getInstance()).load(userNotifyBean.userIcon).placeholder(R.drawable.ei).error(R.drawable.ei).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageView);
        ((TextView) baseViewHolder.getView(R.id.bbr)).setText(userNotifyBean.userName);
        ((TextView) baseViewHolder.getView(R.id.axn)).setText(MiscUtils.formatDate(userNotifyBean.createTime));
        baseViewHolder.itemView.setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View view) {
                // Unlike FriendsAdapter, the displayed userName is also the name handed to the
                // user page.
                CircleEventNetData.Users users = new CircleEventNetData.Users();
                users.avatar = userNotifyBean.userIcon;
                users.userUid = userNotifyBean.uid;
                users.name = userNotifyBean.userName;
                UserListActivity.launchWithUser(NotifyAdapter.this.activity, users);
            }
        });

    }

    @Override
    protected int getDefaultLayoutId() {
        // Row layout used for every notification item.
        return R.layout.a0c;
    }
}
