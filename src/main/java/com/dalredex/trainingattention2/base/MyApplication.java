/*
 * Sets up app-wide state at startup and keeps it in static fields: the application context, the
 * device locale, and the EEG device currently chosen. DeviceScanner clears that device when its
 * packages expire. onCreate sets the context first, then the locale, then the Bluetooth manager,
 * the speech service and the crash handler.
 */
package com.dalredex.trainingattention2.base;

import android.app.Application;
import android.content.Context;

import com.fenlalix.benegearble.benegear.bean.eeg.EEGDevice;
import com.iflytek.cloud.SpeechUtility;
import com.dalredex.trainingattention2.util.CrashHandler;
import com.dalredex.trainingattention2.util.LocaleUtils;

import java.util.Locale;

import bluetooth.eeg.BleEegManager;
import bluetooth.eeg.config.BleConfig;

/**
 * 继承Application类
 */
public class MyApplication extends Application {
    /**
     * Set first in onCreate, so initVoiceService and all later callers of getContext get the
     * application.
     */
    private static Context context;
    /**
     * Shared across screens. DeviceScanner sets it to null when the matching device's package
     * expires.
     */
    private static EEGDevice currentDevice;
    /**
     * Set in onCreate from the phone's country: CHINA, TAIWAN, or null, in which case adapters
     * fall back to English text.
     */
    private static Locale locale;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        String country = LocaleUtils.getCountryCode(this);
        // Only CN and TW map to locales. Every other country code, and a null one, leaves the
        // locale null.
        setLocale("CN".equals(country) ? Locale.CHINA : "TW".equals(country) ? Locale.TAIWAN : null);
        initBluetooth();
        initVoiceService();
        CrashHandler.getInstance().init(this);
    }

    private void initBluetooth() {
        BleEegManager.getInstance().init(this);
        // The scan timeout is set before the scan config, whose timeout of -1 then replaces it
        // through configure.
        BleEegManager.getInstance().setScanTimeout(5000);
        BleConfig.Builder builder = new BleConfig.Builder();
        builder.setScanTimeout(-1);
        BleConfig configuration = builder.build();
        BleEegManager.getInstance().configure(configuration);
    }

    private void initVoiceService() {
        // Builds the appid= parameter string read by SpeechUtility.createUtility, which also gets
        // the static application context.
        StringBuilder param = new StringBuilder();
        param.append("appid=");
        //添加APPID
        param.append("YOUR_APP_ID");
        SpeechUtility.createUtility(context, param.toString());
    }

    // 单例获取全局的 Context
    public static Context getContext() {
        return context;
    }

    public static void setCurrentDevice(EEGDevice currentDevice) {
        MyApplication.currentDevice = currentDevice;
    }

    public static EEGDevice getCurrentDevice() {
        return currentDevice;
    }

    public static void setLocale(Locale locale) {
        MyApplication.locale = locale;
    }

    public static Locale getLocale() {
        return MyApplication.locale;
    }

}
