// Stand-in for HockeyApp crash reporting (no served HockeySDK has the FeedbackMessageView the app builds).
// Registering reports nothing anywhere.
package net.hockeyapp.android;

import android.content.Context;

public class CrashManager {

    public static void register(Context context, String appIdentifier, CrashManagerListener listener) {
    }
}
