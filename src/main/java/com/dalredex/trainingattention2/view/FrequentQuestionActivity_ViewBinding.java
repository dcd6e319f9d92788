/*
 * Binds FrequentQuestionActivity's back icon and question list from a root view, and releases them
 * on unbind.
 */
package com.dalredex.trainingattention2.view;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalredex.trainingattention2.R;

public class FrequentQuestionActivity_ViewBinding implements Unbinder {
  private FrequentQuestionActivity target;

  public FrequentQuestionActivity_ViewBinding(FrequentQuestionActivity target, View source) {
    this.target = target;

    // Either lookup throws if its id is absent or the view has another type.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FrequentQuestionActivity target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.rvList = null;
  }
}
