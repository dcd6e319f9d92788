/*
 * Fills each row of the given layout with a scanned EEGDevice's name, MAC address and signal
 * strength.
 */
package com.dalredex.trainingattention2.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGDevice;
import com.dalredex.trainingattention2.R;

import java.util.List;

public class DeviceAdapter extends BaseQuickAdapter<EEGDevice, BaseViewHolder> {

    public DeviceAdapter(int layoutResId, List<EEGDevice> items) {
        super(layoutResId, items);
    }

    @Override
    protected void convert(BaseViewHolder helper, EEGDevice item) {
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_mac, item.getMac());
        // The RSSI is an int, so it is joined with an empty string; setText then gets text rather
        // than a resource id.
        helper.setText(R.id.tv_rssi, item.getRssi() + "");
    }
}
