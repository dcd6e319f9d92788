/*
 * Drives MainActivity under Robolectric while a Headband object advertises and answers over the
 * Bluetooth shadows, then follows tabs 1, 4 and 5 into their screens. Tab 1 covers headset details
 * and downloading stored records into an xls file. Tab 4 covers the car path, the attention bar,
 * the level dialog and the settings dialog. Tab 5 covers records, FAQ and the settings screen,
 * whose privacy rows depend on locale. setUp grants Bluetooth LE, location and storage and points
 * external storage at the StoragePaths folder before the activity is built, and tearDown resets
 * the app-wide DeviceScanner. The helpers await, dialogView and open step the main looper, search
 * shown dialogs and build each next screen from the intent that started it.
 */
package com.dalredex.trainingattention2.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalredex.trainingattention2.MainActivity;
import com.dalredex.trainingattention2.R;
import com.dalredex.trainingattention2.base.DeviceScanner;
import com.dalredex.trainingattention2.event.WaveExportedEvent;
import com.dalredex.trainingattention2.ui.PathView;
import com.dalredex.trainingattention2.ui.RangeBarView;
import com.dalredex.trainingattention2.util.StoragePaths;
import com.google.android.material.tabs.TabLayout;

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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import headband.Headband;

/**
 * The screens of tabs 1, 4 and 5 as MainActivity reaches them, with the headband stand-in on air.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Rebuilt in setUp for each test, already created, started and resumed by setup().
     */
    private MainActivity main;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Bluetooth LE support, the location and storage permissions and an enabled adapter are
        // set before MainActivity is built, because setup() runs its start-up right away.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // StoragePaths keeps the folder of the first test; the file provider must see the same one
        ShadowEnvironment.setExternalStorageDirectory(new File(StoragePaths.rootDir).getParentFile().toPath());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The scanner and its cache are app-wide: each test starts its own. */
    @After
    public void tearDown() {
        // Scanning stops first, then cached packages are cleared and every connection dropped, so
        // the next test finds no headset from this one.
        DeviceScanner.getInstance().stopScan();
        DeviceScanner.getInstance().clearPackages();
        DeviceScanner.getInstance().disconnectAll();
    }

    /**
     * Polls up to 400 times. Each round moves the main looper's clock on 50 ms and sleeps 10 ms of
     * real time so background threads can progress, which gives at most 20 s of looper time. The
     * final assertion fails the test when the condition never held.
     */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Picks the most recently modified entry. A missing folder makes listFiles return null and an
     * empty one makes get() throw, and either way the caller fails.
     */
    static File newest(String dir) {
        return Arrays.stream(new File(dir).listFiles()).max(Comparator.comparingLong(File::lastModified)).get();
    }

    /** The view of the given id in the newest dialog that holds one. */
    static <T extends View> T dialogView(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks back from the latest shown dialog. The loop has no lower bound, so when no dialog
        // holds the id the index drops below zero and get throws.
        for (int i = dialogs.size() - 1; ; i--) {
            if (dialogs.get(i).findViewById(id) != null) return dialogs.get(i).findViewById(id);
        }
    }

    /** Clicks the view and returns the screen it opened, started. */
    static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        from.findViewById(id).performClick();
        // getNextStartedActivity takes the intent off the queue, so a later open sees only what
        // its own click started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built from that intent so it receives the extras the clicked screen put
        // in.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the details of the headset that tab 1 shows and waits for its device information. */
    private EEGDetailsActivity openDetails() {
        RecyclerView list = main.findViewById(R.id.rv_list);
        // Tab 1 lists the headset only after its advertisement has been scanned, hence the wait
        // before clicking the first row.
        await(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        EEGDetailsActivity details = Robolectric.buildActivity(EEGDetailsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // A non-empty firmware text marks the end of reading device information; the checks that
        // follow read the other fields filled by then.
        await(() -> details.tvFirmware.getText().length() > 0);
        return details;
    }

    @Test
    public void detailsShowDeviceInfoAndDownloadStoredRecordsIntoXls() throws Exception {
        Headband hb = new Headband("EEG-01", "AA:BB:CC:DD:EE:01");
        // Firmware F3 is not among the texts compared below; it only ends the wait in openDetails.
        hb.setDeviceInfo("Maker", "M-1", "SN42", "H2", "F3");
        // Timer at 5000 s and one batch stamped 4900 s, with 2 s between its two records of nine
        // band values each.
        hb.setDeviceTimer(5000);
        hb.addStoredBatch(4900, 2, new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9}, new int[]{11, 12, 13, 14, 15, 16, 17, 18, 19});
        hb.start();
        EEGDetailsActivity details = openDetails();
        assertEquals("EEG-01 AA:BB:CC:DD:EE:01 Manufacturer: Maker Model: M-1 Serial number: SN42 Hardware version: H2",
                String.join(" ", details.tvName.getText(), details.tvMac.getText(), details.tvManu.getText(),
                        details.tvModel.getText(), details.tvSerial.getText(), details.tvHardware.getText()));
        details.rlDownload.performClick();
        // llOpenFile becoming visible signals that the xls file has been written.
        await(() -> details.llOpenFile.getVisibility() == View.VISIBLE);
        // The newest file in hardwareDir is the one just written, since the folder is shared with
        // earlier tests.
        try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(newest(StoragePaths.hardwareDir)))) {
            Sheet sheet = book.getSheetAt(0);
            // Last row index 5, with the two records in rows 4 and 5. The first array given lands
            // in row 4 and the second in row 5, each with its values in cells 1 to 9, compared
            // exactly.
            assertEquals(5, sheet.getLastRowNum());
            for (int i = 1; i <= 9; i++) {
                assertEquals(i, sheet.getRow(4).getCell(i).getNumericCellValue(), 0);
                assertEquals(10 + i, sheet.getRow(5).getCell(i).getNumericCellValue(), 0);
            }
        }
        // with no records left the headband is told the command is done
        List<BluetoothGatt> links = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:01")).getBluetoothGatts();
        assertEquals("*down#", new String(shadowOf(links.get(links.size() - 1)).getLatestWrittenBytes()));
        hb.stop();
    }

    @Test
    public void recordsTabListsAnExportedFileAndOpensItAndEegTabFollowsTheSwitch() throws Exception {
        myTab();
        // With default settings the records screen offers a single tab.
        FileActivity records = open(main, R.id.tv_records, FileActivity.class);
        assertEquals(1, ((TabLayout) records.findViewById(R.id.tb_type)).getTabCount());
        File wave = new File(StoragePaths.waveformDir, "EEG-01(now).xls");
        // An empty file is enough, because only its name is checked in the list.
        new FileOutputStream(wave).close();
        // Posting WaveExportedEvent while the records screen is open is what makes the new file
        // appear in its list.
        EventBus.getDefault().post(new WaveExportedEvent());
        RecyclerView list = records.findViewById(R.id.rv_list);
        await(() -> list.getChildCount() > 0);
        assertEquals(wave.getName(), ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        list.getChildAt(0).performClick();
        // The view intent comes wrapped under EXTRA_INTENT of the started intent. Its data path
        // ending in the file name relies on the file provider seeing the folder set in setUp.
        Intent view = shadowOf(records).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().getPath().endsWith(wave.getName()));

        // Toggling sw_show_all on tab 5 changes the records screen, which now opens with two tabs.
        main.findViewById(R.id.sw_show_all).performClick();
        records = open(main, R.id.tv_records, FileActivity.class);
        assertEquals(2, ((TabLayout) records.findViewById(R.id.tb_type)).getTabCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void carTabFollowsTheHeadsetSetsALevelStoresSettingsAndShowsSuccess() {
        Headband hb = new Headband("EEG-02", "AA:BB:CC:DD:EE:02");
        // Attention 80, car order 2 and levels focus 2, control 5 and control power 7 are the
        // values the car tab and level dialog are expected to reflect.
        hb.setAttention(80);
        hb.setCarOrder(2);
        hb.setLevels(2, 5, 7);
        hb.start();
        // ll_four opens tab 4, and idling runs the tab switch before its buttons are clicked.
        main.findViewById(R.id.ll_four).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btn_choose).performClick();
        // The picker is a dialog whose list fills once the scan has seen the headset.
        RecyclerView devices = dialogView(R.id.recyclerView);
        await(() -> devices.getChildCount() > 0);
        devices.getChildAt(0).performClick();
        View path = main.findViewById(R.id.path_view);
        View bar = main.findViewById(R.id.attention_bar);
        // Reflection reads the drawn state. Car order 2 gives PathDirection.LEFT and attention 80
        // gives a baseValue of 20; below, attention 60 gives 40 and order 6 gives BACK.
        await(() -> ReflectionHelpers.getField(path, "mode") == PathView.PathDirection.LEFT
                && (int) ReflectionHelpers.getField(bar, "baseValue") == 20);
        // The device name must stay on a single line.
        assertEquals(1, ((TextView) main.findViewById(R.id.tv_device_name)).getLineCount());
        hb.setAttention(60);
        hb.setCarOrder(6);
        await(() -> ReflectionHelpers.getField(path, "mode") == PathView.PathDirection.BACK
                && (int) ReflectionHelpers.getField(bar, "baseValue") == 40);

        // the focus level goes from 2 to 3 on the headset: a new dialog reads it back
        main.findViewById(R.id.btn_level).performClick();
        // The dialog's focus bar starts at 2, the focus level set on the headset.
        RangeBarView focus = dialogView(R.id.rb_focus);
        await(() -> focus.getProgress() == 2);
        // The plus row raises the level to 3, which the dialog writes to the headset.
        dialogView(R.id.rl_focus_plus).performClick();
        await(() -> focus.getProgress() == 3);
        main.findViewById(R.id.btn_level).performClick();
        // A second click gives a new dialog, and read != focus makes sure the 3 comes from that
        // fresh read rather than from the first bar.
        RangeBarView read = dialogView(R.id.rb_focus);
        await(() -> read != focus && read.getProgress() == 3);

        // attention above the minimum never ends a run
        assertNull(main.findViewById(R.id.btn_myData));
        // The settings dialog stores loop count 2 and attention minimum 50 in the private
        // preferences file named data.
        main.findViewById(R.id.btn_setting).performClick();
        ((EditText) main.findViewById(R.id.et_loopCount)).setText("2");
        ((EditText) main.findViewById(R.id.et_attentionMin)).setText("50");
        main.findViewById(R.id.tv_confirm).performClick();
        SharedPreferences data = main.getSharedPreferences("data", Context.MODE_PRIVATE);
        assertEquals(2, data.getInt("loopCount", 0));
        assertEquals(50, data.getInt("attentionMin", 0));
        // At 50, attention no longer exceeds the minimum, so the run ends and btn_myData is added
        // and shown.
        hb.setAttention(50);
        await(() -> main.findViewById(R.id.btn_myData) != null && main.findViewById(R.id.btn_myData).isShown());
        main.findViewById(R.id.btn_myData).performClick();
        // Its click starts FileActivity.
        assertEquals(FileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        hb.stop();
    }

    @Test
    public void myTabOpensEachScreen() {
        myTab();
        // Each open asserts its screen class and consumes its intent, so the four checks do not
        // see one another's intents.
        open(main, R.id.tv_records, FileActivity.class);
        open(main, R.id.tv_questions, FrequentQuestionActivity.class);
        open(main, R.id.tv_setting, SettingActivity.class);
        open(main, R.id.tv_teaching, TeachingActivity.class);
    }

    @Test
    public void faqOpensAQuestionsDetails() {
        myTab();
        FrequentQuestionActivity faq = open(main, R.id.tv_questions, FrequentQuestionActivity.class);
        RecyclerView list = faq.findViewById(R.id.rv_list);
        // The first FAQ row opens question 1, whose details show its title and answer strings.
        list.getChildAt(0).performClick();
        QuestionDetailsActivity details = Robolectric.buildActivity(QuestionDetailsActivity.class,
                shadowOf(faq).getNextStartedActivity()).setup().get();
        assertEquals(faq.getString(R.string.question1), text(details, R.id.tv_title));
        assertEquals(faq.getString(R.string.answer1), text(details, R.id.tv_content));
    }

    @Test
    public void settingsShowTheVersionAndOpenAboutButHideAgreementAndPrivacy() {
        myTab();
        SettingActivity settings = open(main, R.id.tv_setting, SettingActivity.class);
        // The expected version text is v1.0.0. The about row opens AboutUsActivity, while the
        // privacy row stays hidden in the default locale.
        assertEquals("v1.0.0", text(settings, R.id.tv_version));
        open(settings, R.id.rl_about_us, AboutUsActivity.class);
        assertFalse(settings.findViewById(R.id.rl_privacy).isShown());
    }

    /**
     * The zh-rCN qualifier covers the whole test, including MainActivity in setUp, and with it the
     * privacy row is visible.
     */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void settingsOnAChinesePhoneOpenAgreementAndPrivacy() {
        myTab();
        SettingActivity settings = open(main, R.id.tv_setting, SettingActivity.class);
        assertTrue(settings.findViewById(R.id.rl_privacy).isShown());
        // Both rows open PrivacyActivity, and the title shows which text it holds.
        assertEquals(main.getString(R.string.user_agreement), text(open(settings, R.id.tv_user, PrivacyActivity.class), R.id.tv_title));
        assertEquals(main.getString(R.string.privacy_policy), text(open(settings, R.id.tv_privacy, PrivacyActivity.class), R.id.tv_title));
    }

    private void myTab() {
        // ll_five is tab 5, and idling runs what the click posted before the caller clicks its
        // rows.
        main.findViewById(R.id.ll_five).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        // The cast needs a TextView; an id missing from the activity gives a NullPointerException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A download whose file could not be written can be started again. */
    @Test
    public void detailsDownloadAgainAfterTheFileCouldNotBeWritten() {
        Headband hb = new Headband("EEG-01", "AA:BB:CC:DD:EE:01");
        hb.setDeviceTimer(5000);
        hb.addStoredBatch(4900, 2, new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9});
        hb.start();
        EEGDetailsActivity details = openDetails();
        // Deleting every file and then hardwareDir itself makes writing the xls file fail, which
        // the screen reports with a toast.
        File folder = new File(StoragePaths.hardwareDir);
        for (File old : folder.listFiles()) {
            old.delete();
        }
        folder.delete();
        details.rlDownload.performClick();
        await(() -> "创建xlsx文件失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // With the folder back, a second click downloads again and leaves exactly one file there.
        folder.mkdirs();
        details.rlDownload.performClick();
        await(() -> details.llOpenFile.getVisibility() == View.VISIBLE && folder.list().length == 1);
        hb.stop();
    }

    /** Closing the car tab's picker and opening it again at once leaves one list refresh a second. */
    @Test
    public void carTabPickerReopenedAtOnceRefreshesOnceASecond() throws InterruptedException {
        Headband hb = new Headband("EEG-02", "AA:BB:CC:DD:EE:02");
        hb.start();
        main.findViewById(R.id.ll_four).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Three pickers are opened and dismissed at once, with an idle after each so their closing
        // runs.
        for (int i = 0; i < 3; i++) {
            main.findViewById(R.id.btn_choose).performClick();
            ShadowDialog.getLatestDialog().dismiss();
            shadowOf(Looper.getMainLooper()).idle();
        }
        main.findViewById(R.id.btn_choose).performClick();
        // a closed picker's refresh may still deliver the list it read before it ends
        for (int i = 0; i < 12; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AtomicInteger refreshes = new AtomicInteger();
        ((RecyclerView) dialogView(R.id.recyclerView)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refreshes.incrementAndGet();
            }
        });
        // Over about 3 s, one refresh a second gives around three. The range 2 to 5 allows for
        // timing, while refresh loops left running by the closed pickers would push the count
        // above it.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("refreshes: " + refreshes, refreshes.get() >= 2 && refreshes.get() <= 5);
        hb.stop();
    }

    /** Leaving the details of a headset that has gone quiet, before its connection fails, is safe. */
    @Test
    public void detailsLeftBeforeAQuietHeadsetsConnectionFails() {
        // The headset is listed and then goes quiet before its details open, so the connection the
        // details screen starts gets no answer.
        Headband hb = new Headband("EEG-01", "AA:BB:CC:DD:EE:01");
        hb.start();
        RecyclerView list = main.findViewById(R.id.rv_list);
        await(() -> list.getChildCount() > 0);
        hb.stop();
        list.getChildAt(0).performClick();
        EEGDetailsActivity details = Robolectric.buildActivity(EEGDetailsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The wait ends once pb is hidden after leaving, within the 20 s of looper time that await
        // allows.
        details.onBackPressed();
        await(() -> details.pb.getVisibility() == View.GONE);
    }
}
