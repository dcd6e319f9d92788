/*
 * Shows one headset's details and runs its stored-data download through an EEGDetailsPresenter.
 * initViews reads the device from the intent, shows its name and MAC, and connects at once. The
 * presenter then reports back through the SettingsView methods here: device information, status
 * text, toasts, and the switches that show or hide the progress bar, the open-file row, the
 * download row and the share icon. Clicks only forward to the presenter. Leaving with back
 * disconnects and releases the presenter before the activity closes.
 */
package com.dalredex.trainingattention2.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlalix.benegearble.benegear.bean.DeviceInfo;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGDevice;
import com.dalredex.trainingattention2.R;
import com.dalredex.trainingattention2.base.BaseActivity;
import com.dalredex.trainingattention2.contract.SettingsView;
import com.dalredex.trainingattention2.presenter.EEGDetailsPresenter;
import com.dalredex.trainingattention2.util.ToastUtils;

/**
 * One headset's details: its device information, and the download of its stored data into an
 * Excel file that can then be opened, shared or downloaded again. The device comes in the extra
 * "mac".
 */
public class EEGDetailsActivity extends BaseActivity implements SettingsView {
    /**
     * How far back the download reaches, in seconds: the stored data of the last day.
     */
    private static final int DOWNLOAD_SECONDS = 24 * 60 * 60;

    /**
     * These views are read but never assigned in this class; the listeners and callbacks below use
     * them once initialize has run.
     */
    TextView tvName;
    TextView tvMac;
    TextView tvManu;
    TextView tvModel;
    TextView tvSerial;
    TextView tvHardware;
    TextView tvFirmware;
    ImageView ivBack;
    ProgressBar pb;
    RelativeLayout rlDownload;
    LinearLayout llOpenFile;
    TextView tvDownLoadMsg;
    RelativeLayout rlOpenFile;
    RelativeLayout rlReDownload;
    ImageView ivShare;

    private EEGDetailsPresenter presenter;
    private EEGDevice device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenMode(1);
        setContentView(R.layout.activity_eeg_details);
        // initialize runs after setContentView, so the layout's views exist when the init hooks
        // use them.
        initialize();
    }

    @Override
    public void initViews() {
        // The extra is required: initViews reads name and MAC from the device straight away.
        device = getIntent().getParcelableExtra("mac");
        tvName.setText(device.getName());
        tvMac.setText(device.getMac());
        presenter = new EEGDetailsPresenter(this, this);
        // Connecting starts right away; the device information arrives later through
        // showDeviceInfo.
        presenter.connect(device);
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(v -> onBackPressed());
        // The download always asks for DOWNLOAD_SECONDS, 86400, so it covers the last day before
        // the tap.
        rlDownload.setOnClickListener(v -> presenter.startRecording(device, DOWNLOAD_SECONDS));
        rlOpenFile.setOnClickListener(v -> presenter.openFile(this));
        ivShare.setOnClickListener(v -> presenter.shareFile(this));
        // Re-download only resets the export; the presenter then drives the visibility switches
        // back to the download state.
        rlReDownload.setOnClickListener(v -> presenter.resetExport());
    }

    @Override
    public void onBackPressed() {
        // The connection is closed and the presenter released before super finishes the activity.
        presenter.disconnect();
        presenter.release();
        super.onBackPressed();
    }

    @Override
    public void showLoading() {
        // showLoading and setProgressVisible(true) both act on the same progress bar.
        pb.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        pb.setVisibility(View.GONE);
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showToast(message);
    }

    /**
     * The four switches below show the state of the download: busy, file ready, download offered.
     */
    @Override
    public void setProgressVisible(boolean visible) {
        pb.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setOpenFileVisible(boolean visible) {
        llOpenFile.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setDownloadVisible(boolean visible) {
        rlDownload.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setShareVisible(boolean visible) {
        ivShare.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showDeviceInfo(DeviceInfo info) {
        // Each value is put into its own one-argument string resource, so the label text and its
        // order live in the resources.
        tvManu.setText(getString(R.string.device_manufacturer, info.getManufacturer()));
        tvModel.setText(getString(R.string.device_model, info.getModel()));
        tvSerial.setText(getString(R.string.device_serial, info.getSerialNumber()));
        tvHardware.setText(getString(R.string.device_hardware, info.getHardwareVersion()));
        tvFirmware.setText(getString(R.string.device_firmware, info.getFirmwareVersion()));
    }

    @Override
    public void showDownloadStatus(String status) {
        tvDownLoadMsg.setText(status);
    }
}
