/*
 * Drives the main screen's saved-property list through the same taps a user makes, then checks the
 * results both on screen and in the app's scenario store. `save` opens a searched property through
 * `Journeys`, optionally rates it, and returns to `MainActivity`. `shownOrder` and `row` read the
 * list's laid-out rows, so they only see rows that are currently on screen, which is why the
 * tall-screen qualifier matters. The tests check each sort order, favourites and ranks, and each
 * row action: notes, photos, duplicate, delete and share. They read back through the store's
 * `getScenarios` to confirm what was kept.
 */
package au.com.melnelin.urhome.main;

import static au.com.melnelin.urhome.host.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.activities.EditRatingCategoriesActivity;
import au.com.melnelin.urhome.activities.MainActivity;
import au.com.melnelin.urhome.activities.NoteActivity;
import au.com.melnelin.urhome.activities.SharingPreviewActivity;
import au.com.melnelin.urhome.activities.camera.PhotosActivity;
import au.com.melnelin.urhome.db.note.Note;
import au.com.melnelin.urhome.db.photo.PropertyPhoto;
import au.com.melnelin.urhome.db.scenario.Scenario;
import au.com.melnelin.urhome.host.AppHost;
import au.com.melnelin.urhome.host.Journeys;
import au.com.melnelin.urhome.views.ScenarioRatingValueView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The My properties list on the main screen, with scenarios saved through the app's search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // a tall phone: every row of the list is on screen
public class MyPropertiesTest {

    /**
     * Three properties are saved oldest to newest: Coppin, then 32 Lennox, then 40 Lennox. Coppin
     * is the only favourite, so each sort order in `expected` can be told apart from the plain
     * newest-first order.
     */
    @Test
    public void sortsByEachOrderOfTheSpinnerAndRanksFromRatings() throws Exception {
        AppHost host = Journeys.mainScreen();
        save(host, "17 Coppin", 0);   // $1,513,000, not rated
        save(host, "32 Lennox", 5);   // unit, $600,000, 5 stars
        save(host, "40 Lennox", 2);   // $1,670,000, 2 stars
        // Ticking Coppin's favourite box is what the loop at the end checks: only Coppin's stored
        // `mFlagged` may be true.
        host.tap(row(host, "17 Coppin").findViewById(R.id.faves_cb));

        String[][] expected = {
                {"40 Lennox", "32 Lennox", "17 Coppin"},   // newest to oldest
                {"17 Coppin", "40 Lennox", "32 Lennox"},   // faves first, then newest
                {"32 Lennox", "17 Coppin", "40 Lennox"},   // loan amount
                {"32 Lennox", "17 Coppin", "40 Lennox"},   // property value
                {"32 Lennox", "17 Coppin", "40 Lennox"},   // repayment (affordability)
                {"32 Lennox", "40 Lennox", "17 Coppin"}};  // my rating
        // The spinner position and the index into `expected` are the same number. After each pick,
        // the whole shown list is compared, so a single misplaced row fails with "order N".
        for (int order = 0; order < 6; order++) {
            host.pick(R.id.sort_spinner, order);
            assertEquals("order " + order, Arrays.asList(expected[order]), shownOrder(host));
        }
        // Ranks come only from the stars given in `save`: 32 Lennox with 5 stars is "1st" and 40
        // Lennox with 2 stars is "2nd". The unrated Coppin gets no rank, and its rank label is
        // hidden entirely rather than left blank.
        assertEquals("1st", text(row(host, "32 Lennox"), R.id.rate));
        assertEquals("2nd", text(row(host, "40 Lennox"), R.id.rate));
        assertEquals(View.GONE, row(host, "17 Coppin").findViewById(R.id.rate).getVisibility());
        // The pretty address is used as the failure message, so a wrong flag names the property it
        // belongs to.
        for (Scenario s : App.getInstance().getDocumentService().getScenarios()) {
            assertEquals(s.property.mAddress.getPrettyAddress(), s.property.mAddress.getPrettyAddress().contains("17 Coppin"), s.mFlagged);
        }
    }

    /**
     * Both properties are saved unrated. 40 Lennox, saved last, is the top row when the row
     * actions start.
     */
    @Test
    public void rowActionsKeepNotesDuplicateDeleteAndShare() throws Exception {
        AppHost host = Journeys.mainScreen();
        save(host, "17 Coppin", 0);
        save(host, "40 Lennox", 0);

        option(host, "40 Lennox", R.id.btn_scenario_menu_notes);
        host.front(NoteActivity.class);
        host.menu(R.id.action_note_add);
        host.pick(R.id.listViewNotes, 0); // Add opens its editor on a row view outside the list: the user taps the new row
        host.type(R.id.et_note_row_text, "Ask about the strata");
        host.menu(R.id.action_note_save);
        host.back();
        host.front(MainActivity.class);
        assertEquals(Arrays.asList("Ask about the strata"), notes("40 Lennox"));
        assertEquals(Arrays.asList(), notes("17 Coppin"));

        option(host, "40 Lennox", R.id.btn_scenario_menu_photos); // delete the first of its 5 photos
        host.front(PhotosActivity.class);
        host.menu(R.id.action_photo_del);
        host.back();
        host.front(MainActivity.class);
        // The flags follow the order of `mLargePhotos`: only the first photo is marked deleted,
        // and the other four stay in the list as not deleted.
        assertEquals(Arrays.asList(true, false, false, false, false), deletedPhotos("40 Lennox"));

        // After the positive answer, the copy is shown as the newest row above the 40 Lennox it
        // was made from.
        option(host, "40 Lennox", R.id.btn_scenario_menu_duplicate);
        host.dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("40 Lennox", "40 Lennox", "17 Coppin"), shownOrder(host));
        List<Scenario> saved = App.getInstance().getDocumentService().getScenarios();
        assertEquals(3, saved.size());
        // The copy is the third stored scenario, and it carries the note written on the scenario
        // it was copied from.
        assertEquals(Arrays.asList("Ask about the strata"), notes(saved.get(2)));

        option(host, "17 Coppin", R.id.btn_scenario_menu_delete);
        // Asking to delete only opens the dialog. Until a button is chosen, all three scenarios
        // are still stored.
        assertEquals(3, App.getInstance().getDocumentService().getScenarios().size());
        host.dialogButton(AlertDialog.BUTTON_NEUTRAL); // Delete
        assertEquals(Arrays.asList("40 Lennox", "40 Lennox"), shownOrder(host));
        for (Scenario s : App.getInstance().getDocumentService().getScenarios()) {
            assertTrue(s.property.mAddress.getPrettyAddress().contains("40 Lennox"));
        }

        // share: the preview is asked for (drawing it to a PDF is E2's, Robolectric has no PDF writer)
        host.tap(row(host, "40 Lennox").findViewById(R.id.more_btn));
        // `row` returns the first matching row, which is the copy at the top, so the intent
        // checked below must carry the copy's id, `saved.get(2)`.
        row(host, "40 Lennox").findViewById(R.id.btn_scenario_menu_share).performClick();
        // The started intent is only peeked at, so the preview activity itself is never launched
        // in this test.
        Intent preview = shadowOf(host.front()).peekNextStartedActivity();
        assertEquals(SharingPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(saved.get(2).id, ((Scenario) preview.getParcelableExtra("Scenario")).id);
    }

    /**
     * Matches by substring on the pretty address and returns the first stored scenario that
     * matches. It fails the test when no scenario matches, rather than returning an empty list.
     */
    static List<String> notes(String street) throws Exception {
        for (Scenario s : App.getInstance().getDocumentService().getScenarios()) {
            if (s.property.mAddress.getPrettyAddress().contains(street)) return notes(s);
        }
        throw new AssertionError("no scenario " + street);
    }

    /**
     * Returns one flag per large photo, in stored order, for the first scenario whose address
     * contains `street`.
     */
    static List<Boolean> deletedPhotos(String street) throws Exception {
        for (Scenario s : App.getInstance().getDocumentService().getScenarios()) {
            if (s.property.mAddress.getPrettyAddress().contains(street)) {
                List<Boolean> deleted = new ArrayList<>();
                for (PropertyPhoto p : s.property.mLargePhotos) deleted.add(p.deleted);
                return deleted;
            }
        }
        throw new AssertionError("no scenario " + street);
    }

    static List<String> notes(Scenario s) {
        List<String> texts = new ArrayList<>();
        // Notes are stored encoded, so each one is read back through the app's encoder before its
        // text is compared.
        for (Note n : s.property.getNotes()) texts.add(n.getText(App.getInstance().getEncoder()));
        return texts;
    }

    /** Opens the row's options (more) and taps one of them. */
    static void option(AppHost host, String street, int id) {
        // The row is looked up by street both before and after the first tap, so the option is
        // searched for in whatever row view shows that street at that moment.
        host.tap(row(host, street).findViewById(R.id.more_btn));
        host.tap(row(host, street).findViewById(id));
    }

    /** Journeys.saveProperty; with stars > 0 the first rating category gets that many stars. */
    static void save(AppHost host, String typed, int stars) {
        Journeys.openProperty(host, typed);
        if (stars > 0) {
            host.tap(R.id.radio_my_ratings);
            // Choosing My ratings can bring up the category editor first. When it does, it is
            // closed with Done so the rating view can be reached.
            if (host.front() instanceof EditRatingCategoriesActivity) host.menu(R.id.action_edit_categories_done);
            ScenarioRatingValueView rating = find(host.front().getWindow().getDecorView(), ScenarioRatingValueView.class).get(0);
            // The star views are tagged by zero-based index, so 5 stars taps the view tagged 4 and
            // 2 stars taps the one tagged 1.
            host.tap(rating.findViewWithTag(stars - 1));
        }
        host.menu(R.id.action_property_done);
        host.front(MainActivity.class);
    }

    /**
     * Walks the view tree depth-first. `v` itself comes before its children, and children come in
     * child-index order, so `get(0)` is the first match in layout order.
     */
    static <T extends View> List<T> find(View v, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(v)) found.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) found.addAll(find(((ViewGroup) v).getChildAt(i), type));
        }
        return found;
    }

    /** The rows of the list in the order shown, by the first line of their address. */
    static List<String> shownOrder(AppHost host) {
        ListView list = host.view(R.id.scenario_list);
        List<String> streets = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView address = list.getChildAt(i).findViewById(R.id.property_address_tv);
            // Rows without an address view are skipped. Only the address's first line is kept,
            // with a leading "digits/" unit prefix and " St" removed. For example, a first line
            // "5/32 Lennox St" becomes "32 Lennox", matching the street names used in the tests.
            if (address != null) streets.add(address.getText().toString().split("\n")[0].replaceAll("^\\d+/", "").replace(" St", ""));
        }
        return streets;
    }

    static View row(AppHost host, String street) {
        ListView list = host.view(R.id.scenario_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView address = list.getChildAt(i).findViewById(R.id.property_address_tv);
            // Matching is by substring, so when two rows show the same street, the upper one is
            // returned. On a miss, the failure message lists every text on screen.
            if (address != null && address.getText().toString().contains(street)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + street + "\n" + host.texts());
    }
}
