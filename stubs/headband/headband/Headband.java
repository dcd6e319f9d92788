// Stand-in for the EEG headband (the BLE device): advertises its live values and answers its GATT protocol through Robolectric's Bluetooth shadows.
package headband;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.fenlalix.benegearble.benegear.bean.eeg.EegParamCodec;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * A headband on the (Robolectric) air. Use it on the main thread, with the phone's Bluetooth on
 * (shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)):
 * <pre>
 *   Headband hb = new Headband("EEG-01", "AA:BB:CC:DD:EE:01");  // name up to 7 chars
 *   hb.setAttention(25); hb.setCarOrder(1); hb.setBands(100, 200, ...);
 *   hb.start();   // advertises now and every second while running; accepts GATT connections
 *   hb.stop();
 * </pre>
 * Setters may be called while it runs; the next advertisement or reply carries the new values.
 * Once the app subscribes to the waveform it streams the samples of setWaveform over and over,
 * one 20-byte packet every 40 ms.
 */
public class Headband {

    private static final String BASE = "-13ce-11e5-a56d-0002a5d5c51b";
    private static final UUID SERVICE = UUID.fromString("197a1820" + BASE);
    private static final UUID WAVE = UUID.fromString("197a2aa1" + BASE);
    private static final UUID WAVE_PARAMS = UUID.fromString("197a2aa3" + BASE);
    private static final UUID TIMER = UUID.fromString("197a5aa0" + BASE);
    private static final UUID STORE = UUID.fromString("197a5aa1" + BASE);
    private static final UUID LEVELS = UUID.fromString("197a5aa2" + BASE);
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final String[] DIS = {"2a29", "2a24", "2a25", "2a27", "2a26"};

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String name;
    private final BluetoothDevice device;
    private boolean running;
    private boolean refuseConnections;
    private boolean streaming;
    private int attention, focus, carOrder, speed, eyeDirection, battery = 100, focusLevel = 1;
    private int[] bands = new int[9];
    private byte[] waveformParams = {0x20, (byte) 0x80};
    private int[] waveform = new int[0];
    private String[] deviceInfo = {"maker", "model", "serial", "hw", "fw"};
    private String levels = EegParamCodec.encodeDivisor(1) + EegParamCodec.encodeSampleRate(1) + EegParamCodec.encodeCount(1);
    private long deviceTimer;
    private final List<byte[]> batches = new ArrayList<>();
    private int batch;
    private byte[] advertisement;

    private final Runnable advertiser = new Runnable() {
        @Override
        public void run() {
            if (running) {
                advertise();
                main.postDelayed(this, 1000);
            }
        }
    };

    public Headband(String name, String mac) {
        this.name = name;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
    }

    public void start() {
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::onConnection);
        running = true;
        main.removeCallbacks(advertiser);
        main.post(advertiser);
    }

    public void stop() {
        running = false;
        shadowOf(device).setGattConnectionInterceptor(null);
    }

    public void setAttention(int attention) { this.attention = attention; }

    public void setFocus(int focus) { this.focus = focus; }

    public void setFocusLevel(int focusLevel) { this.focusLevel = focusLevel; }

    public void setCarOrder(int carOrder) { this.carOrder = carOrder; }

    public void setSpeed(int speed) { this.speed = speed; }

    public void setEyeDirection(int eyeDirection) { this.eyeDirection = eyeDirection; }

    public void setBattery(int battery) { this.battery = battery; }

    /** delta, theta, alphaLow, alphaHigh, betaLow, betaHigh, gammaLow, gammaMid, hint */
    public void setBands(int... bands) { this.bands = bands.clone(); }

    /** The two bytes of 2AA3: rate/scale codes, then the bit-depth code (0x80 14-bit, 0x90 16-bit, 0x40 12-bit). */
    public void setWaveformParams(int first, int second) { waveformParams = new byte[]{(byte) first, (byte) second}; }

    /** Raw signed samples, streamed in order. */
    public void setWaveform(int... samples) { waveform = samples.clone(); }

    public void setDeviceInfo(String manufacturer, String model, String serial, String hardware, String firmware) {
        deviceInfo = new String[]{manufacturer, model, serial, hardware, firmware};
    }

    /** The threshold levels the headband holds. */
    public void setLevels(int focusLevel, int controlLevel, int controlPowerLevel) {
        levels = EegParamCodec.encodeDivisor(controlLevel) + EegParamCodec.encodeSampleRate(focusLevel) + EegParamCodec.encodeCount(controlPowerLevel);
    }

    /** The headband's clock in seconds (read from 5AA0). */
    public void setDeviceTimer(long seconds) { deviceTimer = seconds; }

    /**
     * Adds a stored batch: its timestamp (device-timer seconds, or seconds since 2000 when above
     * 100000000), the seconds between records, and the records, newest first, each 9 band values
     * (delta, theta, alphaLow, alphaMid, alphaHigh, betaLow, betaMid, betaHigh, gamma).
     */
    public void addStoredBatch(long timestamp, int interval, int[]... records) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (int[] record : records) {
            for (int value : record) {
                data.write(value);
                data.write(value >> 8);
            }
        }
        byte[] header = {0, 0x41, 18, (byte) (11 + data.size()), (byte) ((11 + data.size()) >> 8), (byte) ((11 + data.size()) >> 16),
                (byte) interval, (byte) (interval >> 8), (byte) timestamp, (byte) (timestamp >> 8), (byte) (timestamp >> 16), (byte) (timestamp >> 24)};
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        all.write(header, 0, header.length);
        all.write(data.toByteArray(), 0, data.size());
        batches.add(all.toByteArray());
    }

    /** When set, this raw advertisement goes on air instead of the live values. */
    public void setAdvertisement(byte[] raw) { advertisement = raw.clone(); }

    /** When set, every connection attempt is refused (GATT status 133). */
    public void setRefuseConnections(boolean refuse) { refuseConnections = refuse; }

    private void advertise() {
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if (scanner == null) {
            return;
        }
        // The live values travel in one 128-bit service UUID (hex pair k = on-air byte 15-k),
        // then the band powers in manufacturer data (company 0x0558) at raw offset 30.
        String u = String.format("%02x%02x%02x%06x%02x0000%02x%02x02%02x000000", carOrder & 0xff, speed & 0xff, focus & 0xff,
                attention & 0xffffff, eyeDirection & 0xff, battery & 0xff, focusLevel & 0xff, (focus >> 8) & 0xff);
        byte[] raw = new byte[62];
        byte[] head = {2, 1, 6, 17, 7};
        System.arraycopy(head, 0, raw, 0, head.length);
        for (int j = 0; j < 16; j++) {
            raw[5 + j] = (byte) Integer.parseInt(u.substring(30 - 2 * j, 32 - 2 * j), 16);
        }
        raw[21] = (byte) (name.length() + 1);
        raw[22] = 9;
        System.arraycopy(name.getBytes(), 0, raw, 23, name.length());
        byte[] maker = {30, (byte) 0xff, 0x58, 0x05, 0};
        System.arraycopy(maker, 0, raw, 30, maker.length);
        for (int i = 0; i < 9 && i < bands.length; i++) {
            raw[35 + 2 * i] = (byte) bands[i];
            raw[36 + 2 * i] = (byte) (bands[i] >> 8);
        }
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(advertisement != null ? advertisement : raw), -60, SystemClock.elapsedRealtimeNanos());
        // Every registered callback gets the result with no scan filter or settings applied,
        // unlike Android's scanner, which reports only results that match the scan's filters.
        for (ScanCallback callback : shadowOf(scanner).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    private BluetoothGattCharacteristic add(BluetoothGattService service, UUID uuid, int properties, byte[] value) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            c.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        c.setValue(value);
        service.addCharacteristic(c);
        return c;
    }

    private void onConnection(final BluetoothGatt gatt) {
        final ShadowBluetoothGatt shadow = shadowOf(gatt);
        final BluetoothGattCallback app = shadow.getGattCallback();
        int read = BluetoothGattCharacteristic.PROPERTY_READ;
        int write = BluetoothGattCharacteristic.PROPERTY_WRITE;
        int notify = BluetoothGattCharacteristic.PROPERTY_NOTIFY;
        BluetoothGattService eeg = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        final BluetoothGattCharacteristic wave = add(eeg, WAVE, notify, new byte[0]);
        add(eeg, WAVE_PARAMS, read, waveformParams);
        add(eeg, TIMER, read, new byte[]{(byte) deviceTimer, (byte) (deviceTimer >> 8), (byte) (deviceTimer >> 16), (byte) (deviceTimer >> 24)});
        final BluetoothGattCharacteristic store = add(eeg, STORE, read | write | notify, new byte[3]);
        add(eeg, LEVELS, read | write, ("*TH" + levels).getBytes());
        BluetoothGattService dis = new BluetoothGattService(UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (int i = 0; i < DIS.length; i++) {
            add(dis, UUID.fromString("0000" + DIS[i] + "-0000-1000-8000-00805f9b34fb"), read, deviceInfo[i].getBytes());
        }
        shadow.addDiscoverableService(eeg);
        shadow.addDiscoverableService(dis);
        shadow.allowCharacteristicNotification(wave);
        shadow.allowCharacteristicNotification(store);
        // Sits between the shadow and the app's callback, to act on what the app writes.
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
                app.onCharacteristicRead(g, c, value, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                String command = new String(c.getValue());
                app.onCharacteristicWrite(g, c, status);
                onCommand(gatt, app, c, command);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
                boolean wasStreaming = streaming;
                if (d.getCharacteristic() == wave) {
                    streaming = d.getValue()[0] != 0;
                }
                if (streaming && !wasStreaming) {
                    stream(gatt, app, wave, 0);
                }
            }
        });
        main.post(() -> {
            if (refuseConnections) {
                app.onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED);
            } else {
                gatt.connect();
            }
        });
    }

    private void onCommand(BluetoothGatt gatt, BluetoothGattCallback app, BluetoothGattCharacteristic c, String command) {
        if (c.getUuid().equals(LEVELS)) {
            if (command.startsWith("*TH")) {
                levels = command.substring(3);
            }
            c.setValue("*TH" + levels);
        } else if (command.equals("*eeg_read#") || command.equals("*next#")) {
            batch = command.equals("*next#") ? batch + 1 : 0;
            int remaining = Math.max(0, batches.size() - batch);
            c.setValue(new byte[]{0, (byte) remaining, (byte) (remaining >> 8)});
        } else if (command.equals("*pack_N=6#") && batch < batches.size()) {
            // Page 0 carries 20 bytes (header and first data bytes), later pages a counter and 19.
            byte[] all = batches.get(batch);
            List<byte[]> pages = new ArrayList<>();
            pages.add(Arrays.copyOf(all, 20));
            for (int from = 20, k = 1; from < all.length; from += 19, k++) {
                byte[] page = new byte[20];
                page[0] = (byte) k;
                System.arraycopy(all, from, page, 1, Math.min(19, all.length - from));
                pages.add(page);
            }
            pages.add("*end#".getBytes());
            for (byte[] page : pages) {
                main.post(() -> send(gatt, app, c, page));
            }
        }
    }

    private void send(BluetoothGatt gatt, BluetoothGattCallback app, BluetoothGattCharacteristic c, byte[] value) {
        if (shadowOf(gatt).isConnected() && !shadowOf(gatt).isClosed()) {
            c.setValue(value);
            app.onCharacteristicChanged(gatt, c, value);
        }
    }

    private void stream(final BluetoothGatt gatt, final BluetoothGattCallback app, final BluetoothGattCharacteristic wave, final int from) {
        // The high nibble of the second parameter byte gives the bits per sample.
        int bits = new int[]{0, 8, 10, 0, 12, 0, 0, 0, 14, 16, 18, 20, 0, 0, 22, 24}[(waveformParams[1] >> 4) & 0xf];
        int count = 144 / Math.max(bits, 1);
        if (!streaming || waveform.length == 0 || bits == 0 || !shadowOf(gatt).isConnected() || shadowOf(gatt).isClosed()) {
            streaming = false;
            return;
        }
        // Samples as one MSB-first bit string after a 2-byte header.
        byte[] packet = new byte[20];
        for (int i = 0; i < count; i++) {
            int sample = waveform[(from + i) % waveform.length];
            for (int b = 0; b < bits; b++) {
                if ((sample >> (bits - 1 - b) & 1) != 0) {
                    int bit = i * bits + b;
                    packet[2 + bit / 8] |= 0x80 >> (bit % 8);
                }
            }
        }
        send(gatt, app, wave, packet);
        main.postDelayed(() -> stream(gatt, app, wave, (from + count) % waveform.length), 40);
    }
}
