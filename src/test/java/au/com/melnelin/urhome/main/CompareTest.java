/*
 * Saves two properties through the user's journeys, opens the Compare tab, and checks its cards,
 * the sort spinner, each card's menu, the links to other screens and the info tabs' links. Cards
 * are read by scrolling the RecyclerView to a position and taking the bound view holder. Stored
 * data are checked through the app's DatabaseApi, with scenarios looked up by their shown address.
 * The list holds one card per saved scenario plus a last item that adds a property, so two saved
 * properties make three items. Links are checked by firing the text's click span and reading the
 * last outside intent the host recorded.
 */
package au.com.melnelin.urhome.main;

import static au.com.melnelin.urhome.host.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.activities.ApplySelectLoanActivity;
import au.com.melnelin.urhome.activities.MainActivity;
import au.com.melnelin.urhome.activities.NoteActivity;
import au.com.melnelin.urhome.activities.PropertyActivity;
import au.com.melnelin.urhome.activities.SearchTypeActivity;
import au.com.melnelin.urhome.db.DatabaseApi;
import au.com.melnelin.urhome.db.loan.Config;
import au.com.melnelin.urhome.db.scenario.Scenario;
import au.com.melnelin.urhome.host.AppHost;
import au.com.melnelin.urhome.host.Journeys;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Compare tab (D4) and the uHomeLoan and More info tabs (D5, D6) of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class CompareTest {
    /**
     * Addresses as the saved properties show them, from the typed "40 Lennox" and "17 Coppin".
     */
    private static final String LENNOX = "40 Lennox St Richmond VIC 3121";
    private static final String COPPIN = "17 Coppin St Richmond VIC 3121";

    @Test
    public void cardsShowTheChosenTabsSectionInTheSpinnersOrder() throws Exception {
        AppHost host = twoSavedOnCompare();
        // Two cards plus the add-property item at the end.
        assertEquals(3, list(host).getAdapter().getItemCount());
        // The property saved last comes first in the default order.
        assertEquals(COPPIN, address(card(host, 0)));
        assertEquals(LENNOX, address(card(host, 1)));
        // The affordability section is the one shown by default.
        assertSections(card(host, 0), View.VISIBLE, View.GONE, View.GONE);

        host.tap(R.id.compare_tab_loan);
        assertSections(card(host, 0), View.GONE, View.VISIBLE, View.GONE);
        // The feed's advertised rate.
        assertEquals("5.84", text(card(host, 0), R.id.loan_paying_principal_val_percent));
        host.tap(R.id.compare_tab_ratings);
        assertSections(card(host, 0), View.GONE, View.GONE, View.VISIBLE);

        // Flags Lennox as a favourite; sort position 1 then puts favourites first.
        host.tap(card(host, 1).findViewById(R.id.compare_faves_cb));
        assertTrue(scenario(LENNOX).mFlagged);
        host.pick(R.id.sort_spinner, 1);
        assertEquals(LENNOX, address(card(host, 0)));

        // Leaving for the uHomeLoan tab and coming back keeps both the sort choice and the Ratings
        // section.
        host.tap(R.id.u_home_loan_button);
        host.tap(R.id.compare_button);
        assertEquals(1, ((Spinner) host.view(R.id.sort_spinner)).getSelectedItemPosition());
        assertEquals(LENNOX, address(card(host, 0)));
        assertSections(card(host, 0), View.GONE, View.GONE, View.VISIBLE);
    }

    @Test
    public void moreMenuDuplicatesDeletesAndTakesNotesKeepingTheOrder() throws Exception {
        AppHost host = twoSavedOnCompare();
        // Flags Lennox so that the faves-first sort leaves Coppin at position 1.
        host.tap(card(host, 1).findViewById(R.id.compare_faves_cb));
        host.pick(R.id.sort_spinner, 1);
        View coppin = card(host, 1);
        host.tap(coppin.findViewById(R.id.compare_more_btn));
        // The more button opens the card's options panel.
        assertEquals(View.VISIBLE, coppin.findViewById(R.id.compare_options_component_inc).getVisibility());

        host.tap(coppin.findViewById(R.id.btn_scenario_menu_duplicate));
        // Confirms the duplicate; the copy is stored as a third scenario and appears at position 1
        // with Coppin's address.
        host.dialogButton(DialogInterface.BUTTON_POSITIVE);
        DatabaseApi db = App.getInstance().getDocumentService();
        assertEquals(3, db.getScenarios().size());
        assertEquals(4, list(host).getAdapter().getItemCount());
        assertEquals(COPPIN, address(card(host, 1)));

        View copy = card(host, 1);
        host.tap(copy.findViewById(R.id.compare_more_btn));
        host.tap(copy.findViewById(R.id.btn_scenario_menu_delete));
        // In the delete dialog the neutral button carries out the delete, as the counts below
        // show.
        host.dialogButton(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(2, db.getScenarios().size());
        assertEquals(3, list(host).getAdapter().getItemCount());

        // the order chosen (faves first) stays after a delete
        host.tap(R.id.u_home_loan_button);
        host.tap(R.id.compare_button);
        assertEquals(1, ((Spinner) host.view(R.id.sort_spinner)).getSelectedItemPosition());
        assertEquals(LENNOX, address(card(host, 0)));

        View lennox = card(host, 0);
        host.tap(lennox.findViewById(R.id.compare_more_btn));
        host.tap(lennox.findViewById(R.id.btn_scenario_menu_notes));
        host.front(NoteActivity.class);
        host.menu(R.id.action_note_add);
        // The added note is row 0.
        host.pick(R.id.listViewNotes, 0); // the new note's row opens its editor
        host.type(R.id.et_note_row_text, "Check the roof");
        host.menu(R.id.action_note_save);
        host.back();
        host.front(MainActivity.class);
        // The note is kept on the property and read back through the app's cipher.
        assertEquals("Check the roof",
                scenario(LENNOX).property.getNotes().iterator().next().getText(App.getInstance().getEncoder()));
    }

    @Test
    public void cardOpensItsPropertyAppliesAndFooterAddsAProperty() throws Exception {
        AppHost host = twoSavedOnCompare();
        host.tap(R.id.compare_tab_loan);
        // On the Loan section card 0 is Coppin; its apply button passes that scenario in the
        // "Scenario" extra.
        host.tap(card(host, 0).findViewById(R.id.btn_apply_container_RL));
        Intent apply = host.front(ApplySelectLoanActivity.class).getIntent();
        assertEquals(scenario(COPPIN).id, ((Scenario) apply.getParcelableExtra("Scenario")).id);
        host.back();

        // The last item is the add-property footer, which opens the search type screen.
        host.tap(card(host, list(host).getAdapter().getItemCount() - 1));
        host.front(SearchTypeActivity.class);
        host.back();

        // Tapping Lennox's loan bar opens its property with the "segment" extra set to 2.
        host.tap(card(host, 1).findViewById(R.id.compare_finances_loan_bar_section_inc));
        Intent open = host.front(PropertyActivity.class).getIntent();
        assertEquals(scenario(LENNOX).id, ((Scenario) open.getParcelableExtra("Scenario")).id);
        assertEquals(2, open.getIntExtra("segment", -1));
        host.back(); // its page fragments are process-wide single objects: leave none attached
    }

    @Test
    public void infoTabsLinkToTheConfigsPages() throws Exception {
        AppHost host = Journeys.mainScreen();
        host.tap(R.id.u_home_loan_button);
        // The uHomeLoan tab shows its page in page_container.
        assertEquals("uHomeLoan", text(host.view(R.id.page_container), R.id.terms_title_tv));
        tapLink(host, "Product information");
        // The link addresses come from the config's pages, and the host keeps outside intents in
        // its external list.
        assertEquals("https://www.bank.example/_util/app/product-info.html", lastExternalView(host));

        host.tap(R.id.terms_button);
        tapLink(host, "Terms and conditions");
        assertEquals("https://www.bank.example/_util/app/melnelin-terms.html", lastExternalView(host));
        tapLink(host, "Improvement estimates terms and conditions");
        assertEquals("https://www.bank.example/_util/app/cordell-terms.html", lastExternalView(host));

        // a page the config does not name has no link
        DatabaseApi db = App.getInstance().getDocumentService();
        List<Config> configs = new ArrayList<>(db.getConfigs());
        // Removes the improvement estimates page's config entry, matched by its key exactly as
        // stored, and stores the rest.
        configs.removeIf(c -> c.mKey.equals("Coredell_terms"));
        db.createConfigs(configs);
        // The tabs are reopened so the page is built again from the configs now stored.
        host.tap(R.id.u_home_loan_button);
        host.tap(R.id.terms_button);
        // The other terms page stays listed.
        assertTrue(host.shows("Property information terms and conditions"));
        assertFalse(host.shows("Improvement estimates terms and conditions"));
    }

    // ---- steps ----

    private static AppHost twoSavedOnCompare() {
        // Lennox is saved first and Coppin second, so Coppin heads the default order.
        AppHost host = Journeys.mainScreen();
        Journeys.saveProperty(host, "40 Lennox");
        Journeys.saveProperty(host, "17 Coppin");
        host.tap(R.id.compare_button);
        return host;
    }

    private static RecyclerView list(AppHost host) {
        return host.view(R.id.compare_list_rv);
    }

    /** The card at this position, scrolled into view (one card fills the screen's width). */
    private static View card(AppHost host, int position) {
        // Because one card fills the width, only cards in or near view have view holders; the list
        // is scrolled and host.run lets layout bind the card, since
        // findViewHolderForAdapterPosition returns null for an unbound position.
        list(host).scrollToPosition(position);
        host.run();
        return list(host).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tapLink(AppHost host, String linkText) {
        TextView link = findText(host.view(R.id.page_container), linkText);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        host.run();
    }

    private static TextView findText(View v, String text) {
        // Searches depth-first for an exact match on the full text; the first match in child order
        // wins, and null comes back when there is none.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = findText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String lastExternalView(AppHost host) {
        // The host appends each outside intent, so the last entry is the latest link opened, and
        // it must be a view intent.
        Intent last = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, last.getAction());
        return last.getDataString();
    }

    private static void assertSections(View card, int affordability, int loan, int ratings) {
        assertEquals(affordability, card.findViewById(R.id.affordability_compare_includes_ll).getVisibility());
        assertEquals(loan, card.findViewById(R.id.compare_finances_loan_bar_section_inc).getVisibility());
        assertEquals(ratings, card.findViewById(R.id.ratings_list).getVisibility());
    }

    private static String address(View card) {
        return text(card, R.id.property_address_tv);
    }

    private static Scenario scenario(String address) throws Exception {
        for (Scenario s : App.getInstance().getDocumentService().getScenarios()) {
            // Takes the first scenario whose shown address matches; a duplicate shares its
            // original's address, so the first one in getScenarios order is returned.
            if (s.property.mAddress.getPrettyAddress().equals(address)) return s;
        }
        throw new AssertionError("not saved: " + address);
    }
}
