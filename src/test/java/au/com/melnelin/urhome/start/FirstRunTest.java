/*
 * Starts the app fresh through AppHost and walks the first-run screens, checking what each screen
 * stores in the settings and shared preferences. The disclaimer test follows the first clickable
 * span to an external view intent and then accepts. The intro test pages forward and back,
 * checking the pager, the dot row and the button states before starting. The refresh test saves
 * two properties and edits stored configs and loan products so they differ from the feeds. It then
 * fires the alarms and compares the notifications and data left behind.
 */
package au.com.melnelin.urhome.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.activities.DisclaimerActivity;
import au.com.melnelin.urhome.activities.IntroActivity;
import au.com.melnelin.urhome.activities.MainActivity;
import au.com.melnelin.urhome.db.DatabaseApi;
import au.com.melnelin.urhome.db.ScenarioNotification;
import au.com.melnelin.urhome.db.loan.Config;
import au.com.melnelin.urhome.db.loan.LoanProduct;
import au.com.melnelin.urhome.db.scenario.Scenario;
import au.com.melnelin.urhome.host.AppHost;
import au.com.melnelin.urhome.host.Journeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The first run past the disclaimer and intro, and the daily refresh of the feeds. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    /**
     * The application context, used for the shared preferences and for the string resources the
     * expected texts are built from.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void disclaimerLinksToTheTermsAndAcceptingStoresItThenOpensTheIntro() {
        AppHost host = new AppHost().start();
        host.front(DisclaimerActivity.class);

        TextView contents = host.view(R.id.contents);
        Spanned text = (Spanned) contents.getText();
        // Takes the first ClickableSpan over the whole text. An index error here means the
        // disclaimer text has no link.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("terms and conditions",
                text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        link.onClick(contents);
        // Running the host delivers the view intent sent by the click into host.external.
        host.run();
        Intent page = host.external.get(0);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.lender.example/_util/app/disclaimers", page.getDataString());

        host.tap(R.id.btn_accept);

        host.front(IntroActivity.class);
        // Accepting records the version and type of the accepted terms under these keys in the
        // urhome preferences.
        SharedPreferences prefs = app.getSharedPreferences("urhome", Context.MODE_PRIVATE);
        assertTrue(App.getInstance().getSettings().hasUserAccept());
        assertEquals("1", prefs.getString("version_num", null));
        assertEquals("CoreLogic_terms", prefs.getString("type", null));
    }

    @Test
    public void introWalksFivePagesAndStartEndsFirstUse() {
        AppHost host = new AppHost().start();
        host.front(DisclaimerActivity.class);
        host.tap(R.id.btn_accept);
        ViewPager pager = host.view(R.id.pager_intro);
        LinearLayout dots = host.view(R.id.dots_container_ll);
        // The pager and the dot row must agree at five, one dot per page.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(5, dots.getChildCount());
        assertEquals(0, selectedDot(dots));

        // Four taps from page 0 reach the last page, index 4, where Next is disabled. Four back
        // taps then return to page 0, where Previous is disabled.
        for (int i = 0; i < 4; i++) host.tap(R.id.btn_next_intro);
        assertEquals(4, pager.getCurrentItem());
        assertEquals(4, selectedDot(dots));
        assertFalse(host.view(R.id.btn_next_intro).isEnabled());
        for (int i = 0; i < 4; i++) host.tap(R.id.btn_previous_intro);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, selectedDot(dots));
        assertFalse(host.view(R.id.btn_previous_intro).isEnabled());
        assertTrue(host.view(R.id.btn_next_intro).isEnabled());

        host.tap(R.id.btn_start);

        host.front(MainActivity.class);
        assertFalse(App.getInstance().getSettings().isUserFirstUse());
    }

    @Test
    public void dailyRefreshReloadsTheFeedsAndTellsOfChanges() throws Exception {
        AppHost host = Journeys.mainScreen();
        Journeys.saveProperty(host, "40 Lennox");
        Journeys.saveProperty(host, "17 Coppin");
        DatabaseApi db = App.getInstance().getDocumentService();
        // Stored before the refresh: a lower terms version, no row for another versioned key, an
        // older variable rate, and a product the feed no longer offers, used by the second loan.
        List<Config> configs = db.getConfigs();
        for (Config c : configs) if (c.mKey.equals("CoreLogic_terms")) c.mVersion = "0";
        configs.removeIf(c -> c.mKey.equals("Melnelin_terms"));
        db.createConfigs(configs);
        // The variable product's rate is lowered from the feed's 5.84 to 5.5. The second product
        // gets an identifier the feed lacks, and the second scenario's loan is pointed at it.
        LoanProduct variable = db.getDefaultLoanProduct();
        variable.mOoBaseRate = 5.5f;
        LoanProduct gone = db.getDefaultLoanProduct();
        gone.mIdentifier = "uhomeloan-fixed-1";
        gone.mName = "uHomeLoan Fixed 1 Year";
        db.createOrUpdateLoanProducts(List.of(variable, gone));
        Scenario second = db.getScenarios().get(1);
        second.loan.loanProduct = gone;
        db.createOrUpdateLoan(second.loan);
        // Only notifications added after this count are compared, so ones created while saving the
        // properties are ignored.
        int before = db.getNotifications().size();

        host.fireAlarms();

        List<String> told = new ArrayList<>();
        for (ScenarioNotification n : db.getNotifications().subList(before, db.getNotifications().size())) {
            told.add(n.type + " " + n.userDescription);
        }
        // Sorting makes the comparison independent of the order the refresh added the
        // notifications. Each entry starts with the notification type.
        Collections.sort(told);
        // Three notices are expected: one for the rate restored to 5.84, one for the dropped fixed
        // product moved onto the variable one, and a type 5 notice that the disclaimer changed.
        assertEquals(List.of(
                "4 The " + app.getString(R.string.owner_occupier) + " " + app.getString(R.string.base_rate)
                        + " rate of uHomeLoan Variable is now 5.84%. 1 of your properties use it.",
                "4 uHomeLoan Fixed 1 Year is no longer offered. 1 of your properties now use uHomeLoan Variable.",
                "5 " + app.getString(R.string.disclaimer_changed)), told);
        // Every scenario, including the second one, must end up on the variable product.
        for (Scenario s : db.getScenarios()) assertEquals("uhomeloan-variable", s.loan.loanProduct.mIdentifier);
        List<String> products = new ArrayList<>();
        for (LoanProduct p : db.getLoanProducts()) products.add(p.mIdentifier + " " + p.mOoBaseRate);
        Collections.sort(products);
        // Only the three feed products remain, with the variable rate back at 5.84.
        assertEquals(List.of("uhomeloan-fixed-2 5.69", "uhomeloan-fixed-5 5.99", "uhomeloan-variable 5.84"), products);
        assertEquals("1", db.getConfig("CoreLogic_terms").mVersion);
        // The config key removed before the refresh is stored again at version 1.
        assertEquals("1", db.getConfig("Melnelin_terms").mVersion);
    }

    /**
     * A dot counts as selected when its background was created from dot_selected; the Robolectric
     * shadow records the drawable's source resource id.
     */
    private static int selectedDot(LinearLayout dots) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            View dot = dots.getChildAt(i);
            if (shadowOf(dot.getBackground()).getCreatedFromResId() == R.drawable.dot_selected) return i;
        }
        // Returns -1 when no dot has the selected background, which fails the equality checks in
        // the intro test.
        return -1;
    }
}
