/*
 * Checks ApiHelper's calls on the device through what Robolectric recorded: the intents the
 * activity started, the process kill, system-service answers, messages that reached Unity, and a
 * row written into the old store by hand. Each test starts from the fresh activity and plug-in
 * that PluginTest sets up.
 */
package com.pridarel.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;

/** The calls on the device itself: installer, restart, settings, GL, id, clipboard, local data. */
public class DeviceCallsTest extends PluginTest {

    @Test
    public void installApkHandsTheInstallerAContentUri() {
        // The test writes no apk file; only the intent built from its path is checked.
        ApiHelper.installApk(new File(activity.getFilesDir(), "update.apk").getPath());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("content://com.pridarel.fileProvider/files/update.apk", intent.getData().toString());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The read grant lets the installer open the content URI.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void restartAppRelaunchesAndKillsTheProcess() throws Exception {
        ApiHelper.restartApp();
        assertTrue(activity.isFinishing());
        // The kill can happen after restartApp returns, so this polls up to 100 × 50 ms = 5 s
        // before the final assertion.
        for (int i = 0; i < 100 && !ShadowProcess.wasKilled(android.os.Process.myPid()); i++) {
            Thread.sleep(50);
        }
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // The relaunch is a main-action intent aimed at the game activity itself.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, intent.getAction());
        assertEquals(UnityPlayerActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void gotoSettingViewOpensTheAppDetails() {
        // Robolectric leaves activity checking off by default, so the app-details intent is
        // recorded as started.
        ApiHelper.gotoSettingView();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:com.pridarel", intent.getDataString());
    }

    @Test
    public void gotoSettingViewFallsBackToTheSettingsPage() {
        // With checking on, starting an intent that no activity resolves throws
        // ActivityNotFoundException. Only ACTION_SETTINGS is registered below, so the app-details
        // attempt fails and gotoSettingView must fall back to the settings page.
        shadowOf(activity.getApplication()).checkActivities(true);
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "Settings";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_SETTINGS), settings);
        ApiHelper.gotoSettingView();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void getGLVersionAnswersThePackedVersion() {
        ConfigurationInfo info = new ConfigurationInfo();
        // reqGlEsVersion packs the major version in the high 16 bits and the minor version in the
        // low 16, so this is ES 3.2. getGLVersion answers the packed int unchanged.
        info.reqGlEsVersion = 0x00030002;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
        assertEquals(0x00030002, ApiHelper.getGLVersion());
    }

    @Test
    public void getDeviceIdIsStable() {
        String id = ApiHelper.getDeviceId();
        assertFalse(id.isEmpty());
        assertEquals(id, ApiHelper.getDeviceId());
    }

    @Test
    public void clipboardTextComesBackToUnity() throws Exception {
        ApiHelper.copyToClipboard("hello");
        ApiHelper.getPasteboardString("onPaste");
        // The text reaches Unity as the rslt of the message keyed by the callback name handed in.
        assertEquals("hello", unityResult("onPaste"));
    }

    @Test
    public void emptyClipboardAnswersEmptyString() throws Exception {
        ApiHelper.getPasteboardString("onPaste");
        assertEquals("", unityResult("onPaste"));
    }

    @Test
    public void getCocos2dxLocalDataReadsTheOldStore() {
        // Opening without CREATE_IF_NECESSARY needs the file to exist, so the plug-in's start in
        // PluginTest must already have created jsb.sqlite and its data table.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("jsb.sqlite").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        ContentValues row = new ContentValues();
        row.put("key", "level");
        row.put("value", "12");
        db.insert("data", null, row);
        assertEquals("12", ApiHelper.getCocos2dxLocalData("level"));
        // A key with no row answers an empty string, not null.
        assertEquals("", ApiHelper.getCocos2dxLocalData("missing"));
    }
}
