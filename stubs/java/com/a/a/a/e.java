// Stand-in for the analytics measurement library class that the code imports as com.a.a.a.e
// (no registry serves it). Keeps what it is given and sends nothing.
package com.a.a.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class e {

    private static e instance;

    public boolean debugLogging;
    public String reportingId;
    public String server;
    /** State names in the order they were tracked; tracking may run off the main thread. */
    public final List<String> trackedStates = Collections.synchronizedList(new ArrayList<String>());

    public static synchronized e sharedInstance(Context context) {
        if (instance == null) instance = new e();
        return instance;
    }

    public void setDebugLogging(boolean debugLogging) {
        this.debugLogging = debugLogging;
    }

    public void configureMeasurement(String reportingId, String server) {
        this.reportingId = reportingId;
        this.server = server;
    }

    public void trackAppState(String state, Hashtable<String, Object> data) {
        trackedStates.add(state);
    }
}
