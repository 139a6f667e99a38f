// Stand-in for MobileAppTracker install/session tracking (no registry serves it).
// Records what it is given and sends nothing.
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;

public class MobileAppTracker {

    public final String advertiserId;
    public final String conversionKey;
    public Activity referralSource;
    public int sessions;

    private MobileAppTracker(String advertiserId, String conversionKey) {
        this.advertiserId = advertiserId;
        this.conversionKey = conversionKey;
    }

    public static MobileAppTracker init(Context context, String advertiserId, String conversionKey) {
        return new MobileAppTracker(advertiserId, conversionKey);
    }

    public void setReferralSources(Activity activity) {
        referralSource = activity;
    }

    public void measureSession() {
        sessions++;
    }
}
