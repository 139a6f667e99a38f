/*
 * Drives the app through AppHost and Journeys to a saved or opened property, then checks what is
 * reachable from it. The share tests open the scenario menu's share item and read the preview's
 * text after 200 ms. They then let the host run to the end and inspect the chooser intent and the
 * PDF file it names. The listing test opens the property's web page and reports a load error to
 * its WebViewClient, which should make the web view load the bundled error page.
 */
package au.com.melnelin.urhome.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.activities.ReaDetailsActivity;
import au.com.melnelin.urhome.activities.SharingPreviewActivity;
import au.com.melnelin.urhome.host.AppHost;
import au.com.melnelin.urhome.host.Journeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** E2 share a scenario as a PDF, E3 the listing page of a property on the market. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
    @Test
    public void sharesTheScenarioPreviewAsAPdf() throws Exception {
        AppHost host = Journeys.mainScreen();
        Journeys.saveProperty(host, "40 Lennox");
        host.tap(R.id.more_btn);
        View share = host.view(R.id.btn_scenario_menu_share);
        share.performClick();
        host.run(Duration.ofMillis(200)); // the preview as drawn, before its map snapshot is due
        SharingPreviewActivity preview = host.front(SharingPreviewActivity.class);
        // texts() is read while the preview is still in front. Each expected label and its value
        // are separated by a newline.
        String shown = host.texts();
        for (String s : new String[] {"40 Lennox St Richmond VIC 3121", "Normal Sale", "$1,505,999 - $1,732,000",
                "Repayments\n$7,873", "Remaining\n-$7,873", "Stamp duty\n$91,850", "Loan amount \n$1,336,000",
                "My ratings\nLocation"}) {
            assertTrue(s + " in\n" + shown, shown.contains(s));
        }

        // Running with no time limit lets the preview finish. By then the map view is GONE and the
        // snapshot image is visible in its place.
        host.run();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.map_snapshot_IV).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.map_MV).getVisibility());
        assertTrue(preview.isFinishing());
        // Exactly one chooser intent may have been sent, and the last external intent must be that
        // chooser.
        assertEquals(1, host.external.stream().filter(i -> Intent.ACTION_CHOOSER.equals(i.getAction())).count());
        Intent chooser = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        assertEquals("40 Lennox St Richmond VIC 3121", send.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(uri.toString(), uri.toString().startsWith("content://au.com.melnelin.urhome.fileprovider/sharing/"));
        // The URI's last path segment is the file name, and the file is looked up in
        // melnelin_sharing00 under external storage.
        File pdf = new File(new File(Environment.getExternalStorageDirectory(), "melnelin_sharing00"), uri.getLastPathSegment());
        assertTrue(pdf + " written", pdf.isFile() && pdf.getName().endsWith(".pdf"));
        // ISO-8859-1 maps every byte to exactly one char, so the header bytes decode unchanged
        // whatever binary data follows.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF-"));
    }

    @Test
    public void previewOfARefinanceShowsNeitherPriceNorStampDuty() throws Exception {
        AppHost host = Journeys.mainScreen();
        // Passes the refinance search-type button id before saving the same address.
        Journeys.saveProperty(host, R.id.btn_search_type_refinance, "40 Lennox");
        host.tap(R.id.more_btn);
        host.view(R.id.btn_scenario_menu_share).performClick();
        host.run(Duration.ofMillis(200));
        host.front(SharingPreviewActivity.class);
        String shown = host.texts();
        // A refinance shows Refinance where the price label appears, has no sale type, and has a
        // zero stamp duty.
        assertTrue(shown, shown.contains("Price\nRefinance") && !shown.contains("Normal Sale")
                && shown.contains("Stamp duty\n$0"));
    }

    @Test
    public void listingLinkOpensTheListingAndShowsTheErrorPageOnAFailedLoad() throws Exception {
        AppHost host = Journeys.mainScreen();
        Journeys.openProperty(host, "40 Lennox");
        host.tap(R.id.fragment_property_row3_col5);
        host.front(ReaDetailsActivity.class);
        WebView web = host.view(R.id.rea_webview);
        assertEquals("https://www.realestate.com.au/property-house---158700364", shadowOf(web).getLastLoadedUrl());

        // -2 is WebViewClient.ERROR_HOST_LOOKUP. The failed URL is the page that was just loaded.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED",
                shadowOf(web).getLastLoadedUrl());
        host.run();
        assertEquals("file:///android_asset/ubankerrorpage.html", shadowOf(web).getLastLoadedUrl());
        // Opening and closing the asset proves that the error page exists in the app's assets,
        // because open throws IOException if it is missing.
        RuntimeEnvironment.getApplication().getAssets().open("ubankerrorpage.html").close();
    }
}
