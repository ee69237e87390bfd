/*
 * Connects a Unity game to Android system features and to the game SDK's account, payment, sharing
 * and anti-addiction services. Init has to run first, because it stores the activity in the static
 * mainActivity that most methods use as their context and UI-thread target. Most methods follow
 * one pattern. They take a JSON string and a callback key from Unity, move to the UI thread and
 * build a HashMap for a GameSDKManager call. The SDK's success text, or its failure text passed
 * through formatResult, then goes back to Unity through JavaCallUnity. InitRX and InitStatisticSdk
 * prepare state that later calls such as userPrivacyAgreed rely on. Where the input JSON is
 * malformed, the exception is printed and dropped, so Unity gets no reply for that call.
 */
package com.pridarel.api;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jixiang.chat.IChatApi;
import com.mobile.mobilehardware.uniqueid.PhoneIdHelper;
import com.ruixue.base.interfer.AntiAddictDelegate;
import com.ruixue.base.interfer.ChannelCallback;
import com.ruixue.base.interfer.PrivacyCallBack;
import com.ruixue.logger.Logger;
import com.ruixue.sdk.GameSDKManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.pridarel.ruixue.ChannelInit;
import com.pridarel.utils.Cocos2dxLocalStorage;
import com.pridarel.utils.MapDeserializerDoubleAsIntFix;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ApiHelper
 * 系统功能接口类
 * 用于提供获取实用功能的接口
 * 包括:唯一ID,剪切板操作,设备设置页面跳转,等
 */
public class ApiHelper {
    /**
     * Tag shared by every Log call in this class, so all of its output can be filtered together.
     */
    private static final String TAG = "ApiHelper";

    /**
     * This is null until Init runs. Most methods dereference it without a check, so calling them
     * before Init throws NullPointerException.
     */
    protected static UnityPlayerActivity mainActivity;

    /**
     * Call this before anything else here. Calling it again only replaces the stored activity that
     * later calls use.
     */
    public static void Init(UnityPlayerActivity context) {
        mainActivity = context;
        // 初始化Cocos2dx本地存储
        Cocos2dxLocalStorage.init();
    }

    // 初始化 rxsdk
    public static void InitRX(String rxInitParam) {
        // Logs the whole init JSON as received, before any parsing.
        Log.i(TAG, "init rxsdk with : " + rxInitParam);
        try {
            // Expects {"cp_id", "app_id", "channel_id", "source_channel", "base_url": [...]}. Any
            // missing string field becomes "", and any array entry that is not a string becomes
            // "". A missing base_url gives an empty list.
            JSONObject jo = new JSONObject(rxInitParam);
            String cpId = jo.optString("cp_id", "");
            String appId = jo.optString("app_id", "");
            String channelId = jo.optString("channel_id", "");
            String sourceChannel = jo.optString("source_channel", "");
            JSONArray jsReplaceUrls = jo.optJSONArray("base_url");
            List<String> replaceUrls = new ArrayList<>();
            // The null check in the loop condition covers a missing or non-array base_url, because
            // optJSONArray returns null in both cases.
            for (int i = 0; jsReplaceUrls != null && i < jsReplaceUrls.length(); i++) {
                replaceUrls.add(jsReplaceUrls.optString(i, ""));
            }
            // This is reached only when the JSON parses. The SDK is handed mainActivity, so Init
            // must already have run or it receives null.
            GameSDKManager.getInstance().ruixueInit(mainActivity, cpId, appId, channelId, sourceChannel, replaceUrls);
            // The flag is set and onRxSdkInited fires only after ruixueInit returns normally. A
            // JSONException skips both and leaves the flag as it was.
            ChannelInit.isInited = true;
            ChannelInit.onRxSdkInited();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //设置防沉迷回调
    public static void setupAddict(String info, final String userCallback) {
        // Each anti-addiction update from the SDK is forwarded to Unity under the key
        // userCallback. The delegate reports that the game is not in play and that custom UI is
        // off.
        GameSDKManager.getInstance().setupAddictDelegate(new AntiAddictDelegate() {
            @Override
            public boolean isGaming() {
                // Fixed at false, whatever the game is doing.
                return false;
            }

            @Override
            public boolean enableCustomUI() {
                // Fixed at false, so the delegate never asks for its own anti-addiction UI.
                return false;
            }

            @Override
            public void didAddictInfoUpdate(String data) {
                // data + "" turns a null into the text "null" only for this log line.
                // JavaCallUnity still gets the original value.
                Logger.t("【防沉迷】").i(data + "");
                JavaCallUnity(userCallback, data);
            }
        });
    }


    /**
     * 回调函数
     *
     * @param callFunc
     * @param data
     */
    public static void JavaCallUnity(String callFunc,String data) {
        // Builds the envelope Unity receives. For example, JavaCallUnity("onLogin", "{\"uid\":1}")
        // sends {"key":"onLogin","rslt":"{\"uid\":1}"}. rslt stays a string, so Unity must parse
        // it a second time.
        JSONObject json = new JSONObject();
        try {
            json.put("key", callFunc);
            // In org.json, putting a null value removes the key, so a null data sends a message
            // that carries only key.
            json.put("rslt", data);
            //UnitySendMessage 把结果发送到 unity 端 “GameApp” 对象的 “CallBack” 方法
            UnityPlayer.UnitySendMessage("GameApp", "CallBack", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Launches the system package installer for the APK at path. Whether the file exists is not
     * checked here.
     */
    public static void installApk(String path) {
        Log.i(TAG, "开始执行安装: " + path);
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Starts the installer in its own task instead of on top of the game's activity stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".fileProvider", for example
            // com.example.game.fileProvider. It has to match a provider declared in the manifest
            // whose paths cover the file, or getUriForFile throws IllegalArgumentException.
            String authority = mainActivity.getPackageName() + ".fileProvider";
            Log.i(TAG, "版本大于 N ，开始使用 fileProvider 进行安装:" + authority);
            // Without this grant the installer cannot open the content URI and so cannot read the
            // APK.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(mainActivity, authority, file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            Log.i(TAG, "正常进行安装");
            // Below N a plain file URI can be passed to the installer directly.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }

        // An ActivityNotFoundException from here is not caught and reaches the caller.
        mainActivity.startActivity(intent);
    }

    /**
     * Restarts the app by starting its own launcher intent and then killing the current process.
     */
    public static void restartApp() {
        // The relaunch and kill run on a new thread, while finish() below runs at once on the
        // caller's thread, so the two steps can interleave.
        new Thread() {
            @Override
            public void run() {
                // getLaunchIntentForPackage returns null when the package has no launcher
                // activity. addFlags would then throw on this background thread.
                Intent intent = mainActivity.getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(mainActivity.getBaseContext().getPackageName());
                // Clears any activities above the launcher activity if it is still in the task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainActivity.startActivity(intent);
                // The kill comes after startActivity, so the relaunch request has already reached
                // the system before this process dies.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }.start();
        mainActivity.finish();
    }

    /**
     * Returns the device's OpenGL ES version packed into one int, with the major version in the
     * upper 16 bits and the minor in the lower 16. For example, 0x30002 means 3.2, which the log
     * prints as X30002.
     */
    public static int getGLVersion() {
        ActivityManager activityManager =
                (ActivityManager) mainActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        Log.i(TAG, "Channel.getGLVersion:X" + Integer.toHexString(configurationInfo.reqGlEsVersion));
        return configurationInfo.reqGlEsVersion;
    }

    /**
     * Returns PhoneIdHelper's value directly; nothing is cached in this class.
     */
    public static String getDeviceId() {
        return PhoneIdHelper.getUniqueID();
    }

    public static void channelLogout() {
        // Passes a null map and a null callback, so unlike exitApp this reports nothing back and
        // finishes nothing.
        GameSDKManager.getInstance().logoff(mainActivity,null,null);
    }

    /**
     * The copy is posted to the UI thread, so this method returns before the text is on the
     * clipboard.
     */
    public static void copyToClipboard(final String str) {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The clipboard service is looked up through UnityPlayerActivity.getContext(), not
                // through mainActivity.
                ClipboardManager clipboard = (ClipboardManager) UnityPlayerActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // A null label is given; only the plain text is stored.
                ClipData clip = ClipData.newPlainText(null, str);
                clipboard.setPrimaryClip(clip);
            }
        });
    }


    /**
     * Always answers Unity through userCallback, but asynchronously on the UI thread. The answer
     * is an empty string when no text is found.
     */
    public static void getPasteboardString(final String userCallback) {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) UnityPlayerActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                String result = "";
                // Below API 11 only the legacy getText() API exists, so it is used directly.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    result = clipboard.getText().toString();
                } else {
                    ClipData clip = clipboard.getPrimaryClip();
                    // Only the first clip item is read. A missing clip, zero items, a null item or
                    // empty text all leave result as "".
                    if (clip != null && clip.getItemCount() > 0) {
                        ClipData.Item item = clip.getItemAt(0);
                        if (item != null) {
                            CharSequence text = item.getText();
                            if (!TextUtils.isEmpty(text)) {
                                result = clip.getItemAt(0).getText().toString();
                            }
                        }
                    }
                }
                JavaCallUnity(userCallback, result);
            }
        });
    }

    /**
     * Initializes the SDK and, only when initSDK succeeds, reports the privacy agreement. A
     * failure is ignored, and nothing is sent to Unity in either case.
     */
    public static void userPrivacyAgreed() {
        GameSDKManager.getInstance().initSDK(mainActivity, new ChannelCallback() {
            @Override
            public void sucess(String param) {
                GameSDKManager.getInstance().usePrivacyAgree(mainActivity, new PrivacyCallBack() {
                    @Override
                    public void onPrivacyAgree(boolean state) {
                        Log.i(TAG, "usePrivacyAgree invoked!");
                    }
                });
            }

            @Override
            public void fail(int code, String param) {

            }
        });
        // This runs right after initSDK returns, without waiting for its callback. It uses the
        // channel saved by InitStatisticSdk; if that has not run yet, _fromChannel is still null.
        StatHelper.InitOnPrivacyAgree(mainActivity, _fromChannel);
    }

    /**
     * This is the pattern the SDK wrappers below share. The method posts to the UI thread, builds
     * a parameter map, calls GameSDKManager and passes the SDK's success string to Unity
     * unchanged. On failure it passes formatResult(code, text) instead.
     */
    public static void getLegal(String param, final String userCallback){
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The whole JSON object is forwarded as a map, with no fixed field list. Parse
                    // errors land in the catch below, and then Unity gets no reply.
                    HashMap<String, Object> legalParam = JsonToMap(param);
                    Log.i(TAG, "Channel.getLegal:" + legalParam.toString());
                    GameSDKManager.getInstance().legal(legalParam, new ChannelCallback() {
                        @Override
                        public void sucess(String s) {
                            JavaCallUnity(userCallback, s);
                            Log.i(TAG, "getLegal success:" + s);
                        }

                        @Override
                        public void fail(int i, String s) {
                            // For fail(-1, "{\"msg\":\"x\"}") Unity receives {"msg":"x"}, and for
                            // fail(-1, "timeout") it receives {}. The numeric code is not included
                            // either way.
                            JavaCallUnity(userCallback, formatResult(i, s).toString());
                            Log.e(TAG, "getLegal fail:" + s);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * loginType is sent as type. Only username, password and captchaCode are read from userParam,
     * and each is "" when missing.
     */
    public static void register(final int loginType,String userParam, final String userCallback){
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> registerParam =  new HashMap<String, Object>();
                    JSONObject jo = new JSONObject(userParam);
                    registerParam.put("type", loginType);
                    registerParam.put("username", jo.optString("username", ""));
                    registerParam.put("password", jo.optString("password", ""));
                    registerParam.put("captchaCode", jo.optString("captchaCode", ""));


                    // Logs only the key names, so the password value does not reach the log.
                    Log.i(TAG, "Channel.register:" + registerParam.keySet());
                    GameSDKManager.getInstance().register(registerParam, new ChannelCallback() {
                        @Override
                        public void sucess(String s) {
                            JavaCallUnity(userCallback, s);
                            Log.i(TAG, "register success:" + s);
                        }

                        @Override
                        public void fail(int i, String s) {
                            JavaCallUnity(userCallback, formatResult(i, s).toString());
                            Log.e(TAG, "register fail:" + s);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only phone and purpose are read from the JSON; any other fields are ignored.
     */
    public static void sendCaptcha(String userParam, final String userCallback){
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> captchaParam =  new HashMap<String, Object>();
                    JSONObject jo = new JSONObject(userParam);
                    captchaParam.put("phone", jo.optString("phone", ""));
                    captchaParam.put("purpose", jo.optString("purpose", ""));

                    Log.i(TAG, "Channel.sendCaptcha:" + captchaParam.toString());
                    GameSDKManager.getInstance().sendCaptcha(captchaParam, new ChannelCallback() {
                        @Override
                        public void sucess(String s) {
                            JavaCallUnity(userCallback, s);
                            Log.i(TAG, "sendCaptcha success:" + s);
                        }

                        @Override
                        public void fail(int i, String s) {
                            JavaCallUnity(userCallback, formatResult(i, s).toString());
                            Log.e(TAG, "sendCaptcha fail:" + s);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Like getLegal, this forwards every JSON field as a map, here to the SDK's login together
     * with the activity.
     */
    public static void login(String param, final String userCallback) {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> loginParam = JsonToMap(param);
                    Log.i(TAG, "Channel.login:" + loginParam.toString());
                    GameSDKManager.getInstance().login(mainActivity, loginParam, new ChannelCallback() {
                        @Override
                        public void sucess(String s) {
                            JavaCallUnity(userCallback, s);
                            Log.i(TAG, "login success:" + s);
                        }

                        @Override
                        public void fail(int i, String s) {
                            JavaCallUnity(userCallback, formatResult(i, s).toString());
                            Log.e(TAG, "login fail:" + s);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Parameter handling matches login, but the call goes to ruixueLogin instead of login.
     */
    public static void autoLogin(String param, final String userCallback) {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> loginParam = JsonToMap(param);
                    Log.i(TAG, "Channel.autoLogin:" + loginParam.toString());
                    GameSDKManager.getInstance().ruixueLogin(mainActivity, loginParam, new ChannelCallback() {
                        @Override
                        public void sucess(String param) {
                            JavaCallUnity(userCallback, param);
                            Log.i(TAG, "autoLogin success:" + param);
                        }

                        @Override
                        public void fail(int code, String param) {
                            JavaCallUnity(userCallback, formatResult(code, param).toString());
                            Log.e(TAG, "autoLogin fail:" + param);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends only realname and idcard. The log shows just the key names, so the identity values are
     * not logged.
     */
    public static void certification(String userParam, final String userCallback) {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> certificParam =  new HashMap<String, Object>();
                    JSONObject jo = new JSONObject(userParam);
                    certificParam.put("realname", jo.optString("realname", ""));
                    certificParam.put("idcard", jo.optString("idcard", ""));


                    Log.i(TAG, "Channel.certification:" + certificParam.keySet());
                    GameSDKManager.getInstance().certification(certificParam, new ChannelCallback() {
                        @Override
                        public void sucess(String s) {
                            JavaCallUnity(userCallback, s);
                            Log.i(TAG, "certification success:" + s);
                        }

                        @Override
                        public void fail(int i, String s) {
                            JavaCallUnity(userCallback, formatResult(i, s).toString());
                            Log.e(TAG, "certification fail:" + s);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
        /**
         * Keeps Unity's camelCase key names, such as captchaToken, as they are. resetPwd renames
         * the same fields to snake_case.
         */
        public static void bindPhone(String userParam, final String userCallback) {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> inParam =  new HashMap<String, Object>();
                    JSONObject jo = new JSONObject(userParam);
                    inParam.put("phone", jo.optString("phone", ""));
                    inParam.put("captchaToken", jo.optString("captchaToken", ""));
                    inParam.put("captchaCode", jo.optString("captchaCode", ""));
                    inParam.put("password", jo.optString("password", ""));

                    Log.i(TAG, "Channel.bindphone:" + inParam.keySet());
                    GameSDKManager.getInstance().bindPhone(inParam, new ChannelCallback() {
                        @Override
                        public void sucess(String s) {
                            JavaCallUnity(userCallback, s);
                            Log.i(TAG, "bindPhone success:" + s);
                        }

                        @Override
                        public void fail(int i, String s) {
                            JavaCallUnity(userCallback, formatResult(i, s).toString());
                            Log.e(TAG, "bindPhone fail:" + s);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Reads the same phone and captcha fields as bindPhone but without password.
     */
    public static void unBindPhone(String userParam, final String userCallback) {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> inParam =  new HashMap<String, Object>();
                    JSONObject jo = new JSONObject(userParam);
                    inParam.put("phone", jo.optString("phone", ""));
                    inParam.put("captchaToken", jo.optString("captchaToken", ""));
                    inParam.put("captchaCode", jo.optString("captchaCode", ""));

                    Log.i(TAG, "Channel.bindphone:" + inParam.toString());
                    GameSDKManager.getInstance().unBindPhone(inParam, new ChannelCallback() {
                        @Override
                        public void sucess(String s) {
                            JavaCallUnity(userCallback, s);
                            Log.i(TAG, "unBindPhone success:" + s);
                        }

                        @Override
                        public void fail(int i, String s) {
                            JavaCallUnity(userCallback, formatResult(i, s).toString());
                            Log.e(TAG, "unBindPhone fail:" + s);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * Renames Unity's keys for the SDK: oldPassword becomes old_password and newPassword becomes
     * new_password. A missing key becomes an empty string.
     */
    public static void changePwd(String userParam, final String userCallback) {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> inParam =  new HashMap<String, Object>();
                    JSONObject jo = new JSONObject(userParam);
                    inParam.put("old_password", jo.optString("oldPassword", ""));
                    inParam.put("new_password", jo.optString("newPassword", ""));

                    Log.i(TAG, "Channel.changepwd:" + inParam.keySet());
                    GameSDKManager.getInstance().changepwd(inParam, new ChannelCallback() {
                        @Override
                        public void sucess(String s) {
                            JavaCallUnity(userCallback, s);
                            Log.i(TAG, "changePwd success:" + s);
                        }

                        @Override
                        public void fail(int i, String s) {
                            JavaCallUnity(userCallback, formatResult(i, s).toString());
                            Log.e(TAG, "changePwd fail:" + s);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * username and password pass through unchanged, while captchaToken and captchaCode become
     * captcha_token and captcha_code.
     */
    public static void resetPwd(String userParam, final String userCallback) {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> inParam =  new HashMap<String, Object>();
                    JSONObject jo = new JSONObject(userParam);
                    inParam.put("username", jo.optString("username", ""));
                    inParam.put("password", jo.optString("password", ""));
                    inParam.put("captcha_token", jo.optString("captchaToken", ""));
                    inParam.put("captcha_code", jo.optString("captchaCode", ""));

                    Log.i(TAG, "Channel.resetpwd:" + inParam.keySet());
                    GameSDKManager.getInstance().resetpwd(inParam, new ChannelCallback() {
                        @Override
                        public void sucess(String s) {
                            JavaCallUnity(userCallback, s);
                            Log.i(TAG, "resetPwd success:" + s);
                        }

                        @Override
                        public void fail(int i, String s) {
                            JavaCallUnity(userCallback, formatResult(i, s).toString());
                            Log.e(TAG, "resetPwd fail:" + s);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Forwards the whole JSON as the payment map. The catch takes Exception because Gson's parse
     * errors are unchecked.
     */
    public static void zhifu(String param, final String userCallback){
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> payParam = JsonToMap(param);
                    Log.i(TAG, "Channel.pay:" + payParam.toString());
                    GameSDKManager.getInstance().pay(mainActivity, payParam, new ChannelCallback() {
                        @Override
                        public void sucess(String s) {
                            JavaCallUnity(userCallback, s);
                            Log.e(TAG, "thirdPay success:" + s);
                        }

                        @Override
                        public void fail(int i, String s) {
                            JavaCallUnity(userCallback, formatResult(i, s).toString());
                            Log.e(TAG, "thirdPay fail:" + i + s);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads func_tags into a String[]. A missing or non-array func_tags gives a zero-length array,
     * which is still sent to the SDK.
     */
    public static void getLimit(String param, final String userCallback){
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jo = new JSONObject(param);
                    JSONArray funcTags = jo.optJSONArray("func_tags");
                    // length is 0 when funcTags is null, so the loop below never dereferences a
                    // null array.
                    int length = funcTags == null ? 0 : funcTags.length();
                    String[] strArr = new String[length];

                    for (int i = 0; i < length; i++) {
                        strArr[i] = funcTags.getString(i);
                    }

                    Log.i(TAG, "Channel.limit_v2:" + strArr);
                    GameSDKManager.getInstance().limit(strArr, new ChannelCallback() {
                        @Override
                        public void sucess(String s) {
                            JavaCallUnity(userCallback, s);
                            Log.i(TAG, "getMissionLimit success:" + s);
                        }

                        @Override
                        public void fail(int i, String s) {
                            JavaCallUnity(userCallback, formatResult(i, s).toString());
                            Log.e(TAG, "getMissionLimit fail:" + s);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads func, region and shareScene. The strings default to "" and shareScene defaults to 1.
     */
    public static void getBuryInPoint(String userParam, final String userCallback){
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> buryInPointParam =  new HashMap<String, Object>();
                    JSONObject jo = new JSONObject(userParam);
                    buryInPointParam.put("func", jo.optString("func", ""));
                    buryInPointParam.put("shareScene",jo.optInt("shareScene",1));
                    buryInPointParam.put("region", jo.optString("region", ""));
                    Log.i(TAG, "Channel.buryinPoint_v2:" + buryInPointParam.toString());
                    GameSDKManager.getInstance().buryinPoint(mainActivity, buryInPointParam, new ChannelCallback() {
                        @Override
                        public void sucess(String s) {
                            JavaCallUnity(userCallback, s);
                            Log.i(TAG, "getBuryInPoint success:" + s);
                        }

                        @Override
                        public void fail(int i, String s) {
                            JavaCallUnity(userCallback, formatResult(i, s).toString());
                            Log.e(TAG, "getBuryInPoint fail:" + s);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * appid and type use the one-argument optString, which in org.json also returns "" for a
     * missing key. So every string field defaults to empty, and shareScene defaults to 1.
     */
    public static void share(String userParam, final String userCallback){
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> shareParam =  new HashMap<String, Object>();
                    JSONObject jo = new JSONObject(userParam);
                    shareParam.put("appid", jo.optString("appid"));
                    shareParam.put("shareScene",jo.optInt("shareScene",1));
                    shareParam.put("type", jo.optString("type"));
                    shareParam.put("imageUrl", jo.optString("imageUrl",""));
                    shareParam.put("url", jo.optString("url",""));
                    shareParam.put("title", jo.optString("title",""));
                    shareParam.put("description", jo.optString("description",""));
                    shareParam.put("path", jo.optString("path",""));
                    shareParam.put("username", jo.optString("username", ""));
                    Log.i(TAG, "Channel.share:" + shareParam.toString());
                    GameSDKManager.getInstance().share(mainActivity, shareParam, new ChannelCallback() {
                        @Override
                        public void sucess(String s) {
                            JavaCallUnity(userCallback, s);
                            Log.i(TAG, "share success:" + s);
                        }

                        @Override
                        public void fail(int i, String s) {
                            JavaCallUnity(userCallback, formatResult(i, s).toString());
                            Log.e(TAG, "share fail:" + s);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * shareType defaults to 1, and content, imgPath and type default to "".
     */
    public static void systemShare(String param, final String userCallback){
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> shareParam =  new HashMap<String, Object>();
                    JSONObject jo = new JSONObject(param);
                    shareParam.put("shareType",jo.optInt("shareType",1));
                    shareParam.put("content", jo.optString("content", ""));
                    shareParam.put("imgPath", jo.optString("imgPath", ""));
                    shareParam.put("type", jo.optString("type", ""));
                    Log.i(TAG, "Channel.systemShare:" + shareParam.toString());
                    GameSDKManager.getInstance().systemShare(mainActivity, shareParam, new ChannelCallback() {
                        @Override
                        public void sucess(String s) {
                            JavaCallUnity(userCallback, s);
                            Log.i(TAG, "systemShare success:" + s);
                        }

                        @Override
                        public void fail(int i, String s) {
                            JavaCallUnity(userCallback, formatResult(i, s).toString());
                            Log.e(TAG, "systemShare fail:" + s);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Unlike its neighbours, this runs on the caller's thread rather than the UI thread. Defaults
     * are type "share", method 4, materialid 0 and "" for the other strings.
     */
    public static void shareReport(String param, final String userCallback) {
        try {
            HashMap<String, Object> shareParam =  new HashMap<String, Object>();
            JSONObject jo = new JSONObject(param);
            shareParam.put("sourceChannel",jo.optString("sourceChannel", ""));
            shareParam.put("appType",jo.optString("appType", ""));
            shareParam.put("func", jo.optString("func", ""));
            shareParam.put("result", jo.optString("result", ""));
            shareParam.put("type", jo.optString("type", "share"));
            shareParam.put("method",jo.optInt("method",4));
            shareParam.put("material", jo.optString("material", ""));
            shareParam.put("materialid", jo.optInt("materialid",0));
            Log.i(TAG, "Channel.report:" + shareParam.toString());
            GameSDKManager.getInstance().report(shareParam, new ChannelCallback() {
                @Override
                public void sucess(String s) {
                    JavaCallUnity(userCallback, s);
                    Log.i(TAG, "systemShare success:" + s);
                }

                @Override
                public void fail(int i, String s) {
                    JavaCallUnity(userCallback, formatResult(i, s).toString());
                    Log.e(TAG, "systemShare fail:" + s);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both flags go to the SDK unchanged, with null as the third argument. flag2 can be captured
     * without final because it is never reassigned.
     */
    public static void startAntiAddictionUI(final int flag1,int flag2,final String userCallback){
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "Channel.startAntiAddictionUI:" + flag1 +","+ flag2);
                GameSDKManager.getInstance().startAntiAddictionUI(mainActivity, flag1, flag2,null, new ChannelCallback() {
                    @Override
                    public void sucess(String s) {
                        JavaCallUnity(userCallback, s);
                        Log.i(TAG, "getAAS success:" + s);
                    }

                    @Override
                    public void fail(int i, String s) {
                        JavaCallUnity(userCallback, formatResult(i, s).toString());
                        Log.e(TAG, "getAAS fail:" + s);
                    }
                });
            }
        });


    }

    public static void closeAntiAddictionUI(){
        // Runs on the caller's thread and reports nothing back to Unity.
        GameSDKManager.getInstance().closeAntiAddictionUI();
    }


    /**
     * 启动客服
     */
    public static void startService(String param){
        Log.i(TAG,"StartService:" + param);
        try {
            // Any exception from the chat API is printed and swallowed, so the caller gets no
            // signal that it failed.
            IChatApi.startService(mainActivity,param);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Builds a four-field map from the JSON and logs only its key names.
     */
    public static void guessActive(String userParam, final String userCallback){
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> guessParam =  new HashMap<String, Object>();
                    JSONObject jo = new JSONObject(userParam);
                    guessParam.put("username", jo.optString("username", ""));
                    guessParam.put("password", jo.optString("password", ""));
                    guessParam.put("realname", jo.optString("realname", ""));
                    guessParam.put("idcard", jo.optString("idcard", ""));

                    Log.i(TAG, "Channel.guessactive:" + guessParam.keySet());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Logs off with an empty map. The activity finishes only when the SDK reports success, so on
     * failure the app stays open.
     */
    public static void exitApp(){
        Log.i(TAG,"Exit App");
        HashMap<String, Object> param = new HashMap<>();
        GameSDKManager.getInstance().logoff(mainActivity, param, new ChannelCallback() {
            @Override
            public void sucess(String s) {
                mainActivity.finish();
            }

            @Override
            public void fail(int i, String s) {

            }
        });
    }

    /**
     * Returns result parsed as a JSON object, or an empty object when result is null or not a JSON
     * object; code is not used. The NullPointerException branch covers a null result.
     */
    private static JSONObject formatResult(int code, String result) {
        JSONObject jo = null;
        try {
            jo = new JSONObject(result);
        } catch (JSONException | NullPointerException e) {
            jo = new JSONObject();
        }
        return jo;
    }

    /**
     * Channel name saved by InitStatisticSdk and read later by userPrivacyAgreed.
     */
    private static String _fromChannel;
    /**
     * Must run before userPrivacyAgreed, or that method passes a null channel to StatHelper.
     */
    public static void InitStatisticSdk(String fromChannel){
        _fromChannel = fromChannel;
        StatHelper.InitByUnity(mainActivity, fromChannel);
    }
    /**
     * Opens this app's page in the system settings. If no activity handles that action, it falls
     * back to PermissionHelper's permission page on the UI thread.
     */
    public static void gotoSettingView() {
        try {
            Intent localIntent = new Intent();
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.addCategory(Intent.CATEGORY_DEFAULT);
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The package:<name> data URI picks which app's details page opens.
            localIntent.setData(Uri.parse("package:" + mainActivity.getPackageName()));
            mainActivity.startActivity(localIntent);
        }catch (ActivityNotFoundException e){
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PermissionHelper.getInstance().gotoPermissionPage(mainActivity);
                }
            });
        }
    }

    /**
     * Returns "" instead of null for a missing key, so Unity always receives a string.
     */
    public static String getCocos2dxLocalData(String key){
        String value = Cocos2dxLocalStorage.getItem(key);
        Log.d(TAG, "GetCocos2dxLocalData key:" + key + " value:" + value);
        return value == null ? "" : value;
    }


    /**
     * Builds a new Gson on each call with MapDeserializerDoubleAsIntFix registered for exactly
     * HashMap<String, Object>, so that adapter produces the result. By default, Gson reads any
     * JSON number in an Object slot as a Double, so 5 would become 5.0.
     */
    public static HashMap<String, Object>  JsonToMap(String param){

        // The anonymous TypeToken subclass keeps the generic arguments, so the adapter is matched
        // on the full parameterized type.
        Type type = new TypeToken<HashMap<String, Object>>(){}.getType();

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(type,new MapDeserializerDoubleAsIntFix());

        Gson gson = gsonBuilder.create();
        // Gson returns null for null or empty input and throws JsonSyntaxException for malformed
        // input. The callers' catch (Exception) blocks absorb both, including the
        // NullPointerException a null map causes in their log lines.
        return gson.fromJson(param,type);
    }
}
