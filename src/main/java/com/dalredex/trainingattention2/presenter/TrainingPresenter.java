/*
 * Presenter for an EEG headset training screen. It lists scanned devices, polls the chosen
 * device's package every second, and runs speech-guided turn, reverse and attention exercises.
 * Worker threads never call the view. Instead they post Messages with codes 1 to 6 to uiHandler,
 * which checks hasValue() before each view call. The threads share volatile loop flags, which each
 * loop checks when it wakes, and eegPackage, which the selectDevice polling thread writes and the
 * watcher threads read. selectDevice must run before applyMode, because the mode setup reads the
 * device name and the watchers read eegPackage.
 */
package com.dalredex.trainingattention2.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.fenlalix.benegearble.benegear.bean.eeg.EEGDevice;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGPackage;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.dalredex.trainingattention2.R;
import com.dalredex.trainingattention2.base.DeviceScanner;
import com.dalredex.trainingattention2.base.ValueHolder;
import com.dalredex.trainingattention2.contract.TrainingControlView;
import com.dalredex.trainingattention2.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * value and hasValue() come from ValueHolder. The handler checks hasValue() before each view call,
 * but public methods such as applyMode, applyFilter and selectDevice call value directly, so they
 * expect a view to be held.
 */
public class TrainingPresenter extends ValueHolder<TrainingControlView> {

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the presenter, so that
     * thread must have a Looper. Messages are then handled on that thread.
     */
    private Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Code 1 carries a filtered device list in obj. A list posted just before
            // stopListRefresh() is dropped here because listRefreshing is already false.
            if (msg.what == 1){
                //设备列表刷新
                if (listRefreshing&&hasValue()){
                    value.updateDevices((List<EEGDevice>) msg.obj);
                }
            }else if (msg.what==2){
                //底层切换到转弯或倒退
                switch (msg.arg1){
                    case 1:
                        if (hasValue()){
                            value.turnEyeLeft();
                            value.showMessage(context.getResources().getString(R.string.turn_success_right));
                        }
                        break;
                    case 2:
                        if (hasValue()){
                            value.turnEyeRight();
                            value.showMessage(context.getResources().getString(R.string.turn_success_left));
                        }
                        break;
                    case 6:
                        if (hasValue()){
                            value.turnEyeBack();
                            value.showMessage(context.getResources().getString(R.string.start_retreat));
                        }
                        break;
                    case 8:
                        if (hasValue()){
                            value.showMessage(context.getResources().getString(R.string.korrektur));
                        }
                        break;
                }
            }else if (msg.what == 3){
                //底层训练完成一份data，更新数据
                if (hasValue()){
                    // Both values come from the runTraining thread. Time is the number of seconds
                    // since training started, wrapped at 100.
                    int attention = msg.getData().getInt("attention");
                    int time = msg.getData().getInt("time");
                    value.showSeconds(time);
                    value.showAttention(attention);
                }
            }else if (msg.what == 4){
                //训练结束，更新结果界面
                if (hasValue()){
                    Bundle bundle = msg.getData();
                    // Unlike code 3, the time in the result bundle is not wrapped. A run ending at
                    // training second 120 reports 120 here.
                    int bestScore = bundle.getInt("attention");
                    int bestTime = bundle.getInt("time");

                    value.showSuccess(bestScore,bestTime);
                    // The live readouts are zeroed before they are hidden, so the next run does
                    // not start by showing the last values.
                    value.showSeconds(0);
                    value.showAttention(0);
                    value.setAttentionVisibility(View.GONE);
                    value.setDigitVisibility(View.GONE);
                    value.setRestartVisibility(View.VISIBLE);
                }
            }else if (msg.what == 5){
                if (hasValue()){
                    value.hideAnimation();
                }
            }else if (msg.what == 6){
                //设备车档显示
                if (hasValue()){
                    // arg1 is the raw car order from the latest package, which the polling thread
                    // posts every second.
                    value.showCarOrder(msg.arg1);
                }
            }
        }
    };

    /**
     * Each loop flag is written by the calling thread and read by worker threads, so it is
     * volatile. A cleared flag ends a loop at its next wake-up.
     */
    private volatile boolean listRefreshing;
    /**
     * Raised by each startListRefresh() call. A list thread keeps running only while its captured
     * round equals this value.
     */
    private volatile int refreshRound;
    private volatile boolean retreatActive;
    private volatile boolean turnActive;
    private volatile boolean pollingActive;

    /**
     * Set only by applyMode: 1 for modes 1 and 2, 6 for reverse, 7 for attention. It stays 0 until
     * applyMode runs.
     */
    private int trainingMode;

    private Context context;
    /**
     * The device is written by selectDevice. The package is replaced only by the polling thread,
     * and the watchers read it without a null check, so they expect at least one package to have
     * arrived.
     */
    private volatile EEGDevice device;
    private volatile EEGPackage eegPackage;

    /**
     * Not volatile, so filterDevices copies it into a local before use.
     */
    private String nameFilter;

    public TrainingPresenter(Context context,TrainingControlView trainingControlView) {
        super(trainingControlView);
        this.context = context;
    }

    /**
     * Checks the car order every 100 ms while retreatActive is set, and each thread reports at
     * most one reverse before it exits.
     */
    private void watchRetreat(){
        //监听倒退
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (retreatActive){
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Car order 6 is the value this code handles as reverse.
                    if (eegPackage.getCarOrder() == 6){
                        speak(context.getResources().getString(R.string.start_retreat));
                        // The neutral-wait thread restarts watching only after the order drops
                        // back to 0 or 1. Breaking here stops one held order 6 from being reported
                        // every 100 ms.
                        waitForNeutralThenRetreat();
                        Message message = uiHandler.obtainMessage(2);
                        message.arg1 = 6;
                        uiHandler.sendMessage(message);
                        break;
                    }
                }
            }
        }).start();
    }

    /**
     * Polls once a second. Its only way out besides retreatActive is order 0 or 1, which hands
     * control back to a new watchRetreat thread.
     */
    private void waitForNeutralThenRetreat(){
        //等待1档再监听倒退
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (retreatActive){
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    int orderId = eegPackage.getCarOrder();
                    if (orderId == 0||orderId == 1){
                        watchRetreat();
                        break;
                    }
                }
            }
        }).start();
    }

    /**
     * An empty or null filter returns the scanner's list as given. Otherwise it returns a new
     * list.
     */
    private List<EEGDevice> filterDevices(List<EEGDevice> devices){
        // Read once: the main thread may clear the filter while a polling thread filters.
        String nameFilter = this.nameFilter;
        if (nameFilter!=null&&!TextUtils.isEmpty(nameFilter)){
            List<EEGDevice> matches = new ArrayList<>();
            for (EEGDevice device:devices){
                // The filter is upper-cased but the name is not, so the match is case-sensitive on
                // the name side. For example, filter "bg" becomes "BG" and matches "EEG-BG01" but
                // not "eeg-bg01".
                if (device.getName().contains(nameFilter.toUpperCase())){
                    matches.add(device);
                }
            }
            return matches;
        }
        return devices;
    }

    /**
     * The turn watcher starts only after the text has finished speaking. Because onCompleted is
     * also called on a speech error, the watcher starts either way.
     */
    private void speakThenWatchTurn(String text){
        SpeechSynthesizer.getSynthesizer().startSpeaking(text, new SynthesizerListener() {
            @Override
            public void onSpeakBegin() {

            }

            @Override
            public void onSpeakPaused() {

            }

            @Override
            public void onSpeakResumed() {

            }

            @Override
            public void onSpeakProgress(int i, int i1, int i2) {

            }

            @Override
            public void onCompleted(SpeechError speechError) {
                // This thread reports one turn and then exits. remindCorrection calls
                // speakThenWatchTurn again once the eyes are back in the middle, so the cycle is:
                // watch, detect, remind, neutral, watch again.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //监听转向
                        while(turnActive){
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            int orderId = eegPackage.getCarOrder();
                            // Orders 2 and 4 count as left, and 3 and 5 as right. The break
                            // statements inside the switch leave only the switch.
                            switch (orderId){
                                case 2:
                                case 4:
                                    speak("左转成功、、、、请右转回正");
                                    remindCorrection(1);
                                    Message message = uiHandler.obtainMessage(2);
                                    message.arg1 = 1;
                                    uiHandler.sendMessage(message);
                                    break;
                                case 3:
                                case 5:
                                    speak("右转成功、、、、请左转回正");
                                    remindCorrection(2);
                                    Message message1 = uiHandler.obtainMessage(2);
                                    message1.arg1 = 2;
                                    uiHandler.sendMessage(message1);
                                    break;
                                // continue skips the loop-exiting break below, so any other order
                                // keeps polling.
                                default:continue;
                            }
                            // Reached only after a turn has been handled. It ends the while loop.
                            break;
                        }
                    }
                }).start();
            }

            @Override
            public void onBufferProgress(int i, int i1, int i2, String s) {

            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {

            }
        });
    }

    /**
     * Runs until the order returns to 0 or 1, or until turnActive is cleared. While it waits, it
     * repeats the spoken hint for the opposite direction.
     */
    private void remindCorrection(int direction){
        //direction:1表示校正左转，2表示右转
        new Thread(new Runnable() {
            @Override
            public void run() {
                // count rises only when a sleep finishes. An interrupted sleep skips the
                // increment, so that tick is not counted.
                int count = 0;
                while (turnActive){
                    try {
                        Thread.sleep(100);
                        count++;
                        // This is true only when count is a multiple of 90. At count 90 both sides
                        // are 1, but at 91 the left side is about 1.011 and the right side is 1.
                        // With 100 ms ticks, the hint repeats about every 9 s.
                        if (count/90.0 == count/90){
                            //每9S提示一次
                            if (direction == 1){
                                speak("请右转回正");
                            }else {
                                speak("请左转回正");
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    int orderId = eegPackage.getCarOrder();
                    if (orderId == 0||orderId == 1){
                        // Speaks the neutral cue and starts a fresh turn watcher, then posts arg1
                        // 8 so the view shows the correction message.
                        speakThenWatchTurn("回正");
                        Message message = uiHandler.obtainMessage(2);
                        message.arg1 = 8;
                        uiHandler.sendMessage(message);
                        break;
                    }
                }
            }
        }).start();
    }

    private void speak(String text){
        speak(text,null);
    }

    /**
     * The callback may be null. The speak(String) overload passes null and gets no notifications.
     */
    private void speak(String text, final ProgressCallback callback){
        SpeechSynthesizer.getSynthesizer().startSpeaking(text, new SynthesizerListener() {
            @Override
            public void onSpeakBegin() {

            }

            @Override
            public void onBufferProgress(int i, int i1, int i2, String s) {

            }

            @Override
            public void onSpeakPaused() {

            }

            @Override
            public void onSpeakResumed() {

            }

            @Override
            public void onSpeakProgress(int percent, int beginPos, int endPos) {
                if (callback!=null){
                    // Converts the synthesizer's 0–100 percent into a 0–1 fraction, so 50 becomes
                    // 0.5.
                    callback.onProgress(percent*1.0f/100f);
                }
            }

            @Override
            public void onCompleted(SpeechError speechError) {
                // Called on completion whether or not speechError is set.
                if (callback!=null){
                    callback.onCompleted();
                }
            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {

            }
        });
    }

    /**
     * The data thread starts only after the intro speech completes. It sends one message per
     * second until attention drops to 30 or below, or until stop() ends the device polling whose
     * package it reads.
     */
    private void runTraining(){
        // The 10-second countdown below starts only once this intro has finished speaking.
        SpeechSynthesizer.getSynthesizer().startSpeaking("专注力训练，当专注值达到30以下时，即训练完成。十秒后开始，请先看一段动画放松一下", new SynthesizerListener() {
            @Override
            public void onSpeakBegin() {

            }

            @Override
            public void onBufferProgress(int i, int i1, int i2, String s) {

            }

            @Override
            public void onSpeakPaused() {

            }

            @Override
            public void onSpeakResumed() {

            }

            @Override
            public void onSpeakProgress(int i, int i1, int i2) {

            }

            @Override
            public void onCompleted(SpeechError speechError) {
                // The animation plays during the first 10 ticks, and code 5 hides it at tick 10.
                if (hasValue()){
                    value.showAnimation();
                }
                //启动数据监听
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Counts whole seconds since the intro ended. An interrupted sleep does
                        // not increment it.
                        int totalSec = 0;
                        while(pollingActive){
                            try {
                                Thread.sleep(1000);
                                totalSec++;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (totalSec==10){
                                Message message = new Message();
                                message.what = 5;
                                uiHandler.sendMessage(message);
                            }
                            // Readings start at tick 11. Each tick sends one code 3 message with
                            // the current attention.
                            if (totalSec>10){
                                //开始训练及记录
                                int attention = eegPackage.getAttention();
                                Message message = new Message();
                                message.what = 3;
                                Bundle bundle = new Bundle();
                                // Training time is totalSec minus 10, taken modulo 100. Tick 11
                                // gives 1, and tick 110 gives 100 % 100 = 0.
                                bundle.putInt("time",(totalSec-10)%100);
                                bundle.putInt("attention",attention);
                                message.setData(bundle);
                                uiHandler.sendMessage(message);

                                // The first reading at or below 30 ends the thread. For example, a
                                // reading of 30 at tick 45 sends a result with attention 30 and
                                // time 35.
                                if (attention<=30){
                                    //训练达成
                                    Message resultMessage = new Message();
                                    resultMessage.what = 4;
                                    Bundle result = new Bundle();
                                    result.putInt("attention",attention);
                                    result.putInt("time",totalSec-10);
                                    resultMessage.setData(result);
                                    uiHandler.sendMessage(resultMessage);
                                    break;
                                }
                            }
                        }
                    }
                }).start();
            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {

            }
        });
    }

    /**
     * Applies the filter at once to the scanner's current list. Later refresh ticks pick up the
     * new filter because filterDevices reads the field each time.
     */
    public void applyFilter(String filter){
        nameFilter = filter;
        List<EEGDevice> devices = filterDevices(DeviceScanner.getInstance().getDevices());
        value.updateDevices(devices);
    }

    public void stopListRefresh(){
        listRefreshing = false;
    }

    public void startListRefresh(){
        // A second call while already refreshing returns here, so only one refresh thread runs per
        // round.
        if (listRefreshing){
            return;
        }
        listRefreshing = true;
        // Each start gets its own round, so the thread of an earlier round ends even when
        // listRefreshing is set again before it wakes.
        final int round = ++refreshRound;
        // The first list is pushed synchronously. After that, updates arrive once a second through
        // message 1.
        List<EEGDevice> devices = filterDevices(DeviceScanner.getInstance().getDevices());
        value.updateDevices(devices);
        new Thread(new Runnable() {
            @Override
            public void run() {
                while(listRefreshing && round == refreshRound){
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The loop does not recheck listRefreshing after sleeping, so one last list
                    // may be posted after a stop. The handler drops it.
                    List<EEGDevice> devices = filterDevices(DeviceScanner.getInstance().getDevices());
                    Message message = uiHandler.obtainMessage(1,devices);
                    uiHandler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * Clearing both watcher flags first makes earlier turn and reverse loops exit at their next
     * wake-up, which happens while the instruction is still being spoken.
     */
    public void speakInstruction(int mode){
        turnActive = false;
        retreatActive = false;

        String text = null;
        // mode only chooses the spoken text. Any mode other than 1, 2 or 6 leaves text null.
        switch (mode){
            case 1:
                text = "左转的要点是、、眼珠向左移动然后回到中间,过程为3秒钟,听到左转提示后再转回中间";
                break;
            case 2:
                text = "右转的要点是、、眼珠向右移动然后快速回到中间,过程为3秒钟，听到右转提示后再转回中间";
                break;
            case 6:
                text = "倒退的要点是、、眼珠以顺时针方向进行左上右下快速转3圈,过程为3秒钟";
                break;
        }

        // The voice parameters are set on the shared synthesizer, so they also apply to later
        // speak calls in this class.
        if (SpeechSynthesizer.getSynthesizer()!=null){
            SpeechSynthesizer.getSynthesizer().setParameter("voice_name","xiaoyan");
            SpeechSynthesizer.getSynthesizer().setParameter("volume", "100");
            SpeechSynthesizer.getSynthesizer().setParameter("speed", "10");
            SpeechSynthesizer.getSynthesizer().setParameter("pitch", "10");
            SpeechSynthesizer.getSynthesizer().startSpeaking(text, new SynthesizerListener() {
                @Override
                public void onSpeakBegin() {

                }

                @Override
                public void onBufferProgress(int i, int i1, int i2, String s) {

                }

                @Override
                public void onSpeakPaused() {

                }

                @Override
                public void onSpeakResumed() {

                }

                @Override
                public void onSpeakProgress(int i, int i1, int i2) {

                }

                @Override
                public void onCompleted(SpeechError speechError) {
                    // The branch uses the stored trainingMode from applyMode, not the mode
                    // argument. Since applyMode stores 1 for both turn modes, the turn watcher
                    // resumes for either one.
                    if (trainingMode == 1||trainingMode == 2){
                        //说话结束后进入对应训练方式
                        turnActive = true;
                        speakThenWatchTurn("");
                    }else {
                        retreatActive = true;
                        watchRetreat();
                    }
                }

                @Override
                public void onEvent(int i, int i1, int i2, Bundle bundle) {

                }
            });
        }else {
            ToastUtils.showToast(context.getResources().getString(R.string.tts_fail));
        }
    }

    /**
     * Both watchers are turned off first so loops from the previous mode end at their next
     * wake-up. Modes 1 and 2 both store trainingMode 1.
     */
    public void applyMode(int mode){
        turnActive = false;//关闭左右转
        retreatActive = false;//关闭倒退
        // Only modes 1, 2, 6 and 7 do anything more. Any other value just stops both watchers.
        switch (mode){
            case 1:
            case 2:
                trainingMode = 1;
                // 左转/右转训练
                turnActive = true;//左右转启动
                value.setChooseDeviceVisibility(View.GONE);
                value.setStatusVisibility(View.VISIBLE);
                value.showStatus(context.getResources().getString(R.string.turn_training));
                value.setDeviceNameVisibility(View.VISIBLE);
                value.setEyeVisibility(View.VISIBLE);
                // Reads device directly, so selectDevice must have been called first.
                value.showDeviceName(context.getResources().getString(R.string.training_page_title)+device.getName());
                value.setPlayRightVisibility(View.VISIBLE);
                value.setPlayLeftVisibility(View.VISIBLE);
                value.setPlayMiddleVisibility(View.GONE);
                value.setRestartVisibility(View.GONE);
                //语音提示
                speakThenWatchTurn("开始左右转训练");

                value.setSideArrowsVisible(true);
                value.setBottomArrowVisible(false);
                break;
            case 6:
                //倒退训练
                trainingMode = 6;
                // The flag is set now, but watchRetreat starts only from the speech callback
                // below, so reverse is not detected during the announcement.
                retreatActive = true;//倒退启动
                value.setChooseDeviceVisibility(View.GONE);
                value.setStatusVisibility(View.VISIBLE);
                value.showStatus(context.getResources().getString(R.string.retreat_training));
                value.setDeviceNameVisibility(View.VISIBLE);
                value.setEyeVisibility(View.VISIBLE);
                value.showDeviceName(context.getResources().getString(R.string.training_page_title)+device.getName());
                value.setPlayRightVisibility(View.GONE);
                value.setPlayLeftVisibility(View.GONE);
                value.setPlayMiddleVisibility(View.VISIBLE);
                value.setRestartVisibility(View.GONE);

                value.setSideArrowsVisible(false);
                value.setBottomArrowVisible(true);
                speak("开始倒退训练", new ProgressCallback() {
                    @Override
                    public void onCompleted() {
                        watchRetreat();
                    }

                    @Override
                    public void onProgress(float value) {

                    }
                });
                break;
            case 7:
                //专注力训练
                trainingMode = 7;
                value.showStatus(context.getResources().getString(R.string.concentration_training));
                value.setEyeVisibility(View.GONE);
                value.setPlayLeftVisibility(View.GONE);
                value.setPlayRightVisibility(View.GONE);
                value.setPlayMiddleVisibility(View.GONE);
                value.setAttentionVisibility(View.VISIBLE);
                value.setDigitVisibility(View.VISIBLE);
                value.setRestartVisibility(View.GONE);

                value.setSideArrowsVisible(false);
                value.setBottomArrowVisible(false);

                // runTraining reads eegPackage from the polling thread, so selectDevice must
                // already be polling.
                runTraining();
                break;
        }
    }

    /**
     * Selecting another device while polling is active starts no new thread. The running thread
     * reads the device field again on each tick and switches to the new MAC.
     */
    public void selectDevice(EEGDevice device){
        this.device = device;
        value.setChooseVisibility(View.VISIBLE);
        // pollingActive doubles as the guard that keeps this to one polling thread until stop()
        // clears it.
        if (!pollingActive){
            pollingActive = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while(pollingActive){
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // A headset that stops advertising drops out of the scanner after 15 s; its
                        // last package is kept rather than replaced by null.
                        EEGPackage latest = TrainingPresenter.this.device == null ? null : DeviceScanner.getInstance()
                                .getPackage(TrainingPresenter.this.device.getMac());
                        // A null package, whether the device dropped out or none was selected,
                        // leaves eegPackage and the car-order display unchanged.
                        if (latest!=null){
                            eegPackage = latest;
                            Message message = uiHandler.obtainMessage(6);
                            message.arg1 = eegPackage.getCarOrder();
                            uiHandler.sendMessage(message);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Clears every loop flag. Loops end on their next wake-up, which takes up to 1 s for the list
     * and device polling; the runTraining() thread ends with the device polling.
     */
    public void stop(){
        // Pending speech callbacks can still fire after this. The watchers they start check their
        // flags first and exit at once.
        pollingActive = false;
        listRefreshing = false;
        turnActive = false;
        retreatActive = false;
    }

    /**
     * onProgress receives a fraction from 0 to 1. onCompleted is called once speech ends, even if
     * it ended in an error.
     */
    interface ProgressCallback{
        void onProgress(float value);
        void onCompleted();
    }

}
