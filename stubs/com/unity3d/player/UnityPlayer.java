// Stand-in for Unity's player (the engine is not rebuilt): hands a message for the game's
// scripts on by logging it under the tag "Unity".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Only logs; Unity calls the script method.
        Log.i("Unity", gameObject + "." + method + " " + message);
    }
}
