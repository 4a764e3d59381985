/*
 * Collects user feedback: a type and a contact method picked from radio buttons grouped by two
 * ConstraintLayout Flow helpers, a description capped at 400 characters, a contact string and
 * optional pictures from the gallery. Both text watchers enable the submit button only while the
 * description and the contact are non-empty. submitFeedback then checks each field in turn before
 * sendFeedback uploads the pictures with a signed parameter map. Pictures arrive through
 * onActivityResult and go into lists shared with PicPickAdapter, which draws the grid and reports
 * taps back through onItemClick. A loading dialog covers the upload and is dismissed in both
 * callbacks.
 */
package com.quavolin.selfie.camera.beauty.module.main.feedback;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.base.BaseActivity;
import com.quavolin.selfie.camera.beauty.common.bean.BaseNetModel;
import com.quavolin.selfie.camera.beauty.common.bean.PathQBean;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.common.utils.NavigationUtils;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.common.utils.ToastUtils;
import com.quavolin.selfie.camera.beauty.core.config.AppConfig;
import com.quavolin.selfie.camera.beauty.network.ApiUrls;
import com.quavolin.selfie.camera.beauty.network.JsonCallback;
import com.quavolin.selfie.camera.beauty.core.net.NetClient;
import com.quavolin.selfie.camera.beauty.module.gallery.GalleryUtils;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.quavolin.selfie.camera.beauty.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class FeedBackActivity extends BaseActivity implements PicPickAdapter.OnItemClickListener, TextWatcher {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_feedback_des)
    TextView tvFeedbackDes;
    @BindView(R.id.tv_feedback_pic_des)
    TextView tvFeedbackPicDes;
    @BindView(R.id.rv_pic_pick)
    RecyclerView rvPicPick;
    @BindView(R.id.tv_feedback_type_tag)
    TextView tvFeedbackTypeTag;
    @BindView(R.id.type_flow)
    Flow typeFlow;
    @BindView(R.id.tv_feedback_contact_des)
    TextView tvFeedbackContactDes;
    @BindView(R.id.tv_feedback_contact_tag)
    TextView tvFeedbackContactTag;
    @BindView(R.id.contact_flow)
    Flow contactFlow;
    @BindView(R.id.et_feedback_des)
    EditText etFeedbackDes;
    @BindView(R.id.input_count)
    TextView inputCount;
    @BindView(R.id.tv_feedback_pic_tag)
    TextView tvFeedbackPicTag;
    @BindView(R.id.btn_submit)
    Button btnSubmit;

    @BindView(R.id.et_contact)
    EditText etContact;
    @BindView(R.id.rb_filter)
    RadioButton rbFilter;
    @BindView(R.id.rb_style)
    RadioButton rbStyle;
    @BindView(R.id.rb_sticker)
    RadioButton rbSticker;
    @BindView(R.id.rb_other)
    RadioButton rbOther;
    @BindView(R.id.rb_contact_email)
    RadioButton rbContactEmail;
    @BindView(R.id.rb_contact_whatsapp)
    RadioButton rbContactWhatsapp;
    @BindView(R.id.rb_contact_zalo)
    RadioButton rbContactZalo;
    @BindView(R.id.rb_contact_line)
    RadioButton rbContactLine;

    /**
     * Shared with PicPickAdapter, so adding here and notifying the adapter is how a new picture
     * appears. picPaths holds the same entries as strings and is used to skip duplicates.
     */
    private List<PathQBean> picBeans = new ArrayList<>();
    private List<String> picPaths = new ArrayList<>();
    /**
     * Rebuilt from picBeans on each send, so the upload works on its own list.
     */
    private List<PathQBean> selectedPics = new ArrayList<>();
    private PicPickAdapter picPickAdapter;
    /**
     * -1 means no choice. initViews selects index 0 in both groups, which sets this field and
     * contactType to 0.
     */
    private int feedbackType = -1;
    private int contactType = -1;

    private LoadingDialog mLoadingDialog = null;//发送中加载视图

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GalleryUtils.setStatusBarColor(this, Color.WHITE);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // rv
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        // Three columns for the picked pictures and the slot that adds one.
        rvPicPick.setLayoutManager(gridLayoutManager);
        picPickAdapter = new PicPickAdapter(this, picBeans, picPaths, 3);
        rvPicPick.setAdapter(picPickAdapter);
        picPickAdapter.setOnItemClickListener(this);
        // title
        tvTitle.setText(getResources().getString(R.string.feed_back));

        // 反馈类型
        bindOptionGroup(R.id.type_flow);
        // 联系方式
        bindOptionGroup(R.id.contact_flow);
        // 默认值
        selectOption(R.id.type_flow, 0);
        selectOption(R.id.contact_flow, 0);
        etFeedbackDes.addTextChangedListener(this);
        ThemeUtils.setHintWithAsterisk(etFeedbackDes, getResources().getString(R.string.fb_desc_hint));
        ThemeUtils.setHintWithAsterisk(etContact, getResources().getString(R.string.fb_contact_hint));
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
            }
        });

        etContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The contact watcher checks the description and the description watcher checks
                // the contact, so whichever field changes last decides the button state.
                btnSubmit.setEnabled(!TextUtils.isEmpty(s.toString()) && (etFeedbackDes.getText() != null && !TextUtils.isEmpty(etFeedbackDes.getText().toString())));
            }
        });
        // Starts disabled because both fields start empty.
        btnSubmit.setEnabled(false);
    }

    private void submitFeedback() {
        // Checks run in this order and stop at the first failure with a toast: type, description,
        // contact type, contact text, then the format for the chosen method.
        if (feedbackType == -1) {
            ToastUtils.show(getString(R.string.fb_tip_type));
            return;
        }
        String fbDesc = etFeedbackDes.getText().toString().trim();
        if (TextUtils.isEmpty(fbDesc)) {
            ToastUtils.show(getString(R.string.fb_tip_desc));
            return;
        }
        if (contactType == -1) {
            ToastUtils.show(getString(R.string.fb_tip_contact_type));
            return;
        }
        String contactStr = etContact.getText().toString().trim();
        if (TextUtils.isEmpty(contactStr)) {
            ToastUtils.show(getString(R.string.fb_contact_input));
            return;
        }
        // Index 0 is treated as email; every other contact method is checked as a phone number
        // below.
        if (contactType == 0 && !ThemeUtils.isValidEmail(contactStr)) {
            ToastUtils.show(getString(R.string.error_email_text));
            return;
        }
        if (contactType > 0) {
            // Accepts an optional leading plus followed by digits, 7 to 13 characters long
            // including the plus. "+8412345" passes, "123456" fails on length and "12-3456789"
            // fails on the pattern. Since && binds tighter than ||, the length limits apply even
            // when the pattern matches.
            if (!TextUtils.isEmpty(contactStr) && !contactStr.matches("^\\+?[0-9][0-9]*$")
                    || contactStr.length() < 7 || contactStr.length() > 13) {
                String[] strings = getResources().getStringArray(R.array.feedback_type);
                List<String> arrays = Arrays.asList(strings);
                // The message is filled with the entry at contactType in the feedback_type string
                // array, so that array's order must follow the contact buttons' order.
                ToastUtils.show(getResources().getString(R.string.format_error_contact_text, arrays.get(contactType)));
                return;
            }
        }
        sendFeedback(fbDesc,contactStr);

    }

    /**
     * pos indexes the Flow's referenced ids in their declared order, and any idType other than
     * type_flow updates contactType. Every button in the group is restyled, so exactly one shows
     * as selected.
     */
    private void selectOption(int idType, int pos) {
        Flow flow = findViewById(idType);
        int[] ids = flow.getReferencedIds();
        if (idType == R.id.type_flow) {
            feedbackType = pos;
        } else {
            contactType = pos;
        }
        for (int i = 0; i < ids.length; i++) {
            boolean selected = pos == i;
            RadioButton rb = findViewById(ids[i]);
            rb.setBackground(selected ? getResources().getDrawable(R.drawable.rb_bg) : getResources().getDrawable(R.drawable.rb_bg_normal));
            rb.setTextColor(getResources().getColor(selected ? R.color.white : R.color.color_444444));
        }
    }

    private void bindOptionGroup(int idType) {
        Flow flow = findViewById(idType);
        int[] ids = flow.getReferencedIds();
        for (int i = 0; i < ids.length; i++) {
            // Copied on each iteration so each listener keeps its own index.
            int pos = i;
            RadioButton rb = findViewById(ids[i]);
            rb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectOption(idType, pos);
                }
            });
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        try {
            // Positions at or past the picture count are the add slot; taps on existing pictures
            // do nothing here. The gallery opens only once storage permission is granted, and 10
            // is the request code onActivityResult expects.
            if (picBeans.size() <= position) {
                // add pic
                ThemeUtils.runWithStoragePermission(FeedBackActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        NavigationUtils.openGallery(FeedBackActivity.this, 0, 10);
                    }
                });
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s != null) {
            // The counter shows the current length against the 400 limit, for example "12/400".
            inputCount.setText(s.length() + "/400");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Typing one character at the end of 400 gives length 401 with the cursor at 401, so
        // deleting the range 400 to 401 removes it. setText runs this watcher again, now at length
        // 400, so no further deletion happens.
        int editStart = etFeedbackDes.getSelectionStart();
        int editEnd = etFeedbackDes.getSelectionEnd();
        if (s.length() > 400) {
            s.delete(editStart - 1, editEnd);
            etFeedbackDes.setText(s);
        }
        // Enabled only when this text and the contact are both non-empty.
        btnSubmit.setEnabled(!(TextUtils.isEmpty(s.toString()) || etContact.getText() == null || TextUtils.isEmpty(etContact.getText().toString())));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // request code 10 is the one used when opening the picker
        if (requestCode == 10 && resultCode == RESULT_OK) {
            if (data != null) {
                // 返回选择的图片
                if (data.hasExtra("selectPhotoUri")) {
                    Uri imageUri = data.getParcelableExtra("selectPhotoUri");
                    if (imageUri != null) {
                        if (!picPaths.contains(imageUri.toString())) {
                            picPaths.add(imageUri.toString());
                            PathQBean picBean = new PathQBean();
                            picBean.setUri(imageUri);
                            picBeans.add(picBean);
                            picPickAdapter.notifyDataSetChanged();
                        }

                    }
                } else if (data.hasExtra("selectPhoto")) {
                    String photoPath = data.getStringExtra("selectPhoto");
                    if (!TextUtils.isEmpty(photoPath)) {
                        if (!picPaths.contains(photoPath)) {
                            picPaths.add(photoPath);
                            PathQBean picBean = new PathQBean();
                            picBean.setPath(photoPath);
                            picBeans.add(picBean);
                            picPickAdapter.notifyDataSetChanged();
                        }
                    }
                }

            }
        }
    }

    private void sendFeedback(String desc, String contact) {
       // Shown first so it covers the whole upload.
       showLoadingDialog();
        if (selectedPics != null && selectedPics.size() > 0) {
            selectedPics.clear();
        } else {
            selectedPics = new ArrayList<>();
        }
        if (picBeans != null && picBeans.size() > 0) {
            selectedPics.addAll(picBeans);
        }
        // The sign covers only the contact and the description, hashed in generateSign; the other
        // fields are sent unsigned.
        Map<String, String> para = new HashMap<>();
        String sign = generateSign(contact, desc);
        para.put("clientKey", "YOUR_CLIENT_KEY");
        para.put("clientLocale", AppConfig.languageCode);
        para.put("versionName", "1.6.7");
        para.put("versionCode", AppConfig.versionCode);
        para.put("feedbackType", String.valueOf(feedbackType));
        para.put("feedbackContent", desc);
        para.put("contactType", String.valueOf(contactType));
        para.put("contact", contact);
        para.put("sign", sign);
        NetClient d = NetClient.getInstance();
        d.uploadWithFiles(this, ApiUrls.FEEDBACK_URL, para, selectedPics, new JsonCallback<BaseNetModel>(this, BaseNetModel.class) {

            @Override
            public void onSuccess(BaseNetModel result) {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // Only a response code of 0 closes the screen. Any other code dismisses the dialog
                // and leaves the form as it is, with no toast.
                if (result != null && result.code == 0) {
                    ToastUtils.show(getString(R.string.fb_sent_totast));
                    finish();
                    overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
                }
            }

            @Override
            public void onError(BaseNetModel result, Call call, Exception e) {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // A network failure keeps the form filled so the user can send again.
                ToastUtils.show(getString(R.string.common_error_network));
            }
        });
    }

    // 生成签名
    private String generateSign(String contact, String feedbackContent) {
        // The client key, API secret, contact and content are joined with colons in that order.
        // Their bytes, in the platform's default charset, are passed to ThemeUtils.md5Hex, so
        // changing the order or the separator changes the sign value.
        String formatStr = "%s:%s:%s:%s";
        String str = String.format(formatStr, "YOUR_CLIENT_KEY", "YOUR_API_SECRET", contact, feedbackContent);
        LogUtils.log("generateFeedBackSign");
        return ThemeUtils.md5Hex(str.getBytes());
    }

    private void showLoadingDialog(){
        // Nothing is shown once the activity is destroyed. The dialog is created once, left
        // cancelable by the user and reused on later sends.
        if (MiscUtils.isActivityDestroyed(this)) return;
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setCancelable(true);
        }

        if (!MiscUtils.isActivityDestroyed(this) && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }

    }
}
