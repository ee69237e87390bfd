// Stand-in for the game SDK's sign-in, pay, anti-addiction and share services (a service, not
// rebuilt). Each call logs what it was handed and answers at once through its callback:
// success with the parameters it was handed as JSON, so the caller's mapping shows. Pay always
// fails, unpaid.
package com.ruixue.sdk;

import android.app.Activity;

import com.ruixue.base.interfer.AntiAddictDelegate;
import com.ruixue.base.interfer.ChannelCallback;
import com.ruixue.base.interfer.PrivacyCallBack;
import com.ruixue.logger.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class GameSDKManager {
    private static final String TAG = "GameSDK";
    private static final GameSDKManager instance = new GameSDKManager();

    private HashMap<String, Object> settings;

    public static GameSDKManager getInstance() {
        return instance;
    }

    private static void answer(String call, HashMap<String, Object> param, ChannelCallback callback) {
        Logger.t(TAG).i(call + " " + (param == null ? "{}" : param.keySet()));
        if (callback != null) {
            callback.sucess(param == null ? "{}" : new JSONObject(param).toString());
        }
    }

    public void ruixueInit(Activity activity, String cpId, String appId, String channelId, String sourceChannel,
                           List<String> replaceUrls) {
        settings = new HashMap<>();
        settings.put("cp_id", cpId);
        settings.put("app_id", appId);
        settings.put("channel_id", channelId);
        settings.put("source_channel", sourceChannel);
        settings.put("base_url", replaceUrls);
        Logger.t(TAG).i("ruixueInit " + new JSONObject(settings));
    }

    public void initSDK(Activity activity, ChannelCallback callback) {
        answer("initSDK", null, callback);
    }

    public void usePrivacyAgree(Activity activity, PrivacyCallBack callback) {
        Logger.t(TAG).i("usePrivacyAgree");
        if (callback != null) {
            callback.onPrivacyAgree(true);
        }
    }

    public void setupAddictDelegate(AntiAddictDelegate delegate) {
        HashMap<String, Object> state = new HashMap<>();
        state.put("isGaming", delegate.isGaming());
        state.put("enableCustomUI", delegate.enableCustomUI());
        Logger.t(TAG).i("setupAddictDelegate");
        delegate.didAddictInfoUpdate(new JSONObject(state).toString());
    }

    public void startAntiAddictionUI(Activity activity, int flag1, int flag2, HashMap<String, Object> param,
                                     ChannelCallback callback) {
        HashMap<String, Object> handed = new HashMap<>();
        handed.put("flag1", flag1);
        handed.put("flag2", flag2);
        answer("startAntiAddictionUI", handed, callback);
    }

    public void closeAntiAddictionUI() {
        Logger.t(TAG).i("closeAntiAddictionUI");
    }

    public void legal(HashMap<String, Object> param, ChannelCallback callback) {
        answer("legal", param, callback);
    }

    public void register(HashMap<String, Object> param, ChannelCallback callback) {
        answer("register", param, callback);
    }

    public void sendCaptcha(HashMap<String, Object> param, ChannelCallback callback) {
        answer("sendCaptcha", param, callback);
    }

    public void login(Activity activity, HashMap<String, Object> param, ChannelCallback callback) {
        answer("login", param, callback);
    }

    public void ruixueLogin(Activity activity, HashMap<String, Object> param, ChannelCallback callback) {
        answer("ruixueLogin", param, callback);
    }

    public void certification(HashMap<String, Object> param, ChannelCallback callback) {
        answer("certification", param, callback);
    }

    public void bindPhone(HashMap<String, Object> param, ChannelCallback callback) {
        answer("bindPhone", param, callback);
    }

    public void unBindPhone(HashMap<String, Object> param, ChannelCallback callback) {
        answer("unBindPhone", param, callback);
    }

    public void changepwd(HashMap<String, Object> param, ChannelCallback callback) {
        answer("changepwd", param, callback);
    }

    public void resetpwd(HashMap<String, Object> param, ChannelCallback callback) {
        answer("resetpwd", param, callback);
    }

    public void pay(Activity activity, HashMap<String, Object> param, ChannelCallback callback) {
        Logger.t(TAG).i("pay " + param.keySet() + ": not paid");
        if (callback != null) {
            callback.fail(-1, "{\"msg\":\"order not paid\"}");
        }
    }

    public void limit(String[] funcTags, ChannelCallback callback) {
        Logger.t(TAG).i("limit " + Arrays.toString(funcTags));
        if (callback != null) {
            callback.sucess(new JSONArray(Arrays.asList(funcTags)).toString());
        }
    }

    public void buryinPoint(Activity activity, HashMap<String, Object> param, ChannelCallback callback) {
        answer("buryinPoint", param, callback);
    }

    public void share(Activity activity, HashMap<String, Object> param, ChannelCallback callback) {
        answer("share", param, callback);
    }

    public void systemShare(Activity activity, HashMap<String, Object> param, ChannelCallback callback) {
        answer("systemShare", param, callback);
    }

    public void report(HashMap<String, Object> param, ChannelCallback callback) {
        answer("report", param, callback);
    }

    public void logoff(Activity activity, HashMap<String, Object> param, ChannelCallback callback) {
        answer("logoff", param, callback);
    }
}
