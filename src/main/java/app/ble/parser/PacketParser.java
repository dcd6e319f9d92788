/*
 * Reassembles record transfers that a Bluetooth device sends as a stream of packets, and turns
 * them into heart-rate, waveform, HRV, step, motion-density, brain-wave and temperature objects.
 * receiveData and receiveHrvData queue each packet on one worker thread. The first packet of a
 * transfer is a header, and its fields (type, record width, length, interval, timestamps) are kept
 * in fields. Later packets lose their first byte and the rest is appended to a shared byte buffer,
 * and a packet reading "*end#" starts the parse that matches the header's type. Results go as
 * Messages with codes 1 to 10 to a Handler, which calls the matching DataListener method and
 * advances the delivered-message count. Call reset() or clear() between transfers, because the
 * page counter that tells a header from data only returns to zero there.
 */
package app.ble.parser;

import android.os.Handler;
import android.os.Message;

import com.fenlalix.benegearble.benegear.bean.ReadCommand;
import com.fenlalix.benegearble.benegear.bean.ecgplus.Density;
import com.fenlalix.benegearble.benegear.bean.ecgplus.Hate;
import com.fenlalix.benegearble.benegear.bean.ecgplus.NorWaveform;
import com.fenlalix.benegearble.benegear.bean.ecgplus.Step;
import com.fenlalix.benegearble.benegear.bean.ecgplus.UnNorWaveform;
import com.fenlalix.benegearble.benegear.bean.eeg.BrainWave;
import com.fenlalix.benegearble.benegear.bean.hrv.HateBuffer;
import com.fenlalix.benegearble.benegear.bean.hrv.HateSummary;
import com.fenlalix.benegearble.benegear.bean.hrv.HateVariation;
import com.fenlalix.benegearble.benegear.bean.hrv.HateVariationList;
import com.fenlalix.benegearble.benegear.bean.temp.Temperature;

import app.ble.util.ByteUtil;
import bluetooth.eeg.core.log.Logger;
import app.ble.device.common.VersionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 数据分包处理
 */
public class PacketParser {


    /**
     * Receives parsed results; while it is null the handler drops every message and does not
     * advance the delivered-message count.
     */
    private DataListener listener;
    /**
     * Wall-clock milliseconds when the current transfer's header arrived, with -1 meaning not yet
     * set. Device-relative timestamps are converted against this value, so a header in the
     * relative form is dated by the time it was processed here.
     */
    private long startTimeMillis = -1;
    //将数据收集到集合，将集合转成byte[]
    private List<Byte> buffer = new ArrayList<>();
    //记录命令类型
    private ReadCommand currentType;
    //每条数据间隔（秒）
    private int interval;
    //主要获取该类型记录占用了几个bit
    private int recordSize;
    //数据长度、小笔资料笔数、蓝牙封包长度
    private int dataLength, packetCount, headerLength;
    //初始时间
    private long baseTime, headerTimestamp, densityStartTime, densityEndTime, deviceTime;
    //大档头中的内部计时器
    private int innerTimer;
    //已投递的消息数，写入每笔数据
    private int sequence;
    //分界数据页码标识
    private int pageIndex;
    //为0的时候心率数据按倒序计算时间
    private int mode;
    //硬件协议版本
    private int protocolVersion;
    //单线程线程池，分包解析数据
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that created
     * this parser; listener callbacks therefore run on that thread, not on the executor's worker
     * thread.
     */
    private Handler handler;
    //心率和HRV分段结果
    private List<HateSummary> hateSegments;
    /**
     * Filled by parseHrvHates and parseHrvVariations with one entry per sub-file segment, and kept
     * across transfers until clear(); the getters return these lists themselves.
     */
    private List<HateVariationList> hateVariationSegments;
    /**
     * Reset to zero on each end marker in receiveHrvData; the logged difference with
     * receivedPackets subtracts one byte per packet.
     */
    int receivedBytes = 0;//共收到多少字节
    int receivedPackets = 0;// 共收到多少笔封包

    /**
     * 分包解析各个项目数据
     */
    public PacketParser() {
        VersionUtil.parseVersion("1.2.d");
        hateSegments = new ArrayList<>();
        hateVariationSegments = new ArrayList<>();
        new HashMap<>();
        // The message code picks the callback: 1 HRV heart-rate buffer, 2 and 3 regular and
        // irregular waveforms, 4 HRV variations, 5 density, 6 steps, 7 brain waves, 8
        // temperatures, 9 and 10 the end flags of the two HRV parses. A code outside these still
        // advances sequence.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (listener == null) {
                    return;
                }
                switch (msg.what) {
                    case 1:
                        listener.onHrvHates((HateBuffer) msg.obj);
                        break;
                    case 2:
                        listener.onNorWaveforms((List<NorWaveform>) msg.obj);
                        break;
                    case 3:
                        listener.onUnNorWaveforms((List<UnNorWaveform>) msg.obj);
                        break;
                    case 4:
                        listener.onHateVariations((List<HateVariation>) msg.obj);
                        break;
                    case 5:
                        listener.onDensity((Density) msg.obj);
                        break;
                    case 6:
                        listener.onSteps((List<Step>) msg.obj);
                        break;
                    case 7:
                        listener.onBrainWaves((List<BrainWave>) msg.obj);
                        break;
                    case 8:
                        listener.onTemperatures((List<Temperature>) msg.obj);
                        break;
                    case 9:
                        listener.onHrvHateEnd((Boolean) msg.obj);
                        break;
                    case 10:
                        listener.onHrvVariationEnd((Boolean) msg.obj);
                        break;
                }
                // The parse methods copy this count into every record they build, so records carry
                // how many messages had been handled when their batch was parsed.
                sequence++;

            }
        };
    }


    /**
     * 接收硬件回传的数据，需要分包
     */
    public void receiveData(final byte[] data) {
        // The executor is single-threaded, so packets are processed one at a time, in the order
        // they were passed in.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The marker is compared as text decoded with the platform default charset. A
                // match flushes the buffer through the parser chosen by the header's type, but
                // does not clear the buffer or advance pageIndex. A header must have set
                // currentType since the last clear(), because a switch on a null enum throws
                // NullPointerException.
                if (new String(data).equals("*end#")) {
                    switch (currentType) {
                        case HATE:
                            sendHates();
                            break;

                        case NOR_WAREFORM:
                            sendNorWaveforms();
                            break;
                        case UN_NOR_WAREFORM:
                            sendUnNorWaveforms();
                            break;
                        case HATE_VARIATION:
                            sendHateVariations();
                            break;
                        case DENSITY:
                            sendDensity();
                            break;
                        case STEP:
                            sendSteps();
                            break;
                        case EEG:
                            sendBrainWaves();
                            break;
                        case TEMP:
                            sendTemperatures();
                            break;
                        default:
                            break;
                    }
                } else {
                    // Page 0 of a transfer is its header; every later packet is payload.
                    if (pageIndex == 0) {
                        // reset() and clear() restore -1, so each transfer records the time its
                        // own header was processed.
                        if (startTimeMillis < 0) {
                            startTimeMillis = System.currentTimeMillis();
                        }
                        //判断类型
                        currentType = parseType(data);
                        // The type comes from header byte 1. An unknown code ends this task with
                        // an exception before pageIndex is advanced, so the next packet is treated
                        // as a header again.
                        if (currentType == null) {
                            throw new IllegalArgumentException(
                                    "data type is not null" + Arrays.toString(data));
                        }
                        //解析头数据
                        Logger.log("档头数据:" + Arrays.toString(data));
                        // Six types share the 20-byte header layout read by parseHeader; density
                        // and steps use a layout with a second time field at bytes 12 to 15.
                        switch (currentType) {
                            case HATE:
                            case NOR_WAREFORM:
                            case UN_NOR_WAREFORM:
                            case HATE_VARIATION:
                            case EEG:
                            case TEMP:
                                parseHeader(data);
                                break;
                            case DENSITY:
                                parseDensityHeader(data);
                                break;
                            case STEP:
                                parseStepHeader(data);
                                break;
                            default:
                                break;
                        }
                    } else {
                        //收集数据到集合
                        for (int i = 1, length = data.length; i < length; i++) {
                            // Byte 0 of each payload packet is skipped, so a 20-byte packet adds
                            // 19 bytes to the buffer.
                            buffer.add(data[i]);
                        }
                    }
                    // Counts only non-marker packets; only reset() puts it back to 0.
                    pageIndex++;
                }
            }
        };
        executor.execute(runnable);
    }

    /**
     * 接收硬件回传的HRV数据，需要分包
     */
    public void receiveHrvData(final byte[] data) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (new String(data).equals("*end#")) {
                    Logger.log("接收结束命令数据:" + Arrays.toString(data));
                    Logger.log("共收到" + receivedBytes + "个字节");
                    Logger.log("共收到几笔:" + receivedPackets);
                    Logger.log("真实长度:" + (receivedBytes - receivedPackets));
                    receivedBytes = 0;
                    receivedPackets = 0;
                    // Both HRV parses check completeness themselves and always answer with message
                    // 9 or 10. The flag is true only when a segment sub-header's last byte is
                    // negative.
                    switch (currentType) {
                        case HRV_HATE:
                            parseHrvHates();
                            break;
                        case HRV_HATE_VARIATION:
                            parseHrvVariations();
                            break;
                        default:
                            break;
                    }
                } else {
                    receivedBytes += data.length;
                    receivedPackets += 1;
                    // HRV transfers use four leading pages: the header, then three version packets
                    // that are only logged, then payload from page 4 on. Unlike receiveData, the
                    // arrival time is overwritten at every header.
                    if (pageIndex == 0) {
                        startTimeMillis = System.currentTimeMillis();
                        //判断类型
                        currentType = parseHrvType(data);
                        if (currentType == null) {
                            throw new IllegalArgumentException(
                                    "data type is not null" + Arrays.toString(data));
                        }
                        //解析头数据
                        Logger.log("接收大档头数据:" + Arrays.toString(data));
                        switch (currentType) {
                            case HRV_HATE:
                            case HRV_HATE_VARIATION:
                                Logger.log("currentInstruction=" + currentType.getCommand());
                                Logger.log("小笔资料总笔数=" + ByteUtil.decodeInt(ByteUtil.encodeByte(data[1])));
                                Logger.log("小笔数据开始位置=" + ByteUtil.decodeInt(ByteUtil.encodeByte(data[2])));
                                // Header layout: byte 3 is the number of sub-files in this
                                // transfer, byte 4 the record type read by parseHrvType, bytes 5
                                // to 8 the total length and bytes 9 to 12 the device's running
                                // timer, both little-endian.
                                packetCount = ByteUtil.decodeInt(ByteUtil.encodeByte(data[3]));
                                Logger.log("此大文件内包含几笔小笔资料=" + packetCount);
                                Logger.log("记录类型=" + ByteUtil.decodeInt(ByteUtil.encodeByte(data[4])));
                                String h5 = ByteUtil.encodeByte(data[5]);
                                String h6 = ByteUtil.encodeByte(data[6]);
                                String h7 = ByteUtil.encodeByte(data[7]);
                                String h8 = ByteUtil.encodeByte(data[8]);
                                // The high byte's text goes first, so bytes 0x4C,0x05,0x00,0x00
                                // give 0x0000054C = 1356.
                                headerLength = ByteUtil.decodeInt(h8 + h7 + h6 + h5);
                                Logger.log("蓝牙封包长度=" + headerLength);
                                String h9 = ByteUtil.encodeByte(data[9]);
                                String h10 = ByteUtil.encodeByte(data[10]);
                                String h11 = ByteUtil.encodeByte(data[11]);
                                String h12 = ByteUtil.encodeByte(data[12]);
                                // Device timer at send time; parseHrvHates and parseHrvVariations
                                // date each segment by its distance from this value.
                                innerTimer = ByteUtil.decodeInt(h12 + h11 + h10 + h9);
                                Logger.log("内部计时器=" + innerTimer);
                                break;
                            default:
                                break;
                        }
                    } else if (pageIndex == 1) {
                        Logger.log("接收硬件版本数据:" + Arrays.toString(data));
                    } else if (pageIndex == 2) {
                        Logger.log("接收韧体版本数据:" + Arrays.toString(data));
                    } else if (pageIndex == 3) {
                        Logger.log("接收软件版本数据:" + Arrays.toString(data));
                    } else {
                        Logger.log("接收封包数据:" + Arrays.toString(data));
                        //收集数据到集合
                        for (int i = 1, length = data.length; i < length; i++) {
                            buffer.add(data[i]);
                        }
                    }
                    pageIndex++;
                }
            }
        };
        executor.execute(runnable);
    }


    /**
     * 判断回传数据类型
     */
    private ReadCommand parseType(byte[] data) {
        // Codes 0 and 128 both map to heart rate. The same byte becomes mode in parseHeader, where
        // it picks the timing direction used by sendHates.
        int type = ByteUtil.decodeInt(ByteUtil.encodeByte(data[1]));
        switch (type) {
            case 0:
            case 128:
                return ReadCommand.HATE;

            case 64:
                return ReadCommand.HATE_VARIATION;

            case 3:
                return ReadCommand.NOR_WAREFORM;

            case 5:
                return ReadCommand.UN_NOR_WAREFORM;

            case 16:
                return ReadCommand.DENSITY;

            case 65:
                return ReadCommand.EEG;

            case 81:
                return ReadCommand.TEMP;

            case 17:
                return ReadCommand.STEP;

            default:
                return null;
        }
    }

    /**
     * 判断回传数据类型
     */
    private ReadCommand parseHrvType(byte[] data) {
        // HRV transfers carry their type at byte 4 instead: 0, 128 and 14 mean heart rate, and 64
        // means variation.
        int type = ByteUtil.decodeInt(ByteUtil.encodeByte(data[4]));
        switch (type) {
            case 0:
            case 128:
            case 14:
                return ReadCommand.HRV_HATE;

            case 64:
                return ReadCommand.HRV_HATE_VARIATION;

            default:
                return null;
        }
    }


    /**
     * 原生脑波数据解析
     *
     * @param b 18个字节，9个双字节数值，低字节在前
     */
    private BrainWave parseBrainWave(Byte[] b) {
        // Nine 16-bit band powers are read as unsigned little-endian pairs, with each high byte's
        // text placed first, so bytes 0x34,0x12 give 0x1234 = 4660. Bytes past index 17 are
        // ignored.
        BrainWave brainWave = new BrainWave();
        String deltaLow = ByteUtil.encodeByte(b[0]);
        String deltaHigh = ByteUtil.encodeByte(b[1]);
        brainWave.setDeltaPower(ByteUtil.decodeInt(deltaHigh + deltaLow));

        String thetaLow = ByteUtil.encodeByte(b[2]);
        String thetaHigh = ByteUtil.encodeByte(b[3]);
        brainWave.setThetaPower(ByteUtil.decodeInt(thetaHigh + thetaLow));

        String alphaLowLow = ByteUtil.encodeByte(b[4]);
        String alphaLowHigh = ByteUtil.encodeByte(b[5]);
        brainWave.setAlphaLowPower(ByteUtil.decodeInt(alphaLowHigh + alphaLowLow));

        String alphaMidLow = ByteUtil.encodeByte(b[6]);
        String alphaMidHigh = ByteUtil.encodeByte(b[7]);
        brainWave.setAlphaMidPower(ByteUtil.decodeInt(alphaMidHigh + alphaMidLow));

        String alphaHighLow = ByteUtil.encodeByte(b[8]);
        String alphaHighHigh = ByteUtil.encodeByte(b[9]);
        brainWave.setAlphaHighPower(ByteUtil.decodeInt(alphaHighHigh + alphaHighLow));

        String betaLowLow = ByteUtil.encodeByte(b[10]);
        String betaLowHigh = ByteUtil.encodeByte(b[11]);
        brainWave.setBetaLowPower(ByteUtil.decodeInt(betaLowHigh + betaLowLow));

        String betaMidLow = ByteUtil.encodeByte(b[12]);
        String betaMidHigh = ByteUtil.encodeByte(b[13]);
        brainWave.setBetaMidPower(ByteUtil.decodeInt(betaMidHigh + betaMidLow));

        String betaHighLow = ByteUtil.encodeByte(b[14]);
        String betaHighHigh = ByteUtil.encodeByte(b[15]);
        brainWave.setBetaHighPower(ByteUtil.decodeInt(betaHighHigh + betaHighLow));

        String gammaLow = ByteUtil.encodeByte(b[16]);
        String gammaHigh = ByteUtil.encodeByte(b[17]);
        brainWave.setGammaPower(ByteUtil.decodeInt(gammaHigh + gammaLow));

        return brainWave;
    }

    /**
     * 脑波数据数据解析
     */
    private void sendBrainWaves() {
        // Bytes beyond the header's payload length are left out of every record.
        Byte[] allData = buffer.toArray(new Byte[buffer.size()]);
        Byte[] realData = new Byte[boundedLength(allData)];
        System.arraycopy(allData, 0, realData, 0, realData.length);
        //拆分的几个数据
        List<BrainWave> brainWaves = new ArrayList<>();
        //解析脑波数据
        int count = recordSize >= 18 ? realData.length / recordSize : 0;
        // Records shorter than 18 bytes cannot hold the nine pairs, so none are parsed. Records
        // are walked from last to first and the last one gets baseTime. With count 3, index 2 is
        // at baseTime, index 1 one interval later and index 0 two intervals later.
        for (int i = count - 1; i >= 0; i--) {
            Byte[] temp = new Byte[recordSize];
            System.arraycopy(realData, i * recordSize, temp, 0, temp.length);

            BrainWave brainWave = parseBrainWave(temp);
            long time = baseTime + (count - i - 1) * interval * 1000;
            brainWave.setTimestamp(time);
            brainWave.setQuality(sequence);
            brainWaves.add(brainWave);
        }
        //排序，按时间降序
        Collections.sort(brainWaves, new Comparator<BrainWave>() {
            @Override
            public int compare(BrainWave t0, BrainWave t1) {
                return (int) (t1.getTimestamp() - t0.getTimestamp());
            }
        });
        //发送脑波数据的集合
        Message message = handler.obtainMessage(7, brainWaves);
        handler.sendMessage(message);
    }

    /**
     * 解析HRV心率数据（大档分包）
     */
    private void parseHrvHates() {
        Byte[] allData = buffer.toArray(new Byte[buffer.size()]);
        //最后减掉位置
        int lastLength = headerLength - 76;
        Logger.log("共收集到" + allData.length + "个字节");
        // The required size is the header's total length minus 76; for example, a header length of
        // 1356 needs at least 1280 buffered bytes.
        if (!(buffer.size() >= lastLength)) {
            // A lost packet leaves the batch short of the header's length: it is skipped, not parsed.
            handler.sendMessage(handler.obtainMessage(9, false));
            return;
        }
        int start = 0;
        int length = 11;
        // Each segment is an 11-byte sub-header followed by a fixed 1200-byte area, so segment i
        // starts at i × 1211: 0, 1211, 2422. A segment whose sub-header would run past the buffer
        // ends the loop early.
        for (int i = 0; i < packetCount; i++) {
            Byte[] segmentHeader = new Byte[length];
            start = i * (1200 + length);
            if (start + length > allData.length) {
                break;
            }
            System.arraycopy(allData, start, segmentHeader, 0, segmentHeader.length);
            Logger.log("当前第" + (i + 1) + "小档头封包起始位置：" + (start));
            Logger.log("档头封包：" + Arrays.toString(segmentHeader));
            // Byte 10 is the high byte of the sub-header timestamp. When its top bit is set, the
            // parse stops and reports true, and segments added before it stay in hateSegments.
            if (segmentHeader[10] < 0) {
                Message message = handler.obtainMessage(9);
                message.obj = true;
                handler.sendMessage(message);
                return;
            }
            String time0 = ByteUtil.encodeByte(segmentHeader[7]);
            String time1 = ByteUtil.encodeByte(segmentHeader[8]);
            String time2 = ByteUtil.encodeByte(segmentHeader[9]);
            String time3 = ByteUtil.encodeByte(segmentHeader[10]);
            // The timestamp is bytes 7 to 10, little-endian, in seconds of the device timer.
            long timeStamp = ByteUtil.decodeLong(time3 + time2 + time1 + time0);
            int arrhythmiaCount = 0;
            // Newer protocol: byte 5 alone is the interval and byte 6 an arrhythmia count. Older
            // protocol: bytes 5 and 6 form a 16-bit interval and the count stays 0. The interval
            // field is overwritten here, and getInterval later returns it.
            if (protocolVersion >= VersionUtil.parseVersion("1.2.e")) {
                interval = ByteUtil.decodeInt(ByteUtil.encodeByte(segmentHeader[5]));
                arrhythmiaCount += ByteUtil.decodeInt(ByteUtil.encodeByte(segmentHeader[6]));
                Logger.log("HR数据间隔:" + interval);
                Logger.log("arrhythmiaCount:" + arrhythmiaCount);
            } else {
                String intervalLow = ByteUtil.encodeByte(segmentHeader[5]);
                String intervalHigh = ByteUtil.encodeByte(segmentHeader[6]);
                interval = ByteUtil.decodeInt(intervalHigh + intervalLow);
                Logger.log("HR数据间隔:" + interval);
            }
            String lengthLow = ByteUtil.encodeByte(segmentHeader[2]);
            String lengthMid = ByteUtil.encodeByte(segmentHeader[3]);
            String lengthHigh = ByteUtil.encodeByte(segmentHeader[4]);
            // Bytes 2 to 4 give the segment length including its 11-byte sub-header, so bytes
            // 0xD3,0x00,0x00 (211) give 200 samples.
            int sampleCount = ByteUtil.decodeInt(lengthHigh + lengthMid + lengthLow) - 11;

            Logger.log("该档实际上可以存储的HR个数是:" + sampleCount);
            // Device-timer seconds are turned into wall-clock milliseconds before the header's
            // arrival: with innerTimer 10000 and timeStamp 9400, the segment began 600 000 ms
            // before arrival.
            long time = startTimeMillis - (innerTimer - timeStamp) * 1000;
            List<Hate> hates = new ArrayList<>();
            int dataStart = start + segmentHeader.length;
            // Stops at the declared count or at the end of the buffer, whichever comes first. Each
            // byte is one unsigned reading, spaced interval seconds after the previous one.
            for (int k = 0; k < sampleCount && dataStart + k < allData.length; k++) {
                Byte b = allData[dataStart + k];
                int sample = b;
                if (sample < 0) {
                    sample += 256;
                }
                long currentTime = time + interval * 1000 * k;
                Hate hate = new Hate();
                hate.setType(sample);
                hate.setTimestamp(currentTime);
                hate.setSequence(sequence);
                hates.add(hate);
            }
            //排序
            Collections.sort(hates, new Comparator<Hate>() {
                @Override
                public int compare(Hate t0, Hate t1) {
                    return (int) (t0.getTimestamp() - t1.getTimestamp());
                }
            });
            // arrhythmiaCount is 0 under the older protocol.
            HateSummary hateSummary = new HateSummary();
            hateSummary.setHates(hates);
            hateSummary.setCount(arrhythmiaCount);
            hateSegments.add(hateSummary);
        }
        // Reached after all segments, or once a segment's sub-header would pass the buffer's end;
        // false marks this finish.
        Message message = handler.obtainMessage(9);
        message.obj = false;
        handler.sendMessage(message);
    }


    /**
     * 解析HRV数据（大档分包）
     */
    private void parseHrvVariations() {
        Byte[] allData = buffer.toArray(new Byte[buffer.size()]);
        //最后减掉位置
        int lastLength = headerLength - 76;
        Logger.log("共收集到" + allData.length + "个字节");
        if (!(buffer.size() >= lastLength)) {
            // A lost packet leaves the batch short of the header's length: it is skipped, not parsed.
            handler.sendMessage(handler.obtainMessage(10, false));
            return;
        }
        int start = 0;
        int length = 11;
        for (int i = 0; i < packetCount; i++) {
            Byte[] segmentHeader = new Byte[length];
            // The stride is 11 sub-header bytes plus 1260, which is the room needed for the 60
            // records of 21 bytes that the inner loop reads at most.
            start = i * (1260 + length);
            if (start + length > allData.length) {
                break;
            }
            System.arraycopy(allData, start, segmentHeader, 0, segmentHeader.length);
            Logger.log("当前第" + (i + 1) + "小档头封包起始位置：" + start);
            Logger.log("档头封包：" + Arrays.toString(segmentHeader));
            if (segmentHeader[10] < 0) {
                Message message = handler.obtainMessage(10);
                message.obj = true;
                handler.sendMessage(message);
                return;
            }
            String time0 = ByteUtil.encodeByte(segmentHeader[7]);
            String time1 = ByteUtil.encodeByte(segmentHeader[8]);
            String time2 = ByteUtil.encodeByte(segmentHeader[9]);
            String time3 = ByteUtil.encodeByte(segmentHeader[10]);
            long timeStamp = ByteUtil.decodeLong(time3 + time2 + time1 + time0);
            String intervalLow = ByteUtil.encodeByte(segmentHeader[5]);
            String intervalHigh = ByteUtil.encodeByte(segmentHeader[6]);
            // The interval is a local here and always read as 16 bits, so the interval field and
            // getInterval are left untouched by this parse.
            int interval = ByteUtil.decodeInt(intervalHigh + intervalLow);
            Logger.log("HR数据间隔:" + interval);
            String lengthLow = ByteUtil.encodeByte(segmentHeader[2]);
            String lengthMid = ByteUtil.encodeByte(segmentHeader[3]);
            String lengthHigh = ByteUtil.encodeByte(segmentHeader[4]);
            int segmentLength = ByteUtil.decodeInt(lengthHigh + lengthMid + lengthLow);
            Logger.log("HRV变异心率的长度:" + segmentLength);
            // Records are 21 bytes after the 11-byte sub-header, so a length of 431 gives (431 −
            // 11) / 21 = 20 records.
            int variationHateCount = (segmentLength - 11) / 21;
            long time = startTimeMillis - (innerTimer - timeStamp) * 1000;
            Logger.log("起始时间:" + time);
            List<HateVariation> hateVariations = new ArrayList<>();
            int dataStart = start + segmentHeader.length;
            // Bounded by 60 records, by the declared count and by whole records left in the
            // buffer; a partial last record is skipped.
            for (int k = 0; k < 60 && k < variationHateCount
                    && dataStart + (k + 1) * 21 <= allData.length; k++) {
                Byte[] record = new Byte[21];
                System.arraycopy(allData, dataStart + k * 21, record, 0, record.length);
                HateVariation variation = parseHateVariation(record);
                long currentTime = time + interval * 1000 * k;
                variation.setTimestamp(currentTime);
                // Variations store the delivery count through setExtra.
                variation.setExtra(sequence);
                hateVariations.add(variation);
            }
            //排序
            Collections.sort(hateVariations, new Comparator<HateVariation>() {
                @Override
                public int compare(HateVariation t0, HateVariation t1) {
                    return (int) (t0.getTimestamp() - t1.getTimestamp());
                }
            });
            HateVariationList hateVariationList = new HateVariationList();
            hateVariationList.setVariations(hateVariations);
            hateVariationSegments.add(hateVariationList);
        }
        Message message = handler.obtainMessage(10);
        message.obj = false;
        handler.sendMessage(message);
    }

    /**
     * 心率数据解析
     */
    private void sendHates() {
        // Each payload byte is one unsigned heart-rate reading.
        Byte[] allData = buffer.toArray(new Byte[buffer.size()]);
        Byte[] realData = new Byte[boundedLength(allData)];
        System.arraycopy(allData, 0, realData, 0, realData.length);

        List<Hate> hates = new ArrayList<>();
        // Mode 0 (type byte 0) dates readings backward from the last byte. With three bytes, index
        // 2 gets baseTime, index 1 baseTime + interval and index 0 baseTime + 2 × interval. Other
        // modes date forward from index 0.
        if (this.mode == 0) {
            for (int i = realData.length - 1; i >= 0; i--) {
                int h1 = realData[i];
                if (h1 < 0) {
                    h1 += 256;
                }
                long currentTime = baseTime + interval * (realData.length - i - 1) * 1000;
                Hate hate = new Hate();
                hate.setType(h1);
                hate.setTimestamp(currentTime);
                hate.setSequence(sequence);
                hates.add(hate);
            }
        } else {
            for (int i = 0; i < realData.length; i++) {
                int h1 = realData[i];
                if (h1 < 0) {
                    h1 += 256;
                }
                long currentTime = baseTime + interval * i * 1000;
                Hate hate = new Hate();
                hate.setType(h1);
                hate.setTimestamp(currentTime);
                hate.setSequence(sequence);
                hates.add(hate);
            }
        }
        //排序
        Collections.sort(hates, new Comparator<Hate>() {
            @Override
            public int compare(Hate t0, Hate t1) {
                return (int) (t0.getTimestamp() - t1.getTimestamp());
            }
        });
        // This local named buffer hides the byte-list field for the rest of the method.
        HateBuffer buffer = new HateBuffer();
        buffer.setHates(hates);
        Message message = handler.obtainMessage(1, buffer);
        handler.sendMessage(message);
    }

    /**
     * HRV变异数据解析
     */
    private HateVariation parseHateVariation(Byte[] b) {
        // The 21-byte record holds mean, min and max RR at bytes 0 to 5 as 16-bit pairs, then SDNN
        // and RMSSD at 6 to 11 as 24-bit values in hundredths. NN50 follows at 12 to 13, pNN50 as
        // one byte at 14, and LF and HF at 15 to 20 as 24-bit hundredths. Every multi-byte field
        // is little-endian.
        HateVariation hateVariation = new HateVariation();

        String meanLow = ByteUtil.encodeByte(b[0]);
        String meanHigh = ByteUtil.encodeByte(b[1]);
        hateVariation.setMeanRri(ByteUtil.decodeInt(meanHigh + meanLow));

        String minLow = ByteUtil.encodeByte(b[2]);
        String minHigh = ByteUtil.encodeByte(b[3]);
        hateVariation.setMinRri(ByteUtil.decodeInt(minHigh + minLow));

        String maxLow = ByteUtil.encodeByte(b[4]);
        String maxHigh = ByteUtil.encodeByte(b[5]);
        hateVariation.setMaxRri(ByteUtil.decodeInt(maxHigh + maxLow));

        String sdnnLow = ByteUtil.encodeByte(b[6]);
        String sdnnMid = ByteUtil.encodeByte(b[7]);
        String sdnnHigh = ByteUtil.encodeByte(b[8]);
        // Bytes 0x10,0x27,0x00 give 10000, stored as 100.0.
        float sdnn = ByteUtil.decodeInt(sdnnHigh + sdnnMid + sdnnLow) * 1.0f / 100;
        hateVariation.setSdnn(sdnn);

        String rmssdLow = ByteUtil.encodeByte(b[9]);
        String rmssdMid = ByteUtil.encodeByte(b[10]);
        String rmssdHigh = ByteUtil.encodeByte(b[11]);
        float rmssd = ByteUtil.decodeInt(rmssdHigh + rmssdMid + rmssdLow) * 1.0f / 100;
        hateVariation.setRmssd(rmssd);

        String nn50Low = ByteUtil.encodeByte(b[12]);
        String nn50High = ByteUtil.encodeByte(b[13]);
        hateVariation.setNn50(ByteUtil.decodeInt(nn50High + nn50Low));

        hateVariation.setPnn50(ByteUtil.decodeInt(ByteUtil.encodeByte(b[14])));

        String lfLow = ByteUtil.encodeByte(b[15]);
        String lfMid = ByteUtil.encodeByte(b[16]);
        String lfHigh = ByteUtil.encodeByte(b[17]);
        float lfp = ByteUtil.decodeInt(lfHigh + lfMid + lfLow) * 1.0f / 100;
        hateVariation.setLfp(lfp);

        String hfLow = ByteUtil.encodeByte(b[18]);
        String hfMid = ByteUtil.encodeByte(b[19]);
        String hfHigh = ByteUtil.encodeByte(b[20]);
        float hfp = ByteUtil.decodeInt(hfHigh + hfMid + hfLow) * 1.0f / 100;
        hateVariation.setHfp(hfp);

        return hateVariation;
    }

    /**
     * HRV数据数据解析
     */
    private void sendHateVariations() {
        Byte[] allData = buffer.toArray(new Byte[buffer.size()]);
        Byte[] realData = new Byte[boundedLength(allData)];
        System.arraycopy(allData, 0, realData, 0, realData.length);
        // The record width is fixed at 21 bytes whatever the header said, and this overwrites
        // recordSize for later methods until reset().
        this.recordSize = 21;
        //拆分的几个数据
        List<HateVariation> hateVariations = new ArrayList<>();
        //解析基础数据
        int count = realData.length / recordSize;
        // Trailing bytes that do not fill a record are dropped: 277 bytes give 13 records with 4
        // left over. Records are dated forward from baseTime.
        for (int i = 0; i < count; i++) {
            Byte[] temp = new Byte[recordSize];
            System.arraycopy(realData, i * recordSize, temp, 0, temp.length);
            HateVariation variation = parseHateVariation(temp);
            long currentTime = baseTime + interval * i * 1000;
            variation.setTimestamp(currentTime);
            variation.setExtra(sequence);
            hateVariations.add(variation);
        }
        //排序
        Collections.sort(hateVariations, new Comparator<HateVariation>() {
            @Override
            public int compare(HateVariation t0, HateVariation t1) {
                return (int) (t0.getTimestamp() - t1.getTimestamp());
            }
        });
        Message message = handler.obtainMessage(4, hateVariations);
        handler.sendMessage(message);
    }

    /**
     * 心率、波形、HRV、脑波、温度的头数据
     */
    private void parseHeader(byte[] data) {
        Logger.log("pageIndex:" + pageIndex);
        Logger.log("header Package:" + Arrays.toString(data));
        // Byte 1 is also the type code, so mode is 0 or 128 for heart rate and otherwise equals
        // the type code itself.
        this.mode = ByteUtil.decodeInt(ByteUtil.encodeByte(data[1]));
        // Record size as sent. The waveform, step and density parsers divide it by 8 to get bytes
        // per record, while sendBrainWaves uses it directly as a byte count.
        this.recordSize = ByteUtil.decodeInt(ByteUtil.encodeByte(data[2]));
        String lengthLow = ByteUtil.encodeByte(data[3]);
        String lengthMid = ByteUtil.encodeByte(data[4]);
        // Bytes 3 to 5 form a 24-bit little-endian total length, and subtracting 11 leaves the
        // payload size: bytes 0x20,0x01,0x00 give 288, so the payload is 277. boundedLength later
        // caps every parse at this value.
        this.dataLength = ByteUtil.decodeInt(ByteUtil.encodeByte(data[5]) + lengthMid + lengthLow);
        this.dataLength = dataLength - 11;
        String intervalLow = ByteUtil.encodeByte(data[6]);
        String intervalHigh = ByteUtil.encodeByte(data[7]);
        this.interval = ByteUtil.decodeInt(intervalHigh + intervalLow);
        //时间戳
        String time0 = ByteUtil.encodeByte(data[8]);
        String time1 = ByteUtil.encodeByte(data[9]);
        String time2 = ByteUtil.encodeByte(data[10]);
        String time3 = ByteUtil.encodeByte(data[11]);
        headerTimestamp = ByteUtil.decodeLong(time3 + time2 + time1 + time0);
        // Values below 100000000 are read as device-timer seconds and placed relative to
        // deviceTime and arrival time: deviceTime 5000 and a header value of 4400 put baseTime 600
        // 000 ms before arrival. Larger values are shifted by a fixed offset and scaled to
        // absolute milliseconds.
        if (headerTimestamp < 100000000) {
            baseTime = startTimeMillis - (deviceTime - headerTimestamp) * 1000;
        } else {
            baseTime = (headerTimestamp + 946684800) * 1000;
        }
        // The header's last 8 bytes, 12 to 19, are already payload and start the buffer, so the
        // header packet must be at least 20 bytes long.
        byte[] d = new byte[8];
        System.arraycopy(data, 12, d, 0, d.length);
        for (int i = 0; i < 8; i++) {
            buffer.add(d[i]);
        }
    }

    /**
     * 解析运动密度头数据
     */
    private void parseDensityHeader(byte[] data) {
        this.recordSize = ByteUtil.decodeInt(ByteUtil.encodeByte(data[2]));
        String lengthLow = ByteUtil.encodeByte(data[3]);
        String lengthMid = ByteUtil.encodeByte(data[4]);
        this.dataLength = ByteUtil.decodeInt(ByteUtil.encodeByte(data[5]) + lengthMid + lengthLow);
        // Density headers carry an extra 4-byte end time, so 15 is subtracted and only bytes 16 to
        // 19 are payload.
        this.dataLength = dataLength - 15;
        String intervalLow = ByteUtil.encodeByte(data[6]);
        String intervalHigh = ByteUtil.encodeByte(data[7]);
        this.interval = ByteUtil.decodeInt(intervalHigh + intervalLow);
        //开始时间
        String time0 = ByteUtil.encodeByte(data[8]);
        String time1 = ByteUtil.encodeByte(data[9]);
        String time2 = ByteUtil.encodeByte(data[10]);
        String time3 = ByteUtil.encodeByte(data[11]);
        densityStartTime = ByteUtil.decodeLong(time3 + time2 + time1 + time0);

        //结束时间
        time0 = ByteUtil.encodeByte(data[12]);
        time1 = ByteUtil.encodeByte(data[13]);
        time2 = ByteUtil.encodeByte(data[14]);
        time3 = ByteUtil.encodeByte(data[15]);
        densityEndTime = ByteUtil.decodeLong(time3 + time2 + time1 + time0);

        //时间戳
        if (densityStartTime < 100000000) {
            densityStartTime = startTimeMillis - (deviceTime - densityStartTime) * 1000;
            densityEndTime = startTimeMillis - (deviceTime - densityEndTime) * 1000;
        } else {
            densityStartTime = (densityStartTime + 946684800) * 1000;
            densityEndTime = (densityEndTime + 946684800) * 1000;
        }
        byte[] d = new byte[4];
        System.arraycopy(data, 16, d, 0, d.length);
        for (int i = 0; i < 4; i++) {
            buffer.add(d[i]);
        }
    }

    /**
     * 解析步数头数据
     */
    private void parseStepHeader(byte[] data) {
        this.recordSize = ByteUtil.decodeInt(ByteUtil.encodeByte(data[2]));
        String lengthLow = ByteUtil.encodeByte(data[3]);
        String lengthMid = ByteUtil.encodeByte(data[4]);
        this.dataLength = ByteUtil.decodeInt(ByteUtil.encodeByte(data[5]) + lengthMid + lengthLow);
        // The same length rule as the density header applies; the start time at bytes 8 to 11
        // becomes baseTime, converted the way parseHeader does it.
        this.dataLength = dataLength - 15;
        String intervalLow = ByteUtil.encodeByte(data[6]);
        String intervalHigh = ByteUtil.encodeByte(data[7]);
        this.interval = ByteUtil.decodeInt(intervalHigh + intervalLow);
        //时间戳
        String time0 = ByteUtil.encodeByte(data[8]);
        String time1 = ByteUtil.encodeByte(data[9]);
        String time2 = ByteUtil.encodeByte(data[10]);
        String time3 = ByteUtil.encodeByte(data[11]);
        headerTimestamp = ByteUtil.decodeLong(time3 + time2 + time1 + time0);
        if (headerTimestamp < 100000000) {
            baseTime = startTimeMillis - (deviceTime - headerTimestamp) * 1000;
        } else {
            baseTime = (headerTimestamp + 946684800) * 1000;
        }

        String end0 = ByteUtil.encodeByte(data[12]);
        String end1 = ByteUtil.encodeByte(data[13]);
        String end2 = ByteUtil.encodeByte(data[14]);
        String end3 = ByteUtil.encodeByte(data[15]);
        int endTime = ByteUtil.decodeInt(end3 + end2 + end1 + end0);

        // Bytes 16 to 19 open the payload, so this header must also be at least 20 bytes long.
        byte[] d = new byte[4];
        System.arraycopy(data, 16, d, 0, d.length);
        for (int i = 0; i < 4; i++) {
            buffer.add(d[i]);
        }
    }

    /**
     * 正规波形解析
     */
    private void sendNorWaveforms() {
        Byte[] allData = buffer.toArray(new Byte[buffer.size()]);
        Byte[] realData = new Byte[boundedLength(allData)];
        System.arraycopy(allData, 0, realData, 0, realData.length);
        List<NorWaveform> waveforms = new ArrayList<>();
        //每笔数据占 recordSize / 8 个字节
        int allNum = recordSize / 8 >= 2 ? realData.length / (recordSize / 8) : 0;

        // The record width in bytes is recordSize / 8 and must be at least 2. A recordSize of 16
        // gives 2-byte records, so 277 bytes yield 138 samples and the odd byte is dropped.
        for (int i = 0; i < allNum; i++) {
            Byte[] bytes = new Byte[recordSize / 8];
            System.arraycopy(realData, i * bytes.length, bytes, 0, bytes.length);
            int h1 = bytes[1];
            int h2 = bytes[0];
            if (h1 < 0) {
                h1 += 256;
            }
            if (h2 < 0) {
                h2 += 256;
            }
            // Bytes 0 and 1 form a signed 16-bit little-endian sample: 0x00,0x80 gives 32768,
            // which is folded to -32768.
            int rawSample = h1 * 256 + h2;
            if (rawSample >= 32768) {
                rawSample = rawSample - 65536;
            }
            double sample = rawSample;

            sample = sample * 1.2 / 32768 / 74.85 * 1000;
            NorWaveform waveform = new NorWaveform();
            waveform.setData(sample);
            // Every sample gets the same baseTime, so the stable sort keeps the received order;
            // page carries the delivery count.
            waveform.setTimestamp(baseTime);
            waveform.setPage(sequence);
            waveforms.add(waveform);
        }
        //排序，升序排列
        Collections.sort(waveforms, new Comparator<NorWaveform>() {
            @Override
            public int compare(NorWaveform t0, NorWaveform t1) {
                return (int) (t0.getTimestamp() - t1.getTimestamp());
            }
        });
        //发送正规波形
        Message message = handler.obtainMessage(2, waveforms);
        handler.sendMessage(message);
    }

    /**
     * 不正规波形解析
     */
    private void sendUnNorWaveforms() {
        Byte[] allData = buffer.toArray(new Byte[buffer.size()]);
        Byte[] realData = new Byte[boundedLength(allData)];
        System.arraycopy(allData, 0, realData, 0, realData.length);
        List<UnNorWaveform> waveforms = new ArrayList<>();
        //每笔数据占 recordSize / 8 个字节
        int allNum = recordSize / 8 >= 2 ? realData.length / (recordSize / 8) : 0;

        // Same decoding as sendNorWaveforms; only the result type and message code 3 differ.
        for (int i = 0; i < allNum; i++) {
            Byte[] bytes = new Byte[recordSize / 8];
            System.arraycopy(realData, i * bytes.length, bytes, 0, bytes.length);
            int h1 = bytes[1];
            int h2 = bytes[0];
            if (h1 < 0) {
                h1 += 256;
            }
            if (h2 < 0) {
                h2 += 256;
            }
            int rawSample = h1 * 256 + h2;
            if (rawSample >= 32768) {
                rawSample = rawSample - 65536;
            }
            double sample = rawSample;

            sample = sample * 1.2 / 32768 / 74.85 * 1000;
            UnNorWaveform waveform = new UnNorWaveform();
            waveform.setData(sample);
            waveform.setPage(sequence);
            waveform.setTimestamp(baseTime);
            waveforms.add(waveform);
        }
        //排序，升序排列
        Collections.sort(waveforms, new Comparator<UnNorWaveform>() {
            @Override
            public int compare(UnNorWaveform t0, UnNorWaveform t1) {
                return (int) (t0.getTimestamp() - t1.getTimestamp());
            }
        });
        //发送不正规波形
        Message message = handler.obtainMessage(3, waveforms);
        handler.sendMessage(message);
    }

    /**
     * 步数数据解析
     */
    private void sendSteps() {
        Byte[] allData = buffer.toArray(new Byte[buffer.size()]);
        Byte[] realData = new Byte[boundedLength(allData)];
        System.arraycopy(allData, 0, realData, 0, realData.length);
        // Only the first byte of each record is read, at index i × record width. Each step is one
        // unsigned byte.
        int allNum = recordSize / 8 >= 1 ? realData.length / (recordSize / 8) : 0;
        List<Step> steps = new ArrayList<>();
        // A record width of at least 8 bits is needed. With a recordSize of 8 every byte is a step
        // count, each one interval after the previous.
        for (int i = 0; i < allNum; i++) {
            String hex = ByteUtil.encodeByte(realData[i * (recordSize / 8)]);
            int finalStep = ByteUtil.decodeInt(hex);
            long time = baseTime + interval * i * 1000;
            Step step = new Step();
            step.setStep(finalStep);
            step.setTime(time);
            step.setSequence(sequence);
            steps.add(step);
        }
        //排序，升序排列
        Collections.sort(steps, new Comparator<Step>() {
            @Override
            public int compare(Step t0, Step t1) {
                return (int) (t0.getTime() - t1.getTime());
            }
        });
        //发送步数数据
        Message message = handler.obtainMessage(6, steps);
        handler.sendMessage(message);
    }

    /**
     * 温度数据解析
     */
    private void sendTemperatures() {
        Byte[] allData = buffer.toArray(new Byte[buffer.size()]);
        Byte[] realData = new Byte[boundedLength(allData)];
        System.arraycopy(allData, 0, realData, 0, realData.length);
        List<Temperature> temperatures = new ArrayList<>();
        // Each payload byte is one unsigned temperature reading, dated forward from baseTime.
        for (int i = 0; i < realData.length; i++) {
            int finalValue = realData[i];

            if (finalValue < 0) {
                finalValue += 256;
            }
            long currentTime = baseTime + interval * i * 1000;
            Temperature temperature = new Temperature();
            temperature.setTemperature(finalValue);
            temperature.setTime(currentTime);
            temperature.setSequence(sequence);
            temperatures.add(temperature);
        }
        //排序
        Collections.sort(temperatures, new Comparator<Temperature>() {
            @Override
            public int compare(Temperature t0, Temperature t1) {
                return (int) (t0.getTime() - t1.getTime());
            }
        });
        Message message = handler.obtainMessage(8, temperatures);
        handler.sendMessage(message);
    }


    /**
     * 运动密度
     */
    private void sendDensity() {
        Byte[] allData = buffer.toArray(new Byte[buffer.size()]);
        Byte[] realData = new Byte[boundedLength(allData)];
        System.arraycopy(allData, 0, realData, 0, realData.length);
        // Records are 16-bit little-endian counts. The header's start and end times apply to the
        // whole result, not to each record.
        int count = recordSize / 8 >= 2 ? realData.length / (recordSize / 8) : 0;
        Density density = new Density();
        density.setStartTime(densityStartTime);
        density.setEndTime(densityEndTime);
        //解析基础数据
        for (int i = 0; i < count; i++) {
            Byte[] bytes = new Byte[recordSize / 8];
            System.arraycopy(realData, i * bytes.length, bytes, 0, bytes.length);
            String low = ByteUtil.encodeByte(bytes[0]);
            String high = ByteUtil.encodeByte(bytes[1]);
            int value = ByteUtil.decodeInt(high + low);
            String name = "";
            // Index 0 and index 96 get their own labels, and every other index gets a label built
            // from i + 96.
            if (i == 0) {
                name = "40-96bpm总个数(秒)";
            } else if (i == 96) {
                name = "运动密度每1秒Counter 一次";
            } else {
                name = (i + 96) + "190 bpm总个数(秒)";
            }
            density.addInfo(value, name);
        }
        // The delivery count is stored in the intensity field.
        density.setIntensity(sequence);
        //发送密度数据
        Message message = handler.obtainMessage(5, density);
        handler.sendMessage(message);
    }

    /**
     * 头数据给定的长度，不超过已收到的字节数
     */
    private int boundedLength(Byte[] allData) {
        // Caps the parse at the header's payload length and at the bytes actually received, never
        // going below 0. A dataLength of 277 with 250 bytes received gives 250, and a header
        // length under 11 gives 0.
        return Math.max(0, Math.min(dataLength, allData.length));
    }

    /**
     * 清除所有数据
     */
    public void reset() {
        // Returns to the waiting-for-header state of one transfer. interval, currentType,
        // sequence, innerTimer, deviceTime and the HRV segment lists survive, so HRV results keep
        // accumulating across transfers.
        recordSize = 0;
        headerTimestamp = 0;
        baseTime = 0;
        dataLength = 0;
        pageIndex = 0;
        mode = 0;
        buffer.clear();
        packetCount = 0;
        headerLength = 0;
        startTimeMillis = -1;
    }

    /**
     * 获取HRV心率数据
     */
    public List<HateSummary> getHateSegments() {
        // Returns the list itself, not a copy; it grows with each HRV heart-rate parse until
        // clear().
        return hateSegments;
    }

    /**
     * 获取HRV变异数据
     */
    public List<HateVariationList> getHateVariationSegments() {
        return hateVariationSegments;
    }

    /**
     * 供小笔数据调用获取每笔数据间隔
     */
    public int getInterval() {
        // Set by header parsing and by parseHrvHates; parseHrvVariations does not change it.
        return interval;
    }

    /**
     * 每次数据投递完成之后清除所有数据
     */
    public void clear() {
        // A full clear that includes the delivery count, so record sequence numbers restart at 0.
        interval = 0;
        currentType = null;
        sequence = 0;
        hateSegments.clear();
        hateVariationSegments.clear();
        reset();
    }

    public void setDeviceTime(long time) {
        // Device timer value matching the arrival moment. Headers whose timestamp is below
        // 100000000 are converted against it, so it must be set before such a header is processed.
        this.deviceTime = time;
    }

    public void setAddress(String address) {

    }

    /**
     * Callbacks run on the Handler's thread. For the two HRV end callbacks, true means a segment
     * sub-header with a negative last byte stopped the parse; false covers both a normal finish
     * and a buffer shorter than the header's length.
     */
    public interface DataListener {
        void onHrvHates(HateBuffer hateBuffer);

        void onHrvHateEnd(boolean isEnd);

        void onHrvVariationEnd(boolean isEnd);

        void onNorWaveforms(List<NorWaveform> waveforms);

        void onUnNorWaveforms(List<UnNorWaveform> waveforms);

        void onHateVariations(List<HateVariation> hateVariations);

        void onDensity(Density density);

        void onSteps(List<Step> steps);

        void onBrainWaves(List<BrainWave> brainWaves);

        void onTemperatures(List<Temperature> temperatures);
    }

    public void setListener(DataListener listener) {
        // Only messages handled while a listener is set are delivered or counted.
        this.listener = listener;
    }

}
