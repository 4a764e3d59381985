/*
 * Binds the views of the feedback screen's layout to the fields of a FeedBackActivity, and later
 * releases them. The constructor looks up each view by id inside a root view and assigns it to the
 * matching field. unbind sets those same fields back to null, so the activity stops holding those
 * views. The calls must run in that order. unbind may run only once per binding, because a second
 * call finds the stored target already cleared and throws.
 */
package com.quavolin.selfie.camera.beauty.module.main.feedback;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FeedBackActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity from construction until unbind. A null value marks that the bindings were
   * already cleared.
   */
  private FeedBackActivity target;

  /**
   * Must run on the UI thread, after the layout that contains these ids is part of the source
   * hierarchy. source is the root view searched for each id.
   */
  @UiThread
  public FeedBackActivity_ViewBinding(FeedBackActivity target, View source) {
    this.target = target;

    // Every lookup is required. Utils.findRequiredViewAsType throws if the id is absent from
    // source or if the view is not of the given class. The quoted field description is used in
    // that error message.
    target.rbSticker = Utils.findRequiredViewAsType(source, R.id.rb_sticker, "field 'rbSticker'", RadioButton.class);
    target.rbFilter = Utils.findRequiredViewAsType(source, R.id.rb_filter, "field 'rbFilter'", RadioButton.class);
    target.rbStyle = Utils.findRequiredViewAsType(source, R.id.rb_style, "field 'rbStyle'", RadioButton.class);
    target.rbOther = Utils.findRequiredViewAsType(source, R.id.rb_other, "field 'rbOther'", RadioButton.class);
    target.rbContactEmail = Utils.findRequiredViewAsType(source, R.id.rb_contact_email, "field 'rbContactEmail'", RadioButton.class);
    target.rbContactWhatsapp = Utils.findRequiredViewAsType(source, R.id.rb_contact_whatsapp, "field 'rbContactWhatsapp'", RadioButton.class);
    target.rbContactLine = Utils.findRequiredViewAsType(source, R.id.rb_contact_line, "field 'rbContactLine'", RadioButton.class);
    target.rbContactZalo = Utils.findRequiredViewAsType(source, R.id.rb_contact_zalo, "field 'rbContactZalo'", RadioButton.class);
    // Flow is a ConstraintLayout helper that places the views it references in wrapping rows. It
    // is bound here like any other view, as is contactFlow below.
    target.typeFlow = Utils.findRequiredViewAsType(source, R.id.type_flow, "field 'typeFlow'", Flow.class);
    target.tvFeedbackDes = Utils.findRequiredViewAsType(source, R.id.tv_feedback_des, "field 'tvFeedbackDes'", TextView.class);
    target.inputCount = Utils.findRequiredViewAsType(source, R.id.input_count, "field 'inputCount'", TextView.class);
    target.etFeedbackDes = Utils.findRequiredViewAsType(source, R.id.et_feedback_des, "field 'etFeedbackDes'", EditText.class);
    target.tvFeedbackPicTag = Utils.findRequiredViewAsType(source, R.id.tv_feedback_pic_tag, "field 'tvFeedbackPicTag'", TextView.class);
    target.tvFeedbackPicDes = Utils.findRequiredViewAsType(source, R.id.tv_feedback_pic_des, "field 'tvFeedbackPicDes'", TextView.class);
    target.rvPicPick = Utils.findRequiredViewAsType(source, R.id.rv_pic_pick, "field 'rvPicPick'", RecyclerView.class);
    target.tvFeedbackContactTag = Utils.findRequiredViewAsType(source, R.id.tv_feedback_contact_tag, "field 'tvFeedbackContactTag'", TextView.class);
    target.tvFeedbackContactDes = Utils.findRequiredViewAsType(source, R.id.tv_feedback_contact_des, "field 'tvFeedbackContactDes'", TextView.class);
    target.contactFlow = Utils.findRequiredViewAsType(source, R.id.contact_flow, "field 'contactFlow'", Flow.class);
    target.etContact = Utils.findRequiredViewAsType(source, R.id.et_contact, "field 'etContact'", EditText.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvFeedbackTypeTag = Utils.findRequiredViewAsType(source, R.id.tv_feedback_type_tag, "field 'tvFeedbackTypeTag'", TextView.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedBackActivity target = this.target;
    // Guards against a second unbind. The target is read before it is cleared, so a repeated call
    // sees null and fails fast instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored target first sends any later call into the guard above, even though the
    // local copy is still used below.
    this.target = null;

    // Each field assigned in the constructor is set back to null here, so the activity must not
    // touch these views after unbind. Any field added to the constructor needs a matching line in
    // this list.
    target.rbSticker = null;
    target.rbFilter = null;
    target.rbStyle = null;
    target.rbOther = null;
    target.rbContactEmail = null;
    target.rbContactWhatsapp = null;
    target.rbContactLine = null;
    target.rbContactZalo = null;
    target.typeFlow = null;
    target.tvFeedbackDes = null;
    target.inputCount = null;
    target.etFeedbackDes = null;
    target.tvFeedbackPicTag = null;
    target.tvFeedbackPicDes = null;
    target.rvPicPick = null;
    target.tvFeedbackContactTag = null;
    target.tvFeedbackContactDes = null;
    target.contactFlow = null;
    target.etContact = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.tvFeedbackTypeTag = null;
    target.btnSubmit = null;
  }
}
