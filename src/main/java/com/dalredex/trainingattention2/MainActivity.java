/*
 * Hosts a five-tab bottom bar and, before any BLE device scan, walks a chain of checks: on Android
 * 10 the location service must be on, then Bluetooth must be enabled, then fine location
 * permission must be granted. Each check that fails opens a dialog, a system screen or a
 * permission request and stops there. onActivityResult and onRequestPermissionsResult pick the
 * chain up at the next step, and once all checks pass, storage directories are created and
 * DeviceScanner starts scanning. Outcomes go out on EventBus as flag events, and posting
 * OpenBLEEvent, OpenGPSEvent or RequestLocationEvent brings up the matching prompt again. Leaving
 * the app takes two back presses within two seconds.
 */
package com.dalredex.trainingattention2;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import bluetooth.eeg.BleManager;

import butterknife.BindView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechSynthesizer;
import com.dalredex.trainingattention2.base.BaseActivity;
import com.dalredex.trainingattention2.base.BaseFragment;
import com.dalredex.trainingattention2.base.DeviceScanner;
import com.dalredex.trainingattention2.event.ActiveFlag;
import com.dalredex.trainingattention2.event.EnabledFlag;
import com.dalredex.trainingattention2.event.LocationDisabledEvent;
import com.dalredex.trainingattention2.event.OpenBLEEvent;
import com.dalredex.trainingattention2.event.OpenGPSEvent;
import com.dalredex.trainingattention2.event.RequestLocationEvent;
import com.dalredex.trainingattention2.event.VisibleFlag;
import com.dalredex.trainingattention2.util.PrefsUtils;
import com.dalredex.trainingattention2.util.StoragePaths;
import com.dalredex.trainingattention2.util.ToastUtils;
import com.dalredex.trainingattention2.view.CarFragment;
import com.dalredex.trainingattention2.view.EEGFragment;
import com.dalredex.trainingattention2.view.GroupBrainWaveFragment;
import com.dalredex.trainingattention2.view.GroupFragment;
import com.dalredex.trainingattention2.view.MyFragment;
import com.dalredex.trainingattention2.view.TeachingActivity;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    /**
     * Time in milliseconds of the back press that last showed the exit hint; it starts at zero, so
     * the first press always shows the hint.
     */
    private long lastBackPressTime;

    private LocationManager locationManager;
    /**
     * Created only on Android 10 and null otherwise, which is why both onDestroy and
     * handleBackPress check for null before unregistering.
     */
    private LocationModeReceiver locationModeReceiver;

    /**
     * Position 1 to 5 of the tab styled as selected; -1 until the first selectTab, and
     * setTabUnselected's switch ignores -1.
     */
    private int currentTab = -1;

    /**
     * Bottom-bar views, a container, icon and label for each of tabs 1 to 5, assigned by
     * MainActivity_ViewBinding.
     */
    @BindView(R.id.ll_first)
    LinearLayout llFirst;
    @BindView(R.id.iv_first)
    ImageView ivFirst;
    @BindView(R.id.tv_first)
    TextView tvFirst;
    @BindView(R.id.ll_second)
    LinearLayout llSecond;
    @BindView(R.id.iv_second)
    ImageView ivSecond;
    @BindView(R.id.tv_second)
    TextView tvSecond;
    @BindView(R.id.ll_third)
    LinearLayout llThird;
    @BindView(R.id.iv_third)
    ImageView ivThird;
    @BindView(R.id.tv_third)
    TextView tvThird;
    @BindView(R.id.ll_four)
    LinearLayout llFour;
    @BindView(R.id.iv_four)
    ImageView ivFour;
    @BindView(R.id.tv_four)
    TextView tvFour;
    @BindView(R.id.ll_five)
    LinearLayout llFive;
    @BindView(R.id.iv_five)
    ImageView ivFive;
    @BindView(R.id.tv_five)
    TextView tvFive;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * The fragment on screen; selectTab compares against it by reference to choose between
     * switching tabs and refreshing the current one.
     */
    private Fragment currentFragment;

    /**
     * Tab fragments are created lazily in getFragment and kept, so each tab reuses a single
     * instance and keeps its state while hidden.
     */
    private GroupFragment groupFragment;
    private GroupBrainWaveFragment groupBrainWaveFragment;

    private EEGFragment eegFragment;

    private CarFragment carFragment;

    private MyFragment myFragment;

    /**
     * The keep-screen-on flag and screen mode are set before the layout is inflated; initialize is
     * inherited from BaseActivity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setScreenMode(1);
        setContentView(2131492909);
        initialize();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Without BLE support the activity finishes and returns at once, so no tab is shown and no
     * scan starts.
     */
    @Override
    public void initViews() {
        // 判断设备是否支持BLE
        if (!BleManager.getInstance().isSupportBle()) {
            ToastUtils.showToast(getResources().getString(2131689537));
            finish();
            return;
        }
        // 注册EventBus
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // 获取Fragment管理器
        fragmentManager = getSupportFragmentManager();
        // 设置默认选择的Tab
        selectTab(1);
        // 创建语音合成器
        SpeechSynthesizer.createSynthesizer(this, new InitListener() {
            // The init result code is ignored.
            @Override
            public void onInit(int code) {

            }
        });
        // Kept in a field because onActivityResult and LocationModeReceiver query
        // isLocationEnabled later.
        locationManager = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);
        // Android 10需要先检查定位服务是否开启
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            // 注册location服务状态监听器
            registerLocationReceiver();
            // Order is location service, then Bluetooth, then permission, and each branch ends the
            // chain for now. Example: with location on and Bluetooth off, request code 1 is
            // launched and onActivityResult case 1 goes on to the permission check.
            if (!locationManager.isLocationEnabled()) {
                // 显示Android 10 gps关闭提醒对话框
                showGpsDisabledDialog();
            } else if (!BleManager.getInstance().isBluetoothEnabled()) {
                // 没打开蓝牙
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
            } else if (!hasLocationPermission()) {
                // 没有位置权限
                requestLocationPermission();
            } else {
                // 创建应用相关文件目录
                createAppDirectories();
                // 开始搜索蓝牙设备
                DeviceScanner.getInstance().startScan();
            }
        } else {
            // 不是Android 10
            if (!BleManager.getInstance().isBluetoothEnabled()) {
                // Other versions skip the location-service check and start the chain at Bluetooth.
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
            } else if (!hasLocationPermission()) {
                requestLocationPermission();
            } else {
                createAppDirectories();
                DeviceScanner.getInstance().startScan();
            }
        }
    }

    /**
     * Each container maps to a fixed tab position; tapping the tab already shown refreshes it
     * instead of switching, as selectTab decides.
     */
    @Override
    public void initData() {
        // 设置底部Tab点击监听器
        llFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(1);
            }
        });
        llSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(2);
            }
        });
        llThird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(3);
            }
        });
        llFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(4);
            }
        });
        llFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(5);
            }
        });
    }

    /**
     * 创建应用相关文件目录
     */
    private void createAppDirectories() {
        // wave目录
        File waveformDir = new File(StoragePaths.waveformDir);
        // mkdirs also creates any missing parent directories.
        if (!waveformDir.exists())   // 如果没有文件夹，就创建文件夹
            waveformDir.mkdirs();
        // hardware_cmds目录
        File hardwareDir = new File(StoragePaths.hardwareDir);
        if (!hardwareDir.exists())   // 如果没有文件夹，就创建文件夹
            hardwareDir.mkdirs();
    }

    /**
     * 判断是否有定位权限
     */
    private boolean hasLocationPermission() {
        // Only fine location counts; coarse location granted alone still returns false.
        int accessFineLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        return accessFineLocation == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 选择Tab
     */
    private void selectTab(int position) {
        // Positions 1 to 5 map to the cached fragments.
        Fragment fragment = getFragment(position); //获取Fragment
        // Because getFragment returns the same cached instance, a second tap on the current tab
        // takes the else branch.
        if (fragment != currentFragment) {
            //切换fragment
            switchFragment(fragment, position);
            // 切换Tab按钮图标和字体样式
            switchTabIcons(position);
            // 更新目前选中的第几个Tab
            this.currentTab = position;
        } else {
            // No transaction runs in this case; the cast requires every tab fragment to extend
            // BaseFragment.
            BaseFragment baseFragment = (BaseFragment) fragment;
            baseFragment.initObservers();
        }
    }

    /**
     * 切换fragment
     */
    private void switchFragment(Fragment fragment, int position) {
        // A new transaction is begun on each call because a committed transaction cannot be
        // committed again.
        fragmentTransaction = fragmentManager.beginTransaction();
        // 去掉当前显示的Fragment
        if (currentFragment != null)
            fragmentTransaction.hide(currentFragment);
        // 将该Fragment重新显示
        if (fragment.isAdded()) {
            // Only fragments shown again get initListeners here; a newly added fragment gets no
            // such call from this method.
            fragmentTransaction.show(fragment);
            BaseFragment baseFragment = (BaseFragment) fragment;
            baseFragment.initListeners();
        } else {  // 新创建的Fragment，需要加到Fragment管理器中
            fragmentTransaction.add(R.id.fl_content, fragment);
        }
        // commit schedules the transaction to run later, but currentFragment is updated at once so
        // the next selectTab compares against the new tab.
        fragmentTransaction.commit();
        this.currentFragment = fragment;
    }

    /**
     * 切换Tab按钮图标
     */
    private void switchTabIcons(int position) {
        // Must run before selectTab updates currentTab, since it restyles the previously selected
        // position.
        setTabUnselected(currentTab); // 将最后一次选中的Tab设为未选中
        setTabSelected(position); // 将本次选中的Tab设为选中
    }

    /**
     * 将指定Tab设为未选中样式
     */
    private void setTabUnselected(int positionUnselected) {
        // Positions outside 1 to 5, including the initial -1, match no case and change nothing;
        // tabs 1 and 2 use the same icon resource.
        switch (positionUnselected) {
            case 1:
                // 更换底部未选中状态的Tab
                ivFirst.setImageResource(2131230861);
                tvFirst.setTextColor(getResources().getColor(2131099848));
                break;
            case 2:
                // 更换底部未选中状态的Tab
                ivSecond.setImageResource(2131230861);
                tvSecond.setTextColor(getResources().getColor(2131099848));
                break;
            case 3:
                // 更换底部未选中状态的Tab
                ivThird.setImageResource(2131230880);
                tvThird.setTextColor(getResources().getColor(2131099848));
                break;
            case 4:
                // 更换底部未选中状态的Tab
                ivFour.setImageResource(2131230875);
                tvFour.setTextColor(getResources().getColor(2131099848));
                break;
            case 5:
                // 更换底部未选中状态的Tab
                ivFive.setImageResource(2131230845);
                tvFive.setTextColor(getResources().getColor(2131099848));
                break;
        }
    }

    /**
     * 将指定Tab设为选中样式
     */
    private void setTabSelected(int positionSelected) {
        // Same mapping as setTabUnselected with the selected icon and colour; tabs 1 and 2 again
        // share one icon.
        switch (positionSelected) {
            case 1:
                // 更换底部选中状态的Tab
                ivFirst.setImageResource(2131230862);
                tvFirst.setTextColor(getResources().getColor(2131099849));
                break;
            case 2:
                // 更换底部选中状态的Tab
                ivSecond.setImageResource(2131230862);
                tvSecond.setTextColor(getResources().getColor(2131099849));
                break;
            case 3:
                // 更换底部选中状态的Tab
                ivThird.setImageResource(2131230881);
                tvThird.setTextColor(getResources().getColor(2131099849));
                break;
            case 4:
                // 更换底部选中状态的Tab
                ivFour.setImageResource(2131230876);
                tvFour.setTextColor(getResources().getColor(2131099849));
                break;
            case 5:
                // 更换底部选中状态的Tab
                ivFive.setImageResource(2131230846);
                tvFive.setTextColor(getResources().getColor(2131099849));
                break;
        }
    }

    /**
     * 获取Fragment
     */
    public Fragment getFragment(int position) {
        // Returns null for any position outside 1 to 5.
        Fragment fragment = null;
        switch (position) {
            case 1:
                if (this.groupFragment == null)
                    this.groupFragment = new GroupFragment();
                fragment = this.groupFragment;
                break;
            case 2:
                if (this.groupBrainWaveFragment == null)
                    this.groupBrainWaveFragment = new GroupBrainWaveFragment();
                fragment = this.groupBrainWaveFragment;
                break;
            case 3:
                if (this.eegFragment == null)
                    this.eegFragment = new EEGFragment();
                fragment = this.eegFragment;
                break;
            case 4:
                if (this.carFragment == null)
                    this.carFragment = new CarFragment();
                fragment = this.carFragment;
                break;
            case 5:
                if (this.myFragment == null)
                    this.myFragment = new MyFragment();
                fragment = this.myFragment;
                break;
        }
        return fragment;
    }

    /**
     * 请求开启蓝牙
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getRequestBleEvent(OpenBLEEvent requestBleEvent) {
        // 请求开启蓝牙
        startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
    }

    /**
     * 请求开启GPS
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getRequestGPSEvent(OpenGPSEvent requestGPSEvent) {
        showGpsDisabledDialog();
    }

    /**
     * 显示Android 10请求访问位置权限对话框
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getRequestLocationEvent(RequestLocationEvent requestLocationEvent) {
        showLocationPermissionDialog();
    }

    /**
     * Request codes: 1 is the Bluetooth enable prompt, 2 the app details settings screen, 3 the
     * location source settings screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // On RESULT_OK the chain continues at the permission check; on any other result
            // ActiveFlag(true) is posted and the chain stops.
            case 1:
                // 用户选择去允许打开蓝牙
                if (resultCode == RESULT_OK) {
                    // 发布蓝牙没有打开的flag
                    EventBus.getDefault().post(new ActiveFlag(false));
                    if (!hasLocationPermission()) {
                        // 没有位置权限
                        requestLocationPermission();
                    } else {
                        createAppDirectories();
                        DeviceScanner.getInstance().startScan();
                    }
                }
                // 用户拒绝打开蓝牙
                else {
                    // 发布蓝牙没有打开的flag
                    EventBus.getDefault().post(new ActiveFlag(true));
                }
                break;
            // The settings screen gives no useful result code, so the permission is checked
            // directly; if still denied, nothing is posted and nothing is retried here.
            case 2:
                // 进入开启应用权限界面回来了
                int accessFineLocation = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);
                if (accessFineLocation == PackageManager.PERMISSION_GRANTED) {
                    // 发布位置权限没开启的flag
                    EventBus.getDefault().post(new EnabledFlag(false));
                }
                break;
            // Only Android 10 continues, and only when location is now on; otherwise the chain
            // stays stopped until LocationModeReceiver or an OpenGPSEvent prompts again.
            case 3:
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    if (locationManager.isLocationEnabled()) {
                        // 发布GPS没打开的flag
                        EventBus.getDefault().post(new VisibleFlag(false));
                        if (!BleManager.getInstance().isBluetoothEnabled()) {
                            // 没打开蓝牙
                            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
                        } else if (!hasLocationPermission()) {
                            // 没有位置权限
                            requestLocationPermission();
                        } else {
                            createAppDirectories();
                            // 开始搜索蓝牙设备
                            DeviceScanner.getInstance().startScan();
                        }
                    }
                }
                break;
        }
    }


    /**
     * 显示GPS关闭提示对话框
     */
    private void showGpsDisabledDialog() {
        // The dialog can't be cancelled, so the user must pick a button: positive opens location
        // settings as request code 3, negative posts VisibleFlag(true) and ends the chain.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(2131689675));
        builder.setMessage(getResources().getString(2131689697));
        builder.setPositiveButton(getResources().getString(2131689500),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 3);
                    }
                });
        builder.setNegativeButton(getResources().getString(2131689696),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // 发布GPS关闭的信号
                        EventBus.getDefault().post(new VisibleFlag(true));
                    }
                });
        builder.create().show();
    }

    /**
     * 显示Android 10请求访问位置权限对话框
     */
    private void showLocationPermissionDialog() {
        // The positive button asks for the permission again if the system still allows a
        // rationale; otherwise it opens this app's details screen as request code 2, as a plain
        // request may no longer show a prompt. Negative posts EnabledFlag(true).
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(2131689675));
        builder.setMessage(getResources().getString(2131689676));
        builder.setPositiveButton(getResources().getString(2131689500),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this,
                                Manifest.permission.ACCESS_FINE_LOCATION)) {
                            // 提示用户允许开启位置权限
                            requestLocationPermission();
                        } else {
                            Intent intent = new Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package",
                                    getPackageName(), null));
                            startActivityForResult(intent, 2);
                        }
                    }
                });
        builder.setNegativeButton(getResources().getString(2131689696),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // 发布位置权限没开启的flag
                        EventBus.getDefault().post(new EnabledFlag(true));
                    }
                });
        builder.create().show();
    }

    /**
     * 注册location服务状态监听器
     */
    private void registerLocationReceiver() {
        // Listens for every location mode change; it is registered only on Android 10, from
        // initViews.
        locationModeReceiver = new LocationModeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LocationManager.MODE_CHANGED_ACTION);
        registerReceiver(locationModeReceiver, intentFilter);
    }

    /**
     * 请求开启位置权限
     */
    private void requestLocationPermission() {
        // Below Android M, permissions are granted at install, so nothing is requested. The
        // comma-joined string is split back into an array, and the trailing comma yields no empty
        // entry, so one missing permission gives a one-element array. Request code 1 is handled in
        // onRequestPermissionsResult case 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String permissionsStr = "";
            int accessFineLocation = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION);
            if (accessFineLocation != PackageManager.PERMISSION_GRANTED)
                permissionsStr += Manifest.permission.ACCESS_FINE_LOCATION
                        + ",";
            if (!TextUtils.isEmpty(permissionsStr)) {
                // 请求权限
                ActivityCompat.requestPermissions(this, permissionsStr.split(","), 1);
            }
        }
    }

    /**
     * The receiver is unregistered only if it was created.
     */
    @Override
    protected void onDestroy() {
        if (locationModeReceiver != null)
            unregisterReceiver(locationModeReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result must be granted. An empty grantResults array, as when the request is
        // interrupted, counts as refused.
        boolean permissionsResult = grantResults.length > 0;
        // Granted leads to directories, scanning, the first-launch tutorial and
        // EnabledFlag(false); refused shows the explanation dialog again, which can loop back here
        // with code 1 or go to settings with code 2.
        switch (requestCode) {
            case 1:
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                        permissionsResult = false;
                }
                if (permissionsResult) {
                    // 所请求的权限被用户授予
                    createAppDirectories();
                    // 开始搜索蓝牙设备
                    DeviceScanner.getInstance().startScan();
                    // 提示第一次进入该应用
                    if (PrefsUtils.isFirstLaunch(this)) {
                        // The first-launch flag is cleared right after the dialog is shown, so the
                        // tutorial prompt appears once per install.
                        showTeachingDialog();
                        // 设置setFirstLaunch
                        PrefsUtils.setFirstLaunch(this, false);
                    }
                    // 发布位置权限开启的信号
                    EventBus.getDefault().post(new EnabledFlag(false));
                } else {
                    showLocationPermissionDialog();
                }
                break;
            // Request code 2 is the storage permission that EEGFragment requests.
            case 2:
                // Only the first result is checked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 创建应用相关文件目录
                    createAppDirectories();
                }
                break;
        }
    }

    /**
     * 显示学习教程对话框
     */
    private void showTeachingDialog() {
        // Non-cancellable; the positive button opens TeachingActivity and the negative button only
        // closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(2131689712));
        builder.setMessage(getResources().getString(2131689711));
        builder.setPositiveButton(getResources().getString(2131689687),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // 点击查看教程
                        Intent intent = new Intent(MainActivity.this, TeachingActivity.class);
                        startActivity(intent);
                    }
                });
        builder.setNegativeButton(getResources().getString(2131689673),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of zero ignores auto-repeat from holding the key; returning true consumes
        // the press so the default back handling does not finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 处理点击返回键的事件
     */
    private void handleBackPress() {
        // Example: presses at 10,000 ms and 11,500 ms are 1,500 apart, at most 2000, so the app
        // exits; presses at 10,000 and 13,000 show the hint again and restart the window.
        if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
            ToastUtils.showToast(getResources().getString(2131689629));
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // 注销BroadcastReceiver
            if (locationModeReceiver != null)
                unregisterReceiver(locationModeReceiver);
            // The receiver is unregistered and devices disconnected before System.exit ends the
            // process, since lifecycle callbacks such as onDestroy do not run after that.
            DeviceScanner.getInstance().disconnectAll();
            // 注销EventBus
            EventBus.getDefault().unregister(this);
            // 退出当前的应用程序
            System.exit(0);
        }
    }

    /**
     * 监听系统定位开关的BroadcastReceiver类
     */
    private class LocationModeReceiver extends BroadcastReceiver {

        /**
         * Reacts only on Android 10 and only when location has been turned off; turning location
         * back on does nothing here.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                if (!locationManager.isLocationEnabled()) {
                    // 发布定位关闭的信号
                    EventBus.getDefault().post(new LocationDisabledEvent());
                    showGpsDisabledDialog();
                }
            }
        }
    }

}
