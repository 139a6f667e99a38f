/*
 * Takes loan applications through the app as a user would, using AppHost taps and Journeys
 * set-ups, and checks where each route lands. Each route ends in the form's WebView, whose loaded
 * URL carries the loan request. loanRequest decodes that request so the tests can check its JSON
 * fields.
 */
package au.com.melnelin.urhome.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.TextView;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.activities.ApplyForLoanActivity;
import au.com.melnelin.urhome.activities.ApplySelectLoanActivity;
import au.com.melnelin.urhome.activities.MainActivity;
import au.com.melnelin.urhome.activities.PropertyActivity;
import au.com.melnelin.urhome.host.AppHost;
import au.com.melnelin.urhome.host.Journeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;

/** E1 apply for a loan: from the Apply tab through a pick, or straight from a loan page or compare card. */
@RunWith(RobolectricTestRunner.class)
public class ApplyTest {
    /**
     * This is the form URL up to the encoded request; loanRequest asserts this prefix and decodes
     * whatever follows it.
     */
    private static final String FORM = "https://www.bank.example/_util/app/apply.html#/?loanDetails=";

    @Test
    public void appliesForASavedPropertyFromTheApplyTab() throws Exception {
        AppHost host = Journeys.mainScreen();
        host.tap(R.id.apply_button);
        host.tapText("Add property");
        // With no saved property, the Apply tab leads to adding one first.
        assertTrue(host.texts(), host.shows("+ Add a property"));

        Journeys.saveProperty(host, "40 Lennox");
        host.tap(R.id.apply_button);
        host.tap(R.id.select_property_btn);
        host.front(ApplySelectLoanActivity.class);
        RecyclerView list = host.view(R.id.select_property_rv);
        // One saved property gives exactly one row to pick.
        assertTrue(host.texts(), list.getAdapter().getItemCount() == 1 && host.shows("40 Lennox St"));
        host.tap(list.getChildAt(0));
        // The loan shown is 80% of the price: 1,670,000 × 0.8 = 1,336,000.
        assertTrue(host.texts(), host.shows("Confirm the details") && host.shows("40 Lennox St Richmond VIC 3121")
                && host.shows("$1,670,000") && host.shows("$1,336,000"));

        host.tap(R.id.next_btn);
        assertTrue(host.texts(), host.shows("Important information"));
        // Back from Important information returns to the confirmation screen, and next opens
        // Important information again.
        host.back();
        assertTrue(host.texts(), host.shows("You're about to apply for this property"));
        host.tap(R.id.next_btn);
        tapLink(host, R.id.key_facts_tv);
        tapLink(host, R.id.credits_guide1_tv);
        // tapLink appends one intent per link, so the key facts link is second to last and the
        // credit guide is last.
        assertEquals("https://www.bank.example/_util/app/product-info.html",
                host.external.get(host.external.size() - 2).getDataString());
        assertEquals("https://www.lender.example/documents/home-loan-credit-guide.pdf",
                host.external.get(host.external.size() - 1).getDataString());

        host.tap(R.id.important_info_next_btn);
        String json = loanRequest(host);
        // Amounts are sent as JSON numbers and address parts as strings.
        assertTrue(json, json.contains("\"loanAmount\":1336000") && json.contains("\"propertyPrice\":1670000")
                && json.contains("\"propertyStreetNumber\":\"40\"") && json.contains("\"propertyStreetName\":\"Lennox\"")
                && json.contains("\"propertyType\":\"FullyDetachedHouse\""));
    }

    @Test
    public void compareCardAndLoanPageSkipThePick() throws Exception {
        AppHost host = Journeys.mainScreen();
        Journeys.saveProperty(host, "12/32 Lennox");
        host.tap(R.id.compare_button);
        host.tap(R.id.btn_apply_container_RL);
        host.front(ApplySelectLoanActivity.class);
        // From the compare card the select-property step is skipped, and the flow opens on
        // Important information.
        assertTrue(host.texts(), host.shows("Important information") && !host.shows("Select a property"));
        host.back();

        host.tap(R.id.my_properties_button);
        host.tap(R.id.loan_amount_and_price_rl);
        host.front(PropertyActivity.class);
        host.tap(R.id.btn_apply_container_RL);
        host.front(ApplySelectLoanActivity.class);
        assertTrue(host.texts(), host.shows("Important information"));
        host.tap(R.id.important_info_next_btn);
        String json = loanRequest(host);
        // The address 12/32 Lennox is split into unit 12 and street number 32, and is sent with
        // the apartment property type.
        assertTrue(json, json.contains("\"propertyUnitNumber\":\"12\"") && json.contains("\"propertyStreetNumber\":\"32\"")
                && json.contains("\"propertyType\":\"AptUnitFlat\""));
    }

    @Test
    public void theFormSendsLinksOutShowsLoadErrorsAndAsksBeforeCancelling() throws Exception {
        AppHost host = Journeys.mainScreen();
        Journeys.saveProperty(host, "40 Lennox");
        host.tap(R.id.compare_button);
        host.tap(R.id.btn_apply_container_RL);
        host.tap(R.id.important_info_next_btn);
        loanRequest(host);
        WebView web = host.view(R.id.mWebView);
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        // A true result means the WebView does not load the link itself; after run, the app has
        // sent it out as an external intent.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.bank.example/_util/app/terms.html"));
        host.run();
        assertEquals("https://www.bank.example/_util/app/terms.html", host.external.get(host.external.size() - 1).getDataString());
        // -2 is WebViewClient.ERROR_HOST_LOOKUP, the code for a failed name lookup.
        client.onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", shadowOf(web).getLastLoadedUrl());
        host.run();
        // The form answers a load error by loading the bundled error page.
        assertEquals("file:///android_asset/ubankerrorpage.html", shadowOf(web).getLastLoadedUrl());

        host.back();
        // Leaving the form asks for confirmation first. No keeps the form in front, while the
        // form's own cancel button followed by Yes closes it.
        assertTrue(host.texts(), host.shows("Are you sure you want to cancel your application?"));
        host.tapText("No");
        host.front(ApplyForLoanActivity.class);
        host.tap(R.id.btn_cancel_apply);
        host.tapText("Yes");
        host.front(MainActivity.class); // the selection screen closed when the form opened

        // The same apply button opens the form again from MainActivity.
        host.tap(R.id.btn_apply_container_RL);
        host.tap(R.id.important_info_next_btn);
        web = host.view(R.id.mWebView);
        // A link to the lender's site is taken away from the WebView, and afterwards MainActivity
        // is expected in front again.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.lender.example/"));
        host.run();
        host.front(MainActivity.class);
    }

    /** Taps the link span at the end of a text, as a tap on those words does. */
    private static void tapLink(AppHost host, int id) {
        // Exactly one clickable span must be present. Its onClick is called directly, and the last
        // external intent must be a view action.
        TextView text = host.view(id);
        Spanned s = (Spanned) text.getText();
        ClickableSpan[] links = s.getSpans(0, s.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(text);
        host.run();
        assertEquals(Intent.ACTION_VIEW, host.external.get(host.external.size() - 1).getAction());
    }

    /** The application form's URL: the config's Mobile_app page with the loan request as Base64 JSON. */
    private static String loanRequest(AppHost host) throws Exception {
        // The form activity must be in front before its URL is read.
        host.front(ApplyForLoanActivity.class);
        WebView web = host.view(R.id.mWebView);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(FORM));
        // The text after FORM is URL-decoded first, then Base64-decoded, and the resulting bytes
        // are read as UTF-8.
        return new String(Base64.decode(URLDecoder.decode(url.substring(FORM.length()), "UTF-8"), Base64.DEFAULT), "UTF-8");
    }
}
