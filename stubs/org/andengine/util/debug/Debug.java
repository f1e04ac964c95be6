// Stand-in for the engine: logs to android.util.Log unless the level is NONE.
package org.andengine.util.debug;

import android.util.Log;

public class Debug {
    private static final String TAG = "Engine";
    private static DebugLevel sDebugLevel = DebugLevel.ALL;

    public static void setDebugLevel(final DebugLevel pDebugLevel) {
        sDebugLevel = pDebugLevel;
    }

    public static void i(final String pMessage) {
        if (sDebugLevel != DebugLevel.NONE) {
            Log.i(TAG, pMessage);
        }
    }

    public static void e(final Throwable pThrowable) {
        e(String.valueOf(pThrowable), pThrowable);
    }

    public static void e(final String pMessage, final Throwable pThrowable) {
        if (sDebugLevel != DebugLevel.NONE) {
            Log.e(TAG, pMessage, pThrowable);
        }
    }

    /**
     * Only two levels here; the engine also has per-severity levels.
     */
    public enum DebugLevel {
        NONE, ALL
    }
}
