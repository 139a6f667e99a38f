/*
 * Tracker variant that always takes the reporting id and server from string resources and keeps
 * them in its own fields. Its overridden getters return those fields, so configureAppMeasurement
 * uses these values rather than the base class's.
 */
package com.melnelin.analytics;

import android.app.Application;

import au.com.melnelin.urhome.R;

public class ConfiguredAppTracker extends AppTracker {

    private String reportingId;
    private String reportingServer;

    public ConfiguredAppTracker(Application application) {
        super(application);
    }

    @Override
    public void configureTracker() {
        Application application = getApplication();

        reportingId = application.getString(R.string.reporting_id_analytics);
        reportingServer = application.getString(R.string.reporting_server_analytics);

        configureAppMeasurement();
        configureAppTag();
    }

    @Override
    public String getReportingID() {
        return reportingId;
    }

    @Override
    public String getReportingServer() {
        return reportingServer;
    }
}
