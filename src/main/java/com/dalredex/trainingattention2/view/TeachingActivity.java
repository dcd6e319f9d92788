/*
 * Runs the teaching screen as the view side of a TrainingPresenter. Button taps and list picks
 * become numeric mode or instruction codes sent to the presenter, and the presenter calls back the
 * TrainingControlView methods to set texts, visibilities, arrow images, eye direction and popups.
 * Device choice goes through a dialog whose list shares the devices field with updateDevices.
 * Search text is forwarded as a filter, and the presenter's list refresh runs while the dialog is
 * open. Picking a device selects it and applies mode 1. The presenter is created in initViews and
 * stopped in onDestroy, together with any speech in progress.
 */
package com.dalredex.trainingattention2.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGDevice;
import com.iflytek.cloud.SpeechSynthesizer;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.dalredex.trainingattention2.R;
import com.dalredex.trainingattention2.adapter.DeviceAdapter;
import com.dalredex.trainingattention2.base.BaseActivity;
import com.dalredex.trainingattention2.contract.TrainingControlView;
import com.dalredex.trainingattention2.presenter.TrainingPresenter;
import com.dalredex.trainingattention2.util.DisplayUtils;
import com.dalredex.trainingattention2.util.PrefsUtils;
import com.dalredex.trainingattention2.util.ToastUtils;
import com.dalredex.trainingattention2.ui.EyeView;
import com.dalredex.trainingattention2.ui.GifPopup;
import com.dalredex.trainingattention2.ui.SuccessSecondPagePopup;

import java.util.ArrayList;
import java.util.List;

/**
 * Teaching screen: picks an EEG device, switches training modes through the presenter, and shows
 * time, score and arrow hints that the presenter drives through the view callbacks.
 */
public class TeachingActivity extends BaseActivity implements TrainingControlView {


    /**
     * Built in initViews with this activity passed for both arguments; every listener and
     * onDestroy call into it, so initViews must have run first.
     */
    private TrainingPresenter presenter;
    /**
     * Created anew each time showDeviceDialog runs; updateDevices notifies it, so list updates
     * rely on the dialog having been opened at least once.
     */
    private DeviceAdapter adapter;
    /**
     * Backs the device list: updateDevices refills this same list in place, each new adapter is
     * given it, and item clicks read from it by position.
     */
    private List<EEGDevice> devices = new ArrayList<>();
    /**
     * Holds the GifPopup once showAnimation first builds it, so later show and hide calls act on
     * one instance.
     */
    private BasePopupView popup;

    @Override
    public void initViews() {
        presenter = new TrainingPresenter(this, this);
        // Only clears the first-launch flag; nothing else on this screen differs on a first run.
        if (PrefsUtils.isFirstLaunch(this)) {
            PrefsUtils.setFirstLaunch(this, false);
        }
    }

    @Override
    public void initData() {

        // Restart applies mode 7, the same mode as the third list entry and the success popup's
        // button.
        btnRestart.setOnClickListener(v -> presenter.applyMode(7));

        tvChoose.setOnClickListener(v -> {
            new XPopup.Builder(this)
                    .asCenterList(getResources().getString(R.string.choose_train_mode), new String[]{
                                    getResources().getString(R.string.run_train),
                                    getResources().getString(R.string.auto_choose),
                                    getResources().getString(R.string.mannual_choose)},

                            new OnSelectListener() {
                                @Override
                                public void onSelect(int position, String text) {
                                    // The three entries map in order to modes 1, 6 and 7; any
                                    // other position is ignored.
                                    switch (position) {
                                        case 0:
                                            presenter.applyMode(1);
                                            break;
                                        case 1:
                                            presenter.applyMode(6);
                                            break;
                                        case 2:
                                            presenter.applyMode(7);
                                            break;
                                    }
                                }

                            })
                    .show();
        });
        // Each play button turns the eye and asks the presenter to speak a matching instruction:
        // left gives 1, right gives 2, and the middle button turns the eye back with 6.
        btnPlayLeft.setOnClickListener(v -> {
            eyeView.setGazeDirection(EyeView.TurnDirection.TURN_LEFT);
            presenter.speakInstruction(1);
        });

        btnPlayRight.setOnClickListener(v -> {
            eyeView.setGazeDirection(EyeView.TurnDirection.TURN_RIGHT);
            presenter.speakInstruction(2);
        });

        btnPlayMiddle.setOnClickListener(v -> {
            eyeView.setGazeDirection(EyeView.TurnDirection.TURN_BACK);
            presenter.speakInstruction(6);
        });

        ivBack.setOnClickListener(v -> finish());

        btnChoose.setOnClickListener(v -> showDeviceDialog());
    }

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_choose)
    Button btnChoose;

    @BindView(R.id.tv_attention)
    TextView tvAttention;
    @BindView(R.id.tv_digit)
    TextView tvDigit;
    @BindView(R.id.btn_play_middle)
    Button btnPlayMiddle;
    @BindView(R.id.eye_view)
    EyeView eyeView;
    @BindView(R.id.btn_play_left)
    Button btnPlayLeft;
    @BindView(R.id.btn_play_right)
    Button btnPlayRight;
    @BindView(R.id.tv_choose)
    TextView tvChoose;
    @BindView(R.id.btn_restart)
    Button btnRestart;
    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.iv_top)
    ImageView ivTop;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.iv_bottom)
    ImageView ivBottom;
    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;

    /**
     * The layout is set before initialize() so the views named by the bound fields exist when
     * initialization runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 调用父类的onCreate方法
        super.onCreate(savedInstanceState);
        setScreenMode(1);
        // 加载指定的布局
        setContentView(R.layout.activity_teaching);
        // 初始化操作
        initialize();
    }


    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void turnEyeLeft() {
        eyeView.setGazeDirection(EyeView.TurnDirection.TURN_LEFT);
    }

    @Override
    public void turnEyeRight() {
        eyeView.setGazeDirection(EyeView.TurnDirection.TURN_RIGHT);
    }

    @Override
    public void showSeconds(int seconds) {
        // Appending an empty string renders the int as plain decimal text, e.g. 42 becomes "42",
        // with no padding or units.
        tvDigit.setText(seconds + "");
    }

    @Override
    public void showCarOrder(int carOrder) {
        // Car orders 2/4 highlight the left arrow, 3/5 the right, 0/1 the top and 6 the bottom, with
        // the other arrows reset to their normal images.
        switch (carOrder) {
            case 2:
            case 4:
                // Each branch puts the pressed image on one arrow and the normal image on the
                // rest; the top arrow's normal image is top_right_arrow and the right arrow's is
                // top_arrow. For carOrder 4 the left arrow turns pressed.
                ivLeft.setImageResource(R.drawable.traing_left_arrow_press);
                ivRight.setImageResource(R.drawable.top_arrow);
                ivTop.setImageResource(R.drawable.top_right_arrow);
                ivBottom.setImageResource(R.drawable.bottom_arrow);
                break;
            case 3:
            case 5:

                ivRight.setImageResource(R.drawable.traing_right_arrow_press);
                ivLeft.setImageResource(R.drawable.left_arrow);
                ivTop.setImageResource(R.drawable.top_right_arrow);
                ivBottom.setImageResource(R.drawable.bottom_arrow);
                break;

            case 0:
            case 1:
                ivTop.setImageResource(R.drawable.traing_top_arrow_press);
                ivRight.setImageResource(R.drawable.top_arrow);
                ivLeft.setImageResource(R.drawable.left_arrow);
                ivBottom.setImageResource(R.drawable.bottom_arrow);
                break;
            case 6:
                ivTop.setImageResource(R.drawable.top_right_arrow);
                ivRight.setImageResource(R.drawable.top_arrow);
                ivLeft.setImageResource(R.drawable.left_arrow);
                // For carOrder 6 the bottom arrow gets its pressed image and execution carries on
                // into default, which resets the other three arrows, leaving only the bottom one
                // pressed.
                ivBottom.setImageResource(R.drawable.traing_bottom_arrow_press);
            // Any other car order resets the left, top and right arrows; the bottom arrow keeps
            // whatever image it had.
            default:
                ivLeft.setImageResource(R.drawable.left_arrow);
                ivTop.setImageResource(R.drawable.top_right_arrow);
                ivRight.setImageResource(R.drawable.top_arrow);
                break;

        }
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showToast(message);
    }

    /**
     * The setters below each change the visibility of one view.
     */
    @Override
    public void setStatusVisibility(int visibility) {
        // The title view also shows the presenter's status text, so this hides or shows that text.
        tvTitle.setVisibility(visibility);
    }

    @Override
    public void setEyeVisibility(int visibility) {
        eyeView.setVisibility(visibility);
    }

    @Override
    public void setChooseDeviceVisibility(int visibility) {
        btnChoose.setVisibility(visibility);
    }

    @Override
    public void setRestartVisibility(int visibility) {
        btnRestart.setVisibility(visibility);
    }

    @Override
    public void setDigitVisibility(int visibility) {
        tvDigit.setVisibility(visibility);
    }

    @Override
    public void setAttentionVisibility(int visibility) {
        tvAttention.setVisibility(visibility);
    }

    @Override
    public void setPlayLeftVisibility(int visibility) {
        btnPlayLeft.setVisibility(visibility);
    }

    @Override
    public void setChooseVisibility(int visibility) {
        tvChoose.setVisibility(visibility);
    }

    @Override
    public void setDeviceNameVisibility(int visibility) {
        tvDeviceName.setVisibility(visibility);
    }

    @Override
    public void setPlayMiddleVisibility(int visibility) {
        btnPlayMiddle.setVisibility(visibility);
    }

    @Override
    public void setPlayRightVisibility(int visibility) {
        btnPlayRight.setVisibility(visibility);
    }


    @Override
    public void showStatus(String status) {
        tvTitle.setText(status);
    }

    @Override
    public void updateDevices(List<EEGDevice> deviceList) {
        // A null list is ignored and the current entries stay; an empty list clears them.
        if (deviceList != null) {
            devices.clear();
            devices.addAll(deviceList);
            // The whole list is redrawn rather than individual rows.
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void setSideArrowsVisible(boolean visible) {
        // Left and right arrows always change together; GONE also removes them from the layout,
        // unlike INVISIBLE.
        if (visible) {
            ivLeft.setVisibility(View.VISIBLE);
            ivRight.setVisibility(View.VISIBLE);
        } else {
            ivLeft.setVisibility(View.GONE);
            ivRight.setVisibility(View.GONE);
        }
    }

    @Override
    public void setBottomArrowVisible(boolean visible) {
        if (visible) {
            ivBottom.setVisibility(View.VISIBLE);
        } else {
            ivBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSuccess(int attention, int seconds) {
        // Each success shows a new result popup with the score and the seconds; its button applies
        // mode 7 to start again.
        SuccessSecondPagePopup resultPopup = new SuccessSecondPagePopup(this);
        resultPopup.setAttention(attention);
        resultPopup.setTime(seconds);
        resultPopup.setOnItemClickListener(() -> presenter.applyMode(7));
        // asCustom applies the builder's settings to resultPopup; the returned view is not kept
        // and the popup is shown directly.
        new XPopup.Builder(this).asCustom(resultPopup);
        resultPopup.show();
    }

    @Override
    public void showDeviceName(String name) {
        tvDeviceName.setText(name);
    }

    @Override
    public void hideAnimation() {
        // Only the GifPopup created by showAnimation is kept here; before showAnimation runs there is
        // nothing to close.
        if (popup != null) {
            popup.dismiss();
        }
    }

    @Override
    public void showAttention(int attention) {
        // The score label string is followed directly by the number, so a score of 80 appears as
        // that label with 80 appended.
        tvAttention.setText(getResources().getString(R.string.teching_score) + attention);
    }

    @Override
    public void turnEyeBack() {
        eyeView.setGazeDirection(EyeView.TurnDirection.TURN_BACK);
    }

    /**
     * Builds and shows the device picker. The dialog is shown before its window content is swapped
     * for the inflated layout, and list refresh starts only after all listeners, including the
     * dismiss one, are in place.
     */
    public void showDeviceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_register, null);
        SearchView devicesSearch = dialogView.findViewById(R.id.device_search);
        // Tapping the collapsed search field expands it so text can be typed.
        devicesSearch.setOnClickListener(v -> devicesSearch.onActionViewExpanded());
        RecyclerView recyclerView = dialogView.findViewById(R.id.rec);

        // A fresh adapter over the shared devices list replaces any adapter from an earlier
        // dialog.
        adapter = new DeviceAdapter(R.layout.item_devices, devices);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes devices, the list the adapter shows; dismissing here also
                // triggers the dismiss listener set below.
                presenter.selectDevice(devices.get(position));
                dialog.dismiss();
                try {
                    // Waits 100 ms before applying mode 1; if interrupted, the trace is printed
                    // and mode 1 is still applied.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                presenter.applyMode(1);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        devicesSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit and every text change both send the current query to the presenter's
                // filter; returning false leaves SearchView's default handling in place.
                presenter.applyFilter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                presenter.applyFilter(newText);
                return false;
            }
        });
        devicesSearch.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search sends null to clear the filter; false lets SearchView go on
                // with its own close handling.
                presenter.applyFilter(null);
                return false;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal, by a pick or by cancelling, which setCancelable(true) allows,
                // clears the filter and stops the refresh started at the end of showDeviceDialog.
                presenter.applyFilter(null);
                presenter.stopListRefresh();
            }
        });

        dialog.getWindow().setContentView(dialogView);
        // Clear FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM so the search field can bring up the keyboard
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Asks for the soft keyboard to be shown when the dialog's window gets focus.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The window is fixed at 320 by 480 dp, turned into pixels for this screen by
        // DisplayUtils.dpToPx.
        params.width = DisplayUtils.dpToPx(this, 320);
        params.height = DisplayUtils.dpToPx(this, 480);
        dialog.getWindow().setAttributes(params);
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        presenter.startListRefresh();
    }

    @Override
    public void showAnimation() {
        // The popup is built once and reused, so hideAnimation always dismisses the one that was
        // shown.
        if (popup == null){
            GifPopup gifPopup = new GifPopup(this);
            // asCustom applies the builder's settings to gifPopup; only the popup itself is kept.
            new XPopup.Builder(this).asCustom(gifPopup);
            popup = gifPopup;
        }
        popup.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from the speech engine is caught and printed so presenter.stop() still
        // runs.
        try {
            SpeechSynthesizer.getSynthesizer().stopSpeaking();
        } catch (Exception e) {
            e.printStackTrace();
        }
        presenter.stop();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
