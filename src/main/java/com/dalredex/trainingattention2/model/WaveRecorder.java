/*
 * Streams live EEG waveforms from a device, counts elapsed seconds and saves collected samples to
 * an Excel file. subscribeWaves forwards the manager's sensor callbacks to a WaveListener.
 * startTicking runs a sleep loop on a single-thread executor that posts a message about once a
 * second; the Handler turns each message into an increment of tickCount and an onTick call.
 * saveWavesAsync exports on a new thread with tickCount as the duration and delivers the File,
 * possibly null, through the same Handler. stopRecording ends the loop and resets the count.
 */
package com.dalredex.trainingattention2.model;

import android.os.Handler;
import android.os.Message;

import bluetooth.eeg.BleEegManager;
import app.ble.callback.EcgCallback;

import com.fenlalix.benegearble.benegear.bean.WaveformParam;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGDevice;
import com.dalredex.trainingattention2.excel.ExcelExporter;
import com.dalredex.trainingattention2.presenter.EEGPresenter;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WaveRecorder {

    private FileListener fileListener;
    private TickListener tickListener;

    /**
     * Elapsed seconds: incremented only in the Handler, reset by stopRecording, and read by
     * saveWavesAsync as the duration.
     */
    private int tickCount;

    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * The tick loop reads this on the executor thread while startTicking and stopRecording write
     * it from the caller.
     */
    private volatile boolean running;

    public int getTickCount() {
        return tickCount;
    }

    public void subscribeWaves(EEGDevice device, final WaveListener listener) {
        BleEegManager.getInstance().connectSensor(device, new EcgCallback() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onPackage(WaveformParam param) {
                listener.onData(param);
            }

            @Override
            public void onStop() {
                //ignore
            }

            @Override
            public void onComplete() {
                //ignore
            }

            @Override
            public void onWave(double[] raw, double[] scaled) {
                listener.onWave(raw, scaled);
            }

            // Any state change, true or false, becomes onFinish; the flag itself is not passed on.
            @Override
            public void onState(boolean state) {
                listener.onFinish();
            }

            @Override
            public void onMessage(String status) {
                listener.onError(status);
            }
        });
    }

    /**
     * tickCount is read when the worker runs, not at this call, and it is 0 after stopRecording,
     * so save before stopping to keep the duration. A failed write gives onFile(null). If
     * exportWaveFile throws, the thread ends without a message and onFile is never called.
     */
    public void saveWavesAsync(final WaveformParam param, final List<EEGPresenter.Sample> samples,
                               final String name, FileListener listener) {
        this.fileListener = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = ExcelExporter.exportWaveFile(param, samples, tickCount, name);

                Message msg = new Message();
                msg.what = 2;
                msg.obj = file;
                handler.sendMessage(msg);
            }
        }).start();
    }

    public void startTicking(TickListener listener) {
        // Calls made while running are ignored, listener included, so only one loop posts ticks.
        if (!running) {
            running = true;
            tickListener = listener;

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    while (running) {
                        try {
                            // An interrupt only cuts this sleep short; a tick is still posted.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                }
            };
            // The executor has a single thread, so a queued loop starts only after any earlier
            // loop has returned.
            executor.execute(runnable);
        }
    }

    /**
     * The loop ends after its current sleep; the one message it may still post, and any already
     * queued, are dropped because tickListener is then null. fileListener is left in place.
     */
    public void stopRecording() {
        running = false;
        tickCount = 0;
        if (tickListener != null) {
            tickListener = null;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Counting needs a listener, so ticks arriving after stopRecording neither
                    // count nor notify.
                    if (tickListener != null) {
                        tickCount++;
                        tickListener.onTick(tickCount);
                    }
                    break;
                case 2:
                    if (fileListener != null) {
                        // obj is null when the export produced no file.
                        File file = (File) msg.obj;
                        fileListener.onFile(file);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public interface WaveListener {

        void onStart();

        void onData(WaveformParam param);

        void onWave(double[] raw, double[] scaled);

        void onFinish();

        void onError(String status);
    }

    public interface TickListener {

        void onTick(int count);
    }

    public interface FileListener {

        void onFile(File file);
    }
}
