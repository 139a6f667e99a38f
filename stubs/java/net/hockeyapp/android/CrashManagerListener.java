// Stand-in for HockeyApp crash reporting (no served HockeySDK has the FeedbackMessageView the app builds).
package net.hockeyapp.android;

public abstract class CrashManagerListener {

    public boolean shouldAutoUploadCrashes() {
        return false;
    }
}
