/*
 * A game activity joined to GVoiceUtils: each lifecycle callback first runs the Activity default,
 * then passes the same arguments on to GVoiceUtils. It also acts as the permission callback,
 * logging each answer it hears under its own tag, which the tests read back.
 */
package com.pridatro.gvoice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

// The example: a game's activity, as it joins GVoiceUtils.
public class GameActivity extends Activity implements IGVoicePermissionCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GVoiceUtils.setPermissionCallback(this);
        // true turns on forwarding: the tests expect every GVoiceUtils call to be ignored until
        // onCreate receives true.
        GVoiceUtils.onCreate(this, savedInstanceState, true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GVoiceUtils.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GVoiceUtils.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GVoiceUtils.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GVoiceUtils.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GVoiceUtils.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GVoiceUtils.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GVoiceUtils.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GVoiceUtils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A permission result goes to the lifecycle hub first, then to the registered callback,
        // which in this activity is onGVoicePermissionCallback below.
        GVoiceUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GVoiceUtils.executePermissionCallback(requestCode, permissions, grantResults);
    }

    @Override
    public void onGVoicePermissionCallback(boolean state) {
        Log.i("GameActivity", "permission answer " + state);
    }
}
