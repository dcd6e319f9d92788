/*
 * Connects fifteen views of an EEGDetailsActivity to its fields from a given root view and later
 * releases them. The constructor fills every field at once. Any view that is absent or of another
 * type makes it throw, so a faulty layout fails at bind time and not later as a null field. Unbind
 * nulls the same fields and can succeed only once per binding object.
 */
package com.dalredex.trainingattention2.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class EEGDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Set only between construction and unbind; null afterwards marks this binding as cleared.
     */
    private EEGDetailsActivity target;

    /**
     * Each lookup searches source for the given id and casts the result to the class; the quoted
     * field text appears only in the exception message when the lookup fails.
     */
    public EEGDetailsActivity_ViewBinding(EEGDetailsActivity target, View source) {
        this.target = target;

        target.tvName = Utils.findRequiredViewAsType(source, 2131296698, "field 'tvName'", TextView.class);
        target.tvMac = Utils.findRequiredViewAsType(source, 2131296691, "field 'tvMac'", TextView.class);
        target.tvManu = Utils.findRequiredViewAsType(source, 2131296692, "field 'tvManu'", TextView.class);
        target.tvModel = Utils.findRequiredViewAsType(source, 2131296695, "field 'tvModel'", TextView.class);
        target.tvSerial = Utils.findRequiredViewAsType(source, 2131296703, "field 'tvSerial'", TextView.class);
        target.tvHardware = Utils.findRequiredViewAsType(source, 2131296685, "field 'tvHardware'", TextView.class);
        target.tvFirmware = Utils.findRequiredViewAsType(source, 2131296676, "field 'tvFirmware'", TextView.class);
        target.ivBack = Utils.findRequiredViewAsType(source, 2131296437, "field 'ivBack'", ImageView.class);
        target.pb = Utils.findRequiredViewAsType(source, 2131296534, "field 'pb'", ProgressBar.class);
        target.rlDownload = Utils.findRequiredViewAsType(source, 2131296564, "field 'rlDownload'", RelativeLayout.class);
        target.llOpenFile = Utils.findRequiredViewAsType(source, 2131296470, "field 'llOpenFile'", LinearLayout.class);
        target.tvDownLoadMsg = Utils.findRequiredViewAsType(source, 2131296674, "field 'tvDownLoadMsg'", TextView.class);
        target.rlOpenFile = Utils.findRequiredViewAsType(source, 2131296568, "field 'rlOpenFile'", RelativeLayout.class);
        target.rlReDownload = Utils.findRequiredViewAsType(source, 2131296570, "field 'rlReDownload'", RelativeLayout.class);
        target.ivShare = Utils.findRequiredViewAsType(source, 2131296451, "field 'ivShare'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Copied to a local so the field can be nulled first; a second unbind then sees null and
        // throws.
        EEGDetailsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping these references lets the views be collected even while the activity object
        // itself stays alive.
        target.tvName = null;
        target.tvMac = null;
        target.tvManu = null;
        target.tvModel = null;
        target.tvSerial = null;
        target.tvHardware = null;
        target.tvFirmware = null;
        target.ivBack = null;
        target.pb = null;
        target.rlDownload = null;
        target.llOpenFile = null;
        target.tvDownLoadMsg = null;
        target.rlOpenFile = null;
        target.rlReDownload = null;
        target.ivShare = null;
    }
}
