// Stand-in for the game SDK's result callback (the SDK is not rebuilt).
package com.ruixue.base.interfer;

public interface ChannelCallback {
    void sucess(String param);

    void fail(int code, String param);
}
