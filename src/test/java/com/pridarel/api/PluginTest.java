/*
 * Base for the plug-in tests. Before each test it clears static state that a test run in the same
 * process would otherwise carry over, builds the game activity and starts the plug-in. The helpers
 * read back, from Robolectric's captured log, what reached Unity or any other tag.
 */
package com.pridarel.api;

import com.pridarel.ruixue.ChannelInit;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Starts the plug-in as Unity does: the game activity built, then ApiHelper.Init. */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTest {
    protected UnityPlayerActivity activity;

    @Before
    public void startPlugin() {
        // These statics outlive a test, so without the reset a consent or SDK init from an earlier
        // test would leak into the next.
        ChannelInit.isInited = false;
        StatHelper.privacyAgreed = false;
        StatHelper.started = false;
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ApiHelper.Init(activity);
        // forgets the channel that an earlier test handed in
        ApiHelper.InitStatisticSdk(null);
    }

    /** The rslt that reached Unity's GameApp.CallBack under key, or null when none did. */
    protected static String unityResult(String key) throws JSONException {
        String result = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // Each Unity line must be "GameApp.CallBack " followed by a JSON object with key and
            // rslt; any other shape throws JSONException.
            JSONObject message = new JSONObject(item.msg.substring("GameApp.CallBack ".length()));
            if (message.getString("key").equals(key)) {
                // There is no break, so when several messages share the key, the last one wins.
                result = message.getString("rslt");
            }
        }
        return result;
    }

    protected static JSONObject unityJson(String key) throws JSONException {
        return new JSONObject(unityResult(key));
    }

    /** All that was logged under tag, a line each. */
    protected static String logs(String tag) {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Each message ends with a newline, so a single message reads back as "line\n".
            all.append(item.msg).append('\n');
        }
        return all.toString();
    }
}
