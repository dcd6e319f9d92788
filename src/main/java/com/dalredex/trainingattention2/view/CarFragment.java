/*
 * Runs the brain-controlled car screen on top of a DevicePresenter, which reports back through the
 * EegDeviceView methods this fragment implements. The choose button starts a scan and opens a
 * picker. The picker's list is refilled by showDevices, and tapping a row connects that device
 * through the presenter. Each package handed to showPackage moves the attention bar, sets the lane
 * direction and may count toward the success popup. The popup's thresholds come from the "data"
 * preferences, which the setting popup writes. reset clears the counter and the display, and
 * onDestroyView resets the presenter.
 */
package com.dalredex.trainingattention2.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGDevice;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGPackage;
import com.lxj.xpopup.XPopup;
import com.dalredex.trainingattention2.R;
import com.dalredex.trainingattention2.adapter.DeviceAdapter;
import com.dalredex.trainingattention2.base.BaseFragment;
import com.dalredex.trainingattention2.base.DeviceScanner;
import com.dalredex.trainingattention2.contract.EegDeviceView;
import com.dalredex.trainingattention2.export.LevelDialog;
import com.dalredex.trainingattention2.presenter.DevicePresenter;
import com.dalredex.trainingattention2.ui.AttentionBarView;
import com.dalredex.trainingattention2.ui.PathView;
import com.dalredex.trainingattention2.ui.SettingPopup;
import com.dalredex.trainingattention2.ui.SuccessFirstPagePopup;

import java.util.ArrayList;
import java.util.List;

/**
 * Brain-controlled car tab: picks a headset, shows its attention on the bar and drives the lane
 * with its car order, sets its levels, and keeps the loop count and attention minimum of a run.
 */
public class CarFragment extends BaseFragment implements EegDeviceView {
    private DevicePresenter presenter;
    /**
     * Rebuilt each time the picker opens, always around the same devices list; showDevices
     * notifies whichever adapter is current.
     */
    private DeviceAdapter adapter;
    /**
     * Shared with the adapter, so it is refilled in place and never replaced.
     */
    private List<EEGDevice> devices = new ArrayList<>();
    /**
     * Packages of this run with attention at or under the minimum; the run succeeds when they
     * reach the loop count.
     */
    private int loops;
    /**
     * Built on the first success and reused after that; showPackage checks isShow on it to pause
     * counting while it is on screen.
     */
    private SuccessFirstPagePopup successPopup;

    private Button btnChoose;
    private TextView tvDeviceName;
    private Button btnLevel;
    private Button btnSetting;
    private AttentionBarView attentionBar;
    private PathView pathView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up before init() runs, so the init hooks can use them.
        View view = inflater.inflate(R.layout.fragment_car, container, false);
        btnChoose = view.findViewById(R.id.btn_choose);
        tvDeviceName = view.findViewById(R.id.tv_device_name);
        btnLevel = view.findViewById(R.id.btn_level);
        btnSetting = view.findViewById(R.id.btn_setting);
        attentionBar = view.findViewById(R.id.attention_bar);
        pathView = view.findViewById(R.id.path_view);
        init();
        return view;
    }

    @Override
    public void onDestroyView() {
        // The presenter is reset before the base class tears the view down.
        presenter.reset();
        super.onDestroyView();
    }

    @Override
    public void initViews() {
        presenter = new DevicePresenter(this);
    }

    @Override
    public void initObservers() {

    }

    @Override
    public void initListeners() {
        btnChoose.setOnClickListener(v -> {
            // The scan is started before the picker opens; the picker then starts listening to the
            // presenter for results.
            DeviceScanner.getInstance().startScan();
            showDeviceDialog();
        });
        btnLevel.setOnClickListener(v -> {
            // The level dialog works on the latest package, so before any package has arrived the
            // click does nothing.
            EEGPackage pkg = presenter.getCurrentPackage();
            if (pkg != null) {
                new LevelDialog().show(getContext(), pkg);
            }
        });
        btnSetting.setOnClickListener(v -> {
            SettingPopup popup = new SettingPopup(getContext());
            // Writes the two values that showPackage reads on every package, so a change takes
            // effect from the next package; loops is not cleared here, so a run in progress keeps
            // its count.
            popup.setOnConfirmClickListener((loopCount, attentionMin) ->
                    getContext().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                            .putInt("loopCount", loopCount).putInt("attentionMin", attentionMin).apply());
            new XPopup.Builder(getContext()).asCustom(popup).show();
        });
    }

    @Override
    public void initData() {

    }

    /**
     * Device picker: lists the headsets the presenter finds, filtered by name, until it closes.
     */
    private void showDeviceDialog() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_device, null);
        SearchView searchView = view.findViewById(R.id.searchView);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // Devices kept from an earlier scan show at once and are replaced when showDevices refills
        // the list.
        adapter = new DeviceAdapter(R.layout.item_device, devices);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(view).create();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes devices, the same list the adapter shows, so the tapped row is
                // the device connected; the picker then closes.
                presenter.connect(devices.get(position));
                dialog.dismiss();
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Both submit and every keystroke set the filter, so the list follows the query as
                // it is typed; returning false leaves the SearchView's default handling in place.
                presenter.setNameFilter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                presenter.setNameFilter(newText);
                return false;
            }
        });
        // Runs on any dismissal, whether by a pick or not, so the next picker starts unfiltered
        // and listening stops with the dialog.
        dialog.setOnDismissListener(d -> {
            presenter.setNameFilter(null);
            presenter.stopListening();
        });
        dialog.show();
        // Listening begins only once the dialog is on screen.
        presenter.startListening();
    }

    @Override
    public void showDevices(List<EEGDevice> list) {
        // A null list is ignored and the previous rows stay; otherwise the list is refilled in
        // place because the adapter holds this same reference.
        if (list != null) {
            devices.clear();
            devices.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showDeviceName(String name) {
        tvDeviceName.setText(name);
    }

    @Override
    public void showPackage(EEGPackage pkg) {
        // The bar and the lane update for every package, even while the success popup is shown;
        // only the counting below pauses.
        attentionBar.setAttention(pkg.getAttention());
        pathView.setMode(directionOf(pkg.getCarOrder()));
        if (successPopup != null && successPopup.isShow()) {
            return;
        }
        // As the concentration training ends at attention 30 or under, a run ends when its
        // packages at or under the minimum reach the loop count (defaults as SettingPopup shows).
        SharedPreferences prefs = getContext().getSharedPreferences("data", Context.MODE_PRIVATE);
        // ++loops runs only when the attention test passes, so packages above the minimum neither
        // count nor clear the counter. With the defaults 30 and 5, attentions 28, 40, 30, 10, 25,
        // 30 count 1, -, 2, 3, 4, 5, and the sixth package shows success.
        if (pkg.getAttention() <= prefs.getInt("attentionMin", 30) && ++loops >= prefs.getInt("loopCount", 5)) {
            // Cleared before the popup shows, so the next run counts from zero.
            loops = 0;
            showSuccess();
        }
    }

    /**
     * Car orders as TeachingActivity shows them: 0/1 forward, 2/4 left, 3/5 right, 6 back.
     */
    private static PathView.PathDirection directionOf(int carOrder) {
        // For example, order 4 gives LEFT, while 7 or any negative order falls to FORWARD_STOP.
        switch (carOrder) {
            case 0:
            case 1:
                return PathView.PathDirection.FORWARD;
            case 2:
            case 4:
                return PathView.PathDirection.LEFT;
            case 3:
            case 5:
                return PathView.PathDirection.RIGHT;
            case 6:
                return PathView.PathDirection.BACK;
            default:
                return PathView.PathDirection.FORWARD_STOP;
        }
    }

    /**
     * Either button closes the popup and the next run starts; "my data" also opens the records.
     */
    private void showSuccess() {
        if (successPopup == null) {
            // The popup and its listener are created once; later successes only call show again.
            successPopup = new SuccessFirstPagePopup(getContext());
            successPopup.setOnClickListener(new SuccessFirstPagePopup.ButtonListener() {
                @Override
                public void onPrimaryClick() {
                    // The primary button opens the records screen.
                    startActivity(new Intent(getContext(), FileActivity.class));
                }

                @Override
                public void onSecondaryClick() {
                }
            });
            new XPopup.Builder(getContext()).asCustom(successPopup);
        }
        successPopup.show();
    }

    /**
     * The level button is offered only for headsets of mode version 3 or later.
     */
    @Override
    public void setLevelButtonVisible(boolean visible) {
        // GONE rather than hidden, so the layout takes no space for the button.
        btnLevel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void reset() {
        // The counter, the device name, the bar and the lane are all cleared, and the lane is left
        // stopped.
        loops = 0;
        tvDeviceName.setText("");
        attentionBar.reset();
        pathView.setMode(PathView.PathDirection.FORWARD_STOP);
    }
}
