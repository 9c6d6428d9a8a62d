/*
 * Loads a native library through a reflective plugin loader with a direct fallback, forwards
 * Android activity lifecycle events to GCloudAppLifecycle, and reports the result of its own audio
 * permission request to one registered callback. onCreate sets the shared isInitSdk flag; every
 * other forwarder returns early unless it is set, and onDestroy clears it, so onCreate with
 * hasInitSDK true must run first. executePermissionCallback only reacts to the request code that
 * GCloudSDKRequestDynamicPermissions sends.
 */
package com.pridatro.gvoice;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.tencent.gcloud.plugin.GCloudAppLifecycle;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class GVoiceUtils {

    /**
     * Gate shared by all lifecycle forwarders; written only by onCreate and onDestroy.
     */
    private static boolean isInitSdk = false;
    /**
     * Sent with the permission request and matched again in executePermissionCallback.
     */
    private static final int PermissionRequestCode = 100;

    public static void loadPluginByReflection(String libName)
    {
        try {
            Class<?> clazz = Class.forName("com.tencent.gcloud.plugin.PluginUtils");
            // Throws if the class or method is absent, which sends control to the direct load
            // below.
            Method loadLibraryMethod = clazz.getDeclaredMethod("loadLibrary", String.class);
            // loadLibrary is looked up as a static method, so the receiver passed to invoke is
            // ignored.
            loadLibraryMethod.invoke(clazz, libName);
        } catch (Exception e) {
            e.printStackTrace();
            // Fall back to loading the library directly
            try {
                System.loadLibrary(libName);
            }
            catch(Exception ee){
                ee.printStackTrace();
            }
        }
    }
    /**
     * Returns without doing anything when activity or the list is null; null entries are skipped,
     * and only permissions not yet granted are kept.
     */
    private static void RequestPermission(Activity activity, List<String> permissions, int requestCode){
        if(activity == null || permissions == null){
            return;
        }
        List<String> permissionList = new ArrayList<String>();
        for(int i=0;i<permissions.size();i++){
            String permission = permissions.get(i);
            if(permission == null){
                continue;
            }
            if(ContextCompat.checkSelfPermission(activity.getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED){
                permissionList.add(permission);
            }
        }
        // When every listed permission is already granted, no request is made.
        if(permissionList.size() > 0){
            ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[permissionList.size()]), requestCode);
        }
    }
    public static void GCloudSDKRequestDynamicPermissions(Activity activity){
        List<String> permissionList = new ArrayList<String>();
        permissionList.add("android.permission.MODIFY_AUDIO_SETTINGS");
        permissionList.add("android.permission.RECORD_AUDIO");
        permissionList.add("android.permission.WRITE_EXTERNAL_STORAGE");
        RequestPermission(activity, permissionList, PermissionRequestCode);
    }
    public static void onCreate(Activity activity, Bundle savedInstanceState,boolean hasInitSDK){
        // Stored before the check, so a call with false also turns off all later forwarding.
        isInitSdk = hasInitSDK;
        if (!isInitSdk) {
            return;
        }
        // Registered before onCreate is forwarded, so the observer is in place for that event.
        GCloudAppLifecycle.Instance.addObserverByName("com.tdatamaster.tdm.gcloud.lifecycle.PluginReportLifecycle");
        GCloudSDKRequestDynamicPermissions(activity);

        GCloudAppLifecycle.Instance.onCreate(activity, savedInstanceState);
    }

    public static void onStart() {
        if (!isInitSdk) {
            return;
        }
        GCloudAppLifecycle.Instance.onStart();
    }

    public static void onResume() {
        if (!isInitSdk) {
            return;
        }
        GCloudAppLifecycle.Instance.onResume();
    }

    public static void onPause() {
        if (!isInitSdk) {
            return;
        }
        GCloudAppLifecycle.Instance.onPause();
    }

    public static void onStop() {
        if (!isInitSdk) {
            return;
        }
        GCloudAppLifecycle.Instance.onStop();
    }

    public static void onDestroy() {

        if (!isInitSdk) {
            return;
        }
        // Cleared before forwarding, so repeated onDestroy calls and any later events are ignored
        // until onCreate runs again with true.
        isInitSdk = false;
        GCloudAppLifecycle.Instance.onDestroy();
    }

    public static void onRestart() {

        if (!isInitSdk) {
            return;
        }
        GCloudAppLifecycle.Instance.onRestart();
    }

    public static void onNewIntent(Intent intent) {

        if (!isInitSdk) {
            return;
        }
        GCloudAppLifecycle.Instance.onNewIntent(intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (!isInitSdk) {
            return;
        }
        GCloudAppLifecycle.Instance.onActivityResult(requestCode,resultCode, data);
    }
    /**
     * Only forwards to GCloud; the permission callback is reached through
     * executePermissionCallback, not from here.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (!isInitSdk) {
            return;
        }
        GCloudAppLifecycle.Instance.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * Holds one callback; setting a new one replaces the old, and while it is null the result is
     * computed but not reported.
     */
    private static IGVoicePermissionCallback permissionCallback = null;
    public static void setPermissionCallback(IGVoicePermissionCallback callback){
        permissionCallback = callback;
    }
    /**
     * Other request codes are ignored. State stays true when grantResults is null or empty, and
     * turns false at the first PERMISSION_DENIED.
     */
    public static void executePermissionCallback(int requestCode, String[] permissions, int[] grantResults){
        switch (requestCode) {
            case PermissionRequestCode:
                // Example: grantResults {GRANTED, DENIED} keeps true at index 0, turns false at
                // index 1 and stops the loop there.
                boolean permissionState = true;
                if (permissions != null) {
                    for (int j = 0; j < permissions.length; j++) {
                        // The permission names are only logged; the result depends on grantResults
                        // alone.
                        Log.i("GVOice", "GVoice executePermissionCallback permissions==" + permissions[j]);
                    }
                }
                if (grantResults != null) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            permissionState = false;
                            break;
                        } else {
                            Log.i("GVOice", "GVoice executePermissionCallback grantResults==" + grantResults[i]);
                        }
                    }
                }
                if (permissionCallback != null) {
                    permissionCallback.onGVoicePermissionCallback(permissionState);
                }
                break;
            default:
                break;
        }

    }

}
