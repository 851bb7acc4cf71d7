// Stands in for the Flurry analytics SDK's FlurryAgent: analytics is not rebuilt, calls are only kept and logged.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";
    private static boolean logEnabled;
    private static String apiKey;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, String key) {
        apiKey = key;
        if (logEnabled) {
            Log.i(TAG, "init (stand-in, nothing is sent)");
        }
    }
}
