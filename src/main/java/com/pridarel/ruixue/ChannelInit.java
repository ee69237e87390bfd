/*
 * Keeps the flag saying the game SDK was given its settings, and logs when that SDK reports itself
 * ready.
 */
package com.pridarel.ruixue;

import android.util.Log;

/**
 * ChannelInit
 * rxsdk 初始化状态
 */
public class ChannelInit {
    private static final String TAG = "ChannelInit";

    // Set by ApiHelper.InitRX once the SDK has been handed its settings.
    public static boolean isInited;

    public static void onRxSdkInited() {
        Log.i(TAG, "rxsdk inited, ready");
    }
}
