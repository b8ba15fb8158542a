// Stand-in for the aggregator host's DaldaRaApplicationUtils (host API, not part of this SDK).
package com.daldara.game.sdk.util;

import android.app.Application;
import android.util.Log;

/** The host's application set-up; here it only logs. */
public class DaldaRaApplicationUtils {

    public static void onCreate(Application application) {
        Log.d("DaldaRaApplicationUtils", "onCreate: " + application.getClass().getName());
    }
}
