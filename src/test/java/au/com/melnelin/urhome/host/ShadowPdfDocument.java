/*
 * Stands in for Android's PdfDocument under Robolectric so that code which prints pages can write
 * a real PDF file in tests. Each startPage call gives the caller a Canvas over a new white bitmap,
 * kept in the pages list in call order. Finishing a page and closing the document do nothing,
 * because the bitmaps already hold the drawing. nativeWriteTo then builds the whole file in memory
 * from those bitmaps, with one page object, one content stream and one JPEG image for each page,
 * and copies it to the stream.
 */
package au.com.melnelin.urhome.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric has no PDF writer (its PdfDocument is closed from the start): pages are drawn
 * into bitmaps and written as a PDF with one JPEG image a page.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    /**
     * The PdfDocument this shadow backs; startPage sets its current page by reflection.
     */
    @RealObject PdfDocument real;
    private final List<Bitmap> pages = new ArrayList<>();

    @Implementation
    protected long nativeCreateDocument() {
        // Any nonzero handle will do; the other native stubs here ignore the value they are
        // passed.
        return 1;
    }

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
        // The page size in points becomes the bitmap size in pixels, one to one, and the same
        // numbers become the MediaBox in nativeWriteTo.
        Bitmap b = Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888);
        b.eraseColor(0xffffffff);
        pages.add(b);
        PdfDocument.Page page = ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, new Canvas(b)), ClassParameter.from(PdfDocument.PageInfo.class, info));
        // Sets the real document's current-page field, as the native-backed startPage would, so
        // the real code that follows finds a page open.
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
        // Object numbers: 1 is the catalog and 2 the page tree; page i takes 3+3i, its content
        // 4+3i and its image 5+3i, so two pages give kids "3 0 R 6 0 R".
        for (int i = 0; i < pages.size(); i++) kids.append(3 + 3 * i).append(" 0 R ");
        put(pdf, "%PDF-1.4\n");
        obj(pdf, at, "<< /Type /Catalog /Pages 2 0 R >>", null);
        obj(pdf, at, "<< /Type /Pages /Count " + pages.size() + " /Kids [" + kids + "] >>", null);
        for (int i = 0; i < pages.size(); i++) {
            Bitmap b = pages.get(i);
            // n is this page's object number, so its content and image are n+1 and n+2, which
            // matches the order of the three obj calls below.
            int w = b.getWidth(), h = b.getHeight(), n = 3 + 3 * i;
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.JPEG, 85, jpeg);
            // Scales the unit square the image is drawn into up to the full page, from the
            // bottom-left origin.
            byte[] draw = ("q " + w + " 0 0 " + h + " 0 0 cm /Im Do Q").getBytes("ISO-8859-1");
            obj(pdf, at, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + w + " " + h + "] /Resources << /XObject << /Im "
                    + (n + 2) + " 0 R >> >> /Contents " + (n + 1) + " 0 R >>", null);
            obj(pdf, at, "<< /Length " + draw.length + " >>", draw);
            // DCTDecode lets the JPEG bytes go in unchanged as the image stream.
            obj(pdf, at, "<< /Type /XObject /Subtype /Image /Width " + w + " /Height " + h + " /ColorSpace /DeviceRGB"
                    + " /BitsPerComponent 8 /Filter /DCTDecode /Length " + jpeg.size() + " >>", jpeg.toByteArray());
        }
        int xref = pdf.size();
        // Entry 0 is the required free entry, so the count is one more than the objects written;
        // each entry is exactly 20 bytes, as the xref format needs.
        StringBuilder x = new StringBuilder("xref\n0 " + (at.size() + 1) + "\n0000000000 65535 f \n");
        for (int o : at) x.append(String.format("%010d 00000 n \n", o));
        // startxref gives the byte offset where the xref section begins.
        put(pdf, x + "trailer\n<< /Size " + (at.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        pdf.writeTo(out);
    }

    private static void obj(ByteArrayOutputStream pdf, List<Integer> at, String dict, byte[] stream) throws IOException {
        // The offset is taken before writing, and the object's number is its 1-based position in
        // at, so objects must be written in number order.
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
        // ISO-8859-1 maps each character to one byte, so size() stays a true byte offset.
        pdf.write(s.getBytes("ISO-8859-1"));
    }
}
