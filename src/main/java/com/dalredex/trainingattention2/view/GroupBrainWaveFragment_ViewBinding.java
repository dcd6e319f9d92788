/*
 * Binds GroupBrainWaveFragment's list and sort spinner from its root view, and clears both on
 * unbind.
 */
package com.dalredex.trainingattention2.view;

import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalredex.trainingattention2.R;

public class GroupBrainWaveFragment_ViewBinding implements Unbinder {
  private GroupBrainWaveFragment target;

  public GroupBrainWaveFragment_ViewBinding(GroupBrainWaveFragment target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or holds a view of another class.
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    GroupBrainWaveFragment target = this.target;
    // Calling unbind twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;
    target.spinner = null;
  }
}
