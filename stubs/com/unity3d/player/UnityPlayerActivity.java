// Stand-in for Unity's game activity (the engine is not rebuilt): an empty activity that
// remembers the running instance.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    private static UnityPlayerActivity current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike Unity's activity, no player view is created.
        current = this;
    }

    public static Context getContext() {
        return current;
    }
}
