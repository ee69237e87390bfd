/*
 * Calls each of ApiHelper's SDK-facing methods and checks what GameSDKManager was handed. It reads
 * that back either from GameSDKManager's log lines or from the JSON it echoes to Unity under the
 * callback key. Most tests therefore check ApiHelper's mapping from Unity's JSON: renamed fields,
 * filled defaults, overriding arguments and what it logs. The statistics tests check StatHelper's
 * consent order through the log, and the last test checks the number types JsonToMap keeps.
 */
package com.pridarel.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pridarel.ruixue.ChannelInit;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The calls that go through the game SDK, the chat and statistics, and the rules they rest on. */
public class SdkCallsTest extends PluginTest {

    // start and consent

    @Test
    public void initRxHandsTheSettingsToTheSdk() {
        // org.json escapes each slash as \/ when writing, so the logged base_url reads
        // https:\/\/a, which the assertion below spells out.
        ApiHelper.InitRX("{\"cp_id\":\"c1\",\"app_id\":\"a1\",\"channel_id\":\"ch1\",\"source_channel\":\"s1\","
                + "\"base_url\":[\"https://a\"]}");
        assertTrue(ChannelInit.isInited);
        assertTrue(logs("GameSDK").contains("\"base_url\":[\"https:\\/\\/a\"]"));
        assertTrue(logs("GameSDK").contains("\"app_id\":\"a1\""));
    }

    @Test
    public void initRxWithoutBaseUrlInitsWithNoUrls() {
        // Without base_url the SDK still gets initialized, with an empty url list.
        ApiHelper.InitRX("{\"cp_id\":\"c1\",\"app_id\":\"a1\"}");
        assertTrue(ChannelInit.isInited);
        assertTrue(logs("GameSDK").contains("\"base_url\":[]"));
    }

    @Test
    public void initRxWithMalformedJsonHandsTheSdkNothing() {
        // Truncated JSON stops InitRX before the SDK is called or the flag is set.
        ApiHelper.InitRX("{\"cp_id\":");
        assertFalse(ChannelInit.isInited);
        assertFalse(logs("GameSDK").contains("ruixueInit"));
    }

    @Test
    public void privacyConsentInitsTheSdkAndStartsStatistics() {
        // GameSDKManager's usePrivacyAgree answers agreement at once, so consent reaches
        // StatHelper within this call.
        ApiHelper.userPrivacyAgreed();
        assertTrue(logs("ApiHelper").contains("usePrivacyAgree invoked!"));
        assertTrue(StatHelper.started);
    }

    @Test
    public void statisticsStartOnlyAfterConsentOnceWithTheChannelKnownThen() {
        // Before consent the channel is only kept.
        ApiHelper.InitStatisticSdk("store");
        assertFalse(StatHelper.started);
        // Consent starts statistics with the channel kept by the earlier call.
        ApiHelper.userPrivacyAgreed();
        // Neither the new channel nor a second consent logs again: exactly one line, naming store.
        ApiHelper.InitStatisticSdk("other");
        ApiHelper.userPrivacyAgreed();
        assertEquals("statistics started, channel: store\n", logs("StatHelper"));
    }

    @Test
    public void statisticsStartWithoutAChannelWhenConsentComesFirst() {
        // PluginTest's start handed a null channel, so consent first starts statistics with null,
        // and the later "store" finds them already started.
        ApiHelper.userPrivacyAgreed();
        ApiHelper.InitStatisticSdk("store");
        assertEquals("statistics started, channel: null\n", logs("StatHelper"));
    }

    // anti-addiction and legal texts

    @Test
    public void addictUpdatesReachUnity() throws Exception {
        // setupAddictDelegate reads the delegate's two flags and reports an update at once, which
        // the delegate passes to Unity under the callback key; both flags come back false.
        ApiHelper.setupAddict("", "onAddict");
        JSONObject state = unityJson("onAddict");
        assertFalse(state.getBoolean("isGaming"));
        assertFalse(state.getBoolean("enableCustomUI"));
    }

    @Test
    public void antiAddictionUiOpensWithItsFlagsAndCloses() throws Exception {
        ApiHelper.startAntiAddictionUI(1, 2, "onAAS");
        assertEquals(1, unityJson("onAAS").getInt("flag1"));
        assertEquals(2, unityJson("onAAS").getInt("flag2"));
        // Closing shows up only as GameSDK's log line.
        ApiHelper.closeAntiAddictionUI();
        assertTrue(logs("GameSDK").contains("closeAntiAddictionUI"));
    }

    @Test
    public void getLegal() throws Exception {
        ApiHelper.getLegal("{\"kind\":\"privacy\"}", "onLegal");
        assertEquals("privacy", unityJson("onLegal").getString("kind"));
    }

    // account

    @Test
    public void registerTakesItsTypeFromTheIntArgument() throws Exception {
        // The JSON's type 9 loses to the int argument 2, and captchaCode, absent from the input,
        // is handed on as an empty string.
        ApiHelper.register(2, "{\"type\":9,\"username\":\"u\",\"password\":\"p\"}", "onRegister");
        JSONObject handed = unityJson("onRegister");
        assertEquals(2, handed.getInt("type"));
        assertEquals("u", handed.getString("username"));
        assertEquals("", handed.getString("captchaCode"));
    }

    @Test
    public void sendCaptcha() throws Exception {
        ApiHelper.sendCaptcha("{\"phone\":\"138\",\"purpose\":\"bind\"}", "onCaptcha");
        assertEquals("138", unityJson("onCaptcha").getString("phone"));
        assertEquals("bind", unityJson("onCaptcha").getString("purpose"));
    }

    @Test
    public void loginKeepsWholeNumbersWhole() throws Exception {
        // The logged map prints zone=3, not 3.0, and Unity gets back Integer 3, so whole numbers
        // survive the JSON-to-map step.
        ApiHelper.login("{\"zone\":3}", "onLogin");
        assertTrue(logs("ApiHelper").contains("Channel.login:{zone=3}"));
        assertEquals(3, unityJson("onLogin").get("zone"));
    }

    @Test
    public void autoLogin() throws Exception {
        ApiHelper.autoLogin("{\"token\":\"t\"}", "onAutoLogin");
        assertEquals("t", unityJson("onAutoLogin").getString("token"));
    }

    @Test
    public void certification() throws Exception {
        ApiHelper.certification("{\"realname\":\"Zhang San\",\"idcard\":\"110101199003071234\"}", "onCert");
        assertEquals("Zhang San", unityJson("onCert").getString("realname"));
        assertEquals("110101199003071234", unityJson("onCert").getString("idcard"));
        // the request's log line names the fields, not the name and id card number
        String handing = logs("ApiHelper").split("\n")[0];
        // Relies on the request's line being the first ApiHelper line.
        assertTrue(handing.startsWith("Channel.certification:"));
        assertFalse(handing.contains("Zhang San") || handing.contains("110101199003071234"));
    }

    @Test
    public void bindPhone() throws Exception {
        ApiHelper.bindPhone("{\"phone\":\"138\",\"captchaToken\":\"t\",\"captchaCode\":\"c\",\"password\":\"p\"}", "onBind");
        JSONObject handed = unityJson("onBind");
        assertEquals("138", handed.getString("phone"));
        assertEquals("t", handed.getString("captchaToken"));
        assertEquals("c", handed.getString("captchaCode"));
        assertEquals("p", handed.getString("password"));
    }

    @Test
    public void unBindPhone() throws Exception {
        ApiHelper.unBindPhone("{\"phone\":\"138\",\"captchaToken\":\"t\",\"captchaCode\":\"c\"}", "onUnbind");
        assertEquals("138", unityJson("onUnbind").getString("phone"));
        assertEquals("c", unityJson("onUnbind").getString("captchaCode"));
    }

    @Test
    public void changePwdHandsSnakeCaseNames() throws Exception {
        // Unity's camelCase names are handed to changepwd as old_password and new_password.
        ApiHelper.changePwd("{\"oldPassword\":\"o\",\"newPassword\":\"n\"}", "onChangePwd");
        assertEquals("o", unityJson("onChangePwd").getString("old_password"));
        assertEquals("n", unityJson("onChangePwd").getString("new_password"));
    }

    @Test
    public void resetPwdHandsSnakeCaseCaptcha() throws Exception {
        // Only the captcha fields are renamed; username keeps its name.
        ApiHelper.resetPwd("{\"username\":\"u\",\"captchaToken\":\"t\",\"captchaCode\":\"c\"}", "onResetPwd");
        JSONObject handed = unityJson("onResetPwd");
        assertEquals("u", handed.getString("username"));
        assertEquals("t", handed.getString("captcha_token"));
        assertEquals("c", handed.getString("captcha_code"));
    }

    @Test
    public void guessActiveLogsKeyNamesOnly() {
        // realname is logged though the input lacks it, so the line lists the fields handed on,
        // and no value containing secret appears.
        ApiHelper.guessActive("{\"username\":\"secret-user\",\"idcard\":\"secret-id\"}", "onGuess");
        String logged = logs("ApiHelper");
        assertTrue(logged.contains("idcard") && logged.contains("realname"));
        assertFalse(logged.contains("secret"));
    }

    // pay, limits, tracking, share

    @Test
    public void zhifuReportsTheUnpaidFailure() throws Exception {
        // GameSDKManager's pay always fails with code -1; its JSON failure text is what Unity
        // receives, so msg reads back.
        ApiHelper.zhifu("{\"order\":\"o1\",\"amount\":600}", "onPay");
        assertEquals("order not paid", unityJson("onPay").getString("msg"));
    }

    @Test
    public void failureThatIsNotJsonReachesUnityAsEmptyObject() throws Exception {
        // formatResult is private and static, so it is reached by reflection and invoked with a
        // null receiver. A failure text that is not JSON, or is null, turns into an empty object.
        Method formatResult = ApiHelper.class.getDeclaredMethod("formatResult", int.class, String.class);
        formatResult.setAccessible(true);
        assertEquals("{}", formatResult.invoke(null, 1001, "timeout").toString());
        assertEquals("{}", formatResult.invoke(null, 1001, null).toString());
    }

    @Test
    public void getLimitHandsTheTags() throws Exception {
        // func_tags becomes the array handed to limit, which echoes it back as a JSON array.
        ApiHelper.getLimit("{\"func_tags\":[\"chat\",\"pay\"]}", "onLimit");
        assertEquals("[\"chat\",\"pay\"]", unityResult("onLimit"));
    }

    @Test
    public void getLimitWithoutTagsAsksForNone() throws Exception {
        // A missing func_tags is handed on as an empty array, not null.
        ApiHelper.getLimit("{}", "onLimit");
        assertEquals("[]", unityResult("onLimit"));
    }

    @Test
    public void getBuryInPoint() throws Exception {
        ApiHelper.getBuryInPoint("{\"func\":\"f\",\"region\":\"r\"}", "onBury");
        assertEquals("f", unityJson("onBury").getString("func"));
        // shareScene, absent from the input, is filled in as 1.
        assertEquals(1, unityJson("onBury").getInt("shareScene"));
    }

    @Test
    public void share() throws Exception {
        ApiHelper.share("{\"appid\":\"wx\",\"shareScene\":2,\"title\":\"t\"}", "onShare");
        JSONObject handed = unityJson("onShare");
        assertEquals("wx", handed.getString("appid"));
        assertEquals(2, handed.getInt("shareScene"));
        // A missing url is handed on as an empty string.
        assertEquals("", handed.getString("url"));
    }

    @Test
    public void systemShare() throws Exception {
        ApiHelper.systemShare("{\"content\":\"c\"}", "onSystemShare");
        assertEquals("c", unityJson("onSystemShare").getString("content"));
        // shareType is filled in as 1.
        assertEquals(1, unityJson("onSystemShare").getInt("shareType"));
    }

    @Test
    public void shareReportFillsItsDefaults() throws Exception {
        ApiHelper.shareReport("{\"func\":\"f\"}", "onReport");
        JSONObject handed = unityJson("onReport");
        assertEquals("share", handed.getString("type"));
        // func is kept, and type, method and materialid get the defaults share, 4 and 0.
        assertEquals(4, handed.getInt("method"));
        assertEquals(0, handed.getInt("materialid"));
    }

    // customer service, log out, exit

    @Test
    public void startServiceOpensTheChat() {
        ApiHelper.startService("{\"page\":\"faq\"}");
        // The JSON string goes on to the chat unchanged.
        assertTrue(logs("IChatApi").contains("{\"page\":\"faq\"}"));
    }

    @Test
    public void channelLogoutLogsOffAndReportsNothing() {
        ApiHelper.channelLogout();
        assertTrue(logs("GameSDK").contains("logoff"));
        assertTrue(logs("Unity").isEmpty());
    }

    @Test
    public void exitAppFinishesTheActivity() {
        ApiHelper.exitApp();
        assertTrue(activity.isFinishing());
    }

    // JsonToMap

    @Test
    public void jsonToMapKeepsWholeNumbersWhole() {
        HashMap<String, Object> map = ApiHelper.JsonToMap(
                "{\"i\":3,\"l\":3000000000,\"d\":1.5,\"s\":\"x\",\"b\":true,\"n\":null,\"o\":{\"i\":4},\"a\":[5,2.5]}");
        // 3 fits an int and stays Integer; 3000000000 is past 2147483647 and becomes Long; 1.5
        // stays Double.
        assertEquals(3, map.get("i"));
        assertEquals(3000000000L, map.get("l"));
        assertEquals(1.5, map.get("d"));
        assertEquals("x", map.get("s"));
        assertEquals(true, map.get("b"));
        // assertNull also passes for a missing key, so it cannot tell a null value from a dropped
        // one.
        assertNull(map.get("n"));
        assertEquals(4, ((Map<?, ?>) map.get("o")).get("i"));
        // Arrays.asList equals the list element by element, so the array keeps Integer 5 beside
        // Double 2.5.
        assertEquals(Arrays.asList(5, 2.5), (List<?>) map.get("a"));
    }
}
