/*
 * Downloads stored records from a BLE sensor and collects them into a single result object that
 * matches the sensor type. Control runs as a chain of asynchronous BleManager callbacks: each
 * successful write or read starts the next step. The PacketParser listener is fed by notification
 * data and chooses between continueSync (fetch another batch) and requestNextBatch (finish the
 * current command). Queue advancement goes through a Handler message, and progress, retry and HRV
 * segment state are shared along the chain. start() begins the chain, and failed steps end in
 * abortWithError, which stops it.
 */
package app.ble.parser;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Message;

import bluetooth.eeg.BleManager;
import bluetooth.eeg.core.callback.ConnectCallback;
import bluetooth.eeg.core.callback.BleNotifyCallback;
import bluetooth.eeg.core.callback.ReadCallback;
import bluetooth.eeg.core.callback.WriteCallback;
import bluetooth.eeg.core.exception.BleError;
import bluetooth.eeg.core.log.Logger;
import app.ble.device.common.VersionUtil;

import app.ble.callback.MeasureCallback;
import app.ble.util.ByteUtil;
import app.ble.util.DateFormatUtil;

import com.fenlalix.benegearble.benegear.bean.ReadCommand;
import com.fenlalix.benegearble.benegear.bean.SensorType;
import com.fenlalix.benegearble.benegear.bean.ecgplus.Density;
import com.fenlalix.benegearble.benegear.bean.ecgplus.ECGPlusHardDiskData;
import com.fenlalix.benegearble.benegear.bean.ecgplus.Hate;
import com.fenlalix.benegearble.benegear.bean.ecgplus.NorWaveform;
import com.fenlalix.benegearble.benegear.bean.ecgplus.Step;
import com.fenlalix.benegearble.benegear.bean.ecgplus.UnNorWaveform;
import com.fenlalix.benegearble.benegear.bean.eeg.BrainWave;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGHardDiskData;
import com.fenlalix.benegearble.benegear.bean.hrv.HRVHardDiskData;
import com.fenlalix.benegearble.benegear.bean.hrv.HateBuffer;
import com.fenlalix.benegearble.benegear.bean.hrv.HateSummary;
import com.fenlalix.benegearble.benegear.bean.hrv.HateVariation;
import com.fenlalix.benegearble.benegear.bean.hrv.HateVariationList;
import com.fenlalix.benegearble.benegear.bean.temp.Temperature;
import com.fenlalix.benegearble.data.BleDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drives a stored-data download from one sensor over a single GATT service. The flow is connect,
 * read device time, then for each queued ReadCommand: write the command, read the header, enable
 * notify, write the pack count, and receive packets. Each batch ends with either "*next#" (keep
 * going) or "*down#", which ends the command and moves on to the following one. The result is
 * delivered once, through callback.onData, after the queue is empty.
 */
public class HardDiskSync {
    private BleDevice device;
    private SensorType deviceType;
    private boolean autoDisconnect;
    /**
     * Every read, write and notify in this class targets this one service.
     */
    final String serviceUuid = "197a1820-13ce-11e5-a56d-0002a5d5c51b".toUpperCase();
    private PacketParser parser;
    private MeasureCallback callback;
    /**
     * Commands still to run; handleMessage removes them from the front, one per command.
     */
    private List<ReadCommand> pendingCommands;
    /**
     * Fixed at construction and used as the denominator for the progress fraction in readHeader.
     */
    private int totalCommands;
    /**
     * Largest "remaining" count seen in a header for the current command; scheduleNext resets it
     * to 0 so each command measures its own progress.
     */
    private int maxRemaining;
    private ReadCommand currentCommand;
    private ECGPlusHardDiskData hardDiskData;
    private EEGHardDiskData eegData;
    private List<Temperature> temperatureData;
    /**
     * When this is 0, every batch is kept; otherwise batches whose key timestamp falls before it
     * end the command early.
     */
    private long cutoffTime;
    private long deviceTime;
    /**
     * Compared against VersionUtil.parseVersion("1.2.d") in enableNotify to choose the HRV packet
     * path.
     */
    private int versionCode;
    /**
     * Counts consecutive failed "*next#" writes; it is reset on success or after giving up.
     */
    private int retryCount = 0;
    public HardDiskSync(BleDevice device, SensorType deviceType, ReadCommand[] commands, long cutoffTime, boolean autoDisconnect, MeasureCallback callback) {
        this.cutoffTime = cutoffTime;
        this.device = device;
        this.deviceType = deviceType;
        this.autoDisconnect = autoDisconnect;
        // Only the container for the given sensor type is created here and the others stay null,
        // so each listener callback below writes to the container of its own type.
        switch (deviceType) {
            case ECGPlus:
                hardDiskData = new ECGPlusHardDiskData();
                break;
            case HRV:
                hardDiskData = new HRVHardDiskData();
                break;
            case EEG:
                eegData = new EEGHardDiskData();
                break;
            case TEMP:
                temperatureData = new ArrayList<>();
                break;
        }

        parser = new PacketParser();
        // Every listener callback ends in exactly one of continueSync, which asks for the next
        // batch of the same command, or requestNextBatch, which writes "*down#" and moves to the
        // next command. That choice is how the cutoff stops a download once the data becomes older
        // than cutoffTime.
        parser.setListener(new PacketParser.DataListener() {
            @Override
            public void onSteps(List<Step> steps) {
                if (steps.size() != 0) {
                    // The batch is judged by its last entry: if even that is before the cutoff,
                    // nothing is added and the command ends.
                    long timestamp = steps.get(steps.size() - 1).getTimestamp();
                    if (cutoffTime == 0 || timestamp >= cutoffTime) {
                        hardDiskData.addSteps(steps);
                        continueSync();
                    } else {
                        requestNextBatch();
                    }
                } else {
                    requestNextBatch();
                }

            }

            @Override
            public void onUnNorWaveforms(List<UnNorWaveform> waveforms) {
                if (waveforms.size() != 0) {
                    // Waveform batches are judged by their first entry, unlike steps, which use
                    // the last.
                    long timestamp = waveforms.get(0).getTimestamp();
                    if (cutoffTime == 0 || timestamp >= cutoffTime) {
                        hardDiskData.addUnNorWaveforms(waveforms);
                        continueSync();
                    } else {
                        requestNextBatch();
                    }
                } else {
                    requestNextBatch();
                }

            }

            @Override
            public void onNorWaveforms(List<NorWaveform> norWaveforms) {
                if (norWaveforms.size() != 0) {
                    long timestamp = norWaveforms.get(0).getTimestamp();
                    if (cutoffTime == 0 || timestamp >= cutoffTime) {
                        hardDiskData.addNorWaveforms(norWaveforms);
                        continueSync();
                    } else {
                        requestNextBatch();
                    }
                } else {
                    requestNextBatch();
                }


            }

            @Override
            public void onHrvHates(HateBuffer buffer) {
                if (buffer.getHates().size() != 0) {
                    long timestamp = buffer.getHates().get(buffer.getHates().size() - 1).getTimestamp();
                    if (cutoffTime == 0 || timestamp >= cutoffTime) {
                        hardDiskData.addHateBatch(buffer);
                        continueSync();
                    } else {
                        requestNextBatch();
                    }
                } else {
                    requestNextBatch();
                }

            }

            @Override
            public void onTemperatures(List<Temperature> temps) {
                if (temps.size() != 0) {
                    long timestamp =  temps.get(temps.size()-1).getTimestamp();
                    if (cutoffTime == 0 || timestamp >= cutoffTime) {
                        temperatureData.addAll(temps);
                        continueSync();
                    } else {
                        requestNextBatch();
                    }
                } else {
                    requestNextBatch();
                }
            }

            @Override
            public void onDensity(Density density) {
                // A density record carries a single end time, so there is no empty check; its end
                // time is compared with the cutoff.
                long timestamp = density.getEndTime();
                if (cutoffTime == 0 || timestamp >= cutoffTime) {
                    hardDiskData.addDensity(density);
                    continueSync();
                } else {
                    requestNextBatch();
                }

            }

            @Override
            public void onBrainWaves(List<BrainWave> waves) {
                if (waves.size() != 0) {
                    long timestamp = waves.get(waves.size() - 1).getTimestamp();
                    if (cutoffTime == 0 || timestamp >= cutoffTime) {
                        eegData.addBrainWaves(waves);
                        continueSync();
                    } else {
                        requestNextBatch();
                    }
                } else {
                    requestNextBatch();
                }

            }

            @Override
            public void onHrvVariationEnd(boolean isEnd) {
                // Segments accumulate inside the parser; the latest timestamp is taken from the
                // last entry of the last segment and stays 0 if there are none.
                List<HateVariationList> segments = parser.getHateVariationSegments();
                long timestamp = 0;
                if (segments.size() != 0) {
                    List<HateVariation> variations = segments.get(segments.size() - 1).getVariations();
                    if (variations.size() != 0) {
                        timestamp = variations.get(variations.size() - 1).getTimestamp();
                    }
                }
                // The command ends when the parser reports the end, or when a non-zero cutoff is
                // already newer than the latest entry. For example, with cutoffTime 1000 and a
                // latest timestamp of 900, the segments are flushed and "*down#" is sent.
                if (isEnd || (cutoffTime != 0 && timestamp < cutoffTime)) {
                    List<HateVariationList> usefulSegments = new ArrayList<>();
                    for (HateVariationList variationList : segments) {
                        if (variationList.getVariations().size() > 0) {
                            // A segment is kept only if its last entry is at or after cutoffTime;
                            // with cutoffTime 0, every non-empty segment with a non-negative
                            // timestamp passes.
                            if (variationList.getVariations().get(variationList.getVariations().size() - 1).getTimestamp() >= cutoffTime) {
                                usefulSegments.add(variationList);
                            }
                        }
                    }
                    List<HateVariation> mergedVariations = mergeHateVariations(usefulSegments);
                    for (HateVariation variation : mergedVariations) {
                        ((HRVHardDiskData) hardDiskData).addHateVariation(variation);
                    }
                    // The segments are cleared so that saveHrvData, called by requestNextBatch,
                    // does not add them a second time.
                    segments.clear();
                    requestNextBatch();
                } else {
                    continueSync();
                }
            }

            @Override
            public void onHrvHateEnd(boolean isEnd) {
                List<HateSummary> segments = parser.getHateSegments();
                long timestamp = 0;
                if (segments.size() != 0) {
                    List<Hate> hates = segments.get(segments.size() - 1).getHates();
                    if (hates.size() != 0) {
                        timestamp = hates.get(hates.size() - 1).getTimestamp();
                    }
                }
                // Same end test as for variations: either the parser signals the end, or a
                // non-zero cutoff has been passed by the newest entry.
                if (isEnd || (cutoffTime != 0 && timestamp < cutoffTime)) {
                    List<HateSummary> usefulSegments = new ArrayList<>();
                    for (HateSummary summary : segments) {
                        if (summary.getHates().size() > 0) {
                            if (summary.getHates().get(summary.getHates().size() - 1).getTimestamp() >= cutoffTime) {
                                usefulSegments.add(summary);
                            }
                        }
                    }
                    // Only segments at or after the cutoff are merged here. They are then cleared
                    // so that saveHrvData, called by requestNextBatch, does not add them again.
                    List<HateBuffer> mergedGroups = mergeHateGroups(usefulSegments);
                    for (HateBuffer group : mergedGroups) {
                        hardDiskData.addHateBatch(group);
                    }
                    segments.clear();
                    requestNextBatch();
                } else {
                    continueSync();
                }

                // These logs run after the branch, so on the ending path they report the count
                // after segments.clear().
                Logger.log("原本已存储的心率数据列表个数:" + segments.size());
                Logger.log("下载截止时间:" + DateFormatUtil.formatTime("yyyy/MM/dd HH:mm:ss", cutoffTime));
                Logger.log("最后一笔最新的数据时间为:" + DateFormatUtil.formatTime("yyyy/MM/dd HH:mm:ss", timestamp));
            }

            @Override
            public void onHateVariations(List<HateVariation> variations) {
                if (variations.size() != 0) {
                    long timestamp = variations.get(variations.size() - 1).getTimestamp();
                    // Equivalent to timestamp >= cutoffTime, matching the other callbacks.
                    if (cutoffTime == 0 || !(timestamp < cutoffTime)) {
                        ((HRVHardDiskData) hardDiskData).addHateVariations(variations);
                        continueSync();
                    } else {
                        requestNextBatch();
                    }
                } else {
                    requestNextBatch();
                }
            }
        });
        this.callback = callback;
        // Copied into an ArrayList because handleMessage calls remove(0), which the fixed-size
        // list from Arrays.asList does not support.
        pendingCommands = new ArrayList<>(Arrays.asList(commands));
        totalCommands = pendingCommands.size();
    }

    /**
     * Flushes the HRV segments gathered for the current command into hardDiskData. It does nothing
     * for other commands, and is called before every "*down#" that ends a command.
     */
    private void saveHrvData() {
        // HRV_ALL and every other command fall through both branches and store nothing here.
        if (currentCommand == ReadCommand.HRV_HATE) {
            List<HateBuffer> groups = mergeHateGroups(parser.getHateSegments());
            for (HateBuffer group : groups) {
                hardDiskData.addHateBatch(group);
            }
        } else if (currentCommand == ReadCommand.HRV_HATE_VARIATION) {
            List<HateVariation> variations = mergeHateVariations(parser.getHateVariationSegments());
            ((HRVHardDiskData) hardDiskData).addHateVariations(variations);
        }
    }

    /**
     * Runs after a successful "*down#". Clearing the parser here is why requestNextBatch must call
     * saveHrvData before writing; otherwise segments still held in the parser would be discarded.
     */
    private void scheduleNext() {
        maxRemaining = 0;
        parser.clear();
        // Posting a message, instead of calling writeCommand directly, lets the next command start
        // from the handler's queue rather than from inside the write callback.
        Message msg = handler.obtainMessage(1);
        handler.sendMessage(msg);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * construction must happen on a thread that has one; message 1 is also posted by
     * readDeviceTime to start the first command.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (pendingCommands.size() > 0) {
                        currentCommand = pendingCommands.remove(0);
                        writeCommand();
                    } else {
                        // With the queue empty, progress is reported as complete, and the one
                        // container that matches deviceType is delivered.
                        if (callback != null) {
                            callback.onValue(1F);
                            if (deviceType == SensorType.ECGPlus || deviceType == SensorType.HRV) {
                                callback.onData(hardDiskData);
                            } else if (deviceType == SensorType.EEG) {
                                callback.onData(eegData);
                            } else if (deviceType == SensorType.TEMP) {
                                callback.onData(temperatureData);
                            }
                        }
                        // Disconnects only after the data has been handed to the callback.
                        if (autoDisconnect) {
                            BleManager.getInstance().disconnect(device);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Ends the current command: stored HRV segments are flushed first, then "*down#" is written,
     * and only its success advances the queue through scheduleNext; a failed write aborts the
     * whole download.
     */
    private void requestNextBatch() {
        saveHrvData();
        // The step ends with "*down#" followed by scheduleNext, so the queue advances to the next
        // ReadCommand.
        BleManager.getInstance().write(device, serviceUuid, "197A5AA1-13CE-11E5-A56D-0002A5D5C51B", "*down#".getBytes(), new WriteCallback() {
            @Override
            public void onFailure(BleError exception) {
                abortWithError("write *down# failure");
            }

            @Override
            public void onSuccess(int characteristicValue, int descriptorValue, byte[] bytes) {


                scheduleNext();
            }
        });
    }

    /**
     * Called once per batch from readHeader, so notification is re-enabled before every batch and
     * its success resets the parser each time.
     */
    private void enableNotify() {
        Logger.log("执行步骤5:传感器开始自动传输（Notify）UUID=197A5AA1-13CE-11E5-A56D-0002A5D5C51B内存资料");
        BleManager.getInstance().notify(device, serviceUuid, "197A5AA1-13CE-11E5-A56D-0002A5D5C51B", new BleNotifyCallback() {

            @Override
            public void onChange(byte[] value) {
                // Only HRV sensors at or above the parsed "1.2.d" version send the three HRV
                // commands through receiveHrvData; every other case uses receiveData.
                if (deviceType == SensorType.HRV && versionCode >= VersionUtil.parseVersion("1.2.d")) {
                    if (currentCommand == ReadCommand.HRV_HATE || currentCommand == ReadCommand.HRV_HATE_VARIATION || currentCommand == ReadCommand.HRV_ALL) {
                        parser.receiveHrvData(value);
                    } else {
                        parser.receiveData(value);
                    }
                } else {
                    parser.receiveData(value);
                }
            }

            @Override
            public void onFailure(BleError exception) {
                abortWithError("notify fail in step5");
                Logger.log("执行步骤5:传感器开始自动传输（Notify）UUID=197A5AA1-13CE-11E5-A56D-0002A5D5C51B内存资料=>失败");
            }

            @Override
            public void onSuccess() {

                // The parser is reset before the pack count is written, so it starts empty for the
                // packets that follow.
                parser.reset();
                parser.setAddress(device.getDeviceAddress());
                Logger.log("执行步骤5:传感器开始自动传输（Notify）UUID=197A5AA1-13CE-11E5-A56D-0002A5D5C51B内存资料=>成功");
                Logger.log("执行步骤5:准备接收数据");
                requestPackCount();
            }
        });
    }

    /**
     * A successful write here only logs; the chain continues when the parser's listener fires on
     * the notified packets.
     */
    private void requestPackCount() {
        Logger.log("执行步骤4:write  *pack_N=6#");
        byte[] command = "*pack_N=6#".getBytes();
        BleManager.getInstance().write(device, serviceUuid, "197A5AA1-13CE-11E5-A56D-0002A5D5C51B", command, new WriteCallback() {
            @Override
            public void onFailure(BleError exception) {
                abortWithError("write fail");
                Logger.log("执行步骤4:write  *pack_N=6#=>失败");
            }

            @Override
            public void onSuccess(int characteristicValue, int descriptorValue, byte[] bytes) {
                Logger.log("执行步骤4:write  *pack_N=6#=>成功");
            }
        });
    }

    private void connectDevice() {
        Logger.log("执行步骤1：连接设备");
        // An existing connection skips straight to reading the device time.
        if (BleManager.getInstance().isConnected(device.getAddress())) {
            readDeviceTime();
            return;
        }
        BleManager.getInstance().connect(device, new ConnectCallback() {
            @Override
            public void onStartConnect() {
                Logger.log("执行步骤1：开始连接设备");
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleError exception) {
                abortWithError("connect fail in step1");
                Logger.log("执行步骤1：连接设备失败");
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                Logger.log("执行步骤1：连接设备成功");
                readDeviceTime();
            }

            @Override
            public void onDisconnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                // Each disconnect is reported through onResult, including the ones triggered by
                // abortWithError or autoDisconnect.
                if (callback != null) {
                    callback.onResult(isActiveDisConnected);
                }
                Logger.log("执行步骤1：设备主动断开连接");

            }
        });
    }

    /**
     * Asks for the next batch of the current command; on success it loops back to readHeader,
     * which starts the notify and pack-count steps for that batch.
     */
    private void sendNextCommand() {
        Logger.log("执行步骤7:write *next#");
        String nextCmd = "*next#";
        // The GW command is continued with "*finish#" instead of "*next#".
        if (currentCommand == ReadCommand.GW) {
            nextCmd = "*finish#";
        }
        BleManager.getInstance().write(device, serviceUuid, "197a5aa1-13ce-11e5-a56d-0002a5d5c51b".toUpperCase(), nextCmd.getBytes(), new WriteCallback() {
            @Override
            public void onFailure(BleError exception) {
                Logger.log("执行步骤7:write *next# =》失败");
                // Failures are retried after a 100 ms sleep on the callback thread. retryCount
                // reaches 1, 2 and 3 on the first three failures, each followed by another write,
                // and the fourth consecutive failure makes it 4 and aborts, so up to four writes
                // are attempted.
                retryCount++;
                if (retryCount <= 3) {
                    Logger.log("执行步骤7:write *next# =》进入重试");
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        sendNextCommand();
                    }
                } else {
                    abortWithError("write next fail");
                    // Reset after aborting so a later download starts with a fresh budget.
                    retryCount = 0;
                }
            }

            @Override
            public void onSuccess(int characteristicValue, int descriptorValue, byte[] bytes) {
                Logger.log("执行步骤7:write *next# =》成功");
                // A success clears the count, so the retry budget applies to consecutive failures
                // only.
                retryCount = 0;
                readHeader();
            }
        });
    }

    /**
     * Named entry point for the listener's "keep going" path; it only forwards to sendNextCommand.
     */
    private void continueSync() {
        Logger.log("执行步骤6:承上启下");
        sendNextCommand();
    }

    private void readHeader() {
        Logger.log("执行步骤3:读取 (Read) UUID =197A5AA1-13CE-11E5-A56D-0002A5D5C51B档头");
        BleManager.getInstance().read(device, serviceUuid, "197A5AA1-13CE-11E5-A56D-0002A5D5C51B", new ReadCallback() {
            @Override
            public void onFailure(BleError exception) {
                abortWithError("read fail in step3");
                Logger.log("执行步骤3:读取 (Read) UUID =197A5AA1-13CE-11E5-A56D-0002A5D5C51B档头=》失败");
            }

            @Override
            public void onSuccess(byte[] data) {
                Logger.log("执行步骤3:读取 (Read) UUID =197A5AA1-13CE-11E5-A56D-0002A5D5C51B档头=》成功");
                Logger.log("步骤3数据包:" + Arrays.toString(data));
                // The interval from the parser is only logged here.
                int interval = parser.getInterval();
                Logger.log("interval=" + interval);
                // 剩余笔数为小端序：data[1] 低位，data[2] 高位
                String low = ByteUtil.toHex(data[1]);
                String high = ByteUtil.toHex(data[2]);
                // For example, if toHex gives two digits per byte, data[2]=0x01 and data[1]=0x2C
                // give "012C", which is 300 records.
                int remaining = ByteUtil.hexToInt(high + low);
                Logger.log("剩余笔数:" + remaining);
                // Progress is reported only while records remain; an empty header moves on without
                // updating it.
                if (remaining > 0) {
                    if (remaining > maxRemaining) {
                        maxRemaining = remaining;
                    }
                    // Commands already removed from the queue, minus the current one, give the
                    // index of the current command.
                    int startPer = (totalCommands - pendingCommands.size() - 1);
                    int subPer = maxRemaining - remaining;
                    // For example, with 4 commands, 2 still pending, maxRemaining 100 and
                    // remaining 40: startPer = 1 and subPer = 60, so the value is 0.25 × (1 + 0.6)
                    // = 0.4. Because remaining > 0, maxRemaining is at least remaining, so the
                    // division never has a zero denominator.
                    float value = 1F / totalCommands * (startPer + subPer * 1F / (maxRemaining));
                    if (callback != null) {
                        callback.onValue(value);
                    }
                }
                // Records left means another batch should be received; none left ends the command
                // through "*down#".
                if (remaining > 0) {
                    enableNotify();
                } else {
                    requestNextBatch();
                }
            }
        });
    }

    /**
     * Runs once per download after connecting. The time read here is passed to the parser before
     * every command, and its success posts message 1 to start the queue.
     */
    private void readDeviceTime() {
        Logger.log("执行步骤：检查传感器有无同步时间");
        BleManager.getInstance().read(device, serviceUuid, "197A5AA0-13CE-11E5-A56D-0002A5D5C51B", new ReadCallback() {
            @Override
            public void onFailure(BleError exception) {
                abortWithError("read time of device fail");
                Logger.log("执行步骤：检查传感器有无同步时间=>失败");

            }

            @Override
            public void onSuccess(byte[] data) {
                String b1 = ByteUtil.toHex(data[0]);
                String b2 = ByteUtil.toHex(data[1]);
                String b3 = ByteUtil.toHex(data[2]);
                String b4 = ByteUtil.toHex(data[3]);
                // The four bytes are joined with data[3] as the most significant. If toHex gives
                // two digits, bytes 0x78, 0x56, 0x34, 0x12 become "12345678", which is 0x12345678.
                String hex = b4 + b3 + b2 + b1;
                deviceTime = ByteUtil.hexToLong(hex);
                Logger.log("执行步骤：检查传感器有无同步时间=>成功，时间戳：" + deviceTime);
                Message msg = handler.obtainMessage(1);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Starts one command: it writes the command bytes, then on success hands deviceTime to the
     * parser and reads the first header.
     */
    private void writeCommand() {
        Logger.log("执行步骤2： 写入 (Write) 读取指令至UUID ");
        byte[] cmdBytes;
        switch (currentCommand) {
            case HRV_HATE:
                // The three HRV commands carry a raw byte value between '=' and '#', not an ASCII
                // digit, so they are built as byte arrays rather than from a string.
                cmdBytes = new byte[]{'*', 's', 'r', 'd', '=', 0x01, '#'};
                break;
            case HRV_HATE_VARIATION:
                cmdBytes = new byte[]{'*', 's', 'r', 'd', '=', 0x02, '#'};
                break;
            case HRV_ALL:
                cmdBytes = new byte[]{'*', 's', 'r', 'd', '=', 0x03, '#'};
                break;
            default:
                // All other commands send the bytes of their command string in the platform
                // default charset.
                cmdBytes = currentCommand.getCommand().getBytes();
                break;
        }
        BleManager.getInstance().write(device, serviceUuid, "197A5AA1-13CE-11E5-A56D-0002A5D5C51B", cmdBytes, new WriteCallback() {

            @Override
            public void onFailure(BleError exception) {
                abortWithError("write command fail");
                Logger.log("执行步骤2： 写入 (Write) 读取指令至UUID =》失败");
            }

            @Override
            public void onSuccess(int characteristicValue, int descriptorValue, byte[] bytes) {
                Logger.log("执行步骤2： 写入 (Write) 读取指令至UUID =》成功");
                parser.setDeviceTime(deviceTime);
                readHeader();
            }
        });
    }

    /**
     * Reports the status text, tells the sensor "*error#", and disconnects whether or not that
     * write succeeds. The queue is not advanced afterwards, so onData is not called for this
     * download.
     */
    private void abortWithError(String status) {
        if (callback != null) {
            callback.onMessage(status);
        }
        BleManager.getInstance().write(device, serviceUuid, "197A5AA1-13CE-11E5-A56D-0002A5D5C51B", "*error#".getBytes(), new WriteCallback() {
            @Override
            public void onFailure(BleError exception) {
                BleManager.getInstance().disconnect(device);
            }

            @Override
            public void onSuccess(int characteristicValue, int descriptorValue, byte[] bytes) {
                BleManager.getInstance().disconnect(device);
            }
        });
    }

    /**
     * Single entry point; the whole sequence runs asynchronously from here.
     */
    public void start() {
        connectDevice();
    }

    /**
     * 按时间间隔合并心率分段
     */
    public List<HateBuffer> mergeHateGroups(List<HateSummary> hateSegments) {
        // An empty input returns an empty list, and a single segment becomes one buffer with
        // sequence 0.
        List<HateBuffer> hateBuffers = new ArrayList<>();
        if (hateSegments.size() == 0) {
            return hateBuffers;
        }
        if (hateSegments.size() == 1) {
            List<Hate> hates = hateSegments.get(0).getHates();
            for (Hate item : hates) {
                item.setSequence(0);
            }
            HateBuffer singleBuffer = new HateBuffer();
            singleBuffer.setHates(hates);
            singleBuffer.setCount(hateSegments.get(0).getCount());
            hateBuffers.add(singleBuffer);
        } else {
            // Later segments are expected to be earlier in time: each one is placed in front of
            // the current buffer when its last entry ends within 6 seconds of the buffer's first
            // entry.
            HateBuffer buffer = new HateBuffer();
            List<Hate> initialHates = hateSegments.get(0).getHates();
            for (Hate item : initialHates) {
                item.setSequence(0);
            }
            buffer.setHates(initialHates);
            buffer.setCount(hateSegments.get(0).getCount());
            int size = hateSegments.size();
            int groupSequence = 0;
            // Pairs where the buffer or the current segment is empty are skipped; such a segment
            // joins no group and does not change groupSequence.
            for (int i = 1; i < size; i++) {
                HateSummary current = hateSegments.get(i);
                if (buffer.getHates().size() > 0 && current.getHates().size() > 0) {
                    // The gap uses integer division in seconds, so 6999 ms gives 6 and merges,
                    // while 7000 ms gives 7 and starts a new group. A negative gap always merges.
                    if ((buffer.getHates().get(0).getTimestamp() - current.getHates().get(current.getHates().size() - 1).getTimestamp()) / 1000 <= 6) {
                        for (Hate item : current.getHates()) {
                            item.setSequence(groupSequence);
                        }
                        buffer.prependHates(current.getHates());
                        buffer.addCount(current.getCount());
                    } else {
                        // The finished buffer is stored, and the segment starts a new buffer whose
                        // entries get the next sequence number.
                        hateBuffers.add(buffer);
                        buffer = new HateBuffer();
                        groupSequence += 1;
                        for (Hate item : current.getHates()) {
                            item.setSequence(groupSequence);
                        }
                        buffer.setHates(current.getHates());
                        buffer.setCount(current.getCount());
                    }
                }
            }
            // The last open buffer is added after the loop, so the output always has at least one
            // buffer for non-empty input.
            hateBuffers.add(buffer);
        }
        return hateBuffers;
    }

    /**
     * Flattens variation segments into one list, placing each later segment in front, as
     * mergeHateGroups does. Both branches prepend; they differ only in whether the extra value
     * stays the same or increases, using a 60-second gap instead of 6.
     */
    public List<HateVariation> mergeHateVariations(List<HateVariationList> variationLists) {
        List<HateVariation> result = new ArrayList<>();
        if (variationLists.size() == 0) {
            return result;
        }
        // A single segment is returned as-is, with extra set to 0.
        if (variationLists.size() == 1) {
            List<HateVariation> full = variationLists.get(0).getVariations();
            for (HateVariation item : full) {
                item.setExtra(0);
            }
            result.addAll(full);
        } else {
            List<HateVariation> full = variationLists.get(0).getVariations();
            for (HateVariation item : full) {
                item.setExtra(0);
            }
            result.addAll(full);
            int size = variationLists.size();
            int groupSequence = 0;
            for (int i = 1; i < size; i++) {
                HateVariationList current = variationLists.get(i);
                if (current.getVariations().size() > 0 && result.size() > 0) {
                    // Compared against result.get(0), the earliest entry so far. For example, if
                    // that entry is at 120000 ms and the current segment ends at 50000 ms, the gap
                    // is 70 seconds, which is over 60, so groupSequence increases.
                    if ((result.get(0).getTimestamp() - current.getVariations().get(current.getVariations().size() - 1).getTimestamp()) / 1000 <= 60) {
                        for (HateVariation item : current.getVariations()) {
                            item.setExtra(groupSequence);
                        }
                        List<HateVariation> temp = new ArrayList<>();
                        temp.addAll(current.getVariations());
                        temp.addAll(result);
                        result.clear();
                        result.addAll(temp);
                    } else {
                        // A new group number is assigned, but the entries are still prepended into
                        // the same flat list.
                        groupSequence += 1;
                        for (HateVariation item : current.getVariations()) {
                            item.setExtra(groupSequence);
                        }
                        List<HateVariation> temp = new ArrayList<>();
                        temp.addAll(current.getVariations());
                        temp.addAll(result);
                        result.clear();
                        result.addAll(temp);
                    }
                }
            }
        }
        return result;
    }
}
