/*
 * Tests GVoiceUtils under Robolectric by reading back what reaches Android and the GCloud classes:
 * the permission requests recorded on an activity's shadow, and the log lines that
 * GCloudAppLifecycle and PluginUtils write under their own tags. Most tests drive GameActivity,
 * whose callbacks forward to GVoiceUtils, and compare the ordered lifecycle log with an expected
 * sequence. The tests treat GVoiceUtils as static state, so stopSdk resets it after each test.
 */
package com.pridatro.gvoice;

import static android.Manifest.permission.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GVoiceUtilsTest {

    /**
     * The tests expect this registration to be the first line logged after a started onCreate,
     * ahead of the onCreate call itself.
     */
    private static final String OBSERVER = "addObserverByName com.tdatamaster.tdm.gcloud.lifecycle.PluginReportLifecycle";

    /**
     * sdkCallsIgnoredUntilOnCreateWithTrue expects an empty lifecycle log until onCreate with
     * true, so an SDK left started, or a callback left set, by an earlier test would break the
     * next one.
     */
    @After
    public void stopSdk() {
        GVoiceUtils.onDestroy();
        GVoiceUtils.setPermissionCallback(null);
    }

    /**
     * Keeps only the message text, in logging order, so lists of expected strings compare
     * directly.
     */
    private static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).toList();
    }

    /**
     * The shadow keeps the last request an activity ever made, so callers pass a fresh activity
     * each time; otherwise an old request would hide the case where no new one was sent. Null
     * means no request was made.
     */
    private static List<String> requested(Activity activity) {
        GVoiceUtils.GCloudSDKRequestDynamicPermissions(activity);
        var request = shadowOf(activity).getLastRequestedPermission();
        return request == null ? null : asList(request.requestedPermissions);
    }

    @Test
    public void loadsPluginThroughPluginUtilsAndFallsBack() throws Exception {
        // j2pkcs11 is a native library the JDK ships, so the load can really succeed. The
        // PluginUtils log line shows that the load went through that class.
        GVoiceUtils.loadPluginByReflection("j2pkcs11");
        assertEquals(asList("loadLibrary j2pkcs11"), log("PluginUtils"));
        // Reads the process memory map (Linux only) to confirm the library is really mapped, not
        // just logged.
        assertTrue(Files.readString(Path.of("/proc/self/maps")).contains("libj2pkcs11"));
        // When PluginUtils fails, the fallback runs and its error escapes.
        assertThrows(UnsatisfiedLinkError.class, () -> GVoiceUtils.loadPluginByReflection("nosuchvoicelib"));
    }

    @Test
    public void requestsOnlyVoicePermissionsNotGranted() {
        // With nothing granted, all three voice permissions are expected, in this order.
        assertEquals(asList(MODIFY_AUDIO_SETTINGS, RECORD_AUDIO, WRITE_EXTERNAL_STORAGE), requested(Robolectric.setupActivity(Activity.class)));
        // Grants apply to the whole application, so they carry over to the next new activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MODIFY_AUDIO_SETTINGS, WRITE_EXTERNAL_STORAGE);
        assertEquals(asList(RECORD_AUDIO), requested(Robolectric.setupActivity(Activity.class)));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD_AUDIO);
        assertNull(requested(Robolectric.setupActivity(Activity.class)));
        // A null activity is only expected not to throw.
        GVoiceUtils.GCloudSDKRequestDynamicPermissions(null);
    }

    @Test
    public void onCreateRegistersObserverAsksPermissionsAndStartsSdk() {
        var activity = Robolectric.buildActivity(GameActivity.class).create().get();
        assertEquals(asList(OBSERVER, "onCreate " + activity + " null"), log("GCloudAppLifecycle"));
        // The tests expect 100 as the request code, and the callback tests below answer only to
        // it.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    /** The README's example: a game's activity through its lifecycle, one permission denied. */
    @Test
    public void handsLifecycleToSdkUntilDestroy() {
        var game = Robolectric.buildActivity(GameActivity.class).create().start().resume();
        var activity = game.get();
        var request = shadowOf(activity).getLastRequestedPermission();
        // 0 and -1 are PERMISSION_GRANTED and PERMISSION_DENIED; three results answer the three
        // permissions asked for, with the second one denied.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {0, -1, 0});
        var intent = new Intent("voice");
        game.newIntent(intent);
        // RESULT_OK is -1, which is why the expected log reads "7 -1 null".
        activity.onActivityResult(7, Activity.RESULT_OK, null);
        game.pause().stop().restart().destroy();
        // A call after destroy must not reach the lifecycle hub: the expected log ends at
        // onDestroy.
        GVoiceUtils.onStart();
        assertEquals(asList(OBSERVER, "onCreate " + activity + " null", "onStart", "onResume",
                "onRequestPermissionsResult 100 " + asList(request.requestedPermissions) + " [0, -1, 0]",
                "onNewIntent " + intent, "onActivityResult 7 -1 null",
                "onPause", "onStop", "onRestart", "onStart", "onDestroy"), log("GCloudAppLifecycle"));
    }

    @Test
    public void sdkCallsIgnoredUntilOnCreateWithTrue() {
        var activity = Robolectric.setupActivity(Activity.class);
        GVoiceUtils.onCreate(activity, null, false);
        GVoiceUtils.onStart();
        GVoiceUtils.onResume();
        GVoiceUtils.onPause();
        GVoiceUtils.onStop();
        GVoiceUtils.onRestart();
        GVoiceUtils.onNewIntent(null);
        GVoiceUtils.onActivityResult(1, 0, null);
        GVoiceUtils.onRequestPermissionsResult(100, null, null);
        GVoiceUtils.onDestroy();
        // With false, even the permission request is skipped.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(0, log("GCloudAppLifecycle").size());
        GVoiceUtils.onCreate(activity, null, true);
        GVoiceUtils.onStart();
        // Index 2, because the observer registration and onCreate take entries 0 and 1.
        assertEquals("onStart", log("GCloudAppLifecycle").get(2));
    }

    @Test
    public void gameHearsPermissionAnswerForCode100Only() {
        var activity = Robolectric.buildActivity(GameActivity.class).create().get();
        // GameActivity registered itself as the callback in onCreate, so this granted answer
        // reaches its log.
        activity.onRequestPermissionsResult(100, new String[] {RECORD_AUDIO}, new int[] {0});
        assertEquals(asList("permission answer true"), log("GameActivity"));
        var heard = new ArrayList<Boolean>();
        GVoiceUtils.setPermissionCallback(heard::add);
        // Under the expected results, only code 100 is passed on; null or empty results count as
        // granted, and any -1 gives false.
        GVoiceUtils.executePermissionCallback(7, null, new int[] {-1});
        GVoiceUtils.executePermissionCallback(100, null, null);
        GVoiceUtils.executePermissionCallback(100, new String[0], new int[0]);
        GVoiceUtils.executePermissionCallback(100, new String[] {RECORD_AUDIO}, new int[] {0, -1});
        GVoiceUtils.setPermissionCallback(null);
        // With no callback set, the call must do nothing and must not throw.
        GVoiceUtils.executePermissionCallback(100, null, null);
        assertEquals(asList(true, true, false), heard);
        // A single line shows that the list replaced GameActivity as the callback.
        assertEquals(1, log("GameActivity").size());
    }
}
