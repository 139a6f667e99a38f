/*
 * Tests how saved properties are refreshed when the app starts again, and the notifications that
 * refresh writes. Each test saves properties through the UI, then edits the stored rows directly
 * with `DatabaseApi` so they no longer match the servers' answers. It then calls
 * `restartAndUpdate`, which starts a fresh `AppHost` and waits until a new update-finished
 * broadcast has been counted. Assertions then read the stored notifications, the refreshed
 * scenarios, and the bell's badge and list. The helper methods read the badge and the notification
 * rows from the views currently laid out.
 */
package au.com.melnelin.urhome.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.activities.MainActivity;
import au.com.melnelin.urhome.activities.NotificationActivity;
import au.com.melnelin.urhome.activities.PropertyActivity;
import au.com.melnelin.urhome.db.DatabaseApi;
import au.com.melnelin.urhome.db.ScenarioNotification;
import au.com.melnelin.urhome.db.loan.LoanProduct;
import au.com.melnelin.urhome.db.scenario.Scenario;
import au.com.melnelin.urhome.host.AppHost;
import au.com.melnelin.urhome.host.Journeys;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The background update of saved properties (D8) and the notifications it and the feeds write,
 * behind the main screen's bell (D7). Stored rows are changed through the app's DatabaseApi so
 * that the servers' answers differ from them at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * Full pretty addresses, because each property notification's text starts with the address
     * exactly as shown.
     */
    private static final String LENNOX = "40 Lennox St Richmond VIC 3121";
    private static final String COPPIN = "17 Coppin St Richmond VIC 3121";

    @Test
    public void backgroundUpdateNotifiesAChangedEstimateAndASoldProperty() throws Exception {
        DatabaseApi db = App.getInstance().getDocumentService();
        AppHost host = Journeys.mainScreen();
        Journeys.saveProperty(host, "40 Lennox");
        Journeys.saveProperty(host, "17 Coppin"); // not on the market
        Scenario lennox = scenarios().get(0);
        // The stored estimate is set below the 1,619,000 the update later brings, so the refresh
        // sees a change and writes a notice.
        lennox.property.mEstimate.mEstimateValue = new BigDecimal(1500000);
        db.createOrUpdateEstimation(lennox.property.mEstimate);
        Scenario coppin = scenarios().get(1);
        // Coppin is stored as on the market. After the refresh, the test expects `mHasBeenSold`
        // true and `mOnMarket` false, along with a "has been sold" notice.
        coppin.property.mOnMarket = true;
        db.createOrUpdateProperty(coppin.property);

        host = restartAndUpdate();
        List<ScenarioNotification> notes = db.getNotifications();
        // Notifications are read in the order the refresh wrote them. Lennox, saved first, comes
        // first, with stored type 3; Coppin's comes second, with type 0.
        assertEquals(2, notes.size());
        assertEquals(3, notes.get(0).type);
        assertEquals(lennox.id, notes.get(0).scenario.id);
        assertEquals(LENNOX + ": some details have changed. The estimate is now $1,619,000.", notes.get(0).userDescription);
        assertEquals(0, notes.get(1).type);
        assertEquals(coppin.id, notes.get(1).scenario.id);
        assertEquals(COPPIN + " has been sold.", notes.get(1).userDescription);
        // `compareTo` is used rather than `equals` because `BigDecimal.equals` also compares
        // scale, and the stored value may carry a different scale from `new BigDecimal(1619000)`.
        assertEquals(0, new BigDecimal(1619000).compareTo(scenarios().get(0).property.mEstimate.mEstimateValue));
        assertTrue(scenarios().get(1).property.mHasBeenSold);
        assertFalse(scenarios().get(1).property.mOnMarket);

        // a deleted property takes its notifications with it
        host.tap(R.id.compare_button);
        RecyclerView cards = host.view(R.id.compare_list_rv);
        // `findViewHolderForAdapterPosition` returns null for an item that has not been laid out.
        // The scroll followed by `run()` makes sure card 1 is bound first.
        cards.scrollToPosition(1);
        host.run();
        View card = cards.findViewHolderForAdapterPosition(1).itemView;
        card.findViewById(R.id.compare_more_btn).performClick();
        card.findViewById(R.id.btn_scenario_menu_delete).performClick();
        host.run();
        host.dialogButton(DialogInterface.BUTTON_NEUTRAL);
        notes = db.getNotifications();
        assertEquals(1, notes.size());
        // Only Coppin's notice remains, so the card deleted at position 1 was Lennox's, and that
        // property's notification went with it.
        assertEquals(coppin.id, notes.get(0).scenario.id);
    }

    @Test
    public void updateNotifiesOncePerPropertyStoresAMissingEstimateAndRepeatsNothing() throws Exception {
        DatabaseApi db = App.getInstance().getDocumentService();
        AppHost host = Journeys.mainScreen();
        Journeys.saveProperty(host, "40 Lennox");
        Journeys.saveProperty(host, "40 Lennox");
        // Both scenarios point at the same property. Only the second keeps a stored estimate, and
        // it is set below the server's estimate.
        Scenario second = scenarios().get(1);
        second.property.mEstimate.mEstimateValue = new BigDecimal(1500000);
        db.createOrUpdateEstimation(second.property.mEstimate);
        Scenario first = scenarios().get(0); // no estimate stored, a smaller land area
        first.property.mEstimate = null;
        first.property.mLandArea = 200;
        db.createOrUpdateProperty(first.property);

        restartAndUpdate();
        List<ScenarioNotification> notes = db.getNotifications();
        // All notices belong to the first scenario: one for the land area and one listing the
        // high, low and main estimates. The second scenario's changed estimate produces none.
        assertEquals(2, notes.size());
        assertEquals(first.id, notes.get(0).scenario.id);
        assertEquals(first.id, notes.get(1).scenario.id);
        assertEquals(LENNOX + ": some details have changed. The land area changed from 200m\u00b2 to 220m\u00b2.",
                notes.get(0).userDescription);
        assertEquals(LENNOX + ": some details have changed. The high estimate is now $1,732,000."
                + " The low estimate is now $1,506,000. The estimate is now $1,619,000.", notes.get(1).userDescription);
        // the estimate the first had none of is stored; the second scenario is updated silently
        for (Scenario s : scenarios()) {
            // Both scenarios end up with the server's estimate. For the first, that means an
            // estimation row is created where it had none.
            assertEquals(0, new BigDecimal(1619000).compareTo(s.property.mEstimate.mEstimateValue));
        }
        assertEquals(220, scenarios().get(0).property.mLandArea);

        // A further start finds nothing that differs from the stored rows, so the count stays at 2
        // instead of growing.
        restartAndUpdate();
        assertEquals(2, db.getNotifications().size());
    }

    @Test
    public void bellCountsUnreadListsNewestFirstOpensAndDeletes() throws Exception {
        DatabaseApi db = App.getInstance().getDocumentService();
        AppHost host = Journeys.mainScreen();
        Journeys.saveProperty(host, "40 Lennox");
        Scenario lennox = scenarios().get(0);
        lennox.property.mEstimate.mEstimateValue = new BigDecimal(1500000);
        db.createOrUpdateEstimation(lennox.property.mEstimate);
        // The loan product used by the Lennox scenario gets a stored base rate of 5.5, so the
        // feed's 5.84% differs and a loan notice is written.
        for (LoanProduct p : db.getLoanProducts()) { // a rate that the feed's differs from
            if (p.mIdentifier.equals(lennox.loan.loanProduct.mIdentifier)) {
                p.mOoBaseRate = 5.5f;
                db.createOrUpdateLoanProducts(Collections.singletonList(p));
            }
        }

        host = restartAndUpdate(); // the feeds write the loan notice, then the update the estimate's
        assertEquals("2", badge(host));
        host.tap(R.id.btn_notification);
        host.front(NotificationActivity.class);
        assertTrue(host.shows("You have 2 new notifications."));
        assertTrue(rowText(host, 0).startsWith(LENNOX));
        assertTrue(rowText(host, 1).startsWith("The owner occupier base rate of uHomeLoan Variable is now 5.84%."));
        // Only the loan notice's row has its view label hidden; the property row is opened by
        // tapping its text.
        assertEquals(View.INVISIBLE, row(host, 1).findViewById(R.id.view_tv).getVisibility());

        // Row 0 on screen is the Lennox notice, but it is `getNotifications().get(1)` that becomes
        // viewed. The list therefore shows the stored order reversed, newest first.
        row(host, 0).findViewById(R.id.notification_text).performClick();
        host.run();
        Intent open = host.front(PropertyActivity.class).getIntent();
        assertEquals(lennox.id, ((Scenario) open.getParcelableExtra("Scenario")).id);
        assertTrue(db.getNotifications().get(1).hasBeenViewed);
        host.back();
        // Returning from the property, the badge counts only the one unread loan notice.
        assertEquals("1", badge(host));

        host.tap(R.id.btn_notification);
        row(host, 1).findViewById(R.id.notification_text).performClick(); // the loan notice closes the list
        host.run();
        host.front(MainActivity.class);
        assertTrue(db.getNotifications().get(0).hasBeenViewed);
        // A null badge means the count view is no longer visible once both notices have been
        // viewed.
        assertNull(badge(host));

        host.tap(R.id.btn_notification);
        // Deleting row 0 removes the Lennox notice both from the store and from the adapter. What
        // is left has stored type 4, the loan notice.
        row(host, 0).findViewById(R.id.btn_delete_notification).performClick();
        host.run();
        assertEquals(1, db.getNotifications().size());
        assertEquals(1, ((RecyclerView) host.view(R.id.notification_list)).getAdapter().getItemCount());
        assertEquals(4, db.getNotifications().get(0).type);
    }

    // ---- steps ----

    /**
     * A later start of the app: MainActivity starts ScenarioUpdateService, which goes through the
     * saved scenarios one SOAP round after another and broadcasts when done.
     */
    private AppHost restartAndUpdate() {
        // Broadcasts carrying a "status" extra are not counted. The count of the others must rise
        // during `start()`, which shows that a new update run sent its final broadcast before the
        // assertions read the store.
        int done = updatesDone();
        AppHost host = new AppHost().start();
        assertTrue(updatesDone() > done);
        host.front(MainActivity.class);
        return host;
    }

    private static int updatesDone() {
        int n = 0;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("broadcast_update_scenario".equals(i.getAction()) && !i.hasExtra("status")) n++;
        }
        return n;
    }

    private static List<Scenario> scenarios() throws SQLException {
        return App.getInstance().getDocumentService().getScenarios();
    }

    private static String badge(AppHost host) {
        TextView badge = host.view(R.id.notification_quantity_tv);
        // Returns null when the badge is hidden, so callers can tell "no badge" apart from a shown
        // count.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
    }

    private static View row(AppHost host, int position) {
        RecyclerView list = host.view(R.id.notification_list);
        // Throws if the row at that position is not laid out, because
        // `findViewHolderForAdapterPosition` then returns null.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(AppHost host, int position) {
        return AppHost.text(row(host, position), R.id.notification_text);
    }
}
