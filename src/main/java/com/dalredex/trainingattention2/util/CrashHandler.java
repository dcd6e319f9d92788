/*
 * Process-wide handler for uncaught exceptions, installed by init in place of the previous default
 * handler. On a crash it shows a tip toast from a separate Looper thread. It gathers the app
 * version and the Build fields into a shared map, writes them with the stack traces to a
 * timestamped text file in the external cache directory, and then waits three seconds and ends the
 * process. Only a null throwable goes to the previous handler instead. init must run before any
 * crash, because the file step reads the stored context.
 */
package com.dalredex.trainingattention2.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.Process;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private String tipMessage = "应用开小差了，稍后重启下，亲！";
    /**
     * Handler that was the default before init; uncaughtException passes work to it only when
     * handleException declines.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Created eagerly when the class loads; init is what actually installs it.
     */
    private static CrashHandler instance = new CrashHandler(); // 单例模式

    private Context context;
    /**
     * Kept across calls; collectDeviceInfo overwrites entries by key and never clears the map.
     */
    private Map<String, String> deviceInfo = new HashMap<>();

    // 保证只有一个实例（单例模式）
    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context ctx) {
        context = ctx; // 获取Context
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler(); // 获取系统默认的UncaughtException处理器
        Thread.setDefaultUncaughtExceptionHandler(this); // 设置该CrashHandler为程序的默认处理器
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // handleException returns false only for a null throwable, so a real crash never reaches
        // the previous handler.
        if (!handleException(throwable) && defaultHandler != null) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, throwable);
        } else {
            // 稍等片刻再退出
            try {
                // Pause so the toast thread can show the tip before the process dies.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Ends the process after the pause, whichever way handleException returned, unless the
            // previous handler took over.
            System.exit(0);
            Process.killProcess(Process.myPid());
        }
    }

    private boolean handleException(Throwable throwable) {
        if (throwable == null) {
            return false;
        }
        // 使用Toast来显示提示信息
        new Thread() {
            public void run() {
                Looper.prepare();
                throwable.printStackTrace();
                ToastUtils.showToast(getTipMessage());
                Looper.loop();
            }
        }.start();
        collectDeviceInfo(context);
        // 保存日志文件
        saveCrashInfo(throwable);
        return true;
    }

    /**
     * Builds key=value lines from deviceInfo, followed by the throwable's trace and each cause's
     * trace down the chain, and writes them through EegFileActions. It always returns null.
     */
    private String saveCrashInfo(Throwable throwable) {
        StringBuffer exceptionStr = new StringBuffer();
        for (Map.Entry<String, String> item : deviceInfo.entrySet()) {
            String key = item.getKey();
            String value = item.getValue();
            exceptionStr.append(key + "=" + value + "\n");
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        Throwable cause = throwable.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        exceptionStr.append(writer.toString());
        // 获取日志路径
        String crashPath = context.getExternalCacheDir().getPath();
        // 获取当前时间
        String time = TimeUtils.formatNow("yyyy-MM-dd HH-mm-ss");
        String fileName = "crash" + time + ".txt";
        EegFileActions.writeBytes(exceptionStr.toString().getBytes(), crashPath, fileName);
        return null;
    }

    public void collectDeviceInfo(Context context) {
        try {
            // 手机当前版本
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A missing versionName is stored as the text "null" so that the map value is
                // never null.
                String versionName = pi.versionName == null ? "null"
                        : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        // Reads every static field of Build through reflection, where get(null) works for static
        // fields; any field that fails, including a null value, is skipped by the catch.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
                // ignore
            }
        }
    }

    public String getTipMessage() {
        return tipMessage;
    }
}
