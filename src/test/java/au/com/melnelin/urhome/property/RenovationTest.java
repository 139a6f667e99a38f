/*
 * Opens "40 Lennox", goes to its improvements tab and drives ImprovementPopupWindowActivity's step
 * pager. The helper estimate compares the shown estimate text after the host has run. The tests
 * check worked prices from the step answers, adding the cost to the loan and removing it, one
 * saved improvement per category and list entry (18 in all), and answers given after a hidden step
 * being priced and restored.
 */
package au.com.melnelin.urhome.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.CheckBox;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.activities.ImprovementPopupWindowActivity;
import au.com.melnelin.urhome.activities.MainActivity;
import au.com.melnelin.urhome.activities.PropertyActivity;
import au.com.melnelin.urhome.db.improvement.Improvement;
import au.com.melnelin.urhome.db.scenario.Scenario;
import au.com.melnelin.urhome.host.AppHost;
import au.com.melnelin.urhome.host.Journeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Renovation estimates from the property's improvements page, priced by the calculator. */
@RunWith(RobolectricTestRunner.class)
public class RenovationTest {

    /** The calculator's answer has come in (run() waits for the request) and is shown. */
    private static void estimate(AppHost host, String shown) {
        // The shown value is whole dollars with thousands separators.
        assertEquals(shown, host.text(R.id.improvement_estimate_value_tv));
    }

    @Test
    public void kitchenEstimateIsAddedIncludedInTheLoanAndDeleted() {
        AppHost host = Journeys.openProperty(Journeys.mainScreen(), "40 Lennox");
        host.tap(R.id.radio_improvements);
        host.tap(R.id.btn_kitchen);
        host.front(ImprovementPopupWindowActivity.class);
        // costs.json: RenovateKitchen base 20000 x small 0.9 (large 1.35) x budget 0.85 x the hidden
        // appliance range's default standard 0.9 (the app sends every step's answer); postcode 3121
        estimate(host, "$13,770");
        host.tapText("Large");
        // Large: 20000 x 1.35 = 27000, x 0.85 = 22950, x 0.9 = 20655.
        estimate(host, "$20,655");
        host.tap(R.id.btn_next).tap(R.id.btn_next).tap(R.id.btn_finish);
        host.front(PropertyActivity.class);

        assertTrue(host.shows("Kitchen renovation"));
        assertEquals("$20,655", host.text(R.id.total_cost_tv));
        // A new improvement starts ticked as included in the loan.
        assertTrue(((CheckBox) host.view(R.id.include_improvement_cb)).isChecked());
        host.tap(R.id.radio_the_loan);
        // 1,336,000 without the improvement (see below) plus 20,655 gives 1,356,655.
        assertEquals("$1,356,655", host.text(R.id.tv_finances_loan_amount_val));
        host.tap(R.id.radio_improvements);
        // Unticking takes the cost back out, so the loan returns to 1,336,000.
        host.tap(R.id.include_improvement_cb);
        host.tap(R.id.radio_the_loan);
        assertEquals("$1,336,000", host.text(R.id.tv_finances_loan_amount_val));

        host.tap(R.id.radio_improvements);
        host.tap(R.id.btn_delete);
        // Delete leaves a total of $0 and an empty improvement list on the scenario.
        assertEquals("$0", host.text(R.id.total_cost_tv));
        assertEquals(0, ((PropertyActivity) host.front()).scenario.getImprovements().size());
        host.menu(R.id.action_property_done);
        host.front(MainActivity.class);
    }

    /** Every category's step file drives the pager to a cost; the scenario keeps them. */
    @Test
    public void everyCategoryIsPricedThroughItsStepsAndSaved() throws Exception {
        AppHost host = Journeys.openProperty(Journeys.mainScreen(), "40 Lennox");
        host.tap(R.id.radio_improvements);
        // These four buttons open the popup straight away, marked with -1. The listed buttons need
        // a position on the first page's spinner, with 3 + 2 + 6 + 3 positions, so 4 + 14 = 18
        // opens.
        int[] direct = {R.id.btn_kitchen, R.id.btn_extensions, R.id.btn_flooring, R.id.btn_roofing};
        int[][] lists = {{R.id.btn_bathroom, 3}, {R.id.btn_painting, 2}, {R.id.btn_outdoor, 6}, {R.id.btn_other, 3}};
        List<int[]> opens = new ArrayList<>();
        for (int button : direct) opens.add(new int[]{button, -1});
        for (int[] list : lists) for (int i = 0; i < list[1]; i++) opens.add(new int[]{list[0], i});

        for (int[] open : opens) {
            int before = ((PropertyActivity) host.front()).scenario.getImprovements().size();
            // The category buttons can be tapped directly only while the list is empty. Afterwards
            // the list's footer must be tapped first, and the loop climbs from the footer text to
            // the parent that holds the click listener.
            if (before == 0) {
                host.tap(open[0]);
            } else {
                View footer = host.view(R.id.create_improvement_tv);
                while (!footer.hasOnClickListeners()) footer = (View) footer.getParent();
                host.tap(footer);
                host.tap(open[0]);
            }
            ImprovementPopupWindowActivity popup = host.front(ImprovementPopupWindowActivity.class);
            // Entries in a category list pick their spinner position, then move to the next page.
            if (open[1] >= 0) {
                host.pick(R.id.spinner_improvement_page, open[1]);
                host.tap(R.id.btn_next);
            }
            while (host.view(R.id.btn_next).getVisibility() == View.VISIBLE) host.tap(R.id.btn_next);
            assertEquals(View.VISIBLE, host.view(R.id.btn_finish).getVisibility());
            host.tap(R.id.btn_finish);
            // popup.toString() names the popup in the failure message, and each finish must add
            // exactly one improvement.
            assertEquals(popup.toString(), before + 1, host.front(PropertyActivity.class).scenario.getImprovements().size());
        }

        host.menu(R.id.action_property_done);
        Scenario saved = App.getInstance().getDocumentService().getScenarios().get(0);
        assertEquals(18, saved.getImprovements().size());
        List<String> categories = new ArrayList<>();
        for (Improvement improvement : saved.getImprovements()) {
            assertTrue(improvement.title, improvement.cost.signum() > 0);
            categories.add(improvement.apiCategory);
        }
        // All 18 saved improvements have a positive cost and distinct API categories.
        assertEquals(18, new java.util.HashSet<>(categories).size());
    }

    /** The step whose page follows a step hidden by an earlier answer keeps its own answer. */
    @Test
    public void flooringAreaAfterAHiddenStepIsPriced() {
        AppHost host = Journeys.openProperty(Journeys.mainScreen(), "40 Lennox");
        host.tap(R.id.radio_improvements);
        // Two Next presses move past two steps of the flooring pager.
        host.tap(R.id.btn_flooring).tap(R.id.btn_next).tap(R.id.btn_next);
        ViewGroup pager = host.view(R.id.viewPager_improvement);
        // The pager keeps neighbouring pages as children too, so every page with a visible spinner
        // is set to position 5.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.findViewById(R.id.spinner_container_ll).getVisibility() == View.VISIBLE) {
                ((Spinner) page.findViewById(R.id.spinner_improvement_page)).setSelection(5);
            }
        }
        // run lets the selection handlers finish, after which Ceramic tiles is shown.
        host.run();
        assertTrue(host.shows("Ceramic tiles"));
        host.tap(R.id.btn_next);
        assertEquals(View.VISIBLE, host.view(R.id.btn_finish).getVisibility());
        host.tapText("Living areas");
        // Ceramic tiles hide the underlay step (still sent as standard, 0.9); RedoTheFloor base
        // 250 + 75 per numeric answer: (250 + 75 x (1 storey + 40 m2)) x 0.9 = 2,992.50
        estimate(host, "$2,993");
    }

    /** A choice made after a hidden one is kept when the saved estimate is opened again. */
    @Test
    public void reopenedFenceKeepsTheGateChosenAfterAHiddenOne() {
        AppHost host = Journeys.openProperty(Journeys.mainScreen(), "40 Lennox");
        host.tap(R.id.radio_improvements);
        host.tap(R.id.btn_outdoor).pick(R.id.spinner_improvement_page, 3).tap(R.id.btn_next);
        // Fence worked: 300 + 140 x 10 = 1700, x 1.0 = 1700, x 1.4 = 2380.
        host.tap(R.id.btn_next).tapText("Self-closing pool gate");
        // FenceTheYard: (300 + 140 x 10 m) x colorbond 1.0 x pool gate 1.4
        estimate(host, "$2,380");
        host.tap(R.id.btn_next).tap(R.id.btn_finish);
        host.front(PropertyActivity.class);
        assertEquals("$2,380", host.text(R.id.total_cost_tv));
        // Tapping the saved row reopens the popup, which must restore the gate answer to show the
        // same 2,380.
        host.tap(R.id.main_container_improvement_list_ll);
        host.front(ImprovementPopupWindowActivity.class);
        estimate(host, "$2,380");
    }
}
