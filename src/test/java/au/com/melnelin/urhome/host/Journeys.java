package au.com.melnelin.urhome.host;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.activities.MainActivity;
import au.com.melnelin.urhome.activities.PropertyActivity;
import au.com.melnelin.urhome.activities.SearchBuyRefinanceActivity;

/** The user's ways through the app that many tests begin with, each from the app's start. */
public final class Journeys {
    private Journeys() {
    }

    /** A first start: the feeds load, the user accepts the disclaimer and skips through the intro. */
    public static AppHost mainScreen() {
        AppHost host = new AppHost().start();
        host.tap(R.id.btn_accept);
        host.tap(R.id.btn_start);
        host.front(MainActivity.class);
        return host;
    }

    /** From the main screen: the add button, buy search, the typed address's first suggestion. */
    public static AppHost openProperty(AppHost host, String typed) {
        return openProperty(host, R.id.btn_search_type_buy, typed);
    }

    /** As above with this search type: R.id.btn_search_type_buy or R.id.btn_search_type_refinance. */
    public static AppHost openProperty(AppHost host, int searchType, String typed) {
        host.tap(R.id.add_property_btn);
        host.tap(searchType);
        host.front(SearchBuyRefinanceActivity.class);
        host.type(R.id.et_property_search, typed);
        host.pickSuggestion(R.id.et_property_search, 0);
        host.tapTag(R.id.property_buy_search_map, "info window");
        host.front(PropertyActivity.class);
        return host;
    }

    /** Opens the property as above and saves it with Done, back on the main screen. */
    public static AppHost saveProperty(AppHost host, String typed) {
        return saveProperty(host, R.id.btn_search_type_buy, typed);
    }

    public static AppHost saveProperty(AppHost host, int searchType, String typed) {
        openProperty(host, searchType, typed);
        host.menu(R.id.action_property_done);
        host.front(MainActivity.class);
        return host;
    }
}
