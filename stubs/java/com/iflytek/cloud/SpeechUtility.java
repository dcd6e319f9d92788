package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in for the iFlytek speech SDK's SpeechUtility (not served by any registry here): the
 * SDK-wide set-up with the app's account parameters ("appid=..."). The stand-in speaks through
 * Android's TextToSpeech, which needs no account, so the set-up only makes the one instance.
 */
public class SpeechUtility {
    private static SpeechUtility utility;

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }
}
