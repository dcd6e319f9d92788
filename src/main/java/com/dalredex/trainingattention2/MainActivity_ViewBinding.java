/*
 * Copies the fifteen bottom-bar views, a container, icon and label for each of five tabs, from the
 * inflated layout into MainActivity's fields, and unbind sets them back to null.
 */
package com.dalredex.trainingattention2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    /**
     * Each lookup fails with an exception when the id is missing from source or the view has
     * another type; the quoted field name is only used in that message.
     */
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.llFirst = Utils.findRequiredViewAsType(source, R.id.ll_first,
                "field 'llFirst'",
                LinearLayout.class);
        target.ivFirst = Utils.findRequiredViewAsType(source, R.id.iv_first,
                "field 'ivFirst'",
                ImageView.class);
        target.tvFirst = Utils.findRequiredViewAsType(source, R.id.tv_first,
                "field 'tvFirst'",
                TextView.class);
        target.llSecond = Utils.findRequiredViewAsType(source, R.id.ll_second,
                "field 'llSecond'",
                LinearLayout.class);
        target.ivSecond = Utils.findRequiredViewAsType(source, R.id.iv_second,
                "field 'ivSecond'",
                ImageView.class);
        target.tvSecond = Utils.findRequiredViewAsType(source, R.id.tv_second,
                "field 'tvSecond'",
                TextView.class);
        target.llThird = Utils.findRequiredViewAsType(source, R.id.ll_third,
                "field 'llThird'",
                LinearLayout.class);
        target.ivThird = Utils.findRequiredViewAsType(source, R.id.iv_third,
                "field 'ivThird'",
                ImageView.class);
        target.tvThird = Utils.findRequiredViewAsType(source, R.id.tv_third,
                "field 'tvThird'",
                TextView.class);
        target.llFour = Utils.findRequiredViewAsType(source, R.id.ll_four,
                "field 'llFour'",
                LinearLayout.class);
        target.ivFour = Utils.findRequiredViewAsType(source, R.id.iv_four,
                "field 'ivFour'",
                ImageView.class);
        target.tvFour = Utils.findRequiredViewAsType(source, R.id.tv_four,
                "field 'tvFour'",
                TextView.class);
        target.llFive = Utils.findRequiredViewAsType(source, R.id.ll_five,
                "field 'llFive'",
                LinearLayout.class);
        target.ivFive = Utils.findRequiredViewAsType(source, R.id.iv_five,
                "field 'ivFive'",
                ImageView.class);
        target.tvFive = Utils.findRequiredViewAsType(source, R.id.tv_five,
                "field 'tvFive'",
                TextView.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        // Cleared before the fields so that any later unbind hits the check above.
        this.target = null;

        target.llFirst = null;
        target.ivFirst = null;
        target.tvFirst = null;
        target.llSecond = null;
        target.ivSecond = null;
        target.tvSecond = null;
        target.llThird = null;
        target.ivThird = null;
        target.tvThird = null;
        target.llFour = null;
        target.ivFour = null;
        target.tvFour = null;
        target.llFive = null;
        target.ivFive = null;
        target.tvFive = null;
    }
}
