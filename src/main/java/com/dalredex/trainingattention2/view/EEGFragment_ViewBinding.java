/*
 * Binds each @BindView field of EEGFragment to its view in the inflated layout and clears the
 * fields again on unbind. The constructor looks up every id with findRequiredViewAsType, which
 * fails with the quoted field description when an id is missing or has another type. unbind works
 * once: it drops its own target first and throws on any later call.
 */
package com.dalredex.trainingattention2.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.dalredex.trainingattention2.R;

public class EEGFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private EEGFragment target;

  public EEGFragment_ViewBinding(EEGFragment target, View source) {
    this.target = target;

    target.btnChoose = Utils.findRequiredViewAsType(source, R.id.btn_choose, "field 'btnChoose'", Button.class);
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
    target.sMv = Utils.findRequiredViewAsType(source, R.id.s_mv, "field 'sMv'", Spinner.class);
    target.ivStop = Utils.findRequiredViewAsType(source, R.id.iv_stop, "field 'ivStop'", ImageView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
    target.lcHR = Utils.findRequiredViewAsType(source, R.id.lc_HR, "field 'lcHR'", LineChart.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'pbProgress'", ProgressBar.class);
    target.btnThresholdValue = Utils.findRequiredViewAsType(source, R.id.btn_threshold_value, "field 'btnThresholdValue'", Button.class);
    target.tvFocus = Utils.findRequiredViewAsType(source, R.id.tv_focus, "field 'tvFocus'", TextView.class);
    target.tvAttention = Utils.findRequiredViewAsType(source, R.id.tv_attention, "field 'tvAttention'", TextView.class);
    target.tvEyeDirection = Utils.findRequiredViewAsType(source, R.id.tv_eye_direction, "field 'tvEyeDirection'", TextView.class);
  }

  @Override
  public void unbind() {
    EEGFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All twelve fields are nulled so the fragment keeps no reference to the destroyed views.
    target.btnChoose = null;
    target.tvDeviceName = null;
    target.sMv = null;
    target.ivStop = null;
    target.ivShare = null;
    target.lcHR = null;
    target.tvTime = null;
    target.pbProgress = null;
    target.btnThresholdValue = null;
    target.tvFocus = null;
    target.tvAttention = null;
    target.tvEyeDirection = null;
  }
}
