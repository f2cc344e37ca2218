/*
 * Wraps android.util.Log so that nothing is written unless BuildConfig.DEBUG is true, which keeps
 * release builds silent. Single-argument methods log under the fixed TAG, and two-argument methods
 * use the caller's title as the tag. heap() logs the private dirty Dalvik heap size at info level.
 */
package com.garrirex.dataonline.utility;

import android.util.Log;

import com.garrirex.dataonline.BuildConfig;

import java.util.Locale;

public class Logger {
    /**
     * Tag used by every single-argument method, including the heap() overload that takes no title.
     */
    private static final String TAG = "DAIDATA";

    public static final void e(String message) {
        if (BuildConfig.DEBUG) {
            Log.e(TAG, message);
        }
    }

    public static final void e(String title, String message) {
        if (BuildConfig.DEBUG) {
            Log.e(title, message);
        }
    }

    public static final void d(String message) {
        if (BuildConfig.DEBUG) {
            Log.d(TAG, message);
        }
    }

    public static final void d(String title, String message) {
        if (BuildConfig.DEBUG) {
            Log.d(title, message);
        }
    }

    public static final void i(String message) {
        if (BuildConfig.DEBUG) {
            Log.i(TAG, message);
        }
    }

    public static final void i(String title, String message) {
        if (BuildConfig.DEBUG) {
            Log.i(title, message);
        }
    }

    public static final void w(String message) {
        if (BuildConfig.DEBUG) {
            Log.w(TAG, message);
        }
    }

    public static final void w(String title, String message) {
        if (BuildConfig.DEBUG) {
            Log.w(title, message);
        }
    }

    public static final void v(String message) {
        if (BuildConfig.DEBUG) {
            Log.v(TAG, message);
        }
    }

    public static final void v(String title, String message) {
        if (BuildConfig.DEBUG) {
            Log.v(title, message);
        }
    }

    /** 除錯專用使用。 */
    @SuppressWarnings("unused")
    public static final void heap() {
        heap(TAG);
    }

    /** 除錯專用使用。*/
    @SuppressWarnings("unused")
    public static final void heap(String title) {
        if (BuildConfig.DEBUG) {
            android.os.Debug.MemoryInfo info = new android.os.Debug.MemoryInfo();
            android.os.Debug.getMemoryInfo(info);
            // The heap value is joined into the format string itself, so only the title fills %s;
            // a title "X" with a value of 1234 logs "X|HEAP|foreign|1234" under tag "X".
            Logger.i(title, String.format(Locale.getDefault(), "%s|HEAP|foreign|" + String.valueOf(info.dalvikPrivateDirty), title));
        }
    }
}
