// Stand-in for the obrinex analytics SDK: each event is written to android.util.Log under the tag "Analytic".
package com.obrinex.analytics;

import android.util.Log;

public class Analytic {
    private static final Analytic loggerApi = new Analytic();

    public static Analytic getLoggerApi() {
        return loggerApi;
    }

    public void logEvent(String event) {
        Log.i("Analytic", event);
    }
}
