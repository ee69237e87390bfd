// Stand-in for the customer-service chat (a service, not rebuilt): logs what it was asked to open.
package com.jixiang.chat;

import android.app.Activity;
import android.util.Log;

public class IChatApi {
    public static void startService(Activity activity, String param) {
        Log.i("IChatApi", "open customer service: " + param);
    }
}
