// Stand-in for MobileAppTracker install/session tracking (no registry serves it).
// Sends nothing.
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;

public class MobileAppTracker {

    public static MobileAppTracker init(Context context, String advertiserId, String conversionKey) {
        return new MobileAppTracker();
    }

    public void setReferralSources(Activity activity) {
    }

    public void measureSession() {
    }
}
