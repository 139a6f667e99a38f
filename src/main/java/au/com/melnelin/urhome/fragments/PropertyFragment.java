/*
 * Shows one property's details inside the hosting PropertyActivity and launches the notes, photos,
 * listing-details, email and terms screens: price, estimate, photo, type, rooms, parking, notes
 * and photo counts, sales history, days on market, map pin and disclaimers. onCreateView inflates
 * a tablet or phone layout, binds the views and the map, then calls prepareFragment.
 * prepareFragment either marks the activity's load flags done or starts up to three web tasks
 * (details, estimate, photos). Each task callback writes its result into fields shared on the
 * activity, sets its flag and calls handleResultsCompleted, so the activity decides when loading
 * has finished. setViewInfo fills the UI from a Property and stamps viewInfoSet and viewInfoTime,
 * which the spinners use to ignore selections the user did not start.
 */
package au.com.melnelin.urhome.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.activities.NoteActivity;
import au.com.melnelin.urhome.activities.PropertyActivity;
import au.com.melnelin.urhome.activities.ReaDetailsActivity;
import au.com.melnelin.urhome.activities.camera.PhotosActivity;
import au.com.melnelin.urhome.db.AppConstants;
import au.com.melnelin.urhome.db.loan.Config;
import au.com.melnelin.urhome.db.photo.PropertyPhoto;
import au.com.melnelin.urhome.db.property.Property;
import au.com.melnelin.urhome.db.property.PropertyDefaultPhoto;
import au.com.melnelin.urhome.utils.AppUtils;
import au.com.melnelin.urhome.utils.FontUtils;
import au.com.melnelin.urhome.utils.MapHelper;
import au.com.melnelin.urhome.utils.UiUtils;
import au.com.melnelin.urhome.webservice.GetConfigAVM.AvmRequest;
import au.com.melnelin.urhome.webservice.GetConfigAVM.ConfigAvmTask;
import au.com.melnelin.urhome.webservice.GetConfigAVM.Estimate;
import au.com.melnelin.urhome.webservice.photo.PhotoRequest;
import au.com.melnelin.urhome.webservice.photo.PhotosTask;
import au.com.melnelin.urhome.webservice.propertydetail.PropertyDetailRequest;
import au.com.melnelin.urhome.webservice.propertydetail.PropertyDetailTask;
import au.com.melnelin.urhome.webservice.propertydetail.PropertyParser;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Acts as the listener for its own details, estimate and photo tasks, so the callbacks below run
 * against this fragment's activity and views.
 */
public class PropertyFragment extends Fragment implements ConfigAvmTask.ConfigAvmListener, PhotosTask.PhotosListener,
        PropertyDetailTask.PropertyDetailListener {

    ///////////////////////////
    // Variables             //
    ///////////////////////////

    @Bind(R.id.incorrect_info_TV)
    TextView incorrectInfoTV;

    @Bind(R.id.the_property_disclaimer_TV)
    TextView propertyDisclaimerTV;

    /**
     * Time in milliseconds of the last tap on a spinner row; it stays zero until the first tap,
     * and the spinner listener treats zero as no user selection.
     */
    private long lastUserSelectionTime;

    /**
     * Host activity, set in onAttach and, if still null, in prepareFragment; most methods read the
     * property and write the shared load flags through it.
     */
    private PropertyActivity activity;

    private ProgressBar progressBar;

    private static final String TAG = PropertyFragment.class.getSimpleName();

    /**
     * Single cached fragment handed out by newInstance and cleared in onDetach when it is this
     * object.
     */
    private static PropertyFragment instance;

    @Bind(R.id.fragment_property_row3_col5)
    RelativeLayout reaIdLinkRL;

    private ImageView photoView;

    /**
     * Inflated layout; it survives across onCreateView calls and is detached from its old parent
     * before a new layout replaces it.
     */
    private View rootView;
    /**
     * Handles of the started web tasks, cancelled in onDestroy.
     */
    private AsyncTask photosTask;
    private AsyncTask detailsTask;
    private AsyncTask avmTask;
    /**
     * Stamped when setViewInfo finishes; a spinner choice counts only if its row was tapped at or
     * after this time.
     */
    private long viewInfoTime;
    /**
     * Set once setViewInfo has run, or through setViewInfoIsSet; it makes prepareFragment skip the
     * web tasks and lets spinner selections through.
     */
    private boolean viewInfoSet = false;
    private MapHelper mapHelper;
    private MapView mapView;

    /**
     * Returns the cached fragment if one exists, so repeated calls reuse one object until it
     * detaches.
     */
    public static PropertyFragment newInstance() {
        if (instance == null) {
            instance = new PropertyFragment();
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Decides whether the property needs loading. If the screen was not opened from a search, or
     * the view is already filled, it marks all three flags done and lets the activity finish.
     * Otherwise it starts only the tasks the search type needs.
     */
    public void prepareFragment(final Property property) {

        if (activity == null) {
            activity = (PropertyActivity) getActivity();
        }

        if (!activity.fromSearch || viewInfoSet) {
            activity.loanProductsLoaded = true;
            activity.photosLoaded = true;
            activity.propertyLoaded = true;
            activity.handleResultsCompleted();
            // Redraws the photo count after a 1000 ms delay rather than at once, using the photo
            // list of the property captured by the Runnable.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPhotoCount(property.getPhotos());
                }
            }, 1000);
            hideProgress();
        } else {
            // Suburb searches fetch details and the estimate as well. Other search types mark
            // those two flags done, leaving only the photos task pending.
            if (activity.searchType == AppConstants.SEARCH_SUBURB) {
                startPropertyDetailTask();
                startAvmTask();
            } else {
                activity.loanProductsLoaded = true;
                activity.photosLoaded = true;
            }
            startPhotosTask();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Activity acti) {
        super.onAttach(acti);
        // The cast throws ClassCastException if the host is not a PropertyActivity.
        activity = (PropertyActivity) acti;
    }

    /**
     * Clears loanProductsLoaded. onGetPropertyDetailTaskCompleted sets it again on success and on
     * a parse error.
     */
    private void startPropertyDetailTask() {
        activity.loanProductsLoaded = false;
        detailsTask = new PropertyDetailTask(this).getResult(new PropertyDetailRequest(activity.getProperty().mPropertyId));
    }

    /**
     * Clears photosLoaded, which here tracks the estimate request. onGetConfigAvmTaskCompleted
     * sets it again only when the response id matches the current property.
     */
    private void startAvmTask() {
        activity.photosLoaded = false;
        avmTask = new ConfigAvmTask(this).getResult(new AvmRequest(activity.getProperty().mPropertyId));
    }

    /**
     * Fills every field of the layout from the given property, choosing the refinance or for-sale
     * variant. It finishes by marking the view as set and stamping viewInfoTime. It writes through
     * rootView and the bound fields, so onCreateView must have run first.
     */
    public void setViewInfo(Property property) {

        if (activity.isRefinancing) {
            UiUtils.setVisibility(rootView, R.id.tv_the_property_refinance, View.VISIBLE);
        } else {
            BigDecimal purchasePrice = property.getPurchasePrice();
            UiUtils.setVisibility(rootView, R.id.layout_the_property_for_sale, View.VISIBLE);
            // A missing or zero purchase price hides the purchase price row, but only for
            // properties on the market; compareTo is used so that 0.00 also counts as zero.
            if (purchasePrice == null || purchasePrice.compareTo(BigDecimal.ZERO) == 0) {
                if (property.mOnMarket) {
                    UiUtils.setVisibility(rootView, R.id.tv_the_property_purchase_price, View.GONE);
                }
            }
        }

        UiUtils.setTvText(rootView, R.id.tv_the_property_price_number, property.getPriceStr(activity, activity.isRefinancing));
        showEstimate(property.mEstimate);

        // A non-empty thumbnail URL wins and Picasso loads it with a placeholder. Otherwise
        // setDefaultPhoto tries stored bytes, the default photo and then the first photo.
        if (property.mThumbnailURL != null && !property.mThumbnailURL.equals("")) {
            Picasso.with(getActivity())
                    .load(property.mThumbnailURL)
                    .placeholder(R.drawable.property_image_holder)
                    .into(photoView);
            hideProgress();
        } else {
            // The first photo is the last fallback, used only when the large photo list exists and
            // is non-empty.
            PropertyPhoto photo = (property.mLargePhotos != null && property.getPhotos().size() > 0) ? property.getPhotos().get(0) : null;
            byte[] tmpThumb = setDefaultPhoto(property.mDefaultPhotoByte, property.defaultPhoto, property.mThumbnailByte, photo);
            // Bytes that were drawn are kept on the property as its thumbnail; a null result
            // leaves the old thumbnail as it was.
            if (tmpThumb != null) {
                property.mThumbnailByte = tmpThumb;
            }
        }

        UiUtils.setTvText(rootView, R.id.tv_the_property_prop_type_val, property.getPropertyType());
        // Each text value is paired with a spinner; tapping its row lets the user override the
        // value, and the choice is stored in the matching mUserSelected field.
        setupSpinner(property, R.id.spinner_the_property_prop_type_val, R.array.property_types, R.id.fragment_property_row2_col1, R.id.tv_the_property_prop_type_val);
        UiUtils.setTvText(rootView, R.id.tv_the_property_prop_size_val, property.getPropertySize());
        // A null notes list shows as 0.
        showNotesCount((property.getNotes() == null) ? 0 : property.getNotes().size());
        UiUtils.setTvText(rootView, R.id.tv_the_property_bedrooms_val, property.getBedRooms());
        setupSpinner(property, R.id.spinner_the_property_bedrooms_val, R.array.property_attributes, R.id.fragment_property_row3_col1, R.id.tv_the_property_bedrooms_val);
        UiUtils.setTvText(rootView, R.id.tv_the_property_bathrooms_val, property.getBathRooms());
        setupSpinner(property, R.id.spinner_the_property_bathrooms_val, R.array.property_attributes, R.id.fragment_property_row3_col2, R.id.tv_the_property_bathrooms_val);
        UiUtils.setTvText(rootView, R.id.tv_the_property_parking_val, property.getCarParks());
        setupSpinner(property, R.id.spinner_the_property_parking_val, R.array.property_attributes, R.id.fragment_property_row3_col3, R.id.tv_the_property_parking_val);

        showSalesHistory(property);

        // showDaysOnMarket calls getString, which needs the fragment to be attached to an
        // activity.
        if (isAdded()) {
            showDaysOnMarket(property);
        }

        bindReaLink(property.mReaId);
        // Counts the photos of the activity's property, not of the property passed in.
        showPhotoCount(activity.getProperty().getPhotos());

        showMapMarker(property.getLatLng());
        // Spinner selection events fired before a later row tap are ignored, because
        // lastUserSelectionTime is then zero or older than this stamp.
        viewInfoSet = true;
        viewInfoTime = System.currentTimeMillis();
        showDisclaimers();
    }

    /**
     * Opens the in-app details screen with a URL built by appending the id to a fixed prefix, and
     * records a tracking event. A null id becomes the text "null" through string concatenation.
     */
    private void bindReaLink(final String reaId) {
        reaIdLinkRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent readDetailsActivityIntent = new Intent(getActivity(), ReaDetailsActivity.class);
                String reaDetailUrl = "https://www.realestate.com.au/property-house---" + reaId;
                readDetailsActivityIntent.putExtra("rea_url", reaDetailUrl);
                UiUtils.openActivityWithTransitionFromBottom(getActivity(), readDetailsActivityIntent);
                AppUtils.track("Property:REAClick");
            }
        });
    }

    /**
     * Splits the sales history text after the first dash and the character that follows it,
     * putting a newline on tablets and a space on phones between the two parts, then shrinks the
     * tail to 60% size. For example, in "Sold - 2 sales" the dash is at index 5, so the text
     * becomes "Sold - ", then the separator, then "2 sales". Text with no dash, or with the dash
     * at index 0, is left as it is.
     */
    private void showSalesHistory(Property property) {
        String full = property.getSalesHistory(activity);
        int index = full.indexOf('-');
        if (index > 0) {
            full = full.substring(0, index + 2) + (UiUtils.isShouldLoadTabletLayout() ? '\n' : ' ') + full.substring(index + 2, full.length());
            SpannableString ss1 = new SpannableString(full);
            RelativeSizeSpan rss = new RelativeSizeSpan((float) 0.6);
            index = index + 3;
            // shrink the text from the first line break after the dash to the end
            ss1.setSpan(rss, full.indexOf('\n', index), full.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView tv = (TextView) rootView.findViewById(R.id.tv_the_property_sales_history_val);
            tv.setText(ss1);
        }
    }

    /**
     * Takes the first usable image source in this order: the given default-photo bytes, the
     * default photo's bitmap, its bytes, its URL, the thumbnail bytes, then the given photo's URL.
     * It returns the bytes behind the drawn image, or null when the image came from a URL or
     * nothing was shown. The progress bar is hidden in every case except when no source exists at
     * all.
     */
    public byte[] setDefaultPhoto(byte[] tmpDefThumb, PropertyDefaultPhoto defPhoto, byte[] mThumbnailByte, PropertyPhoto aPhoto) {
        byte[] tmpThumb = null;
        if (tmpDefThumb != null && tmpDefThumb.length > 0) {
            UiUtils.setImageViewWithByteArray(photoView, tmpDefThumb);
            hideProgress();
            tmpThumb = tmpDefThumb;
        } else if (defPhoto != null) {
            if (defPhoto.bitmap != null) {
                photoView.setImageBitmap(defPhoto.bitmap);
                hideProgress();
                tmpThumb = defPhoto.mPhotoByte;
            } else if (defPhoto.mPhotoByte != null && defPhoto.mPhotoByte.length > 0) {
                UiUtils.setImageViewWithByteArray(photoView, defPhoto.mPhotoByte);
                hideProgress();
                tmpThumb = defPhoto.mPhotoByte;
            } else if (!TextUtils.isEmpty(defPhoto.mUrl)) {
                // Loads the default photo of the activity's property, not the defPhoto argument.
                showPhotoPreview(activity.getProperty().defaultPhoto);
            } else {
                hideProgress();
            }
        } else if (mThumbnailByte != null && mThumbnailByte.length > 0) {
            UiUtils.setImageViewWithByteArray(photoView, mThumbnailByte);
            hideProgress();
            tmpThumb = mThumbnailByte;
        } else if (aPhoto != null) {
            showPhotoPreview(aPhoto);
        }
        return tmpThumb;
    }

    private void showNotesCount(int perNoteSize) {
        UiUtils.setVisibility(rootView, R.id.tv_the_property_my_notes_val, View.VISIBLE);
        UiUtils.setTvText(rootView, R.id.tv_the_property_my_notes_val, String.valueOf(perNoteSize));
    }

    /**
     * Wires a spinner of string-array values to its row. Tapping the row records the time and
     * opens the spinner; the chosen string is then written into the property's user-selected field
     * for textViewId and into that text view.
     */
    private void setupSpinner(final Property property, int id, final int arrayId, int rowId, final int textViewId) {
        final Spinner spinner = (Spinner) rootView.findViewById(id);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity, arrayId, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent,
                    View view, int position, long rowIdValue) {
                // only react to selections made after the user tapped the row once the view info was set
                if (lastUserSelectionTime > 0 && viewInfoSet && lastUserSelectionTime >= viewInfoTime) {
                    // The position indexes the same string array the adapter was built from, so
                    // the value matches the item the user saw.
                    String value = getResources().getStringArray(arrayId)[position];
                    // textViewId selects which user-selected field to set; an id other than these
                    // four still updates the text view.
                    switch (textViewId) {
                        case R.id.tv_the_property_prop_type_val:
                            property.mUserSelectedPropertyType = value;
                            break;
                        case R.id.tv_the_property_bedrooms_val:
                            property.mUserSelectedBedrooms = value;
                            break;
                        case R.id.tv_the_property_bathrooms_val:
                            property.mUserSelectedBathrooms = value;
                            break;
                        case R.id.tv_the_property_parking_val:
                            property.mUserSelectedCarParks = value;
                            break;
                    }
                    UiUtils.setTvText(rootView, textViewId, value);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The listener is attached before the adapter; selection events the spinner fires on its
        // own, before any row tap, are dropped by the time check.
        spinner.setAdapter(adapter);
        rootView.findViewById(rowId).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stamping the time before performClick lets the resulting selection pass the
                // check; without it the listener would ignore the choice.
                lastUserSelectionTime = System.currentTimeMillis();
                spinner.performClick();

            }
        });
    }

    /**
     * Shows the listed day count only for non-refinance properties that are on the market and have
     * a sale type. A sale type that is null, empty or the text "null" in any case shows not
     * applicable.
     */
    private void showDaysOnMarket(Property property) {
        if (activity.isRefinancing) {
            UiUtils.setTvText(rootView, R.id.tv_the_property_days_market_val, getString(R.string.not_applicable));
        } else if (property.mSaleType == null || property.mSaleType.isEmpty() || property.mSaleType.equalsIgnoreCase("null")) {
            UiUtils.setTvText(rootView, R.id.tv_the_property_days_market_val, getString(R.string.not_applicable));
        } else if (property.mOnMarket) {
            UiUtils.setTvText(rootView, R.id.tv_the_property_days_market_val, String.valueOf(property.mDaysListed));
        } else {
            UiUtils.setTvText(rootView, R.id.tv_the_property_days_market_val, getString(R.string.not_applicable));
        }
    }

    /**
     * Skipped when mapHelper is null, which happens if onCreateView's try block threw before
     * creating it.
     */
    private void showMapMarker(LatLng latLng) {
        if (mapHelper != null) {
            mapHelper.setSimpleMapMarker(latLng, R.drawable.ic_property_pin_lime, false, false, 15);
            mapHelper.setClickListeners();
        }
    }

    /**
     * Inflates the tablet or phone layout, binds views and the map, then calls prepareFragment. If
     * inflation throws IllegalStateException or InflateException, the error is only printed and
     * prepareFragment still runs, with rootView left as the earlier view or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Detaches a view kept from an earlier onCreateView so it no longer sits in its old
        // container.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        try {
            if (UiUtils.isShouldLoadTabletLayout()) {
                rootView = inflater.inflate(R.layout.fragment_property, container, false);
            } else {
                rootView = inflater.inflate(R.layout.fragment_property_mobile, container, false);
            }
            UiUtils.lockScreenOrientation(getActivity());
            photoView = (ImageView) rootView.findViewById(R.id.img_the_property_default_pic);
            // A click listener makes the root clickable, so taps on empty areas stop here instead
            // of reaching views behind the fragment.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // consume this

                }
            });
            // Binding has to come after inflation and before showDisclaimers or bindReaLink, which
            // use the bound fields.
            ButterKnife.bind(this, rootView);
            rootView.findViewById(R.id.fragment_property_row2_col3).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openNotes();
                }
            });
            progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar_the_property);
            FontUtils.changeViewGroupFonts((ViewGroup) rootView.findViewById(R.id.fragment_property_body), FontUtils.getFontCondencedReg());

            mapView = (MapView) rootView.findViewById(R.id.property_map_view);
            // A MapView inside a fragment needs the lifecycle calls forwarded to it; onCreate and
            // onResume are called here, onPause and onDestroy in onDestroyView.
            mapView.onCreate(savedInstanceState);
            mapView.onResume();
            mapHelper = new MapHelper(activity, mapView);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (InflateException e) {
            e.printStackTrace();
        }

        // Runs on every view creation; because prepareFragment checks viewInfoSet, a recreated
        // view whose info is already set skips the web tasks.
        prepareFragment(activity.getProperty());
        return rootView;
    }

    /**
     * Turns the whole incorrect-info text into a white clickable span that opens an email chooser,
     * and gives the disclaimer a white tail that opens the terms page. LinkMovementMethod is what
     * routes taps to the spans' onClick.
     */
    private void showDisclaimers() {
        String incorrectInfoString = incorrectInfoTV.getText().toString();

        String propertyDisclaimerString;
        if (activity.isRefinancing) {
            propertyDisclaimerString = getActivity().getResources().getString(R.string.the_property_disclaimer_refinance);
        } else {
            propertyDisclaimerString = getActivity().getResources().getString(R.string.the_property_disclaimer_buy);
        }

        SpannableString ss = new SpannableString(incorrectInfoString);
        ss.setSpan(new EmailSpan(), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.WHITE), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        incorrectInfoTV.setText(ss);
        incorrectInfoTV.setMovementMethod(LinkMovementMethod.getInstance());

        // the last 9 characters of the disclaimer link to the terms page
        SpannableString propertyDisclaimerSpan = new SpannableString(propertyDisclaimerString);
        // The disclaimer string must be at least nine characters long, or the negative start index
        // makes setSpan throw.
        propertyDisclaimerSpan.setSpan(new TermsLinkSpan(), propertyDisclaimerSpan.length() - 9, propertyDisclaimerSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        propertyDisclaimerSpan.setSpan(new ForegroundColorSpan(Color.WHITE), propertyDisclaimerSpan.length() - 9, propertyDisclaimerSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        propertyDisclaimerTV.setText(propertyDisclaimerSpan);
        propertyDisclaimerTV.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Opens NoteActivity with the address and notes. Its static isOpen flag keeps a second tap
     * from starting another copy, and a null property shows a loading toast instead.
     */
    public void openNotes() {
        Intent intent = new Intent(activity, NoteActivity.class);
        if (activity.getProperty() == null) {
            Toast.makeText(activity, activity.getString(R.string.loading_in_progress), Toast.LENGTH_LONG).show();
        } else {
            intent.putExtra("property_address", activity.getProperty().mAddress.getPrettyAddress());
            intent.putExtra("notes", activity.getProperty().getNotes());

            if (!NoteActivity.isOpen) {
                // request code 2: notes
                startActivityForResult(intent, 2);
                // The pending transition is set right after the start so the notes screen slides
                // in from the bottom.
                activity.overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
                NoteActivity.isOpen = true;
            }
        }
    }

    /**
     * Needs the property and its large photo list to exist. PhotosActivity.isActive stops a second
     * launch while one is already open.
     */
    public void openPhotos() {
        if (activity.getProperty() != null && activity.getProperty().mLargePhotos != null) {
            Intent photosIntent = new Intent(activity, PhotosActivity.class);
            photosIntent.putExtra("property_id", activity.getProperty().mPropertyId);
            photosIntent.putExtra("property_address", activity.getProperty().mAddress.getPrettyAddress());
            photosIntent.putExtra("photos", activity.getProperty().getPhotos());

            if (!PhotosActivity.isActive) {
                // request code 1: photos
                startActivityForResult(photosIntent, 1);
                activity.overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
                PhotosActivity.isActive = true;
            }
        } else {
            Toast.makeText(activity, activity.getString(R.string.loading_in_progress), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Saves the photos or notes returned from {@link PhotosActivity} or {@link NoteActivity}.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK, the photo or note list returned by the opened screen replaces the
        // property's list and the count is redrawn; any other result keeps the old lists.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    activity.getProperty().mLargePhotos = data.getParcelableArrayListExtra("photos");
                    showPhotoCount(activity.getProperty().getPhotos());
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    activity.getProperty().mNotes = data.getParcelableArrayListExtra("notes");
                    showNotesCount(activity.getProperty().getNotes().size());
                }
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the cache only when it holds this object, so the next newInstance call builds a
        // new fragment.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Forwards the remaining map lifecycle calls before the view is destroyed; mapView is
        // assigned again on the next onCreateView.
        if (mapView != null) {
            mapView.onPause();
            mapView.onDestroy();
            mapView = null;
        }
        super.onDestroyView();
    }

    /** callback to handle photos task response */
    @Override
    public void onGetPhotosTaskCompleted(ArrayList<PropertyPhoto> photos, String requestId) {
        // A response whose request id does not match the current property id, compared as text
        // ignoring case, is dropped, so a late reply for another property changes nothing.
        if (requestId.equalsIgnoreCase(String.valueOf(activity.getProperty().mPropertyId))) {
            // An empty result gets one entry built from the default photo's scan date and caption,
            // if that caption exists, so the count shows 1.
            if (photos.size() == 0) {
                if (activity.getProperty().defaultPhoto != null && activity.getProperty().defaultPhoto.caption != null)
                    photos.add(new PropertyPhoto(activity.getProperty().defaultPhoto.mScanDate, activity.getProperty().defaultPhoto.caption));
            }
            // Stores the list on the activity and sets propertyLoaded, the flag that belongs to
            // the photos task.
            activity.largePhotos = photos;
            showPhotoCount(photos);
            activity.propertyLoaded = true;
            activity.handleResultsCompleted();
        }
    }

    /**
     * Registers the same two click listeners again each time the count is shown, so photos open
     * from either the count cell or the image.
     */
    private void bindPhotoClicks() {
        if (rootView != null) {
            rootView.findViewById(R.id.fragment_property_row2_col4).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openPhotos();
                }
            });

            rootView.findViewById(R.id.img_the_property_default_pic).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openPhotos();
                }
            });
        }
    }

    /**
     * Counts the photos not marked deleted; for example, three photos with one deleted shows 2.
     * The list must not be null, and the views are looked up through the activity rather than
     * rootView.
     */
    private void showPhotoCount(ArrayList<PropertyPhoto> photos) {
        int size = 0;
        for (PropertyPhoto photo : photos) {
            if (!photo.deleted) {
                size++;
            }
        }
        UiUtils.setVisibility(activity, R.id.tv_the_property_prop_photos_val, View.VISIBLE);
        UiUtils.setTvText(activity, R.id.tv_the_property_prop_photos_val, String.valueOf(size));

        bindPhotoClicks();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels each task that was started; cancel(true) allows the worker thread to be
        // interrupted, and any exception is printed and ignored.
        try {
            if (detailsTask != null) {
                detailsTask.cancel(true);
            }
            if (photosTask != null) {
                photosTask.cancel(true);
            }
            if (avmTask != null) {
                avmTask.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback for the property details task. Parses the property and stores it in the activity's scenario.
     */
    @Override
    public void onGetPropertyDetailTaskCompleted(String xml) {

        PropertyParser parser = new PropertyParser();
        try {
            Property property = parser.getPropertyDetails(xml);
            // Properties reached from a suburb search are marked as on the market, which affects
            // the days-on-market value and the purchase price row in setViewInfo.
            if (activity.fromSearch && activity.searchType == AppConstants.SEARCH_SUBURB) {
                property.mOnMarket = true;
            }
            // Requires the parsed property to have a defaultPhoto. On a parse error the exception
            // is printed and loanProductsLoaded is still set so loading can complete.
            property.mThumbnailURL = property.defaultPhoto.mUrl;
            // The parsed property replaces the activity's scenario property, which the email span
            // later reads.
            activity.scenario.property = property;
            activity.loanProductsLoaded = true;
            activity.handleResultsCompleted();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            activity.loanProductsLoaded = true;
            activity.handleResultsCompleted();
        } catch (IOException e) {
            e.printStackTrace();
            activity.loanProductsLoaded = true;
            activity.handleResultsCompleted();
        }
    }

    @Override
    public void onFailure() {
        // Shows a connection error dialog without setting any load flag.
        UiUtils.showErrorDialog(getActivity(), R.string.connection_message);
    }

    private void startPhotosTask() {
        photosTask = new PhotosTask(this).getResult(new PhotoRequest(activity.getProperty().mPropertyId));
    }

    private void showPhotoPreview(PropertyPhoto photo) {
        PropertyPhoto photoPreview = photo == null ? null : photo.copy();
        if (photoPreview != null && photoPreview.mUrl != null) {
            Picasso.with(getActivity()).load(photo.mUrl).placeholder(R.drawable.property_image_holder).into(photoView);
        }
        hideProgress();
    }

    /**
     * callback to handle Configuration API response
     */
    @Override
    public void onGetConfigAvmTaskCompleted(Estimate estimate, String requestId) {
        // Uses the same id check as the photos callback. A matching estimate is stored on the
        // activity and shown, and it sets photosLoaded, the flag that startAvmTask cleared.
        if (requestId.equalsIgnoreCase(String.valueOf(activity.getProperty().mPropertyId))) {
            activity.estimate = estimate;
            activity.photosLoaded = true;
            showEstimate(estimate);
            activity.handleResultsCompleted();
        }
    }

    @Override
    public void onAvmApiFailure() {
        // As with onFailure, no load flag is set here.
        UiUtils.showErrorDialog(getActivity(), R.string.connection_message);
    }

    /**
     * Always makes the estimate label and value visible; a null estimate shows the unavailable
     * text, and otherwise the estimate formats its own range.
     */
    private void showEstimate(Estimate estimate) {
        UiUtils.setVisibility(rootView, R.id.tv_the_property_es, View.VISIBLE);
        UiUtils.setVisibility(rootView, R.id.tv_the_property_es_val, View.VISIBLE);
        if (estimate == null) {
            UiUtils.setTvText(rootView, R.id.tv_the_property_es_val, activity.getString(R.string.unavailable));
        } else {
            UiUtils.setTvText(rootView, R.id.tv_the_property_es_val, estimate.getEstimateRange(activity));
        }
    }

    /**
     * Builds the terms URL from the value of the config whose key is the terms key. With duplicate
     * keys the last match wins, and if none matches the URL stays empty. A database error while
     * reading configs is printed and nothing opens.
     */
    private class TermsLinkSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            try {
                String url = "";
                for (Config config : App.getInstance().getDocumentService().getConfigs()) {
                    url = config.mKey.equals("CoreLogic_terms") ? "https://www.bank.example/_util/app/" + config.mValue : url;

                }

                Intent brow = new Intent(Intent.ACTION_VIEW);
                brow.setData(Uri.parse(url));
                startActivity(brow);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens a chooser for an email about incorrect property details, sent to a fixed support
     * address with a copy; a toast is shown when no app can handle it.
     */
    private class EmailSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "support@provider.example" });
            emailIntent.putExtra(android.content.Intent.EXTRA_CC, new String[] { "support@bank.example" });
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "UrHome - Incorrect Property Information");
            emailIntent.putExtra(Intent.EXTRA_TEXT, getEmailContent());

            try {
                startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * Reads activity.scenario.property, which must be non-null and have an address when the
         * link is tapped. The body puts the request line first, then the id and address, then the
         * device line.
         */
        public String getEmailContent() {

            String property_id = "Property ID: " + activity.scenario.property.mPropertyId + "\n";
            String property_address = "Property address: " + activity.scenario.property.mAddress.getPrettyAddress() + "\n\n\n\n\n";
            String body = "Please send us any relevant details so we can investigate this issue.\n\n";
            String device = "Sent from my Android tablet";

            return (body + property_id + property_address + device);
        }
    }

    private void hideProgress() {
        // The null check covers calls that arrive before onCreateView has found the progress bar.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Setting the flag to false lets the next prepareFragment call run the web tasks again for a
     * search.
     */
    public void setViewInfoIsSet(boolean setBool) {
        viewInfoSet = setBool;
    }
}
