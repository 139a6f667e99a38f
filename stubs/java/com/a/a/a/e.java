// Stand-in for the analytics measurement library class that the code imports as com.a.a.a.e
// (no registry serves it). Sends nothing.
package com.a.a.a;

import android.content.Context;

import java.util.Hashtable;

public class e {

    private static e instance;

    public static synchronized e sharedInstance(Context context) {
        if (instance == null) instance = new e();
        return instance;
    }

    public void setDebugLogging(boolean debugLogging) {
    }

    public void configureMeasurement(String reportingId, String server) {
    }

    public void trackAppState(String state, Hashtable<String, Object> data) {
    }
}
