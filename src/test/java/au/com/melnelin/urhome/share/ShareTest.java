package au.com.melnelin.urhome.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** E2 share a scenario as a PDF, E3 the listing page of a property on the market. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShareTest.ShadowPdfDocument.class)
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
        String shown = host.texts();
        for (String s : new String[] {"40 Lennox St Richmond VIC 3121", "Normal Sale", "$1,505,999 - $1,732,000",
                "Repayments\n$7,873", "Remaining\n-$7,873", "Stamp duty\n$91,850", "Loan amount \n$1,336,000",
                "My ratings\nLocation"}) {
            assertTrue(s + " in\n" + shown, shown.contains(s));
        }

        host.run();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.map_snapshot_IV).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.map_MV).getVisibility());
        assertTrue(preview.isFinishing());
        assertEquals(1, host.external.stream().filter(i -> Intent.ACTION_CHOOSER.equals(i.getAction())).count());
        Intent chooser = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        assertEquals("40 Lennox St Richmond VIC 3121", send.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(uri.toString(), uri.toString().startsWith("content://au.com.melnelin.urhome.fileprovider/sharing/"));
        File pdf = new File(new File(Environment.getExternalStorageDirectory(), "melnelin_sharing00"), uri.getLastPathSegment());
        assertTrue(pdf + " written", pdf.isFile() && pdf.getName().endsWith(".pdf"));
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF-"));
    }

    @Test
    public void previewOfARefinanceShowsNeitherPriceNorStampDuty() throws Exception {
        AppHost host = Journeys.mainScreen();
        Journeys.saveProperty(host, R.id.btn_search_type_refinance, "40 Lennox");
        host.tap(R.id.more_btn);
        host.view(R.id.btn_scenario_menu_share).performClick();
        host.run(Duration.ofMillis(200));
        host.front(SharingPreviewActivity.class);
        String shown = host.texts();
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

        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED",
                shadowOf(web).getLastLoadedUrl());
        host.run();
        assertEquals("file:///android_asset/ubankerrorpage.html", shadowOf(web).getLastLoadedUrl());
        RuntimeEnvironment.getApplication().getAssets().open("ubankerrorpage.html").close();
    }

    /**
     * Robolectric has no PDF writer (its PdfDocument is closed from the start): pages are drawn
     * into bitmaps and written as a PDF with one JPEG image a page.
     */
    @Implements(PdfDocument.class)
    public static class ShadowPdfDocument {
        @RealObject PdfDocument real;
        private final List<Bitmap> pages = new ArrayList<>();

        @Implementation
        protected long nativeCreateDocument() {
            return 1;
        }

        @Implementation
        protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
            Bitmap b = Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888);
            b.eraseColor(0xffffffff);
            pages.add(b);
            PdfDocument.Page page = ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                    ClassParameter.from(Canvas.class, new Canvas(b)), ClassParameter.from(PdfDocument.PageInfo.class, info));
            ReflectionHelpers.setField(real, "mCurrentPage", page);
            return page;
        }

        @Implementation
        protected void nativeFinishPage(long doc) {
        }

        @Implementation
        protected void nativeClose(long doc) {
        }

        @Implementation
        protected void nativeWriteTo(long doc, OutputStream out, byte[] chunk) throws IOException {
            ByteArrayOutputStream pdf = new ByteArrayOutputStream();
            List<Integer> at = new ArrayList<>();
            StringBuilder kids = new StringBuilder();
            for (int i = 0; i < pages.size(); i++) kids.append(3 + 3 * i).append(" 0 R ");
            put(pdf, "%PDF-1.4\n");
            obj(pdf, at, "<< /Type /Catalog /Pages 2 0 R >>", null);
            obj(pdf, at, "<< /Type /Pages /Count " + pages.size() + " /Kids [" + kids + "] >>", null);
            for (int i = 0; i < pages.size(); i++) {
                Bitmap b = pages.get(i);
                int w = b.getWidth(), h = b.getHeight(), n = 3 + 3 * i;
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                b.compress(Bitmap.CompressFormat.JPEG, 85, jpeg);
                byte[] draw = ("q " + w + " 0 0 " + h + " 0 0 cm /Im Do Q").getBytes("ISO-8859-1");
                obj(pdf, at, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + w + " " + h + "] /Resources << /XObject << /Im "
                        + (n + 2) + " 0 R >> >> /Contents " + (n + 1) + " 0 R >>", null);
                obj(pdf, at, "<< /Length " + draw.length + " >>", draw);
                obj(pdf, at, "<< /Type /XObject /Subtype /Image /Width " + w + " /Height " + h + " /ColorSpace /DeviceRGB"
                        + " /BitsPerComponent 8 /Filter /DCTDecode /Length " + jpeg.size() + " >>", jpeg.toByteArray());
            }
            int xref = pdf.size();
            StringBuilder x = new StringBuilder("xref\n0 " + (at.size() + 1) + "\n0000000000 65535 f \n");
            for (int o : at) x.append(String.format("%010d 00000 n \n", o));
            put(pdf, x + "trailer\n<< /Size " + (at.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
            pdf.writeTo(out);
        }

        private static void obj(ByteArrayOutputStream pdf, List<Integer> at, String dict, byte[] stream) throws IOException {
            at.add(pdf.size());
            put(pdf, at.size() + " 0 obj\n" + dict + "\n");
            if (stream != null) {
                put(pdf, "stream\n");
                pdf.write(stream);
                put(pdf, "\nendstream\n");
            }
            put(pdf, "endobj\n");
        }

        private static void put(ByteArrayOutputStream pdf, String s) throws IOException {
            pdf.write(s.getBytes("ISO-8859-1"));
        }
    }
}
