// A small working replacement for the device-id library, which no registry serves: the id is
// a hash of the device's build properties, the same on each call and another on another device.
package com.mobile.mobilehardware.uniqueid;

import android.os.Build;

import java.util.UUID;

public class PhoneIdHelper {
    public static String getUniqueID() {
        String device = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT + Build.FINGERPRINT;
        return UUID.nameUUIDFromBytes(device.getBytes()).toString();
    }
}
