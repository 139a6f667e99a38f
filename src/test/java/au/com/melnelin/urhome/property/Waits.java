package au.com.melnelin.urhome.property;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.activities.DisclaimerActivity;
import au.com.melnelin.urhome.activities.MainActivity;
import au.com.melnelin.urhome.activities.PropertyActivity;
import au.com.melnelin.urhome.host.AppHost;

import android.view.View;
import android.widget.AutoCompleteTextView;

import java.util.function.BooleanSupplier;

/**
 * AppHost.run stops once the looper has been quiet for 250 ms, which is before a slow answer of
 * the shared replacement server arrives; these journeys run the host again until each screen's
 * data is there (Journeys.mainScreen/openProperty with waits).
 */
final class Waits {
    private Waits() {
    }

    /**
     * Lets 350 ms of the app's time pass at once, then lets the host start what the app started:
     * AppHost.run spends 250 ms of real time on each animation frame it lets pass.
     */
    static AppHost quick(AppHost host) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(350));
        return host.run(java.time.Duration.ZERO);
    }

    static AppHost until(AppHost host, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out\n" + host.texts());
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            quick(host);
        }
        return host;
    }

    /**
     * Robolectric keeps the app's static fields from one test to the next in the same JVM; a new
     * process starts with them at their initial values. PropertyFragment hands out one instance
     * per process (FinancesFragment too), which a test that left its property page open would
     * still hold.
     */
    static void freshProcess() {
        try {
            reset(au.com.melnelin.urhome.fragments.PropertyFragment.class, "instance", null);
            reset(au.com.melnelin.urhome.fragments.FinancesFragment.class, "instance", null);
            reset(au.com.melnelin.urhome.fragments.ImprovementFragment.class, "improvementsWereIncluded", true);
            for (String page : new String[]{"propertyFragment", "improvementFragment", "financesFragment", "ratingsFragment"}) {
                reset(au.com.melnelin.urhome.activities.PropertyActivity.class, page, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        au.com.melnelin.urhome.activities.NoteActivity.isOpen = false;
        au.com.melnelin.urhome.activities.camera.PhotosActivity.isActive = false;
        au.com.melnelin.urhome.activities.ImprovementPopupWindowActivity.isRunning = false;
    }

    /**
     * The scenario saved last. ORMLite's OpenHelperManager keeps its database helper in a static
     * field, so after another test in the same JVM the app still works on that test's database.
     */
    static au.com.melnelin.urhome.db.scenario.Scenario lastSaved() throws java.sql.SQLException {
        au.com.melnelin.urhome.db.scenario.Scenario last = null;
        for (au.com.melnelin.urhome.db.scenario.Scenario s : au.com.melnelin.urhome.App.getInstance().getDocumentService().getScenarios()) {
            if (last == null || s.id > last.id) last = s;
        }
        return last;
    }

    private static void reset(Class<?> type, String field, Object value) throws ReflectiveOperationException {
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** First start to the main screen, then a buy search for the address and its property page. */
    static AppHost openProperty(String typed) {
        freshProcess();
        AppHost host = new AppHost().start();
        until(host, () -> host.front() instanceof DisclaimerActivity);
        host.tap(R.id.btn_accept);
        host.tap(R.id.btn_start);
        host.front(MainActivity.class);
        host.tap(R.id.add_property_btn);
        host.tap(R.id.btn_search_type_buy);
        host.type(R.id.et_property_search, typed);
        until(host, () -> ((AutoCompleteTextView) host.view(R.id.et_property_search)).getAdapter().getCount() > 0);
        host.pickSuggestion(R.id.et_property_search, 0);
        until(host, () -> host.view(R.id.property_buy_search_map).findViewWithTag("info window") != null);
        host.tapTag(R.id.property_buy_search_map, "info window");
        PropertyActivity page = host.front(PropertyActivity.class);
        return until(host, page::isWaitingOver);
    }
}
