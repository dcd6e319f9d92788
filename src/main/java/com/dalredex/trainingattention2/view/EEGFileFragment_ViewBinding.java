/*
 * Binds the single RecyclerView of an EEGFileFragment from a root view and releases it;
 * construction throws if that view is missing or of another type, and unbind throws on a second
 * call.
 */
package com.dalredex.trainingattention2.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class EEGFileFragment_ViewBinding implements Unbinder {
    private EEGFileFragment target;

    public EEGFileFragment_ViewBinding(EEGFileFragment target, View source) {
        this.target = target;

        target.rvList = Utils.findRequiredViewAsType(source, 2131296575, "field 'rvList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        EEGFileFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvList = null;
    }
}
