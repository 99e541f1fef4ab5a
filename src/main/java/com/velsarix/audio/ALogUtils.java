/*
 * Writes each info message to Android logcat, then passes the same tag and message to the static
 * log callback when one is set; info is synchronized, but the callback setter and getter are not.
 */
package com.velsarix.audio;

import android.util.Log;

public class ALogUtils {

    private static AudioEngineCallBack.LogCallback callback = null;

    static void setLogCallback(AudioEngineCallBack.LogCallback callback) {
        ALogUtils.callback = callback;
    }

    static AudioEngineCallBack.LogCallback getLogCallback() {
        return callback;
    }

    public static synchronized void info(String tag, String msg) {
        Log.i(tag, msg);
        AudioEngineCallBack.LogCallback logCallback = getLogCallback();
        if (logCallback != null) {
            logCallback.onLog(tag, msg);
        }
    }
}
