/*
 * Runs the whole app under Robolectric, as Android starts it, against a Headband that advertises,
 * and drives it through clicks, dialogs and keys while checking views, toasts, started intents and
 * an exported workbook. setUp shapes the phone and the headband values that the assertions expect.
 * Each test then calls start, which sets Bluetooth, starts advertising and builds MainActivity;
 * tab and the activity fields need start first. await mixes main-looper time with real sleeps
 * because scanning, streaming and export run on app threads. tearDown resets the process-wide
 * singletons so the next test starts from an empty scanner, no device and no speech engine.
 */
package com.dalredex.trainingattention2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalredex.trainingattention2.base.DeviceScanner;
import com.dalredex.trainingattention2.base.MyApplication;
import com.dalredex.trainingattention2.util.StoragePaths;
import com.dalredex.trainingattention2.view.TeachingActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.iflytek.cloud.SpeechSynthesizer;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import bluetooth.eeg.BleManager;
import headband.Headband;

/**
 * The app as Android runs it (MyApplication from the manifest, then MainActivity) with the
 * headband stand-in advertising.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Samples the headband streams; the export test expects these same ten values, in this order,
     * in column 0 of the sheet from row 5 on.
     */
    private static final int[] WAVE = {5, -5, 100, -100, 2000, -2000, 7, 8, 9, 10};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Tests look the headset up in DeviceScanner by this address and expect this name in list rows
     * and the device label.
     */
    private final Headband hb = new Headband("EEG-01", "AA:BB:CC:DD:EE:01");
    /**
     * Stays null until start runs; tearDown only tears an activity down when it is set.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * The values set here are the ones asserted: focus 42 is the tab 1 score and tab 3 focus,
     * attention 12 shows on tab 3, and battery 87 shows as "87%".
     */
    @Before
    public void setUp() {
        // StoragePaths reads the card once a process and Robolectric makes one a test: keep the
        // first, as a phone has one
        ShadowEnvironment.setExternalStorageDirectory(new File(StoragePaths.rootDir).getParentFile().toPath());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // A test that needs location refused overrides this grant with denyPermissions before
        // start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        hb.setFocus(42);
        hb.setAttention(12);
        hb.setBattery(87);
        // Tab 2 expects "Delta 1200" and "Theta 900" from the first two values, and "Alpha 900"
        // and "Gamma 180", which match 400 + 500 and 100 + 80.
        hb.setBands(1200, 900, 400, 500, 300, 200, 100, 80, 0);
        hb.setWaveform(WAVE);
    }

    @After
    public void tearDown() throws ReflectiveOperationException {
        // The headband stops first so no advertisement refills the scanner after its packages are
        // cleared; a stale package would satisfy the next test's size checks at once.
        hb.stop();
        DeviceScanner.getInstance().stopScan();
        DeviceScanner.getInstance().clearPackages();
        BleManager.getInstance().cancelScan();
        BleManager.getInstance().disconnectAll();
        // Only a started test has an activity to take through pause, stop and destroy.
        if (controller != null) {
            controller.pause().stop().destroy();
            // The default EventBus lives for the whole process, so a subscription left here would
            // reach into later tests.
            EventBus.getDefault().unregister(activity);
        }
        // Later tests assert on the current device, so none may carry over from this one.
        MyApplication.setCurrentDevice(null);
        // the speech engine MainActivity creates lives as long as the process; later test classes
        // make their own
        Field speech = SpeechSynthesizer.class.getDeclaredField("synthesizer");
        speech.setAccessible(true);
        speech.set(null, null);
        // MyApplication's CrashHandler would end the test JVM on a crash in a later test class
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /**
     * Bluetooth is set before setup because the startup test sees the enable request right after
     * creation; the headband advertises first so the first scan can find it.
     */
    private void start(boolean bluetoothOn) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetoothOn);
        hb.start();
        // setup takes the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * index counts from 1 and only 1 to 3 fit the array; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    private View tab(int index) {
        int[] tabs = {R.id.ll_first, R.id.ll_second, R.id.ll_third};
        activity.findViewById(tabs[index - 1]).performClick();
        // Idling lets the tab switch finish before the fragment's view is read; without it getView
        // can still be null.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFragment(index).getView();
    }

    /** Runs the main looper (and lets the app's worker threads run) until the condition holds. */
    private static void await(BooleanSupplier condition) {
        // At most 300 rounds of 50 ms looper time and 10 ms real sleep, so about 3 s of wall clock
        // and 15 s of looper time before the final assert fails.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int signal(LineChart chart) {
        // Data set 1 is the second line on the chart; tests read its entry count as the number of
        // streamed samples, and after stop they expect 0.
        return ((LineDataSet) chart.getData().getDataSets().get(1)).getEntryCount();
    }

    private static void confirmLatestDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the click posted, such as the next dialog or a started activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startupAsksForBluetoothThenScans() {
        // With Bluetooth off the activity asks to enable it with request code 1 and scans nothing.
        start(false);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        assertEquals(1, request.requestCode);
        assertTrue(DeviceScanner.getInstance().getPackages().isEmpty());

        // The adapter is on before the result arrives, as after the user agreed; the OK result
        // then starts the scan that finds the headset.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        await(() -> DeviceScanner.getInstance().getPackage("AA:BB:CC:DD:EE:01") != null);
    }

    @Test
    public void withoutLocationItAsksAndTab1ButtonAsksAgainUntilGranted() {
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION};
        // Overrides the grant from setUp.
        shadowOf(app).denyPermissions(location);
        start(true);
        assertEquals(location[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric does not answer a permission request, so the test delivers the refusal with
        // the same request code 1.
        activity.onRequestPermissionsResult(1, location, new int[]{PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View askAgain = tab(1).findViewById(R.id.btn_request_loc);
        assertEquals(View.VISIBLE, askAgain.getVisibility());

        // Asking again shows a dialog first rather than requesting straight away.
        askAgain.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(app).grantPermissions(location);
        // The grant hides the button, starts scanning and, on a first launch, raises the tutorial
        // offer confirmed below.
        activity.onRequestPermissionsResult(1, location, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, askAgain.getVisibility());
        await(() -> !DeviceScanner.getInstance().getPackages().isEmpty());
        // on the first launch the grant offers the tutorial
        confirmLatestDialog();
        assertEquals(TeachingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tab1ListsHeadsetsAndRefreshClearsTheList() {
        start(true);
        View page = tab(1);
        RecyclerView list = page.findViewById(R.id.rv_list);
        // Both counts are needed: the adapter can hold the row before a layout pass has made its
        // view for getChildAt.
        await(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        View item = list.getChildAt(0);
        assertEquals("EEG-01", text(item, R.id.tv_name));
        assertEquals("42", text(item, R.id.tv_score));
        assertEquals("87%", text(item, R.id.tv_battery));

        page.findViewById(R.id.iv_refresh).performClick();
        // Checked with no idle, so refresh empties the list at once.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.groups_cleared), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tab1LeavesOutAnEegAdvertisementWithoutTheBatteryUuid() {
        // two service UUIDs, neither carrying the battery marker
        byte[] raw = new byte[37];
        System.arraycopy(new byte[]{2, 1, 6, 33, 7}, 0, raw, 0, 5);
        Arrays.fill(raw, 5, raw.length, (byte) 0x11);
        Headband other = new Headband("EEG-02", "AA:BB:CC:DD:EE:02");
        other.setAdvertisement(raw);
        other.start();
        // a crash of an app thread is kept here instead of ending the test JVM through CrashHandler
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // The handler is per process; tearDown sets it back to null.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        start(true);
        RecyclerView list = tab(1).findViewById(R.id.rv_list);
        await(() -> list.getChildCount() == 1);
        // The second headband stops before the assertions so it cannot add itself later.
        other.stop();
        assertEquals("EEG-01", text(list.getChildAt(0), R.id.tv_name));
        // An empty list equals List.of(), so this passes only when no app thread crashed.
        assertEquals(List.of(), crashes);
    }

    @Test
    public void tab2ShowsBandValuesAndTheSpinnerPicksTheValue() {
        start(true);
        View page = tab(2);
        RecyclerView list = page.findViewById(R.id.rv_list);
        await(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Delta 1200", text(row, R.id.tv_delta));
        assertEquals("Theta 900", text(row, R.id.tv_theta));
        // Row values follow the band values from setUp.
        assertEquals("Alpha 900", text(row, R.id.tv_sum));
        assertEquals("Gamma 180", text(row, R.id.tv_beta));
        assertEquals("42", text(row, R.id.tv_value));

        ((Spinner) page.findViewById(R.id.spinner)).setSelection(5);
        await(() -> text(list.getChildAt(0), R.id.tv_value).equals("1200"));
        assertEquals(app.getResources().getStringArray(R.array.sort_type_array)[5],
                text(list.getChildAt(0), R.id.tv_type));
    }

    @Test
    public void tab3StreamsAHeadsetExportsItsWaveformAndStops() throws Exception {
        // Export writes to external storage, so this permission is granted here only.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start(true);
        View page = tab(3);
        await(() -> DeviceScanner.getInstance().getPackages().size() == 1);
        page.findViewById(R.id.btn_choose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView devices = picker.findViewById(R.id.recyclerView);
        SearchView search = picker.findViewById(R.id.searchView);
        search.setQuery("xyz", false);
        // The search filters at once: "xyz" matches nothing, and "eeg" finds "EEG-01" whatever the
        // case.
        assertEquals(0, devices.getAdapter().getItemCount());
        search.setQuery("eeg", false);
        assertEquals(1, devices.getAdapter().getItemCount());
        // Idling lays out the filtered row so getChildAt(0) exists.
        shadowOf(Looper.getMainLooper()).idle();
        devices.getChildAt(0).performClick();

        LineChart chart = page.findViewById(R.id.lc_HR);
        // At least 50 samples must reach the chart before export, so the file holds a full WAVE
        // cycle.
        await(() -> chart.getData() != null && signal(chart) >= 50);
        await(() -> text(page, R.id.tv_focus).equals("Focus: 42"));
        assertEquals("Attention: 12", text(page, R.id.tv_attention));
        assertEquals("EEG-01", text(page, R.id.tv_device_name));

        // The folder is emptied so the single file counted after export is this one.
        for (File old : new File(StoragePaths.waveformDir).listFiles()) {
            old.delete();
        }
        page.findViewById(R.id.iv_share).performClick();
        confirmLatestDialog();
        // Export runs on a worker; the save-done dialog is the sign it finished.
        await(() -> ShadowDialog.getLatestDialog().isShowing() && app.getString(R.string.message_save_ecg_data)
                .equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message)));
        File[] files = new File(StoragePaths.waveformDir).listFiles();
        assertEquals(1, files.length);
        try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(files[0]))) {
            Sheet sheet = book.getSheetAt(0);
            // Five rows come before the samples, so row 15 must exist; with WAVE[4] = 2000, row 9
            // holds 2000. Later rows can hold more samples.
            assertTrue(sheet.getLastRowNum() >= 5 + WAVE.length);
            for (int i = 0; i < WAVE.length; i++) {
                assertEquals(WAVE[i], sheet.getRow(5 + i).getCell(0).getNumericCellValue(), 0);
            }
        }

        confirmLatestDialog();
        // Confirming the save dialog starts an intent that carries a VIEW intent for the new file
        // in EXTRA_INTENT.
        Intent open = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getData().getPath().endsWith(files[0].getName()));
        files[0].delete();

        page.findViewById(R.id.iv_stop).performClick();
        // Confirming stop clears the label, the current device and the chart's signal line.
        confirmLatestDialog();
        assertEquals("", text(page, R.id.tv_device_name));
        assertEquals(null, MyApplication.getCurrentDevice());
        assertEquals(0, signal(chart));
    }

    @Test
    public void backShowsExitHintAndOnlyASecondBackWithinTwoSecondsExits() throws InterruptedException {
        start(true);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back is consumed and shows the exit hint.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        String hint = ShadowToast.getTextOfLatestToast();
        assertNotEquals(null, hint);
        // Resetting makes the next check see only a fresh toast.
        ShadowToast.reset();
        // a second back after more than 2 s (of the wall clock) only repeats the hint; one within
        // 2 s calls System.exit, which would end the test JVM
        Thread.sleep(2100);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        // The same hint again, and the activity still registered, show the second back did not
        // exit.
        assertEquals(hint, ShadowToast.getTextOfLatestToast());
        assertTrue(EventBus.getDefault().isRegistered(activity));
    }

    @Test
    public void tab3ThresholdSetAsksForAFieldLeftAtItsMinusSign() {
        start(true);
        View page = tab(3);
        await(() -> DeviceScanner.getInstance().getPackages().size() == 1);
        page.findViewById(R.id.btn_choose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        // The threshold button shows only once a headset is picked and reading.
        await(() -> page.findViewById(R.id.btn_threshold_value).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.btn_threshold_value).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = null;
        // The threshold dialog is the shown one that holds et_r1; the last match is kept.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.findViewById(R.id.et_r1) != null) dialog = shown.getWindow().getDecorView();
        }
        int[] fields = {R.id.et_r1, R.id.et_r2, R.id.et_r3, R.id.et_r4, R.id.et_r5};
        for (int field : fields) {
            ((TextView) dialog.findViewById(field)).setText("30");
        }
        // a cleared minus field keeps its sign
        ((TextView) dialog.findViewById(R.id.et_r2)).setText("");
        // Clearing the second field leaves its "-", which set rejects as missing with the r2_input
        // toast.
        assertEquals("-", text(dialog, R.id.et_r2));
        dialog.findViewById(R.id.btn_set).performClick();
        assertEquals(app.getString(R.string.r2_input), ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.et_r2)).setText("-30");
        ((TextView) dialog.findViewById(R.id.et_r4)).setText("");
        // With the second field fixed, an empty fourth field is rejected with r4_input.
        dialog.findViewById(R.id.btn_set).performClick();
        assertEquals(app.getString(R.string.r4_input), ShadowToast.getTextOfLatestToast());
    }

    /** A headset picked after tab 3 has waited a while is watched too: a stream that stops ends the reading. */
    @Test
    public void tab3ReportsTheLostStreamOfAHeadsetPickedLater() throws InterruptedException {
        start(true);
        View page = tab(3);
        await(() -> DeviceScanner.getInstance().getPackages().size() == 1);
        // the tab's disconnect watch looks every 3 s; let it find no headset once
        Thread.sleep(3500);
        page.findViewById(R.id.btn_choose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        await(() -> text(page, R.id.tv_device_name).equals("EEG-01"));
        // a bit depth of none ends the headband's stream
        hb.setWaveformParams(0x20, 0);
        // no data after the first 30 s of reading counts as a lost connection
        for (int i = 0; i < 450 && !"连接中断".equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertEquals("连接中断", ShadowToast.getTextOfLatestToast());
        // The lost stream also clears the device label.
        assertEquals("", text(page, R.id.tv_device_name));
    }
}
