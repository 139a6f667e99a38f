/*
 * Drives the property's photo screen through AppHost: camera capture, gallery pick, delete, share
 * and the 25-photo cap, checking the pager's page count and the resized copies written to the
 * cache. MediaStoreStandIn is registered under MediaStore.AUTHORITY, so a file path passed to its
 * call comes back as a content Uri whose last segment indexes the static files list, and a query
 * on that Uri answers with the path. takePhoto reads the camera's EXTRA_OUTPUT Uri, maps it back
 * to a path through that list and writes a JPEG there before delivering RESULT_OK. The app
 * therefore finds a real image when it resizes.
 */
package au.com.melnelin.urhome.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.activities.MainActivity;
import au.com.melnelin.urhome.activities.camera.PhotosActivity;
import au.com.melnelin.urhome.host.AppHost;
import au.com.melnelin.urhome.host.Journeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;

import javax.imageio.ImageIO;

/** Photos of a property: camera and gallery, resize into the cache, delete, share, at most 25. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosTest {

    /**
     * The system's media store: it turns a file Uri handed to the camera into a content Uri (as
     * Intent does for apps targeting below API 30), and answers a content Uri with its file.
     */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Positions in this list are the numbers at the end of the content Uris. call appends to
         * it, and the test appends the gallery file itself, so the two must agree on size() - 1.
         */
        static final java.util.List<String> files = new java.util.ArrayList<>();

        /**
         * For example, ".../media/0" returns the first path added. A segment that is not a number
         * throws NumberFormatException, and an index past the end throws
         * IndexOutOfBoundsException.
         */
        static String file(Uri uri) {
            return files.get(Integer.parseInt(uri.getLastPathSegment()));
        }

        @Override public Bundle call(String method, String arg, Bundle extras) {
            files.add(arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + (files.size() - 1)));
            return out;
        }
        /**
         * Answers one row whose single value is the path, under whatever column name the caller
         * asked for. A projection with more than one column makes addRow throw, because
         * MatrixCursor requires as many values as columns.
         */
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor rows = new MatrixCursor(projection);
            rows.addRow(new Object[]{file(uri)});
            return rows;
        }
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * mkdirs is needed because the gallery file's DCIM folder does not exist yet. The image is an
     * all-black picture of the given size, encoded with the JVM's ImageIO.
     */
    private static void jpeg(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
    }

    /**
     * The newest Intent the host recorded as leaving the app; an empty list throws.
     */
    private static Intent lastExternal(AppHost host) {
        return host.external.get(host.external.size() - 1);
    }

    /**
     * The camera app writes its picture to the file behind the Uri the app gave and answers OK. The
     * host runs without letting time pass (each 250 ms of app time costs AppHost.run real time).
     */
    private static void takePhoto(AppHost host, int width, int height) throws IOException {
        shadowOf(host.front()).clickMenuItem(R.id.action_photo_camera);
        host.run(Duration.ZERO);
        Intent camera = lastExternal(host);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The JPEG must exist before receiveResult, because the app reads the file when the result
        // arrives.
        jpeg(new File(MediaStoreStandIn.file((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))), width, height);
        shadowOf(host.front()).receiveResult(camera, Activity.RESULT_OK, null);
        host.run(Duration.ZERO);
    }

    @Test
    public void addsFromCameraAndGalleryDeletesSharesAndStopsAt25() throws Exception {
        AppHost host = Journeys.openProperty(Journeys.mainScreen(), "40 Lennox");
        host.tap(R.id.fragment_property_row2_col4);
        host.front(PhotosActivity.class);
        // a device with its external storage mounted (Robolectric's default has none)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Clearing makes the camera's first Uri end in 0 and keeps the gallery Uri's index,
        // computed from size(), matching.
        MediaStoreStandIn.files.clear();
        ProviderInfo media = new ProviderInfo();
        media.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(MediaStoreStandIn.class).create(media);
        ViewPager pager = host.view(R.id.photo_view_pager);
        // The opened property starts with 5 photos.
        assertEquals(5, pager.getAdapter().getCount());
        // Resized copies are written under the cache directory, in a folder named after property
        // id 4100052.
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "exports/generated/Property4100052");

        takePhoto(host, 1600, 1200);
        assertEquals(6, pager.getAdapter().getCount());
        // The new photo becomes page 0, in front of the existing 5.
        assertEquals(0, pager.getCurrentItem());
        File[] resized = cache.listFiles();
        assertEquals(1, resized.length);
        // inJustDecodeBounds reads only the size, so 0 < width < 1600 proves the 1600x1200 capture
        // was scaled down.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(resized[0].getPath(), bounds);
        assertTrue(bounds.outWidth > 0 && bounds.outWidth < 1600);

        host.menu(R.id.action_photo_gallery);
        Intent pick = lastExternal(host);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/picked.jpg");
        jpeg(picked, 800, 600);
        // For a gallery pick the app never calls the provider's call, so the test registers the
        // path itself and builds the Uri from its new index.
        MediaStoreStandIn.files.add(picked.getPath());
        shadowOf(host.front()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(
                Uri.parse("content://media/external/images/media/" + (MediaStoreStandIn.files.size() - 1))));
        host.run();
        assertEquals(7, pager.getAdapter().getCount());
        // Each added photo yields one resized file, so 2 after one capture and one pick.
        assertEquals(2, cache.listFiles().length);

        // Delete takes the pager from 7 to 6 pages. The share that follows yields the first
        // resized file, the camera photo.
        host.menu(R.id.action_photo_del);
        assertEquals(6, pager.getAdapter().getCount());
        host.menu(R.id.action_photo_share);
        // The share goes out wrapped, with the ACTION_SEND intent carried in EXTRA_INTENT.
        Intent shared = lastExternal(host).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        Uri stream = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        // The FileProvider Uri path is exports/Property4100052/ followed by the file name, without
        // the generated folder that the file sits in.
        assertEquals("content://au.com.melnelin.urhome.fileprovider/exports/Property4100052/" + resized[0].getName(),
                stream.toString());

        while (pager.getAdapter().getCount() < 25) takePhoto(host, 64, 48);
        // At 25, camera shows the limit toast and gallery sends nothing, so the count of external
        // intents stays at sent.
        int sent = host.external.size();
        host.menu(R.id.action_photo_camera);
        assertEquals("You can add up to 25 photos.", ShadowToast.getTextOfLatestToast());
        host.menu(R.id.action_photo_gallery);
        assertEquals(sent, host.external.size());

        host.back();
        // Back on the property page, the photo count shows 25 before Done returns to MainActivity.
        assertEquals("25", host.text(R.id.tv_the_property_prop_photos_val));
        host.menu(R.id.action_property_done);
        host.front(MainActivity.class);
    }
}
