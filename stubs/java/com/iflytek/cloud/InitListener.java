package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's InitListener (not served by any registry here): told the
 * result code once the engine is ready (0 on success).
 */
public interface InitListener {
    void onInit(int code);
}
