package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Stand-in for XPopup's CenterPopupView: shows the getImplLayoutId() layout in the middle of the
 * screen; touches on it stay with it.
 */
public class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
    }

    @Override
    protected void initPopupContent() {
        if (getImplLayoutId() != 0) {
            addContent(LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false));
        }
    }

    /** Centres a content view and keeps its touches from reaching the dismissing background. */
    protected void addContent(View content) {
        content.setClickable(true);
        LayoutParams params = new LayoutParams(content.getLayoutParams());
        params.gravity = Gravity.CENTER;
        addView(content, params);
    }
}
