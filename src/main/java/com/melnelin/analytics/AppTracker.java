/*
 * Sends app-state tracking calls tagged with a shared prefix. configureTracker must run first: it
 * fills the reporting id and server, passes them to the measurement instance, then builds
 * trackingPrefix. After that, track copies the prefix into a new TrackTask, which prepends it to
 * each place off the main thread.
 */
package com.melnelin.analytics;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;

import au.com.melnelin.urhome.R;

import com.a.a.a.e;

import java.util.Hashtable;

public class AppTracker implements Tracker {

    private static final String logTag = Tracker.class.getSimpleName();
    private static final String unsetValue = null;

    private final Application application;
    private String trackingPrefix;
    private String reportingId;
    private String reportingServer;

    public AppTracker(Application application) {
        this.application = application;
    }

    /**
     * Order matters here: configureAppMeasurement reads the id and server through the getters, so
     * both must be loaded before it runs.
     */
    public void configureTracker() {
        loadReportingId("someReportingId");
        loadReportingServer("http://www.whatever.com");
        configureAppMeasurement();
        configureAppTag();
    }

    public void track(String place) {
        // If configureTracker has not run yet, trackingPrefix is still null and the tracked name
        // starts with "null".
        TrackTask trackTask = new TrackTask(application, trackingPrefix);
        trackTask.execute(place);
    }

    public String getReportingID() {
        return reportingId;
    }

    public String getReportingServer() {
        return reportingServer;
    }

    protected void configureAppMeasurement() {
        e appMeasurement = e.sharedInstance(application);
        appMeasurement.setDebugLogging(true);
        appMeasurement.configureMeasurement(getReportingID(), getReportingServer());
    }

    protected void configureAppTag() {
        // On a handset this gives "app:urhome:android:3.1.2:phone:", so track("home") sends
        // "app:urhome:android:3.1.2:phone:home".
        trackingPrefix = "app:urhome:android:3.1.2:" + getDeviceType() + ":";
    }

    protected Application getApplication() {
        return application;
    }

    private String getDeviceType() {
        return ScreenUtils.isHandset(application) ? "phone" : "tablet";
    }

    private void loadReportingId(String reportingId) {
        this.reportingId = resolveString(reportingId, R.string.reporting_id_analytics);
    }

    private void loadReportingServer(String reportingServer) {
        this.reportingServer = resolveString(reportingServer, R.string.reporting_server_analytics);
    }

    // falls back to the string resource when the value is missing or empty
    private String resolveString(String stringValue, int stringId) {
        // With "someReportingId" the argument is non-empty and is kept as is. A null or ""
        // argument returns the string resource instead.
        return stringValue == unsetValue || "".equals(stringValue) ? application.getString(stringId) : stringValue;
    }


    /**
     * Being a static nested class, the task holds no reference to the enclosing tracker. It works
     * only from the application and prefix passed in.
     */
    private static class TrackTask extends AsyncTask<String, Void, Void> {

        private static final Void noResult = null;
        private static final String unsetString = null;
        private static final Hashtable<String, Object> trackingParams = null;

        private final Application application;
        private final String itemPrefix;

        public TrackTask(Application application, String itemPrefix) {
            this.application = application;
            this.itemPrefix = itemPrefix;
        }

        @Override
        protected Void doInBackground(String... items) {
            // Only the first argument is used; track always passes exactly one.
            String place = items[0];

            if (place != unsetString) {
                try {

                    e.sharedInstance(application)
                            .trackAppState(itemPrefix + place, trackingParams);
                } catch (Exception ex) {
                    Log.e(logTag, "Cannot track item " + place);
                }
            }

            return noResult;
        }
    }
}
