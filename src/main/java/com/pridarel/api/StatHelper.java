/*
 * Starts statistics at most once per process and never before privacy consent. InitByUnity keeps
 * the channel and starts only if consent came earlier; InitOnPrivacyAgree records consent and
 * starts with the channel it is handed. Whichever call starts first therefore fixes the channel
 * that is logged.
 */
package com.pridarel.api;

import android.app.Activity;
import android.util.Log;

/**
 * StatHelper
 * 统计: 用户同意隐私协议之后才启动, 每个进程只启动一次
 */
public class StatHelper {
    private static final String TAG = "StatHelper";

    static String channel;
    static boolean privacyAgreed;
    static boolean started;

    /** Keeps the channel, and starts statistics if consent was already given. */
    public static void InitByUnity(Activity activity, String fromChannel) {
        channel = fromChannel;
        if (privacyAgreed) {
            start(channel);
        }
    }

    /** Records consent and starts statistics with the channel handed in (null if none is known). */
    public static void InitOnPrivacyAgree(Activity activity, String fromChannel) {
        privacyAgreed = true;
        start(fromChannel);
    }

    private static void start(String fromChannel) {
        // Once started, later calls do nothing: consent with "store", then a new channel "other",
        // still leaves only the "store" line.
        if (started) {
            return;
        }
        started = true;
        Log.i(TAG, "statistics started, channel: " + fromChannel);
    }
}
