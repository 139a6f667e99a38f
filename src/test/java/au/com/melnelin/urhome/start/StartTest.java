/*
 * Starts the app through AppHost in several states and checks where it lands. A first start must
 * launch the loan JSON service and fill the database from the feeds before showing the disclaimer.
 * With the servers unreachable, it stays on the splash screen and shows the error text. A later
 * start goes straight to My Properties, and an installed version outside the allowed list leads
 * from the intro to the update screen.
 */
package au.com.melnelin.urhome.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.activities.DisclaimerActivity;
import au.com.melnelin.urhome.activities.MainActivity;
import au.com.melnelin.urhome.activities.SplashActivity;
import au.com.melnelin.urhome.activities.UpdateActivity;
import au.com.melnelin.urhome.db.DatabaseApi;
import au.com.melnelin.urhome.db.loan.HEM;
import au.com.melnelin.urhome.fragments.MyPropertiesPageFragment;
import au.com.melnelin.urhome.host.AppHost;
import au.com.melnelin.urhome.host.Journeys;
import au.com.melnelin.urhome.webservice.MelnelinLoanJsonService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

/** The app's start from its launcher: feeds, disclaimer, servers down, later starts, version gate. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartLoadsTheFeedsAndOpensTheDisclaimer() throws Exception {
        AppHost host = new AppHost().start();
        host.front(DisclaimerActivity.class);

        // The first service started must be the loan JSON service.
        assertEquals(MelnelinLoanJsonService.class.getName(),
                host.servicesStarted.get(0).getComponent().getClassName());
        DatabaseApi db = App.getInstance().getDocumentService();
        // The counts are the rows stored from each feed, so any change in the feed contents
        // changes these numbers.
        assertEquals(12, db.getConfigs().size());
        assertEquals("1", db.getConfig("CoreLogic_terms").mVersion);
        assertEquals(20, db.getHems().size());
        assertEquals(12, db.getFees().size());
        assertEquals(5, db.getTaxes().size());
        assertEquals(15, db.getStampDuties().size());
        assertEquals(3, db.getLoanProducts().size());
        // compareTo ignores scale, so 4015 matches however the stored value is scaled.
        assertEquals(0, new BigDecimal("4015").compareTo(db.getHems(HEM.HouseholdType.Single, 9).get(0).getMonthlyExpenses()));
        assertEquals(5.84f, db.getDefaultLoanProduct().mOoBaseRate, 0f);
        // The advertised rate holds the same 5.84 as a fraction, 0.0584, compared within 1e-6 to
        // allow for float rounding.
        assertEquals(0.0584f, db.getDefaultLoanProduct().mAdvertisedRate, 1e-6f);
        assertEquals("3.1.1,3.1.2", App.getInstance().getSettings().getAllowedAppVersion());
        assertTrue(App.getInstance().getSettings().hasSavedConfigData());
    }

    @Test
    public void firstStartWithTheServersDownSaysSo() throws Exception {
        // Reachability is a static switch, so the finally block restores it and later tests are
        // not left without servers.
        AppHost.serversReachable(false);
        try {
            AppHost host = new AppHost().start();
            String message = RuntimeEnvironment.getApplication().getString(R.string.unable_to_reach_server);
            assertTrue(host.texts(), host.shows(message));
            host.front(SplashActivity.class);
            assertFalse(App.getInstance().getSettings().hasSavedConfigData());
        } finally {
            AppHost.serversReachable(true);
        }
    }

    @Test
    public void laterStartOpensMyPropertiesAfterTheSplash() throws Exception {
        // A full first run to the main screen comes first, so the next AppHost starts after it.
        Journeys.mainScreen();

        AppHost later = new AppHost().start();

        MainActivity main = later.front(MainActivity.class);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.page_container)
                instanceof MyPropertiesPageFragment);
        assertTrue(later.texts(), later.shows(main.getString(R.string.properties)));
        // Back twice quickly leaves the app: the first start's splash opened no disclaimer under the main screen.
        main.onBackPressed();
        main.onBackPressed();
        // After two quick back presses no activity remains in front, so front() returns null.
        assertNull(later.run().front());
    }

    @Test
    public void aVersionTheConfigDoesNotAllowGetsTheUpdateScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Sets the installed version name to one outside the allowed list of 3.1.1 and 3.1.2.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.0.1";

        AppHost host = new AppHost().start();
        host.front(DisclaimerActivity.class);
        host.tap(R.id.btn_accept);
        try {
            host.tap(R.id.btn_start);
        } catch (IllegalArgumentException hostFault) {
            // AppHost pauses the main screen, which finished in onCreate; Android never does, so its
            // onPause unregisters a receiver never registered. The host goes on with the update screen.
            host.run();
        }

        host.front(UpdateActivity.class);
    }
}
