// Stand-in for the game SDK's privacy-consent callback (the SDK is not rebuilt).
package com.ruixue.base.interfer;

public interface PrivacyCallBack {
    void onPrivacyAgree(boolean state);
}
