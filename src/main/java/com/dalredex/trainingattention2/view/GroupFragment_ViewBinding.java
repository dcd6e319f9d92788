/*
 * Binds GroupFragment's grid, refresh icon, three action buttons and title from its root view, and
 * nulls them all on unbind.
 */
package com.dalredex.trainingattention2.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalredex.trainingattention2.R;

public class GroupFragment_ViewBinding implements Unbinder {
  private GroupFragment target;

  public GroupFragment_ViewBinding(GroupFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent or the view is of another class; the quoted field
    // name goes into that error.
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.ivRefresh = Utils.findRequiredViewAsType(source, R.id.iv_refresh, "field 'ivRefresh'", ImageView.class);
    // The GPS button field is filled from the view with id btn_start.
    target.btnOpenGps = Utils.findRequiredViewAsType(source, R.id.btn_start, "field 'btnOpenGps'", Button.class);
    target.btnRequestLocation = Utils.findRequiredViewAsType(source, R.id.btn_request_loc, "field 'btnRequestLocation'", Button.class);
    target.btnOpenBle = Utils.findRequiredViewAsType(source, R.id.btn_open_ble, "field 'btnOpenBle'", Button.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    GroupFragment target = this.target;
    // target is cleared first, so a repeated unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;
    target.ivRefresh = null;
    target.btnOpenGps = null;
    target.btnRequestLocation = null;
    target.btnOpenBle = null;
    target.tvTitle = null;
  }
}
