/*
 * Opens the photo and note screens for a scenario's property, saves what those screens return, and
 * writes downscaled JPEG copies of photos into per-property folders. Each open method starts its
 * screen from a fragment with a request code: 1 for photos and 2 for notes. saveChanges must
 * receive those same codes to know which list to replace and save. resizePic gets its output file
 * from createImageFile, which asks getAlbumDir for the target folder.
 */
package au.com.melnelin.urhome.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.activities.NoteActivity;
import au.com.melnelin.urhome.activities.camera.AlbumDirectory;
import au.com.melnelin.urhome.activities.camera.DcimAlbumDirectory;
import au.com.melnelin.urhome.activities.camera.PhotosActivity;
import au.com.melnelin.urhome.activities.camera.PicturesAlbumDirectory;
import au.com.melnelin.urhome.db.property.Property;
import au.com.melnelin.urhome.db.scenario.Scenario;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NotePhotoHelper {

    /**
     * Passes the scenario id, property id, readable address and current photo list as extras, so
     * the scenario's property and its address must be non-null.
     */
    public static void openPhotosActivity(Scenario scenario, Context context, Fragment fragment) {

        Intent intent = new Intent(context, PhotosActivity.class);

        Bundle extras = new Bundle();
        extras.putLong("scenario_id", scenario.id);
        extras.putInt("property_id", scenario.property.mPropertyId);
        extras.putString("property_address", scenario.property.mAddress.getPrettyAddress());
        extras.putParcelableArrayList("photos", scenario.property.getPhotos());
        intent.putExtras(extras);

        // Starting from the fragment sends the result to that fragment's onActivityResult, and
        // request code 1 is the photos case in saveChanges. The transition is overridden right
        // after the start so the screen slides in from the bottom, which needs the context to be
        // an Activity.
        fragment.startActivityForResult(intent, 1);
        ((Activity) context).overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
    }

    /**
     * Same launch as openPhotosActivity, but for notes, with request code 2 and no property id
     * extra.
     */
    public static void openNotesActivity(Scenario scenario, Context context, Fragment fragment) {

        Intent intent = new Intent(context, NoteActivity.class);

        Bundle extras = new Bundle();
        extras.putLong("scenario_id", scenario.id);
        extras.putString("property_address", scenario.property.mAddress.getPrettyAddress());
        extras.putParcelableArrayList("notes", scenario.property.getNotes());
        intent.putExtras(extras);

        fragment.startActivityForResult(intent, 2);
        ((Activity) context).overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
    }

    /**
     * Only a RESULT_OK result changes anything. The returned list replaces the property's
     * in-memory list first and is then written to the database, so after a database error the
     * in-memory list is already replaced while the error dialog shows. Any other request code is
     * ignored.
     */
    public static void saveChanges(int requestCode, int resultCode, Intent data, Property property, Activity activity) {

        switch (requestCode) {
            // photos request
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    property.mLargePhotos = data.getParcelableArrayListExtra("photos");
                    try {
                        App.getInstance().getDocumentService().createOrUpdateAllPhotos(property);
                    } catch (SQLException e) {
                        Log.e("NotePhotoHelper", e.getMessage());
                        UiUtils.showErrorDialog(activity, R.string.database_error);
                    }
                }
                break;

            // notes request
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    property.mNotes = data.getParcelableArrayListExtra("notes");
                    try {
                        App.getInstance().getDocumentService().createOrUpdateAllNotes(property);
                    } catch (SQLException e) {
                        Log.e("NotePhotoHelper", e.getMessage());
                        UiUtils.showErrorDialog(activity, R.string.database_error);
                    }
                }
                break;
        }
    }

    /**
     * Scales down an image on the memory plus aspect ratio is retained (overall size varies, but not
     * the aspect ratio)
     * @param imgAbsolutePath
     * @param maxWidth int value desired maximum width
     * @param maxHeight int value desired maximum height
     * @param propertyId int propertyId value to create a proper filename
     * @return file name of the resized image (or null, in case of failure)
     * @throws IOException
     */
    public static String resizePic(String imgAbsolutePath, int maxWidth, int maxHeight, int propertyId) throws IOException {

        // Decode the propertyImage File into a bitmap.
        BitmapFactory.Options jpgOptions = new BitmapFactory.Options();
        // This first pass reads only the image dimensions, without allocating pixels.
        jpgOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgAbsolutePath, jpgOptions);

        final int srcWidth = jpgOptions.outWidth;
        final int srcHeight = jpgOptions.outHeight;

        int scaleFactor = 1;
        // Integer division on each axis and taking the smaller ratio keeps both sides at or above
        // the limits. Example: a 4000x3000 source with a 1000x1000 limit gives min(4, 3) = 3,
        // which the decoder rounds down to the power of two 2, giving 2000x1500. A source smaller
        // than the limit gives 0, which the decoder treats as 1. A zero or negative limit skips
        // scaling.
        if(maxWidth > 0 && maxHeight > 0) {
            // We are saving the original aspect ratio here
            scaleFactor = Math.min(srcWidth / maxWidth, srcHeight / maxHeight);
        }

        jpgOptions.inJustDecodeBounds = false;
        jpgOptions.inSampleSize = scaleFactor;
        jpgOptions.inPurgeable = true;

        // If decoding fails this is null, and the compress call below then throws into the catch
        // that returns null.
        Bitmap resizedBitmap = BitmapFactory.decodeFile(imgAbsolutePath, jpgOptions);

        // Storing the bitmap as a JPEG file
        File resizedImg = createImageFile(true, propertyId);

        FileOutputStream out = null;

        try {
            out = new FileOutputStream(resizedImg);
            // Writes the bitmap as JPEG at quality 85.
            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(App.getContext(), App.getContext().getString(R.string.error_loading_photo), Toast.LENGTH_SHORT).show();
            return null;

        } finally {

            // The stream is closed whether or not compression succeeded, and a failure to close is
            // only logged.
            if (out != null) {
                try {
                    out.close();
                } catch(IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return resizedImg.getAbsolutePath();
    }

    public static File createImageFile(boolean isTemp, int propertyId) throws IOException {

        File albumF = getAlbumDir(isTemp, propertyId);
        // createTempFile inserts random characters between prefix and suffix, so names stay unique
        // within the same second. A temporary copy is marked with _S, as in
        // IMG_<yyyyMMdd_HHmmss>__S<random>.jpg. If getAlbumDir returned null, the file goes to the
        // system default temporary directory.
        File imageF = File.createTempFile(buildImageFileName() + (isTemp ? "_S" : ""), ".jpg", albumF);

        return imageF;
    }

    private static String buildImageFileName() {

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        return imageFileName;
    }

    public static File getAlbumDir(boolean isTemp, int propertyId) {

        File storageDir = null;

        // Both kinds of folder require mounted external storage. Without it this returns null,
        // even for the app cache folder used for temporary copies.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            if(isTemp) {

                ContextWrapper contextWrapper = new ContextWrapper(App.getContext());
                // Temporary copies go under the app cache in exports/generated/Property<id>, one
                // folder per property.
                File dir = new File(App.getContext().getCacheDir() + "/exports/generated/" + buildPropertyFolderName(propertyId));
                storageDir = dir;
            } else {

                AlbumDirectory albumStorage = albumStorage();
                storageDir = albumStorage.getAlbumStorageDir(getAlbumName());
            }

            if (storageDir != null) {
                // mkdirs returns false when the folder already exists, so null is returned only
                // when the folder is still missing afterwards.
                if (!storageDir.mkdirs()) {
                    if (!storageDir.exists()) {
                        return null;
                    }
                }
            }

        } else {
            return null;
        }

        return storageDir;
    }

    private static String buildPropertyFolderName(int propertyId) {
        return "Property" + String.valueOf(propertyId);
    }

    private static AlbumDirectory albumStorage() {

        AlbumDirectory albumDir = null;

        // API level 8 and above use the Pictures album directory, and earlier levels use DCIM.
        if (Build.VERSION.SDK_INT >= 8) {
            albumDir =  new PicturesAlbumDirectory();
        } else {
            albumDir =  new DcimAlbumDirectory();
        }

        return albumDir;
    }

    public static String getAlbumName() {
        return App.getContext().getString(R.string.album_name);
    }
}
