/*
 * Binds FileActivity's tab layout, pager and back icon from the given root view, and clears them
 * again on unbind.
 */
package com.dalredex.trainingattention2.view;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.dalredex.trainingattention2.R;

public class FileActivity_ViewBinding implements Unbinder {
  private FileActivity target;

  public FileActivity_ViewBinding(FileActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class; the quoted
    // field name appears in that error.
    target.tbType = Utils.findRequiredViewAsType(source, R.id.tb_type, "field 'tbType'", TabLayout.class);
    target.vpMain = Utils.findRequiredViewAsType(source, R.id.vp_main, "field 'vpMain'", ViewPager.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
  }

  @Override
  public void unbind() {
    FileActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbType = null;
    target.vpMain = null;
    target.ivBack = null;
  }
}
