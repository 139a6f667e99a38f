/*
 * Drives the property search screens through AppHost, from the main screen's add button to the
 * search type screen and then the address search (buy or refinance) or the suburb search.
 * Suggestions are read from the autocomplete field's adapter, and map markers are read from the
 * tags of the map view's children. Each chosen property is checked in the Scenario extra of the
 * intent that opens PropertyActivity. Losing the network is simulated by clearing the active
 * network on the connectivity shadow. One test swaps the AsyncTask executor to hold back the
 * estimate task. The searchType extra is 0 for buy, 1 for refinance and 2 for suburb searches.
 */
package au.com.melnelin.urhome.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.activities.MapActivity;
import au.com.melnelin.urhome.activities.PropertyActivity;
import au.com.melnelin.urhome.activities.SearchBuyRefinanceActivity;
import au.com.melnelin.urhome.activities.SearchSuburbActivity;
import au.com.melnelin.urhome.activities.SearchTypeActivity;
import au.com.melnelin.urhome.db.property.Property;
import au.com.melnelin.urhome.db.scenario.Scenario;
import au.com.melnelin.urhome.host.AppHost;
import au.com.melnelin.urhome.host.Journeys;

import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Finding a property from the main screen against the replacement SOAP server. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * The first suggestion for both "Lennox" and "40 Lennox", so picking index 0 selects it.
     */
    private static final String LENNOX_40 = "40 Lennox St, Richmond VIC 3121";

    @Test
    public void searchTypeOpensTheThreeSearches() {
        AppHost host = Journeys.mainScreen();
        host.tap(R.id.add_property_btn);
        host.front(SearchTypeActivity.class);

        host.tap(R.id.btn_search_type_buy);
        // A default of -1 means a missing extra fails the check rather than passing as buy's 0.
        assertEquals(0, host.front(SearchBuyRefinanceActivity.class).getIntent().getIntExtra("searchType", -1));
        assertEquals("Buy", host.text(R.id.title_tv_property_page));
        assertEquals("Price", host.text(R.id.tv_search_prop_price));
        // Going back returns to the search type screen, so the next button can be tapped.
        host.back();

        host.tap(R.id.btn_search_type_refinance);
        assertEquals(1, host.front(SearchBuyRefinanceActivity.class).getIntent().getIntExtra("searchType", -1));
        assertEquals("Refinance", host.text(R.id.title_tv_property_page));
        assertEquals("Estimated value range", host.text(R.id.tv_search_prop_price));
        host.back();

        host.tap(R.id.btn_search_type_suburb);
        host.front(SearchSuburbActivity.class);
        assertEquals("Search suburb", host.text(R.id.title_tv_search_suburb));
    }

    @Test
    public void addressSearchShowsMarkerPriceAndOpensTheProperty() {
        AppHost host = buySearch(R.id.btn_search_type_buy);
        host.type(R.id.et_property_search, "Le");
        assertNull("under 3 characters asks for nothing", field(host, R.id.et_property_search).getAdapter());

        host.type(R.id.et_property_search, "Lennox");
        // The expected order is the order of the suggestions in the reply, so a reordering adapter
        // would fail this check.
        assertEquals(Arrays.asList(LENNOX_40, "12/32 Lennox St, Richmond VIC 3121", "4/69 Lennox St, Richmond VIC 3121",
                "95 Lennox St, Richmond VIC 3121"), suggestions(host, R.id.et_property_search));
        assertTrue(field(host, R.id.et_property_search).isPopupShowing());

        host.pickSuggestion(R.id.et_property_search, 0);
        // The picked address is shown on three lines: street, suburb, and state with postcode.
        assertTrue(host.shows("40 Lennox St\nRichmond\nVIC 3121"));
        assertEquals("$1,670,000", host.text(R.id.tv_search_prop_price_val));
        List<Marker> markers = markers(host, R.id.property_buy_search_map);
        assertEquals(1, markers.size());
        // A tolerance of 1e-9 means the marker must sit at the coordinates received, not at a
        // rounded position.
        assertEquals(-37.82239, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(144.99671, markers.get(0).getPosition().longitude, 1e-9);

        host.tapTag(R.id.property_buy_search_map, "info window");
        Intent intent = host.front(PropertyActivity.class).getIntent();
        // The property arrives inside the parcelled Scenario, so its id, address, market flag and
        // estimate all survive the trip between screens.
        Property property = ((Scenario) intent.getParcelableExtra("Scenario")).property;
        assertEquals(4100052, property.mPropertyId);
        assertEquals("40 Lennox St Richmond VIC 3121", property.mAddress.getPrettyAddress());
        assertTrue("on the market", property.mOnMarket);
        assertEquals("$1,505,999 - $1,732,000", property.mEstimate.getEstimateRange(host.front()));
        assertEquals(0, intent.getIntExtra("searchType", -1));
        assertTrue(intent.getBooleanExtra("from_search", false));
    }

    /**
     * The estimate callback did not check whether all three replies were in. A second
     * address must also wait for its own three replies, not show with the first one's estimate.
     */
    @Test
    public void aSecondAddressWaitsForItsOwnEstimateArrivingLast() throws Exception {
        // The refinance search shows the estimate range in the price field, so the assertions
        // below can tell which address's estimate reached the screen.
        AppHost host = buySearch(R.id.btn_search_type_refinance);
        // A one-element array lets the executor lambda read a flag that the test flips later,
        // because locals captured by a lambda must be effectively final.
        boolean[] hold = {false};
        List<Runnable> estimates = new ArrayList<>();
        List<Thread> others = new ArrayList<>();
        // Every AsyncTask submitted from now on passes through this executor. Estimate tasks are
        // queued while hold is set, and every other task starts at once on its own thread, which
        // is recorded for joining.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            // An estimate task is recognised by a ConfigAvmTask frame on the submitting thread's
            // stack, so tasks of other classes are never held.
            if (hold[0] && Arrays.stream(new Throwable().getStackTrace()).anyMatch(f -> f.getClassName().endsWith(".ConfigAvmTask"))) {
                estimates.add(task);
            } else {
                Thread t = new Thread(task);
                others.add(t);
                t.start();
            }
        });
        host.type(R.id.et_property_search, "40 Lennox");
        assertTrue(suggestions(host, R.id.et_property_search).contains(LENNOX_40));
        host.pickSuggestion(R.id.et_property_search, 0);
        // The first address loads fully before any holding begins, so its estimate is on screen to
        // be wrongly reused.
        assertEquals("$1,505,999 - $1,732,000", host.text(R.id.tv_search_prop_price_val));

        hold[0] = true;
        host.type(R.id.et_property_search, "81 Copp");
        assertTrue(suggestions(host, R.id.et_property_search).contains("81 Coppin St, Richmond VIC 3121"));
        host.pickSuggestion(R.id.et_property_search, 0);
        // This confirms that the second address really queued an estimate task, so
        // estimates.get(0) below exists.
        assertFalse(estimates.isEmpty());
        // The list is copied before joining because new tasks may add threads. Joining first means
        // every reply except the held estimate has finished before host.run() is called.
        for (Thread t : new ArrayList<>(others)) t.join();
        host.run();
        // With two of the three replies in, the progress bar must stay up and no marker must be
        // drawn.
        assertEquals("detail and listing in, estimate not yet", View.VISIBLE, host.view(R.id.progress_bar_buy_search).getVisibility());
        assertEquals(0, markers(host, R.id.property_buy_search_map).size());

        // The held estimate task runs only now on its own thread, so it arrives after the detail
        // and listing replies.
        Thread late = new Thread(estimates.get(0));
        late.start();
        late.join();
        host.run();
        // The range belongs to the second address, not the first, and the marker and hidden
        // progress bar show that the screen completed.
        assertEquals("$1,685,999 - $2,236,000", host.text(R.id.tv_search_prop_price_val));
        assertEquals(View.GONE, host.view(R.id.progress_bar_buy_search).getVisibility());
        assertEquals(1, markers(host, R.id.property_buy_search_map).size());
    }

    @Test
    public void anAddressPickedWithoutNetworkSaysSoAndSuggestsAgain() {
        AppHost host = buySearch(R.id.btn_search_type_buy);
        host.type(R.id.et_property_search, "Lennox");
        ConnectivityManager connectivity = (ConnectivityManager) host.front().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline pick.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, the pick below must report the missing connection instead of
        // searching.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        host.pickSuggestion(R.id.et_property_search, 0);
        assertTrue(host.shows("No internet connection. Please check your connection and try again."));
        // The progress bar is hidden again after the error, so the screen does not look busy.
        assertEquals(View.GONE, host.view(R.id.progress_bar_buy_search).getVisibility());

        // Once the network is back, typing a new query fetches suggestions again, so the offline
        // pick left nothing stuck.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        host.type(R.id.et_property_search, "95 Lennox");
        assertTrue(suggestions(host, R.id.et_property_search).contains("95 Lennox St, Richmond VIC 3121"));
    }

    @Test
    public void anAddressWithNoMatchListsNothing() {
        AppHost host = buySearch(R.id.btn_search_type_buy);
        host.type(R.id.et_property_search, "Zzyzx Rd");
        // A query with no match still sets an adapter, but an empty one; the popup stays closed,
        // the search body stays invisible and no screen opens.
        assertEquals(0, field(host, R.id.et_property_search).getAdapter().getCount());
        assertFalse(field(host, R.id.et_property_search).isPopupShowing());
        assertEquals(View.INVISIBLE, host.view(R.id.layout_search_body).getVisibility());
        assertEquals(SearchBuyRefinanceActivity.class, host.front().getClass());
    }

    @Test
    public void suburbSearchFiltersListsMarksAndOpensTheProperty() {
        AppHost host = suburbSearch();
        host.type(R.id.et_suburb_search, "Richm");
        assertEquals(Arrays.asList("Richmond, VIC 3121"), suggestions(host, R.id.et_suburb_search));
        host.pickSuggestion(R.id.et_suburb_search, 0);
        assertEquals("5 properties found", host.text(R.id.searched_amount_properties_tv));

        // Property type index 3 matches none of the five, and an empty result also shows a toast.
        host.pick(R.id.sp_suburb_property_type, 3);
        assertEquals("0 properties found", host.text(R.id.searched_amount_properties_tv));
        assertEquals("No properties found in this suburb.", ShadowToast.getTextOfLatestToast());
        // The type is reset to index 0 first, so only the bedroom filter narrows 5 properties to
        // 3.
        host.pick(R.id.sp_suburb_property_type, 0);
        host.pick(R.id.sp_suburb_bedroom, 3);
        assertEquals("3 properties found", host.text(R.id.searched_amount_properties_tv));
        // The next page lists exactly the filtered properties, three rows to match the count.
        host.tap(R.id.btn_next_search_suburb);
        ListView list = host.view(R.id.lv_suburb_search);
        assertEquals(3, list.getCount());
        assertEquals("40 Lennox St\nRichmond VIC 3121", rowText(list, 0, R.id.tv_suburb_row_address));
        assertEquals("$1,670,000", rowText(list, 0, R.id.tv_suburb_row_price));
        // A row's price cell can hold sale text instead of an amount.
        assertEquals("Normal Sale", rowText(list, 1, R.id.tv_suburb_row_price));
        assertEquals("5", rowText(list, 2, R.id.tv_row_bedrooms_val));

        // The map page draws one marker for each listed property.
        host.tap(R.id.btn_map_search_suburb);
        assertEquals(3, markers(host, R.id.property_suburb_search_map).size());

        // a second search, back on the first page: the map shows the new suburb's markers
        host.tap(R.id.btn_list_search_suburb);
        // Back from the list page returns to the query field, where a new suburb replaces the
        // previous results.
        host.tap(R.id.btn_back_search_suburb);
        host.type(R.id.et_suburb_search, "Padd");
        assertTrue(suggestions(host, R.id.et_suburb_search).contains("Paddington, NSW 2021"));
        host.pickSuggestion(R.id.et_suburb_search, 0);
        assertTrue(rowText(host.view(R.id.lv_suburb_search), 0, R.id.tv_suburb_row_address).endsWith("NSW 2021"));
        assertEquals("3 properties found", host.text(R.id.searched_amount_properties_tv));
        host.tap(R.id.btn_next_search_suburb);
        host.tap(R.id.btn_map_search_suburb);
        List<Marker> markers = markers(host, R.id.property_suburb_search_map);
        assertEquals(3, markers.size());
        // Every marker lies near latitude -33.88 rather than the Richmond markers' -37.8, so the
        // earlier suburb's markers were not kept.
        for (Marker m : markers) assertEquals(-33.88, m.getPosition().latitude, 0.01);
        host.tap(R.id.btn_list_search_suburb);

        // Picking a list row opens the property with searchType 2, the same as a marker's info
        // window.
        host.pick(R.id.lv_suburb_search, 0);
        Intent intent = host.front(PropertyActivity.class).getIntent();
        Property property = ((Scenario) intent.getParcelableExtra("Scenario")).property;
        assertEquals(4100618, property.mPropertyId);
        assertEquals(2, intent.getIntExtra("searchType", -1));
    }

    /** A street suggestion: the suburb search finds nothing and the chained street search lists the street. */
    @Test
    public void streetSuggestionListsTheStreetAndAMarkerOpensItsProperty() {
        AppHost host = suburbSearch();
        host.type(R.id.et_suburb_search, "Lennox");
        assertEquals(Arrays.asList("Lennox St, Richmond VIC 3121"), suggestions(host, R.id.et_suburb_search));
        host.pickSuggestion(R.id.et_suburb_search, 0);
        // Two properties come from the chained street search, not from the suburb search.
        assertEquals("2 properties found", host.text(R.id.searched_amount_properties_tv));

        host.tap(R.id.btn_next_search_suburb);
        host.tap(R.id.btn_map_search_suburb);
        Marker second = markers(host, R.id.property_suburb_search_map).get(1);
        // The marker is tapped through the map child view tagged with it, the same tag the markers
        // helper reads.
        host.tap(host.view(R.id.property_suburb_search_map).findViewWithTag(second));
        assertTrue(host.shows("4/69 Lennox St\nRichmond\nVIC 3121"));
        host.tapTag(R.id.property_suburb_search_map, "info window");
        Intent intent = host.front(PropertyActivity.class).getIntent();
        assertEquals(4100327, ((Scenario) intent.getParcelableExtra("Scenario")).property.mPropertyId);
        assertEquals(2, intent.getIntExtra("searchType", -1));
    }

    @Test
    public void suburbSearchWithoutNetworkShowsTheConnectionError() {
        AppHost host = suburbSearch();
        // The network is cleared before typing, so no suggestion request is made and the field's
        // adapter stays null.
        shadowOf((ConnectivityManager) host.front().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        host.type(R.id.et_suburb_search, "Richm");
        assertTrue(host.shows("No internet connection. Please check your connection and try again."));
        assertNull(field(host, R.id.et_suburb_search).getAdapter());
    }

    @Test
    public void postcodeSearchAndFiltersAreKeptForTheNextOpen() {
        AppHost host = suburbSearch();
        host.type(R.id.et_suburb_search, "312");
        // A postcode prefix is also suggested, as the bare postcode.
        assertEquals(Arrays.asList("3121"), suggestions(host, R.id.et_suburb_search));
        host.pickSuggestion(R.id.et_suburb_search, 0);
        assertEquals("5 properties found", host.text(R.id.searched_amount_properties_tv));

        // Type index 1 is House, as the restored spinner below shows.
        host.pick(R.id.sp_suburb_property_type, 1);
        host.tap(R.id.suburb_filter_5);
        host.type(R.id.et_filter_min_price_val, "1500000");
        ((TextView) host.view(R.id.et_filter_min_price_val)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // host.run() is called after the done action, before the price label and count are read.
        host.run();
        assertEquals("$1,500,000", host.text(R.id.tv_filter_min_price_val));
        assertEquals("3 properties found", host.text(R.id.searched_amount_properties_tv));

        // Leaving and reopening the suburb search restores the query, both spinners, the min price
        // and the filtered count.
        host.back();
        host.tap(R.id.btn_search_type_suburb);
        assertEquals("3121", host.text(R.id.et_suburb_search));
        assertEquals("House", spinnerText(host, R.id.sp_suburb_property_type));
        assertEquals("Any", spinnerText(host, R.id.sp_suburb_bedroom));
        assertEquals("$1,500,000", host.text(R.id.tv_filter_min_price_val));
        assertEquals("3 properties found", host.text(R.id.searched_amount_properties_tv));

        host.tap(R.id.suburb_filter_6);
        host.type(R.id.et_filter_max_price_val, "1000000");
        ((TextView) host.view(R.id.et_filter_max_price_val)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        host.run();
        assertEquals("a max under the min lowers the min", "$1,000,000", host.text(R.id.tv_filter_min_price_val));
        assertEquals("$1,000,000", host.text(R.id.tv_filter_max_price_val));
        // The count label is not pluralised by number, so one match reads "1 properties found".
        assertEquals("1 properties found", host.text(R.id.searched_amount_properties_tv));
    }

    @Test
    public void propertyMapOpensFullScreen() {
        AppHost host = buySearch(R.id.btn_search_type_buy);
        host.type(R.id.et_property_search, "40 Lennox");
        host.pickSuggestion(R.id.et_property_search, 0);
        // The address must finish loading, with the progress bar gone, before its info window can
        // be tapped.
        assertEquals(View.GONE, host.view(R.id.progress_bar_buy_search).getVisibility());
        host.tapTag(R.id.property_buy_search_map, "info window");
        assertNotNull(host.front(PropertyActivity.class).findViewById(R.id.property_map_view));
        host.tap(R.id.property_map_view);
        host.front(MapActivity.class);
        assertEquals("40 Lennox St Richmond VIC 3121", host.text(R.id.tv_map_address));
        List<Marker> markers = markers(host, R.id.full_map_view);
        assertEquals(1, markers.size());
        assertEquals(-37.82239, markers.get(0).getPosition().latitude, 1e-9);
        // The done menu action closes the full-screen map and returns to the property screen.
        host.menu(R.id.action_map_done);
        host.front(PropertyActivity.class);
    }

    // ---- helpers ----

    /** From the main screen: the add button and this search type's button. */
    private static AppHost search(int button, Class<? extends android.app.Activity> screen) {
        // tap returns the same host, so the three steps chain; front then checks that the given
        // screen is on top.
        AppHost host = Journeys.mainScreen().tap(R.id.add_property_btn).tap(button);
        host.front(screen);
        return host;
    }

    private static AppHost buySearch(int button) {
        return search(button, SearchBuyRefinanceActivity.class);
    }

    private static AppHost suburbSearch() {
        return search(R.id.btn_search_type_suburb, SearchSuburbActivity.class);
    }

    private static AutoCompleteTextView field(AppHost host, int id) {
        return host.view(id);
    }

    /**
     * This needs a non-null adapter, so a field that has asked for nothing is checked with
     * field(...).getAdapter() instead.
     */
    private static List<String> suggestions(AppHost host, int id) {
        ListAdapter adapter = field(host, id).getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) texts.add(adapter.getItem(i).toString());
        return texts;
    }

    private static String spinnerText(AppHost host, int id) {
        View shown = ((android.widget.Spinner) host.view(id)).getSelectedView();
        // The spinner may have no selected view, which gives null instead of a cast failure.
        return shown == null ? null : ((TextView) shown).getText().toString();
    }

    private static String rowText(ListView list, int position, int id) {
        // A fresh row is built with a null convertView, so text can be read from any position
        // whether or not the list has laid it out.
        return AppHost.text(list.getAdapter().getView(position, null, list), id);
    }

    /**
     * Markers are found as the tags of the map view's direct children; children tagged with
     * anything else are skipped, and the list keeps child order.
     */
    private static List<Marker> markers(AppHost host, int mapId) {
        ViewGroup map = host.view(mapId);
        List<Marker> markers = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            if (map.getChildAt(i).getTag() instanceof Marker) markers.add((Marker) map.getChildAt(i).getTag());
        }
        return markers;
    }
}
