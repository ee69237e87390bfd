// Stand-in for the game SDK's anti-addiction delegate (the SDK is not rebuilt).
package com.ruixue.base.interfer;

public interface AntiAddictDelegate {
    boolean isGaming();

    boolean enableCustomUI();

    void didAddictInfoUpdate(String data);
}
