/*
 * Sends the user from a given activity to the device's general settings screen. Callers reach it
 * through a lazily created shared instance, and a device with no settings activity only gets an
 * error logged.
 */
package com.pridarel.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

/**
 * PermissionHelper
 * 权限设置页面跳转
 */
public class PermissionHelper {
    private static final String TAG = "PermissionHelper";
    private static PermissionHelper instance;

    public static PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    /** Opens the system settings, where the user can reach this app's permissions. */
    public void gotoPermissionPage(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without the catch, a device that has no settings activity would make startActivity throw
        // into the caller.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no settings page to open", e);
        }
    }
}
