package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for XPopup's BasePopupView (no registry here serves XPopup): a full-screen layer with a
 * dim background that show() puts over the Activity's content and dismiss() takes away. A touch
 * on the background or the back key dismisses it. The content is built and onCreate() runs once,
 * at the first show().
 */
public class BasePopupView extends FrameLayout {
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
        setBackgroundColor(0x7F000000);
        setFocusableInTouchMode(true);
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** Layout of the popup's content; 0 when a subclass builds it in initPopupContent. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Builds the content views; subclasses place them. */
    protected void initPopupContent() {
    }

    /** Runs once, after the content is built; subclasses look up their views here. */
    protected void onCreate() {
    }

    /**
     * Shows at once here, without the animation XPopup plays.
     */
    public BasePopupView show() {
        if (getParent() != null) {
            return this;
        }
        if (!created) {
            created = true;
            initPopupContent();
            onCreate();
        }
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        requestFocus();
        return this;
    }

    /**
     * Removes at once, without XPopup's dismiss animation.
     */
    public void dismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public boolean isShow() {
        return getParent() != null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isShow()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
