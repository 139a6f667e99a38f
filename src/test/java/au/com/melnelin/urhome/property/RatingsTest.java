package au.com.melnelin.urhome.property;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.activities.EditRatingCategoriesActivity;
import au.com.melnelin.urhome.activities.MainActivity;
import au.com.melnelin.urhome.activities.PropertyActivity;
import au.com.melnelin.urhome.db.rating.RatingCategory;
import au.com.melnelin.urhome.db.rating.ScenarioRatingValue;
import au.com.melnelin.urhome.db.scenario.Scenario;
import au.com.melnelin.urhome.host.AppHost;
import au.com.melnelin.urhome.host.Journeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The ratings page of a property opened from a search, and its rating categories editor. */
@RunWith(RobolectricTestRunner.class)
public class RatingsTest {
    /**
     * Stars per category are stored with the scenario on Done and rank it on My properties.
     * The first category weighs more (ln 1.86 against ln e/1.86), so 5 then 1 outranks 1 then 5.
     */
    @Test
    public void starsAreStoredAndRankTheSavedProperties() throws Exception {
        AppHost host = Journeys.mainScreen();
        Journeys.openProperty(host, "40 Lennox");
        host.tap(R.id.radio_my_ratings); // the first visit opens the categories editor by itself
        host.front(EditRatingCategoriesActivity.class);
        enable(host, "Price", 2);
        host.tap(R.id.btn_next_edit_category);
        host.tap(R.id.btn_done_edit_category);
        host.front(PropertyActivity.class);
        rate(host, "Location", 5);
        rate(host, "Price", 1);
        host.menu(R.id.action_property_done);

        Journeys.openProperty(host, "17 Coppin");
        host.tap(R.id.radio_my_ratings);
        rate(host, "Location", 1);
        rate(host, "Price", 5);
        host.menu(R.id.action_property_done);
        Journeys.openProperty(host, "95 Lennox"); // not rated
        host.menu(R.id.action_property_done);
        host.front(MainActivity.class);

        Map<String, String> stored = new TreeMap<>();
        for (Scenario s : App.getInstance().getDocumentService().getScenarios()) {
            Map<Integer, Integer> byCategory = new TreeMap<>(); // 1 Location, 2 Price
            for (ScenarioRatingValue v : s.getRatings()) byCategory.put(v.ratingCategory.id, v.value);
            stored.put(s.property.mAddress.getPrettyAddress().substring(0, 9), byCategory.toString());
        }
        assertEquals("{17 Coppin={1=1, 2=5}, 40 Lennox={1=5, 2=1}, 95 Lennox={1=0, 2=0}}", stored.toString());
        assertEquals("1st", rankShown(host, "40 Lennox"));
        assertEquals("2nd", rankShown(host, "17 Coppin"));
        assertEquals(null, rankShown(host, "95 Lennox"));
    }

    /**
     * From the ratings page's edit button, enable a predefined category, add one of the user's
     * own, rename it, move it first, remove one; an eighth category is refused.
     */
    @Test
    public void categoriesAreEditedAndAtMostSevenSelected() throws Exception {
        AppHost host = Journeys.mainScreen();
        Journeys.openProperty(host, "40 Lennox");
        host.tap(R.id.radio_my_ratings); // the editor opens by itself; Back there undoes what was changed
        enable(host, "Price", 2);
        enable(host, "Location", 1); // switched off
        host.back();
        host.front(PropertyActivity.class);
        assertEquals("[Location]", selected());
        host.tap(R.id.edit_categories_button);
        host.front(EditRatingCategoriesActivity.class);
        enable(host, "Price", 2);
        host.tap(R.id.btn_next_edit_category);

        TextView newName = host.view(R.id.new_category_name);
        newName.setText("Views");
        newName.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        waitForSelected(host, 3);
        TextView name = row(host, "Views").findViewById(R.id.category_name);
        name.setText("location"); // a name already selected is refused
        name.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        host.run();
        assertEquals("[Location, Price, Views]", selected());
        name.setText("River views");
        name.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        waitForSelected(host, 3);
        assertEquals("[Location, Price, River views]", selected());
        // the user drags the third row's number to the top
        ((com.mobeta.android.dslv.DragSortListView.DropListener) field(host.view(R.id.selected_categories), "mDropListener"))
                .drop(2, 0);
        host.run();
        assertEquals("[River views, Location, Price]", selected());
        host.tap(row(host, "Price").findViewById(R.id.category_cross));
        waitForSelected(host, 2);
        assertEquals("[River views, Location]", selected());

        host.tap(R.id.btn_previous_edit_category);
        String[] more = {"Condition", "Size", "Sunlight", "Security", "Parking"};
        for (int i = 0; i < more.length; i++) enable(host, more[i], 3 + i);
        assertEquals(View.GONE, host.view(R.id.new_category_container).getVisibility());
        host.tapText("Garden");
        host.run(java.time.Duration.ofSeconds(2));
        assertEquals(7, App.getInstance().getDocumentService().getSelectedRatingCategories().size());

        host.tap(R.id.btn_next_edit_category);
        host.tap(R.id.btn_done_edit_category);
        host.front(PropertyActivity.class);
        ListView ratings = host.view(R.id.items);
        assertEquals(7, ratings.getAdapter().getCount());
        assertEquals("River views", AppHost.text(ratings.getChildAt(0), R.id.rating_category_name));
    }

    // ---- helpers ----

    /** Taps a predefined category in the editor's grid and waits until count are selected. */
    private static void enable(AppHost host, String category, int count) throws Exception {
        host.tapText(category);
        waitForSelected(host, count);
    }

    private static void waitForSelected(AppHost host, int count) {
        host.run();
        assertEquals(count, ((ListView) host.view(R.id.selected_categories)).getAdapter().getCount());
    }

    private static String selected() throws Exception {
        List<String> names = new ArrayList<>();
        for (RatingCategory c : App.getInstance().getDocumentService().getSelectedRatingCategories()) names.add(c.name);
        return names.toString();
    }

    private static String text(View row) {
        return row == null ? null : AppHost.text(row, R.id.category_name);
    }

    private static View row(AppHost host, String name) {
        ListView list = host.view(R.id.selected_categories);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i)))) return list.getChildAt(i);
        }
        throw new AssertionError("no category row " + name);
    }

    /** Taps the nth star of the category's row on the ratings page. */
    private static void rate(AppHost host, String category, int stars) {
        ListView list = host.view(R.id.items);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.rating_category_name);
            if (category.equals(name.getText().toString())) {
                host.tap(((ViewGroup) row.findViewById(R.id.rating_stars_container)).getChildAt(stars - 1));
                return;
            }
        }
        throw new AssertionError("no rating row " + category + "\n" + host.texts());
    }

    /** The rank (1st, 2nd...) on the My properties row of the property; null when none is shown. */
    private static String rankShown(AppHost host, String address) {
        ListView list = host.view(R.id.scenario_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list); // the row as scrolling to it shows it
            TextView a = row.findViewById(R.id.property_address_tv);
            if (a != null && a.getText().toString().contains(address)) {
                TextView rank = row.findViewById(R.id.rate);
                return rank.getVisibility() == View.VISIBLE ? rank.getText().toString() : null;
            }
        }
        throw new AssertionError("no row " + address + "\n" + host.texts());
    }

    private static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look further up
            }
        }
        throw new NoSuchFieldException(name);
    }
}
