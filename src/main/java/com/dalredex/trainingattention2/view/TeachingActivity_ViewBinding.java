/*
 * Connects TeachingActivity's view fields to the views found by id in a given root, and later
 * releases them. The constructor fills every field in one pass; unbind nulls the same fields and
 * can succeed only once per binding.
 */
package com.dalredex.trainingattention2.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalredex.trainingattention2.R;
import com.dalredex.trainingattention2.ui.EyeView;

public class TeachingActivity_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the activity; it is null once unbound.
   */
  private TeachingActivity target;

  public TeachingActivity_ViewBinding(TeachingActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is missing from source or its
    // view has another type, so the layout must contain all sixteen ids.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.btnChoose = Utils.findRequiredViewAsType(source, R.id.btn_choose, "field 'btnChoose'", Button.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
    target.tvAttention = Utils.findRequiredViewAsType(source, R.id.tv_attention, "field 'tvAttention'", TextView.class);
    target.tvDigit = Utils.findRequiredViewAsType(source, R.id.tv_digit, "field 'tvDigit'", TextView.class);
    target.btnPlayMiddle = Utils.findRequiredViewAsType(source, R.id.btn_play_middle, "field 'btnPlayMiddle'", Button.class);
    // eyeView must be the app's EyeView class, not a plain view, for this lookup to pass.
    target.eyeView = Utils.findRequiredViewAsType(source, R.id.eye_view, "field 'eyeView'", EyeView.class);
    target.btnPlayLeft = Utils.findRequiredViewAsType(source, R.id.btn_play_left, "field 'btnPlayLeft'", Button.class);
    target.btnPlayRight = Utils.findRequiredViewAsType(source, R.id.btn_play_right, "field 'btnPlayRight'", Button.class);
    target.tvChoose = Utils.findRequiredViewAsType(source, R.id.tv_choose, "field 'tvChoose'", TextView.class);
    target.btnRestart = Utils.findRequiredViewAsType(source, R.id.btn_restart, "field 'btnRestart'", Button.class);
    // The four arrow images bound here are the ones that showCarOrder and the arrow visibility
    // setters change.
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    target.ivTop = Utils.findRequiredViewAsType(source, R.id.iv_top, "field 'ivTop'", ImageView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.ivBottom = Utils.findRequiredViewAsType(source, R.id.iv_bottom, "field 'ivBottom'", ImageView.class);
  }

  @Override
  public void unbind() {
    TeachingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first makes a second unbind hit the check above and throw instead of
    // touching the activity.
    this.target = null;

    target.ivBack = null;
    target.btnChoose = null;
    target.tvTitle = null;
    target.tvDeviceName = null;
    target.tvAttention = null;
    target.tvDigit = null;
    target.btnPlayMiddle = null;
    target.eyeView = null;
    target.btnPlayLeft = null;
    target.btnPlayRight = null;
    target.tvChoose = null;
    target.btnRestart = null;
    target.ivLeft = null;
    target.ivTop = null;
    target.ivRight = null;
    target.ivBottom = null;
  }
}
