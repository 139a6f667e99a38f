package au.com.melnelin.urhome.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.activities.PropertyActivity;
import au.com.melnelin.urhome.activities.SearchSuburbActivity;
import au.com.melnelin.urhome.db.property.Property;
import au.com.melnelin.urhome.db.rating.RatingCategory;
import au.com.melnelin.urhome.db.scenario.Scenario;
import au.com.melnelin.urhome.webservice.NetworkUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.sql.SQLException;
import java.util.List;

/**
 * Wraps one GoogleMap taken from either a MapView or a MapFragment. It also serves as the map's
 * info window click and marker click listener.
 */
public class MapHelper implements OnInfoWindowClickListener, OnMarkerClickListener {

    /**
     * This is static, so every MapHelper shares it. MarkerInfoAdapter and onInfoWindowClick read
     * whichever property was assigned last, by any instance.
     */
    static Property selectedProperty;
    /**
     * Marker snippets hold indexes into this list. It is filled by
     * setMultipleMarkersWithInfoWindow and read by showInfoForMarker and onMarkerClick.
     */
    List<Property> properties;
    Marker selectedMarker;
    LayoutInflater inflater;
    private GoogleMap googleMap;
    private MapView mapView;
    private MapFragment mapFragment;
    private Context context;
    private int searchType;
    private LatLng defaultLocation;


    /**
     * This constructor creates an instance of MapHelper for a given context
     * and mapView
     *
     * @param context required in order to inflate Layout views
     * @param mapView the map view that this helper class supports
     */
    public MapHelper(Activity context, MapView mapView) {
        this.context = context;
        this.mapView = mapView;
        this.inflater = LayoutInflater.from(context);
        defaultLocation = new LatLng(-25.649426, 134.292065); //middle of Australia
        try {
            // Failures are only printed, so the constructor always completes. initializeMap calls
            // initialize again before it fetches the map.
            MapsInitializer.initialize(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This constructor creates an instance of MapHelper for a given context
     * and mapFragment
     *
     * @param context required in order to inflate Layout views
     * @param mapFragment the map fragment that this helper class supports
     */
    public MapHelper(Activity context, MapFragment mapFragment, int searchType) {
        this.context = context;
        this.mapFragment = mapFragment;
        this.inflater = LayoutInflater.from(context);
        this.searchType = searchType;
        // This constructor skips MapsInitializer and leaves initialization to initializeMap. The
        // MapView constructor leaves searchType at 0.
        defaultLocation = new LatLng(-25.649426, 134.292065); //middle of Australia
    }

    /**
     * Check that Google Play Services is available on the device, showing
     * the matching error dialog otherwise.
     *
     * @return boolean True if the system supports maps, false otherwise.
     */
    public static boolean checkPreMap(Activity context) {

        boolean maps_supported = false;

        // Call googlePlayServicesAvailable method
        int googlePlayResult = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

        // If the result is 0, then Google Play Services is installed, up to date and enabled
        if (googlePlayResult == ConnectionResult.SUCCESS) {

            maps_supported = true;
        }

        // Else if the result is not 0, let's try to solve the errors
        else {

            // Get the dialogue associated with the context of the solution
            Dialog error_dialog = GooglePlayServicesUtil.getErrorDialog(googlePlayResult, context, 10);
            error_dialog.setCancelable(false);
            error_dialog.setCanceledOnTouchOutside(false);
            error_dialog.show();

        }

        return maps_supported;
    }

    /**
     * set simple marker on the map without infoWindow
     *
     * @param locationLatLng
     * @param markerImageId
     * @param setClickListener
     * @param zoomFactor
     *
     */
    public void setSimpleMapMarker(LatLng locationLatLng, int markerImageId, boolean animate, boolean setClickListener, int zoomFactor) {

        int markerZoom = zoomFactor;
        // Check that Google Maps can run on the device
        if (initializeMap()) {
            try {

                // If location is empty and a toast message is wanted, show it
                if (locationLatLng == null && setClickListener) {
                    toastNoLocation();
                }
                // else set the map
                else {

                    configureMap();

                    // Plot the marker on the map
                    MarkerOptions selectedMarkerOptions = new MarkerOptions().position(locationLatLng);

                    // Zero keeps the map's default marker icon.
                    if (markerImageId != 0) {
                        selectedMarkerOptions.icon(BitmapDescriptorFactory.fromResource(markerImageId));
                    }
                    selectedMarker = googleMap.addMarker(selectedMarkerOptions);

                    CameraPosition cameraPosition = buildCameraPosition(locationLatLng, markerZoom);
                    if (animate) {
                        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    } else {
                        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * set single marker with infoWindow using an adapter to draw the window.
     *
     * @param property
     * @param animate
     * @param toastMessage
     */
    public void setSingleMapMarkerWithInfoWindow(Property property, boolean animate, boolean toastMessage) {

        try {
            // Check that Google Maps can run on the device
            if (initializeMap()) {
                // A known location uses zoom 15. Without coordinates the camera falls back to
                // defaultLocation at zoom 4.
                int markerZoom = 15;
                CameraPosition cameraPosition;
                selectedProperty = property;

                // Determine whether the location has data or not
                LatLng locationAddressLatLng = selectedProperty.getLatLng();

                // If address is empty show the full map
                if (locationAddressLatLng == null) {
                    // Determine if we need to show a toast message
                    if (toastMessage) {
                        toastNoLocation();
                    }
                    showDefaultArea();
                    markerZoom = 4;
                    locationAddressLatLng = defaultLocation;
                }

                // With no network nothing is drawn, and the map stays at the default area that
                // initializeMap left.
                if (NetworkUtils.netIsConnected(context)) {

                    //Ensures that the marker gets a thumbnail image if we have one,
                    //otherwise the customer still gets a marker and address.
                    downloadMarkerThumbnail();
                    //set infoWindowsClickListener
                    googleMap.setOnInfoWindowClickListener(this);
                    configureMap();

                    //show default marker first
                    MarkerOptions selectedMarkerOptions = new MarkerOptions().position(locationAddressLatLng).title("   Loading...  ");
                    selectedMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_property_pin_lime));
                    selectedMarker = googleMap.addMarker(selectedMarkerOptions);
                    selectedMarker.showInfoWindow();


                    // Perform an animation to the location
                    if (animate) {
                        cameraPosition = buildCameraPosition(locationAddressLatLng, markerZoom);
                        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }

                    // Move camera animation to the location
                    else {
                        cameraPosition = buildCameraPosition(locationAddressLatLng, markerZoom);
                        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }

                    //If there is not a thumbnail to download, show the InfoAdapter
                    if (property.defaultPhoto == null || property.defaultPhoto.mUrl == null) {
                        googleMap.setInfoWindowAdapter(new MarkerInfoAdapter());
                        selectedMarker.showInfoWindow();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show a message to advise that no location could be found for the property
     */
    public void toastNoLocation() {

        // Show the message that location for the property was not found
        Toast.makeText(context, "Location for selected property is not available.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Setup the camera position for the map based on given latLng location
     * and the zoom level
     *
     * @param locationLatLng The map location
     * @param zoomFactor     Level to use for the map zoom
     * @return CameraPosition The camera position with the location and zoom set
     */
    private CameraPosition buildCameraPosition(LatLng locationLatLng, int zoomFactor) {

        // Build the map camera position with the config values
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(locationLatLng)
                .zoom(zoomFactor)
                .build();

        return cameraPosition;
    }

    /**
     * Place a marker for each property with a location and fit the camera to them.
     *
     * @param properties
     * @param animate
     */
    public void setMultipleMarkersWithInfoWindow(List<Property> properties, boolean animate) {

        if (initializeMap()) {
            this.properties = properties;

            LatLngBounds.Builder bd = new LatLngBounds.Builder();

            googleMap.setOnInfoWindowClickListener(this);
            googleMap.setOnMarkerClickListener(this);

            configureMap();

            int propertiesCount = 0;

            // Loop through all properties and create the markers
            for (int i = 0; i < properties.size(); i++) {

                // Determine if the latLng is empty or not. We don't want to add it if it is blank
                LatLng latlng = properties.get(i).getLatLng();
                if (latlng != null) {
                    try {
                        // The snippet carries the list index. onMarkerClick parses it back to find
                        // the property, so it must stay the index into properties.
                        MarkerOptions propertyMarkerOptions = new MarkerOptions().position(latlng).title("Loading...").snippet(String.valueOf(i));
                        propertyMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_property_pin_lime));
                        // The marker is kept on the property so showInfoForMarker can find it by
                        // list position.
                        properties.get(i).mapMarker = googleMap.addMarker(propertyMarkerOptions);

                        propertiesCount++;
                        bd.include(latlng);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Adjust the map to include all the markers
            if (propertiesCount > 0) {

                // Padding is 70 px around the bounds. A bounds update like this throws if the map
                // has not been laid out yet.
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bd.build(), 70);
                // Perform an animation to the location
                if (animate) {
                    googleMap.animateCamera(cu);
                }
                // Move camera animation to the location
                else {
                    googleMap.moveCamera(cu);
                }
            }
        }
    }

    /**
     * Map configuration
     */
    private void configureMap() {
        // Configure the map
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.setMyLocationEnabled(false);
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(true);
        googleMap.getUiSettings().setRotateGesturesEnabled(true);
        googleMap.getUiSettings().setZoomGesturesEnabled(true);
    }

    /**
     * Initialize the GoogleMap instance if it is null
     */
    public boolean initializeMap() {

        boolean result;

        // check to see if we can run maps
        if (!checkPreMap((Activity) context)) {
            result = false;

        } else {

            // Check if we need to create the instance of the google map
            if (googleMap == null) {
                try {

                    // Initialise the Maps context android/google
                    MapsInitializer.initialize(context);

                    if (mapFragment != null) {
                        googleMap = mapFragment.getMap();

                    } else if (mapView != null) {
                        googleMap = mapView.getMap();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Check if we were successful in obtaining the map.
                if (googleMap == null) return false;
            }
            // if not null, then show the default area
            showDefaultArea();
            clearMap();
            result = true;
        }
        return result;
    }

    /**
     * If the map location is null then showDefaultArea is called.
     * This shows an overall, zoomed out map of the Australia area.
     */
    public void showDefaultArea() {
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLocation, 4f));
    }


    /**
     * Set the map click listener for the property overview.
     */
    public void setClickListeners() {

        // Both listeners only act when the host is a PropertyActivity.
        googleMap.setOnMapClickListener(new OnMapClickListener() {

            @Override
            public void onMapClick(LatLng point) {
                if (context instanceof PropertyActivity) {
                    ((PropertyActivity) context).onMapClicked();
                }
            }
        });

        googleMap.setOnMarkerClickListener(new OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                if (context instanceof PropertyActivity) {
                    ((PropertyActivity) context).onMapClicked();
                }
                // Returning false keeps the map's default marker behaviour of centring and opening
                // the info window.
                return false;
            }
        });

    }

    /**
     * This method will clear the current map if the map has been created.
     */
    public void clearMap() {

        // If the map has been created and initialized, then clear the map
        if (googleMap != null) {
            googleMap.clear();

        } else {
            // With no map, this only rechecks Play Services, which may show the error dialog.
            checkPreMap((Activity) context);
        }
    }

    /**
     * Set/show the map details for the given activity and the GoogleMap view
     *
     * @param showMap Boolean specifying to show the map or not
     */
    public void setMapVisibility(boolean showMap) {

        if (checkPreMap((Activity) context)) {

            try {

                if (mapFragment != null) {
                    // INVISIBLE keeps the map's layout space while hidden.
                    mapFragment.getView().setVisibility(showMap ? View.VISIBLE : View.INVISIBLE);

                } else {
                    mapView.setVisibility(showMap ? View.VISIBLE : View.INVISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // The property comes from the last marker selection or single-marker call, possibly by
        // another instance.
        if (selectedProperty != null) {
            try {
                List<RatingCategory> ratingCategories = App.getInstance().getDocumentService().getSelectedRatingCategories();
                Scenario selectedScenario = new Scenario(selectedProperty, ratingCategories);
                Intent intent = new Intent(context, PropertyActivity.class);

                intent.putExtra("Scenario", selectedScenario);
                intent.putExtra("from_search", true);
                intent.putExtra("searchType", searchType);
                intent.putExtra("segment", 0);

                UiUtils.openActivityWithTransitionFromLeft((Activity) context, intent);

                // The event is tracked only after the activity opens, and not when loading rating
                // categories fails.
                trackEvents(searchType, selectedProperty);
            } catch (SQLException e) {
                Log.w("MapHelper", "Unable to get selected rating categories: " + e.getMessage());
            }
        }
    }

    public static void trackEvents(int searchType, Property property) {
        String trackingEvent;
        // Only types 0, 1 and 2 send an event. The state is appended straight onto the event name
        // with no separator.
        switch (searchType) {
            case 0:
                trackingEvent = "AddProperty:AddToBuyStateSelected" + property.mAddress.mState;
                AppUtils.track(trackingEvent);
                break;
            case 1:
                trackingEvent = "AddProperty:AddRefinancePropertyStateSelected" + property.mAddress.mState;
                AppUtils.track(trackingEvent);
                break;
            case 2:
                trackingEvent = "AddProperty:StateSelected" + property.mAddress.mState;
                AppUtils.track(trackingEvent);
                break;
        }
    }

    public void showInfoForMarker(int position, Bitmap bmp) {
        if (checkPreMap((Activity) context)) {

            if (selectedMarker != null) {
                selectedMarker.hideInfoWindow();
            }
            // position indexes the list from setMultipleMarkersWithInfoWindow. A property with no
            // marker gets the toast instead.
            selectedMarker = properties.get(position).mapMarker;
            if (selectedMarker == null) {
                toastNoLocation();
            } else {
                selectedProperty = properties.get(position);

                if (NetworkUtils.netIsConnected(context)) {

                    //download image
                    downloadMarkerThumbnail();

                }

                CameraPosition cameraPosition;
                // The current zoom is kept, rounded to an int for buildCameraPosition; for example
                // 13.6 becomes 14.
                int currentZoom = Math.round(googleMap.getCameraPosition().zoom);
                cameraPosition = buildCameraPosition(selectedMarker.getPosition(), currentZoom);
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        }
    }


    /*  Fired when a customer clicks a marker.
        Stores the property of the clicked marker in the static selected property and,
        when the network is available, downloads its thumbnail for the info window.
        Returns false only when the thumbnail download was started.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        selectedProperty = null;//clear the previously selected property

        selectedMarker = marker;

        int position = -1;
        try {
            // The snippet holds the list index written when the marker was added. If parsing
            // fails, position stays -1.
            position = Integer.valueOf(marker.getSnippet());
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((SearchSuburbActivity) context).onMarkerSelected(position);

        selectedProperty = properties.get(position);//we've clicked a marker, so we have a property.

        boolean markerSelected = NetworkUtils.netIsConnected(context);

        if (markerSelected) {
            //Ensures that the marker gets a thumbnail image if we have one,
            //otherwise the customer still gets a marker and address.
            downloadMarkerThumbnail();
        }

        // Returning false lets the map centre on the marker and open its info window; this happens
        // whenever the network is connected. With no network the click is consumed.
        return !markerSelected;
    }


    /**
     * Download the map marker thumbnail (picture of the property) and set the
     * map info window adapter
     *
     * @return <code>true</code> if the download was started, <code>false</code> if maps are not available
     */
    public boolean downloadMarkerThumbnail() {

        // defaultPhoto takes precedence even when its URL is null. mThumbnailURL is used only when
        // defaultPhoto itself is null.
        String thumbnailUrl = selectedProperty.defaultPhoto != null ? selectedProperty.defaultPhoto.mUrl : selectedProperty.mThumbnailURL;

        // Check that Google Maps can run on the device
        if (checkPreMap((Activity) context)) {

            // An adapter without a thumbnail is set first. Only a successful load replaces it with
            // one that shows the thumbnail.
            googleMap.setInfoWindowAdapter(new MarkerInfoAdapter());
            ImageLoader.getInstance().loadImage(thumbnailUrl, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // This uses the marker selected when loading completes, which may differ from
                    // the one selected when it began.
                    googleMap.setInfoWindowAdapter(new MarkerInfoAdapter(loadedImage));
                    if (selectedMarker != null)
                        selectedMarker.showInfoWindow();
                }
            });

            return true;
        }

        return false;
    }


    /**
     * Uses an adapter to draw an info window with a thumbnail
     */
    class MarkerInfoAdapter implements InfoWindowAdapter {

        private View view;
        private Bitmap bitmap = null;

        MarkerInfoAdapter() {
            view = inflater.inflate(R.layout.layout_map_marker, null);
        }

        MarkerInfoAdapter(Bitmap bmp) {
            this();
            bitmap = bmp;
        }

        @Override
        public android.view.View getInfoWindow(Marker marker) {

            // Returning null makes the map draw its default frame and ask getInfoContents for the
            // body.
            return null;
        }

        @Override
        public android.view.View getInfoContents(Marker marker) {

            View infoView;
            TextView textView = (TextView) view.findViewById(R.id.tv_map_marker_address);
            FontUtils.initializeFonts(context);
            textView.setTypeface(FontUtils.getFontCondencedReg());

            // A null result here makes the map fall back to its default contents, the marker
            // title.
            if (selectedProperty != null) {
                textView.setText(selectedProperty.mAddress.getThreeLinePrettyAddress());
                // Without a bitmap, the ImageView keeps whatever the layout gives it.
                if (bitmap != null) {
                    ImageView thumbnail = (ImageView) view.findViewById(R.id.img_map_marker);
                    thumbnail.setImageBitmap(bitmap);
                }
                infoView = view;
            } else {
                infoView = null;
            }

            return infoView;
        }
    }


}
