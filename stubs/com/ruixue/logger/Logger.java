// Stand-in for the game SDK's logger (the SDK is not rebuilt): writes to android.util.Log.
package com.ruixue.logger;

import android.util.Log;

public class Logger {
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger t(String tag) {
        return new Logger(tag);
    }

    public void i(String message) {
        Log.i(tag, message);
    }
}
