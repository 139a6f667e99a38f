/*
 * Decides where the app goes at launch from three saved settings (first use, accepted disclaimer
 * and saved config data), after starting the loan JSON service and, when enough time has passed, a
 * repeating alarm for it. A user who has not accepted goes to the disclaimer if config data is
 * saved. Otherwise a receiver built with this activity waits for a local broadcast, and
 * startNewPage and showNetworkDialog are this activity's PageNavigator callbacks. An accepted
 * first-time user sees the intro, and a returning one reaches MainActivity after a delay. A
 * tracker session is measured on each resume.
 */
package au.com.melnelin.urhome.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.db.AppConstants;
import au.com.melnelin.urhome.utils.AppUtils;
import au.com.melnelin.urhome.utils.UiUtils;
import au.com.melnelin.urhome.views.listeners.PageNavigator;
import au.com.melnelin.urhome.webservice.JsonServiceBroadcastReceiver;
import au.com.melnelin.urhome.webservice.MelnelinLoanJsonService;

import com.mobileapptracker.MobileAppTracker;

import java.util.Calendar;

public class SplashActivity extends Activity implements PageNavigator {
    private static String TAG = SplashActivity.class.getSimpleName();
    public MobileAppTracker tracker = null;
    private JsonServiceBroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clears the static flag on MainActivity so that each launch starts with it false.
        MainActivity.bubbleSeen = false;

        boolean isFirstUse = App.getInstance().getSettings().isUserFirstUse();

        boolean isUserAccept = App.getInstance().getSettings().hasUserAccept();

        boolean isSavedData = App.getInstance().getSettings().hasSavedConfigData();

        // The service is started before any navigation choice, so it runs on every launch
        // whichever branch follows.
        startUpdateService();

        if (isFirstUse) {
            // The small-screen check is made only on first use, and its result is stored through
            // UiUtils rather than returned.
            applyMobileLayoutIfSmall();
        }

        UiUtils.setUpLayoutFile(this,R.layout.activity_splash, R.layout.activity_splash_mobile);


        // Of the three branches, only the one with no saved data stays on the splash and waits.
        if (!isUserAccept) {
            if (isSavedData)
                openDisclaimerActivity();
            else {
                // The receiver is kept in a field so that onDestroy can unregister it.
                receiver = new JsonServiceBroadcastReceiver(this);

                // Only local broadcasts whose action is "broadcast" reach the receiver.
                IntentFilter filter = new IntentFilter("broadcast");
                LocalBroadcastManager.getInstance(this)
                        .registerReceiver(receiver, filter);
            }
        } else {
            if (isFirstUse) {
                UiUtils.openActivityWithTransitionFromBottom(this, new Intent(this, IntroActivity.class));
                // Finishing here keeps the splash off the back stack, so back from the intro does
                // not return to it.
                finish();

            } else {
                openMainActivityDelayed();
            }
        }

        // onResume dereferences tracker, so it has to be assigned here in onCreate.
        tracker = MobileAppTracker.init(getApplicationContext(), "YOUR_ADVERTISER_ID", "YOUR_CONVERSION_KEY");

    }

    private void applyMobileLayoutIfSmall() {
        // When deviceIsSmall reports true for 960 and 720, the tablet layout is switched off.
        if (UiUtils.deviceIsSmall(this, 960, 720)) {
            UiUtils.setShouldLoadTabletLayout(false);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        tracker.setReferralSources(this);
        tracker.measureSession();
    }

    @Override
    protected void onDestroy() {
        // A receiver left registered would make this finished splash navigate on a later start.
        if (receiver != null) LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Used directly from onCreate and from startNewPage(1), and in both cases the splash finishes.
     */
    private void openDisclaimerActivity() {
        UiUtils.openActivityWithTransitionFromBottom(this, new Intent(this, DisclaimerActivity.class));
        finish();
    }

    private void openMainActivityDelayed() {
        // After SPLASH_DELAY_MILLIS MainActivity replaces the splash, and finish keeps the splash off the back
        // stack.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, AppConstants.SPLASH_DELAY_MILLIS);
    }

    /**
     * The extra is false for this immediate start and true for alarm-driven starts. The alarm is
     * scheduled only when getDateForUpdate minus the stored time exceeds 1000000: a difference of
     * 1000001 schedules it, while 1000000 does not.
     */
    private void startUpdateService() {
        long lastUpdateTime = App.getInstance().getSettings().getLastUpdateTime();
        Intent intent = new Intent(this, MelnelinLoanJsonService.class);
        intent.putExtra("not_loading_1st_time", false);
        startService(intent);
        if (AppUtils.getDateForUpdate() - lastUpdateTime > 1000000) {
            scheduleDailyUpdate();
        }
    }

    private void scheduleDailyUpdate() {
        Calendar calendar = Calendar.getInstance();

        Intent intent = new Intent(this, MelnelinLoanJsonService.class);
        intent.putExtra("not_loading_1st_time", true);
        // AlarmManager replaces an existing alarm for an equal PendingIntent, so scheduling again
        // does not add a second alarm.
        PendingIntent pIntent = PendingIntent.getService(this, 0, intent, 0);

        // Start service every 24 hour
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The first trigger is the current time, so the service also fires at once. RTC does not
        // wake a sleeping device.
        alarmManager.setRepeating(AlarmManager.RTC, calendar.
                getTimeInMillis(), 86400000L, pIntent);
    }

    /**
     * Position 1 opens the disclaimer and 2 the update screen, and any other value does nothing.
     */
    @Override
    public void startNewPage(int pagePosition) {
        if (pagePosition == 1)
            openDisclaimerActivity();
        if (pagePosition == 2)
            openUpdateActivity();
    }

    /**
     * Unlike the disclaimer path, this leaves the splash open beneath the update screen.
     */
    private void openUpdateActivity() {
        UiUtils.openActivityWithTransitionFromBottom(this, new Intent(this, UpdateActivity.class));
    }

    @Override
    public void showNetworkDialog() {
        UiUtils.showErrorDialog(this,R.string.unable_to_reach_server);
    }
}
