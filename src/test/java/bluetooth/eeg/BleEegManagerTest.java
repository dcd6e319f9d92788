/*
 * Runs BleEegManager under Robolectric against a Headband simulator that answers on MAC. setUp
 * grants location permission, turns the Bluetooth adapter on, initialises the manager and builds
 * the device the tests connect to. Each test sets values on the headband, starts it and calls one
 * manager method. A Recorder collects what the manager reports, and its await polls that record
 * while advancing the main looper. tearDown stops the headband, cancels scans and drops every
 * connection, then drains the looper.
 */
package bluetooth.eeg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import app.ble.callback.EcgCallback;
import app.ble.callback.MeasureCallback;
import app.ble.callback.NotifyCallback;
import app.ble.callback.PackageHandler;
import app.ble.callback.ResponseCallback;
import app.ble.callback.StatusCallback;

import com.fenlalix.benegearble.benegear.bean.DeviceInfo;
import com.fenlalix.benegearble.benegear.bean.EEGThresholdValue;
import com.fenlalix.benegearble.benegear.bean.WaveformParam;
import com.fenlalix.benegearble.benegear.bean.eeg.BrainWave;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGDevice;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGHardDiskData;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGLevelType;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGPackage;
import com.fenlalix.benegearble.data.BleDevice;

import bluetooth.eeg.config.BleConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import headband.Headband;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BleEegManagerTest {

    private static final String MAC = "AA:BB:CC:DD:EE:01";
    /**
     * One instance serves every test, so tearDown cancels scans and disconnects everything to keep
     * one test's links out of the next.
     */
    private final BleEegManager manager = BleEegManager.getInstance();
    private final Recorder rec = new Recorder();
    private Headband hb;
    private EEGDevice device;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Permission and the adapter are set before init, so the manager starts with Bluetooth
        // usable.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        manager.init(app);
        hb = new Headband("EEG-01", MAC);
        // Wraps the adapter's remote device for MAC with RSSI -60, a null scan record and time 0,
        // so connections address the simulated headband.
        device = new EEGDevice(new BleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC), -60, null, 0));
    }

    @After
    public void tearDown() {
        hb.stop();
        BleManager.getInstance().cancelScan();
        BleManager.getInstance().disconnectAll();
        // Idling the main looper runs any callbacks queued by the disconnects before the next
        // test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scanDeliversEveryAdvertisementAsEegPackage() {
        hb.setAttention(25);
        hb.setFocus(0x1234);
        hb.setCarOrder(3);
        hb.setBattery(87);
        hb.setBands(100, 200, 300, 400, 500, 600, 700, 800, 900);
        hb.start();
        manager.scanDevices(rec);
        EEGPackage pkg = (EEGPackage) rec.await(e -> e instanceof EEGPackage);
        assertEquals(25, pkg.getAttention());
        assertEquals(0x1234, pkg.getFocus());
        assertEquals(3, pkg.getCarOrder());
        assertEquals(87, pkg.getBattery());
        // The mode version 4 is not set by the test; it comes from the headband's advertisement.
        assertEquals(4, pkg.getModeVersion());
        // The expected values show which setBands positions the getters take: the 1st, 2nd, 4th,
        // 5th and 6th.
        assertArrayEquals(new int[]{100, 200, 400, 500, 600}, new int[]{pkg.getDeltaPower(), pkg.getThetaPower(),
                pkg.getAlphaHighPower(), pkg.getBetaLowPower(), pkg.getBetaHighPower()});
        // the same headband keeps reporting, so a changed value arrives
        hb.setAttention(60);
        // A second await for attention 60 proves packages keep arriving after the first one.
        rec.await(e -> e instanceof EEGPackage && ((EEGPackage) e).getAttention() == 60);
    }

    @Test
    public void aScanEndsAtTheTimeoutSetOnceKeepAliveIsTurnedOff() {
        // The timeout is set three times in a row; the scan must end at the last value, 1000 ms.
        manager.configure(new BleConfig.Builder().setScanTimeout(-1).build());
        manager.configure(new BleConfig.Builder().setScanTimeout(30 * 60 * 1000).build());
        manager.setScanTimeout(1000);
        manager.scanDevices(rec);
        rec.await(e -> e.equals("scan finished"));
        // Three more simulated seconds after the finish, exactly one "scan started" must have been
        // seen, so the scan did not restart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, rec.events.stream().filter("scan started"::equals).count());
    }

    @Test
    public void connectSensorDeliversScaledWaveformOfEachBitDepth() {
        // Ten samples, including 2047 and -2048, the ends of the 12-bit range.
        hb.setWaveform(1, -1, 100, -100, 2047, -2048, 0, 5, 6, 7);
        hb.start();
        for (int bits : new int[]{14, 12}) {
            hb.setWaveformParams(0x20, bits == 14 ? 0x80 : 0x40);
            // Events are cleared on each pass so await finds this bit depth's wave, not the last
            // one.
            rec.events.clear();
            manager.connectSensor(device, rec);
            double[][] wave = (double[][]) rec.await(e -> e instanceof double[][]);
            for (int i = 0; i < 10; i++) {
                assertEquals(new double[]{1, -1, 100, -100, 2047, -2048, 0, 5, 6, 7}[i], wave[0][i], 0);
                // The second row is the first scaled by 2.2 / 2^bits; for 14 bits, 2047 gives
                // 4503.4 / 16384 ≈ 0.2749, and for 12 bits 4503.4 / 4096 ≈ 1.0995.
                assertEquals(wave[0][i] * 2.2 / (1 << bits), wave[1][i], 1e-12);
            }
            // The device is removed so the next bit depth connects afresh and its parameters are
            // read again.
            manager.removeDevice(device);
        }
    }

    @Test
    public void levelsAreReadAndSetOneAtATime() {
        // The order is focus, control, control power, as the assertion below reads them.
        hb.setLevels(2, 5, 7);
        hb.start();
        manager.connectEegSensor(device, true, rec);
        EEGThresholdValue levels = (EEGThresholdValue) rec.await(e -> e instanceof EEGThresholdValue);
        assertArrayEquals(new int[]{2, 5, 7}, new int[]{levels.getFocusLevel(), levels.getControlLevel(), levels.getControlPowerLevel()});
        manager.connectEegWithMode(device, EEGLevelType.FOCUS_LEVEL, 4, true, rec);
        // "stop" marks the end of the set, after which a fresh read shows focus 4 and the other
        // two unchanged.
        rec.await(e -> e.equals("stop"));
        rec.events.clear();
        manager.connectEegSensor(device, true, rec);
        levels = (EEGThresholdValue) rec.await(e -> e instanceof EEGThresholdValue);
        assertArrayEquals(new int[]{4, 5, 7}, new int[]{levels.getFocusLevel(), levels.getControlLevel(), levels.getControlPowerLevel()});
        manager.connectEegWithMode(device, EEGLevelType.CONTROL_LEVEL, 8, true, rec);
        // The refused set ends in a message, not in stopped levels.
        rec.await(e -> e.equals("controlLevel beyond range"));
    }

    @Test
    public void connectDeviceReadsDeviceInformation() {
        hb.setDeviceInfo("Maker", "M-1", "SN42", "H2", "F3");
        hb.start();
        manager.connectDevice(device, rec);
        DeviceInfo info = (DeviceInfo) rec.await(e -> e instanceof DeviceInfo);
        assertArrayEquals(new String[]{"Maker", "M-1", "SN42", "H2", "F3"}, new String[]{info.getManufacturer(),
                info.getModel(), info.getSerialNumber(), info.getHardwareVersion(), info.getFirmwareVersion()});
    }

    @Test
    public void storedRecordsWithinTheTimeWindowAreDownloaded() {
        // The device clock reads 5000 s. The first batch starts at 4900, 100 s back, with three
        // records; the asserted times 100 s and 96 s ago put them 2 s apart.
        hb.setDeviceTimer(5000);
        hb.addStoredBatch(4900, 2, new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9}, new int[]{11, 0, 0, 0, 0, 0, 0, 0, 0}, new int[]{12, 0, 0, 0, 0, 0, 0, 0, 0});
        hb.addStoredBatch(4800, 2, new int[]{21, 0, 0, 0, 0, 0, 0, 0, 0}, new int[]{22, 0, 0, 0, 0, 0, 0, 0, 0});
        hb.start();
        long now = System.currentTimeMillis();
        // the last 150 s: the second batch (200 s old) is left out
        manager.connectEegWithTimeout(device, 150, rec);
        List<BrainWave> waves = ((EEGHardDiskData) rec.await(e -> e instanceof EEGHardDiskData)).getBrainWaves();
        // Only the first batch's three records fall inside 150 s, and the list comes newest first.
        assertEquals(3, waves.size());
        BrainWave newest = waves.get(0);
        assertArrayEquals(new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9}, new int[]{newest.getDeltaPower(), newest.getThetaPower(),
                newest.getAlphaLowPower(), newest.getAlphaMidPower(), newest.getAlphaHighPower(), newest.getBetaLowPower(),
                newest.getBetaMidPower(), newest.getBetaHighPower(), newest.getGammaPower()});
        // The timestamps are mapped from device time to wall time; a 2000 ms tolerance absorbs the
        // delay between now and the download.
        assertEquals(now - 96000, newest.getTimestamp(), 2000);
        assertEquals(now - 100000, waves.get(2).getTimestamp(), 2000);
    }

    @Test
    public void refusedConnectionEndsInMessage() {
        hb.setRefuseConnections(true);
        hb.start();
        manager.connectSensor(device, rec);
        // The message is matched exactly, including its trailing space.
        rec.await(e -> e.equals("connect fail "));
    }

    /**
     * Records what the layer hands back: values as they are, messages as text, onStop as "stop".
     */
    static class Recorder extends PackageHandler implements EcgCallback, StatusCallback, ResponseCallback,
            MeasureCallback<EEGHardDiskData>, NotifyCallback {
        /**
         * Both add and await lock on this list, so callbacks and the polling loop never touch it
         * at once.
         */
        final List<Object> events = new ArrayList<>();

        /**
         * Polls up to 400 times, each advancing the main looper 50 ms and sleeping 2 ms of real
         * time, so it waits about 20 s of simulated time before failing.
         */
        Object await(Predicate<Object> wanted) {
            for (int i = 0; i < 400; i++) {
                synchronized (events) {
                    for (Object e : events) {
                        if (wanted.test(e)) return e;
                    }
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            // The failure lists every event seen, to show what arrived instead.
            throw new AssertionError("not seen; events: " + events);
        }

        private void add(Object e) {
            synchronized (events) {
                events.add(e);
            }
        }

        /**
         * Only the callbacks a test awaits are recorded; the rest are left empty.
         */
        @Override public void onMessage(String message) { add(message); }
        @Override public void onEeg(EEGPackage pkg) { add(pkg); }
        @Override public void onScanFinished() { add("scan finished"); }
        @Override public void onScanStarted() { add("scan started"); }
        @Override public void onStart() { }
        @Override public void onState(boolean isSuccess) { }
        /**
         * The wave and its scaled copy are kept as one two-row array, which the waveform test
         * casts back.
         */
        @Override public void onWave(double[] wave, double[] sp) { add(new double[][]{wave, sp}); }
        @Override public void onPackage(WaveformParam waveformParam) { }
        @Override public void onComplete() { }
        @Override public void onStop() { add("stop"); }
        @Override public void onThresholds(EEGThresholdValue thresholdValue) { add(thresholdValue); }
        @Override public void onDisconnected(boolean isActive) { }
        @Override public void onPackage(DeviceInfo info) { add(info); }
        @Override public void onValue(float value) { }
        @Override public void onData(EEGHardDiskData data) { add(data); }
        @Override public void onResult(boolean isSuccess) { }
    }
}
