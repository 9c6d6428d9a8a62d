package com.pridatro.gvoice;

/**
 * Implemented by the game; hears whether the voice permissions were granted.
 */
public interface IGVoicePermissionCallback {
    void onGVoicePermissionCallback(boolean state);
}
