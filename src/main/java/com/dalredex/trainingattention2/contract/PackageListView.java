/*
 * View callback that receives the list of EEG packages to display, on top of the shared BaseView
 * contract.
 */
package com.dalredex.trainingattention2.contract;

import com.fenlalix.benegearble.benegear.bean.eeg.EEGPackage;
import com.dalredex.trainingattention2.base.BaseView;

import java.util.List;

/**
 * 描述：数据包列表的视图回调
 */

public interface PackageListView extends BaseView {
    void showPackages(List<EEGPackage> items);
}
