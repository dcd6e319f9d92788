/*
 * Shows short toasts through the application context from MyApplication, from either a string
 * resource id or plain text. A caller on a thread other than the main thread needs a prepared
 * Looper, which is why CrashHandler prepares one before it calls showToast.
 */
package com.dalredex.trainingattention2.util;

import android.widget.Toast;

import com.dalredex.trainingattention2.base.MyApplication;

public class ToastUtils {
    public static void showToastById(int id) {
        Toast.makeText(MyApplication.getContext(), MyApplication.getContext().getResources().getString(id), Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String text) {
        Toast.makeText(MyApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
