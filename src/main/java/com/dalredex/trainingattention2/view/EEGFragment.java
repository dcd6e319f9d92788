/*
 * Shows a live EEG waveform with focus and attention readouts for one headset, plus dialogs to
 * pick a device, set thresholds, export data and stop reading. It implements TrainingView so
 * EEGPresenter can drive it: the presenter pushes device lists, samples, packages, elapsed time
 * and connection state back through the overridden show and set methods, while click handlers
 * forward user actions to the presenter. onCreateView binds the views through ButterKnife before
 * calling init(), and onDestroyView destroys the presenter, unbinds and unregisters from EventBus,
 * so every bound view field is null afterwards. The devices list is shared with the device
 * dialog's adapter and is refilled in place by showDevices.
 */
package com.dalredex.trainingattention2.view;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.fenlalix.benegearble.benegear.bean.EEGThresholdValue;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGDevice;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGPackage;
import com.github.mikephil.charting.charts.LineChart;
import com.dalredex.trainingattention2.R;
import com.dalredex.trainingattention2.adapter.DeviceAdapter;
import com.dalredex.trainingattention2.adapter.SpinnerAdapter;
import com.dalredex.trainingattention2.adapter.StringListAdapter;
import com.dalredex.trainingattention2.base.BaseFragment;
import com.dalredex.trainingattention2.base.DeviceScanner;
import com.dalredex.trainingattention2.base.MyApplication;
import com.dalredex.trainingattention2.contract.TrainingView;
import com.dalredex.trainingattention2.presenter.EEGPresenter;
import com.dalredex.trainingattention2.ui.EegChart;
import com.dalredex.trainingattention2.ui.VoltageScale;
import com.dalredex.trainingattention2.util.DisplayUtils;
import com.dalredex.trainingattention2.util.TimeUtils;
import com.dalredex.trainingattention2.util.ToastUtils;

import bluetooth.eeg.BleEegManager;
import bluetooth.eeg.BleManager;
import app.ble.callback.StatusCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class EEGFragment extends BaseFragment implements TrainingView {

    /**
     * Recreated each time the device dialog opens, always wrapping the same devices list below.
     */
    private DeviceAdapter adapter;
    /**
     * Backing list for the device dialog; showDevices replaces its contents in place so the
     * adapter, which holds this very list, sees the change after notifyDataSetChanged.
     */
    private List<EEGDevice> devices = new ArrayList<>();
    /**
     * Created in initViews; every user action and every reconnect goes through it.
     */
    private EEGPresenter presenter;

    /**
     * Wraps the lcHR chart and is built in initViews once the views are bound; the scale spinner
     * and the waveform methods all draw through it.
     */
    private EegChart chart;

    @BindView(R.id.btn_choose)
    Button btnChoose;

    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;

    @BindView(R.id.s_mv)
    Spinner sMv;

    @BindView(R.id.iv_stop)
    ImageView ivStop;

    @BindView(R.id.iv_share)
    ImageView ivShare;

    @BindView(R.id.lc_HR)
    LineChart lcHR;

    @BindView(R.id.tv_time)
    TextView tvTime;

    @BindView(R.id.pb_progress)
    ProgressBar pbProgress;

    @BindView(R.id.btn_threshold_value)
    Button btnThresholdValue;

    @BindView(R.id.tv_focus)
    TextView tvFocus;

    @BindView(R.id.tv_attention)
    TextView tvAttention;

    @BindView(R.id.tv_eye_direction)
    TextView tvEyeDirection;

    @Override
    public void initListeners() {

    }

    /**
     * Gathers missing permissions into a comma-joined string and splits it into the array
     * requestPermissions needs, with request code 2. When storage is not granted the string
     * becomes the permission name plus a trailing comma, and split(",") drops the trailing empty
     * piece, giving a one-element array.
     */
    private void requestStoragePermission() {
        // Below API 23 permissions are granted at install, so there is nothing to ask.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String requestPermissions = "";
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions = requestPermissions + Manifest.permission.WRITE_EXTERNAL_STORAGE + ",";
            }
            // An empty string means the permission is already held, so no request is made.
            if (!TextUtils.isEmpty(requestPermissions)) {
                ActivityCompat.requestPermissions(getActivity(), requestPermissions.split(","), 2);
            }
        }
    }

    /**
     * Checked by the share button before it offers an export.
     */
    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks before opening the exported file; the positive button closes the dialog and lets the
     * presenter open the file with the current context.
     */
    @Override
    public void askToOpenExport() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.title_alert));
        builder.setMessage(getString(R.string.message_save_ecg_data));
        builder.setCancelable(true);
        builder.setPositiveButton(getString(R.string.enter), (dialog, which) -> {
            dialog.dismiss();
            presenter.openExportFile(getContext());
        });
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Fills the scale spinner from R.array.mv and preselects index 3, which the switch below maps
     * to MV_50.
     */
    private void setupSpinner() {
        StringListAdapter scaleAdapter = new StringListAdapter(getContext(), getResources().getStringArray(R.array.mv));
        sMv.setAdapter(scaleAdapter);
        sMv.setSelection(3);
        sMv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                simulateTouch(lcHR, lcHR.getLeft(), lcHR.getTop());
                // Positions 0 to 5 map in order to the 5, 10, 25, 50, 100 and 200 scales, so the
                // entries of R.array.mv must stay in that order; any other position leaves the
                // scale unchanged.
                switch (position) {
                    case 0:
                        chart.setVoltageScale(VoltageScale.MV_5);
                        break;
                    case 1:
                        chart.setVoltageScale(VoltageScale.MV_10);
                        break;
                    case 2:
                        chart.setVoltageScale(VoltageScale.MV_25);
                        break;
                    case 3:
                        chart.setVoltageScale(VoltageScale.MV_50);
                        break;
                    case 4:
                        chart.setVoltageScale(VoltageScale.MV_100);
                        break;
                    case 5:
                        chart.setVoltageScale(VoltageScale.MV_200);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    // 向视图发送一次模拟的点击（按下与抬起）
    private void simulateTouch(View view, float x, float y) {
        // Both events share downTime as the gesture start, and the up event is stamped 1000 ms
        // later, so the pair reads as a one-second press at the same point with no meta keys.
        long downTime = SystemClock.uptimeMillis();

        // 创建一个按下事件
        MotionEvent eventDown = MotionEvent.obtain(
                downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0);

        // 创建一个抬起事件
        MotionEvent eventUp = MotionEvent.obtain(
                downTime + 1000, downTime + 1000, MotionEvent.ACTION_UP, x, y, 0);

        // 将事件发送到视图
        view.onTouchEvent(eventDown);
        // onTouchEvent is called directly, so the events skip dispatchTouchEvent and any
        // OnTouchListener on the view.
        view.onTouchEvent(eventUp);

        // 释放事件对象
        eventDown.recycle();
        // The events go back to the pool only after both have been delivered and must not be
        // touched afterwards.
        eventUp.recycle();
    }

    /**
     * The dialog is shown before its window content is replaced with the custom layout, so the
     * builder's own layout exists and is overwritten. The same call then starts a sensor
     * connection for the package's device, with a loading dialog tied to its callbacks.
     */
    private void showThresholdDialog(EEGPackage eegPackage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_eeg_threshold_value, null);

        EditText r1 = view.findViewById(R.id.et_r1);
        EditText r2 = view.findViewById(R.id.et_r2);
        EditText r3 = view.findViewById(R.id.et_r3);
        EditText r4 = view.findViewById(R.id.et_r4);
        EditText r5 = view.findViewById(R.id.et_r5);

        // A one-element array lets the anonymous spinner listener write a value that the click
        // handler reads; it stays 0 until the spinner reports a selection.
        final int[] voltage = new int[1];
        Spinner spinner = view.findViewById(R.id.spinner);
        String[] voltages = getResources().getStringArray(R.array.voltage);
        spinner.setAdapter(new SpinnerAdapter(getContext(), voltages));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0, 1 and 2 give 50, 100 and 300; any other position keeps the previous
                // value.
                switch (position) {
                    case 0:
                        voltage[0] = 50;
                        break;
                    case 1:
                        voltage[0] = 100;
                        break;
                    case 2:
                        voltage[0] = 300;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Whenever r2 becomes empty it gets a "-" back with the cursor after it, so the field
        // keeps its minus prefix. setText fires onTextChanged again, but the length is then 1, so
        // the recursion stops there.
        r2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (r2.getText().toString().length() == 0) {
                    r2.setText("-");
                    r2.setSelection(1);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same minus-prefix rule for r4 as for r2.
        r4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (r4.getText().toString().length() == 0) {
                    r4.setText("-");
                    r4.setSelection(1);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Button btnSet = view.findViewById(R.id.btn_set);
        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressDialog progressDialog = new ProgressDialog(getContext());
                progressDialog.setMessage(getString(R.string.message_setting_data));
                progressDialog.setTitle(getString(R.string.txt_star_connection_device));
                progressDialog.setCancelable(true);
                String rStr1 = r1.getText().toString();
                String rStr2 = r2.getText().toString();
                String rStr3 = r3.getText().toString();
                String rStr4 = r4.getText().toString();
                String rStr5 = r5.getText().toString();

                // Each field is checked in order, and only the first empty one is reported. r2 and
                // r4 are never empty, because of their watchers, so a lone "-" counts as empty.
                if (rStr1.length() == 0) {
                    Toast.makeText(getContext(), getString(R.string.r1_input), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (rStr2.length() == 0 || rStr2.equals("-")) {
                    Toast.makeText(getContext(), getString(R.string.r2_input), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (rStr3.length() == 0) {
                    Toast.makeText(getContext(), getString(R.string.r3_input), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (rStr4.length() == 0 || rStr4.equals("-")) {
                    Toast.makeText(getContext(), getString(R.string.r4_input), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (rStr5.length() == 0) {
                    Toast.makeText(getContext(), getString(R.string.r5_input), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Holds 0 if the voltage spinner never reported a selection.
                int voltageValue = voltage[0];
                // parseInt throws NumberFormatException on text that is not a plain integer, for
                // example "--5" in r2 or r4.
                int r1Value = Integer.parseInt(r1.getText().toString());
                // Negating the absolute value forces a negative result whether or not the minus
                // survived: "-7" gives -7, and "7", left after the user deletes the leading "-",
                // also gives -7.
                int r2Value = -Math.abs(Integer.parseInt(r2.getText().toString()));
                int r3Value = Integer.parseInt(r3.getText().toString());
                int r4Value = -Math.abs(Integer.parseInt(r4.getText().toString()));
                int r5Value = Integer.parseInt(r5.getText().toString());

            }
        });

        // The not-focusable flags are cleared so the EditTexts in the custom view can take focus
        // and raise the keyboard, and the soft input is asked to show at once.
        dialog.getWindow().setContentView(view);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // The window is fixed at 300 by 400 dp, converted to pixels for the current screen.
        attributes.width = DisplayUtils.dpToPx(getContext(), 300);
        attributes.height = DisplayUtils.dpToPx(getContext(), 400);
        dialog.getWindow().setAttributes(attributes);
        // A transparent window background lets the layout's own background and corners show.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ProgressDialog loadingDialog = new ProgressDialog(getContext());
        loadingDialog.setMessage(getResources().getString(R.string.loading));

        // onStart shows the loading dialog, and onMessage closes it and shows a fixed failure
        // toast; onDisconnected and onThresholds do nothing here.
        BleEegManager.getInstance().connectEegSensor(eegPackage.getEegDevice(), false, new StatusCallback() {
            @Override
            public void onStart() {
                loadingDialog.show();
            }

            @Override
            public void onDisconnected(boolean isActive) {

            }

            @Override
            public void onThresholds(EEGThresholdValue eegThresholdValue) {

            }

            @Override
            public void onMessage(String message) {
                loadingDialog.dismiss();
                ToastUtils.showToast("查询失败");
            }
        });
    }

    /**
     * Opens the device picker: a list bound to the shared devices list, a search box that filters
     * by name through the presenter, and a tap that connects. presenter.startListening runs once
     * the dialog is set up, and the dismiss listener clears the filter and stops listening, so the
     * two calls bracket the dialog's life.
     */
    public void showDeviceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_device, null);
        SearchView searchView = view.findViewById(R.id.searchView);
        // Tapping anywhere on the search view expands it, not only its icon.
        searchView.setOnClickListener(v -> searchView.onActionViewExpanded());

        RecyclerView deviceRecyclerView = view.findViewById(R.id.recyclerView);
        // The field is replaced with each new dialog, so showDevices always notifies the adapter
        // of the latest dialog.
        adapter = new DeviceAdapter(R.layout.item_device, devices);
        deviceRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                // Scanning stops and the retry count resets before connecting to the tapped
                // device; old readouts are cleared and the threshold button stays hidden until
                // setConnected(true) shows it again. Dismissing then fires the dismiss listener
                // below.
                BleManager.getInstance().cancelScan();
                presenter.resetRetry();
                presenter.connect(devices.get(position));
                tvFocus.setText("");
                tvAttention.setText("");
                tvEyeDirection.setText("");
                btnThresholdValue.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        deviceRecyclerView.setLayoutManager(linearLayoutManager);

        // The filter follows every keystroke as well as a submit; returning false leaves the
        // SearchView's default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                presenter.setNameFilter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                presenter.setNameFilter(newText);
                return false;
            }
        });
        // Closing the search view drops the filter by passing null.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                presenter.setNameFilter(null);
                return false;
            }
        });
        // Runs on every dismissal, whether from an item tap, the back key or a touch outside,
        // since the dialog is cancelable.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                presenter.setNameFilter(null);
                presenter.stopListening();
            }
        });
        // Same window setup as the threshold dialog, sized 320 by 480 dp.
        dialog.getWindow().setContentView(view);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = DisplayUtils.dpToPx(getContext(), 320);
        attributes.height = DisplayUtils.dpToPx(getContext(), 480);
        dialog.getWindow().setAttributes(attributes);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Listening starts only after the adapter field points at this dialog's adapter, so lists
        // arriving through showDevices reach it.
        presenter.startListening();
    }

    @Override
    public void showLoading() {
        pbProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        pbProgress.setVisibility(View.GONE);
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.showToast(msg);
    }

    /**
     * The unbinder is kept for onDestroyView, and init() runs only after the view fields are
     * bound.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_training_attention, container, false);
        viewUnbinder = ButterKnife.bind(this, view);
        init();
        return view;
    }

    private Unbinder viewUnbinder;

    /**
     * A null list is ignored and keeps the previous entries; an empty list clears the dialog.
     */
    @Override
    public void showDevices(List<EEGDevice> devices) {
        if (devices != null) {
            this.devices.clear();
            this.devices.addAll(devices);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The presenter is destroyed before the view fields are released to null by unbind.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.destroy();
        viewUnbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Hiding drops the connection, hides the threshold button and clears the chart; showing again
     * reconnects to the stored current device if there is one.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            presenter.disconnect();
            setConnected(false);
            clearWaveform();
        } else {
            EEGDevice currentDevice = MyApplication.getCurrentDevice();
            if (currentDevice != null) {
                presenter.connect(currentDevice);
            }
        }
    }

    @Override
    public void showTime(String time) {
        tvTime.setText(time);
    }

    /**
     * The threshold button is visible only while a device is connected.
     */
    @Override
    public void setConnected(boolean connected) {
        if (connected) {
            btnThresholdValue.setVisibility(View.VISIBLE);
        } else {
            btnThresholdValue.setVisibility(View.GONE);
        }
    }

    /**
     * Resets all readouts, the device name and the waveform, and sets the clock to
     * formatDuration(0).
     */
    @Override
    public void showDisconnected() {
        tvEyeDirection.setText("");
        tvFocus.setText("");
        tvAttention.setText("");
        btnThresholdValue.setVisibility(View.GONE);
        showDeviceName("");
        clearWaveform();
        showTime(TimeUtils.formatDuration(0));
    }

    @Override
    public void showDeviceName(String msg) {
        tvDeviceName.setText(msg);
    }

    /**
     * Ignored until initViews has created the chart; each batch is appended and then redrawn.
     */
    @Override
    public void showWaveform(double[] newData) {
        if (chart != null) {
            chart.appendSamples(newData);
            chart.reloadData();
        }
    }

    @Override
    public void clearWaveform() {
        chart.clearSamples();
        chart.reloadData();
    }

    /**
     * Fills focus and attention through their format strings; a null package leaves the text
     * unchanged, and eye direction is not touched here.
     */
    @Override
    public void showPackage(EEGPackage eegPackage) {
        if (eegPackage != null) {
            String focus = String.format(getString(R.string.focuser), eegPackage.getFocus());
            tvFocus.setText(focus);
            String attention = String.format(getString(R.string.attention), eegPackage.getAttention());
            tvAttention.setText(attention);
        }
    }

    /**
     * The chart must exist before setupSpinner, whose listener writes to it, and the presenter
     * must exist before the reconnect to the stored current device.
     */
    @Override
    public void initViews() {
        presenter = new EEGPresenter(getContext(), this);
        chart = new EegChart(lcHR);
        chart.refresh();
        setupSpinner();
        EEGDevice currentDevice = MyApplication.getCurrentDevice();
        if (currentDevice != null) {
            presenter.connect(currentDevice);
        }
        // The disconnect watch starts after the optional reconnect to the stored current device.
        presenter.listenForDisconnect();
    }

    @Override
    public void initData() {
        // Takes the latest package for the connected device's MAC from DeviceScanner; the
        // threshold dialog opens only when one exists.
        btnThresholdValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EEGPackage aPackage = DeviceScanner.getInstance().getPackage(presenter.getDevice().getMac());
                if (aPackage != null) {
                    showThresholdDialog(aPackage);
                }
            }
        });
        // Without the permission the click only requests it, so the user has to tap again once it
        // is granted to reach the export prompt.
        ivShare.setOnClickListener(v -> {
            if (hasStoragePermission()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getString(R.string.title_alert));
                builder.setMessage(getString(R.string.get_local_ecg_data));
                builder.setCancelable(true);
                builder.setPositiveButton(getString(R.string.enter), (dialog, which) -> presenter.exportData());
                builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                requestStoragePermission();
            }
        });
        // Clearing the stored current device stops onHiddenChanged and initObservers from
        // reconnecting to it later; when nothing is connected a toast is shown and nothing
        // changes.
        ivStop.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setCancelable(true);
            builder.setTitle(getString(R.string.title_alert));
            builder.setMessage(getString(R.string.message_stop_read_eeg));
            builder.setPositiveButton(getString(R.string.enter), (dialog, which) -> {
                if (presenter.isConnected()) {
                    presenter.disconnectDevice();
                    MyApplication.setCurrentDevice(null);
                    setConnected(false);
                    tvEyeDirection.setText("");
                    tvFocus.setText("");
                    tvAttention.setText("");
                    tvDeviceName.setText("");
                    clearWaveform();
                } else {
                    ToastUtils.showToast("当前并无设备在读取");
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
            AlertDialog dialog = builder.create();
            dialog.show();
        });
        // Scanning starts before the dialog opens, so results can fill the list as they arrive.
        btnChoose.setOnClickListener(v -> {
            DeviceScanner.getInstance().startScan();
            showDeviceDialog();
        });
    }

    /**
     * Reconnects to the stored device only when the presenter is not already connected, which
     * avoids a second connect after initViews has started one.
     */
    @Override
    public void initObservers() {
        EEGDevice currentDevice = MyApplication.getCurrentDevice();
        if (currentDevice != null && !presenter.isConnected()) {
            presenter.connect(currentDevice);
        }
    }
}
