// Stand-in for the plugin SDK's library loader, which the game ships: it logs the name and loads that library.
package com.tencent.gcloud.plugin;

import android.util.Log;

public class PluginUtils {

    public static void loadLibrary(String libName) {
        Log.i("PluginUtils", "loadLibrary " + libName);
        System.loadLibrary(libName);
    }
}
