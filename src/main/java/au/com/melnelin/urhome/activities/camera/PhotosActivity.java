/*
 * Shows a property's photos in a swipeable pager with a row of dot indicators. It lets the user
 * add photos from the camera or gallery, delete or share the current one, and return the updated
 * list to the caller. Incoming photos are split into a visible list and a deleted list, and
 * closeActivity sends both back together in one "photos" extra. The camera and gallery flows share
 * currentPhotoPath: it is set before the camera launches or read from the gallery result, then the
 * image is resized and prepended. currentPosition follows the pager page and drives the dots,
 * sharing and deletion.
 */
package au.com.melnelin.urhome.activities.camera;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.adapters.PhotoPagerAdapter;
import au.com.melnelin.urhome.db.AppConstants;
import au.com.melnelin.urhome.db.photo.PropertyPhoto;
import au.com.melnelin.urhome.utils.NotePhotoHelper;
import au.com.melnelin.urhome.utils.SharingUtils;
import au.com.melnelin.urhome.utils.FontUtils;
import au.com.melnelin.urhome.utils.UiUtils;
import au.com.melnelin.urhome.utils.AppUtils;
import au.com.melnelin.urhome.views.HackyViewPager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class PhotosActivity extends AppCompatActivity
{
    private static final String TAG = PhotosActivity.class.getSimpleName();

    private PhotoPagerAdapter adapter;
    private ViewPager photoPager;

    /**
     * Visible photos, and the same list object the pager adapter reads, so adding or removing here
     * and then calling notifyDataSetChanged updates the pages; deleted photos are parked in
     * deletedPhotos so the caller still receives them.
     */
    private ArrayList<PropertyPhoto> photos = new ArrayList<>();
    private ArrayList<PropertyPhoto> deletedPhotos = new ArrayList<>();

    /**
     * -1 means no scenario was passed in; closeActivity only echoes scenario_id back when this
     * differs from -1.
     */
    private long scenarioId = -1L;
    
	private int propertyId;

    private LinearLayout dotsContainer;

    private Menu menu;

    /**
     * Each request code both selects the intent in startPhotoIntent and routes the result in
     * onActivityResult.
     */
    private static final int REQUEST_PHOTO = 1;
    private static final int REQUEST_GALLERY_IMAGE = 2;

    /**
     * Path of the image being processed, kept between launching an intent and handling its result;
     * the result handlers reset it to null when done.
     */
    private String currentPhotoPath;

    public static boolean isActive = false;

    private AlbumDirectory albumDirectory = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photos);

        UiUtils.lockScreenOrientation(PhotosActivity.this);

        // Set action bar
        setSupportActionBar((Toolbar) findViewById(R.id.photos_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        UiUtils.changeStatusBarColor(PhotosActivity.this);

        FontUtils.initializeFonts(PhotosActivity.this);
        FontUtils.changeViewGroupFonts((ViewGroup) findViewById(R.id.layout_photos_activity), FontUtils.getFontCondencedReg());

        // Read data sent here
        Bundle bundle = getIntent().getExtras();

        // Callers are expected to supply the "photos" extra; scenario_id is optional and defaults
        // to -1.
        scenarioId = bundle.getLong("scenario_id", -1L);

        ArrayList<PropertyPhoto> tempPhotos = bundle.getParcelableArrayList("photos");

        // Photos already flagged deleted go straight to deletedPhotos, so they are never shown but
        // are still returned on close.
        for (PropertyPhoto uPhoto : tempPhotos) {
            if (uPhoto.deleted) {
                deletedPhotos.add(uPhoto);
            } else {
                photos.add(uPhoto);
            }
        }

        propertyId = bundle.getInt("property_id");

        setupViewPager(photos);

        // createDots must run before selectDot, because it assigns dotsContainer, which selectDot
        // reads.
        createDots(photos.size());
        selectDot(0);

        setPropertyAddress(bundle.getString("property_address"));

        // FROYO is API level 8, the first level with getExternalStoragePublicDirectory; older
        // devices fall back to a hand-built DCIM path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            albumDirectory = new PicturesAlbumDirectory();
        } else {
            albumDirectory = new DcimAlbumDirectory();
        }

    }

    /**
     * Kept so a page change can un-highlight just the previous dot instead of looping over every
     * dot.
     */
    private View selectedDot;

    /**
     * Index into photos of the page on screen; it starts at 0 and is updated by the page listener
     * and by removeCurrentPhoto.
     */
    private int currentPosition;

    /**
     * Select dots
     *
     * @param position
     */
    private void selectDot(int position) {
        if (photos.size() <= 0) {
            return;
        }

        // The loop assumes there is one dot per photo, which holds because every selectDot call
        // follows createDots(photos.size()).
        for (int i = 0; i < photos.size(); i++) {
            dotsContainer.getChildAt(i).setBackgroundResource(R.drawable.dot_white_border);
        }

        View view = dotsContainer.getChildAt(position);
        view.setBackgroundResource(R.drawable.dot_selected);
        selectedDot = view;

    }

    /**
     * Create the given number of dots in screen
     *
     * @param nrOfDots
     */
    private void createDots(int nrOfDots) {
        dotsContainer = (LinearLayout) findViewById(R.id.dots_container_photos_ll);
        // Dots are rebuilt from scratch whenever the photo count changes, so old views must be
        // removed first.
        dotsContainer.removeAllViews();

        for (int i = 0; i < nrOfDots; i++) {
            View view = new View(this);
            // Each dot is 8dp square with a 5dp gap on its right.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.covertDp2Px(8), AppUtils.covertDp2Px(8));
            params.setMargins(0, 0, AppUtils.covertDp2Px(5), 0);
            view.setLayoutParams(params);

            if (i == currentPosition) {
                view.setBackgroundResource(R.drawable.dot_selected);
                selectedDot = view;
            } else {
                view.setBackgroundResource(R.drawable.dot_white_border);
            }

            dotsContainer.addView(view);
        }
    }

    /**
     * Set address of property
     *
     * @param address
     */
    private void setPropertyAddress(String address) {
        // A null address leaves the default activity title in place.
        if (address != null) {
            setTitle("");
            ((TextView) findViewById(R.id.title_tv_property_page)).setText(address);
        }
    }

    /**
     * Sets up the view pager
     *
     * @param photos - property photos
     */
    private void setupViewPager(ArrayList<PropertyPhoto> photos) {
        
    	int nrOfPhotos = photos.size();
    	
    	if (nrOfPhotos == 0) {
            // In onCreate the options menu is usually not inflated yet, so this mostly just shows
            // the "no photos" toast; onCreateOptionsMenu hides the delete item itself.
            updateDeleteVisibility(nrOfPhotos);
    	}
    	
    	photoPager = (HackyViewPager) findViewById(R.id.photo_view_pager);

        // Sorts the field in place rather than the parameter, so the adapter built next receives
        // the sorted list.
        Collections.sort(this.photos, new PropertyPhoto.ScanDateComparator());

        adapter = new PhotoPagerAdapter(getSupportFragmentManager(), PhotosActivity.this, this.photos);

        photoPager.setAdapter(adapter);
        photoPager.setDrawingCacheEnabled(true);
        photoPager.setOffscreenPageLimit(1);
        photoPager.setOnPageChangeListener(pageChangeListener);

    }

    /**
     * Viewpager page change listener
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Moves the highlight from the previously selected dot to the one at the new position
            // and records the position for share and delete.
            currentPosition = position;
            if (selectedDot != null) {
                selectedDot.setBackgroundResource(R.drawable.dot_white_border);
            }

            View view = dotsContainer.getChildAt(position);
            view.setBackgroundResource(R.drawable.dot_selected);
            selectedDot = view;

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_photos, menu);
        this.menu = menu;
        if (photos != null) {
            // Delete is offered only while there is a photo to remove, which guards
            // removeCurrentPhoto against an empty list.
            this.menu.findItem(R.id.action_photo_del).setVisible(photos.size() != 0);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_photo_del: {
                removeCurrentPhoto();
                break;
            }

            case R.id.action_photo_camera: {

                // The limit counts only visible photos, because deleted ones live in
                // deletedPhotos.
                if (photos.size() < AppConstants.MAX_PHOTOS_QUANTITY) {
                    startPhotoIntent(REQUEST_PHOTO);
                } else {
                    Toast.makeText(PhotosActivity.this, getString(R.string.max_photo_amount_reached), Toast.LENGTH_SHORT).show();
                }
                break;
            }

            case R.id.action_photo_gallery: {

                if (photos.size() < AppConstants.MAX_PHOTOS_QUANTITY) {
                    startPhotoIntent(REQUEST_GALLERY_IMAGE);
                } else {
                    Toast.makeText(PhotosActivity.this, getString(R.string.max_photo_amount_reached), Toast.LENGTH_SHORT).show();
                }


                break;
            }

            case R.id.action_photo_share: {
                if (!photos.isEmpty()) {
                    SharingUtils.share(photos.get(currentPosition), this);
                }
                break;
            }

            case android.R.id.home: {
                closeActivity();
                break;
            }

            default:
                // Unhandled items go to the superclass; every handled case falls through to return
                // true.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Start the intent for getting a photo or retrieving a photo from gallery
     *
     * @param requestType is photo or gallery image?
     */
    private void startPhotoIntent(int requestType) {
        Intent cameraIntent = null;
        switch (requestType) {
            case REQUEST_PHOTO: {
                // The camera app writes the full-size image into the file passed as EXTRA_OUTPUT,
                // and its path is remembered for handleCameraResult.
                cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File photoFile = null;

                try {
                    photoFile = createPhotoFile();
                    currentPhotoPath = photoFile.getAbsolutePath();

                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                } catch (IOException ex) {
                    ex.printStackTrace();
                    currentPhotoPath = null;
                    Toast.makeText(this, "Unable to create a file for the photo.", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            }

            case REQUEST_GALLERY_IMAGE: {
                // The picker returns a content URI, which onActivityResult resolves to a file
                // path.
                cameraIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                break;
            }
        }

        // requestType doubles as the request code, so the result is routed back to the matching
        // case.
        startActivityForResult(cameraIntent, requestType);
    }

    /**
     * Create the file in which the photo taken by the camera app goes in
     *
     * @return File
     * @throws IOException
     */
    private File createPhotoFile() throws IOException {
        File photoFile = NotePhotoHelper.createImageFile(false, propertyId);
        currentPhotoPath = photoFile.getAbsolutePath();
        return photoFile;
    }

    /**
     * Remove photo at current position
     */
    public void removeCurrentPhoto() {
        // Removing photo 2 of 3 leaves 2 photos and moves currentPosition to 1; removing photo 0
        // keeps the position at 0, which is now the next photo.
        PropertyPhoto currentPhoto = photos.remove(currentPosition);

        if (currentPosition > 0) {
            currentPosition = currentPosition - 1;
        }

        // The removed photo is passed to delete(true) and kept in deletedPhotos, so closeActivity
        // still returns it to the caller.
        currentPhoto.delete(true);
        deletedPhotos.add(currentPhoto);

        adapter.notifyDataSetChanged();
        createDots(photos.size());
        selectDot(currentPosition);
        photoPager.setCurrentItem(currentPosition, true);

        updateDeleteVisibility(photos.size());
    }

    /**
     * Hides the delete action and tells the user how to add pictures once none are left.
     */
    private void updateDeleteVisibility(int nrOfPhotos) {
        if (menu != null) {
            menu.findItem(R.id.action_photo_del).setVisible(nrOfPhotos != 0);
        }

        if (nrOfPhotos == 0) {
            Toast.makeText(this, "No photos available. Use camera or gallery options to add pictures.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * When user selects a gallery image or takes a photo on the camera
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_PHOTO: {
                if (resultCode == RESULT_OK) {
                    handleCameraResult();
                }
                break;
            }

            case REQUEST_GALLERY_IMAGE: {
                if (resultCode == RESULT_OK) {
                    Uri selectedImageUri = data.getData();

                    // Looks up the DATA column of the picked image to get a file path, reading
                    // only the first row.
                    String[] projection = {MediaStore.MediaColumns.DATA};
                    Cursor cursor = getContentResolver().query(selectedImageUri, projection, null, null, null);
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(projection[0]);

                    currentPhotoPath = cursor.getString(columnIndex);
                    cursor.close();

                    handleGalleryResult();
                }
                break;
            }
        }
    }

    /**
     * Handle camera result and add a new photo from url
     */
    private void handleCameraResult() {
        // Handle camera result
        if (currentPhotoPath != null) {

            try {
                // The target size is half the pager's pixel size, so a 1080x1600 pager gives
                // 540x800. If resizing throws, the error is logged and no photo is added.
                String smallPath = NotePhotoHelper.resizePic(currentPhotoPath, getPagerWidth() / 2, getPagerHeight() / 2, propertyId);
                addPhotoFromPath(smallPath);
                AppUtils.track("Property:PhotoAdded");
            } catch (IOException e) {
                e.printStackTrace();
            }
            // scanMediaFile reads currentPhotoPath, so it must run before the path is cleared
            // below.
            scanMediaFile();
            currentPhotoPath = null;

        }
    }

    /**
     * Handles result from gallery and adds a photo from a url
     */
    private void handleGalleryResult() {
        // Handle gallery result
        try {
            // The same resize as the camera flow, but with no media scan afterwards.
            String smallPath = NotePhotoHelper.resizePic(currentPhotoPath, getPagerWidth() / 2, getPagerHeight() / 2, propertyId);
            addPhotoFromPath(smallPath);
            AppUtils.track("Property:PhotoAdded");
        } catch (IOException e) {
            e.printStackTrace();
        }




        currentPhotoPath = null;
    }

    /**
     * Add photo from url to photos list and pager
     *
     * @param path of photo
     */
    private void addPhotoFromPath(String path) {
        if (path != null) {
            // A new photo goes to the front with the current time, and the pager and dots jump to
            // it; a null path adds nothing.
            photos.add(0, new PropertyPhoto(path, new Date()));
            adapter.notifyDataSetChanged();
            createDots(photos.size());
            selectDot(0);
            photoPager.setCurrentItem(0);
            updateDeleteVisibility(photos.size());
        }

    }

    /**
     * Scan newly added photo from camera.
     */
    private void scanMediaFile() {
        // Broadcasts the full-size camera file to the media scanner so other apps can see it.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(currentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Get height of view pager
     *
     * @return
     */
    private int getPagerHeight() {
        // getHeight is 0 until layout has run; it is only called from the result handlers, after
        // the screen is shown.
        return findViewById(R.id.photo_view_pager).getHeight();
    }

    /**
     * Get width of view pager
     *
     * @return
     */
    private int getPagerWidth() {
        return findViewById(R.id.photo_view_pager).getWidth();
    }

    @Override
    public void onBackPressed() {
        // The result is set in closeActivity before the default back handling runs.
        closeActivity();
        super.onBackPressed();
    }

    /**
     * Sends result intent and closes the activity
     */
    public void closeActivity() {

        Intent intent = new Intent();
        ArrayList<PropertyPhoto> photosResult = new ArrayList<>();

        // Visible photos come first, then the deleted ones, so the caller can tell deletions from
        // their flag.
        photosResult.addAll(photos);
        photosResult.addAll(deletedPhotos);

        intent.putParcelableArrayListExtra("photos", photosResult);

        if (scenarioId != -1L) {
            intent.putExtra("scenario_id", scenarioId);
        }

        setResult(RESULT_OK, intent);
        // Finishes with a slide-to-bottom transition through UiUtils.
        UiUtils.finishActivityWithTransitionToBottom(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Static flag shared across instances; it is cleared here when the activity is destroyed.
        isActive = false;
    }
}
