// Stand-in for Google Maps (Play services), which needs Google's services app to render.
// Draws each added marker as a child view of the MapView tagged with its Marker; clicking that
// view is a tap on the marker (OnMarkerClickListener, then by default centre and show the info
// window). The shown info window is a child tagged "info window"; clicking it calls
// OnInfoWindowClickListener. Clicking the MapView itself calls OnMapClickListener.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final MapView view;
    private final FrameLayout infoWindow;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(2).build();
    private InfoWindowAdapter adapter;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMarkerClickListener markerClickListener;
    private Marker shownMarker;
    private OnMapLoadedCallback loadedCallback;
    private boolean loadPosted;

    GoogleMap(MapView view) {
        this.view = view;
        infoWindow = new FrameLayout(view.getContext());
        infoWindow.setTag("info window");
        infoWindow.setOnClickListener(v -> {
            if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(shownMarker);
        });
    }

    public void setMapType(int type) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        ImageView pin = new ImageView(view.getContext());
        if (options.getIcon() != null) pin.setImageResource(options.getIcon().resId);
        else pin.setBackgroundColor(0xFFD32F2F);
        pin.setTag(marker);
        pin.setOnClickListener(v -> {
            if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), camera.zoom));
                marker.showInfoWindow();
            }
        });
        view.addView(pin, new FrameLayout.LayoutParams(48, 48, Gravity.CENTER));
        return marker;
    }

    /** Removes every marker and the info window. */
    public void clear() {
        view.removeAllViews();
        shownMarker = null;
    }

    public void moveCamera(CameraUpdate update) {
        float zoom = Float.isNaN(update.zoom) ? camera.zoom : update.zoom;
        camera = new CameraPosition.Builder().target(update.target).zoom(zoom).build();
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        view.setOnClickListener(listener == null ? null : v -> listener.onMapClick(camera.target));
    }

    /** The map loads once, after the view has been laid out; the latest callback set by then is called. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (loadPosted) return;
        loadPosted = true;
        view.post(() -> {
            if (loadedCallback != null) loadedCallback.onMapLoaded();
        });
    }

    /** Hands the callback a bitmap of the map view as drawn now. */
    public void snapshot(SnapshotReadyCallback callback) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        callback.onSnapshotReady(bitmap);
    }

    /** Called by Marker.showInfoWindow: asks the adapter for the window, else its contents in a plain frame. */
    public void showInfoWindow(Marker marker) {
        View window = adapter == null ? null : adapter.getInfoWindow(marker);
        View contents = window != null ? window : adapter == null ? null : adapter.getInfoContents(marker);
        if (contents == null) {
            TextView title = new TextView(view.getContext());
            title.setText(marker.getTitle());
            title.setTextColor(0xFF202020);
            contents = title;
        }
        infoWindow.removeAllViews();
        infoWindow.addView(contents);
        infoWindow.setBackgroundColor(window != null ? 0 : 0xFFFFFFFF);
        if (infoWindow.getParent() == null)
            view.addView(infoWindow, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        shownMarker = marker;
    }

    /** Called by Marker.hideInfoWindow. */
    public void hideInfoWindow(Marker marker) {
        if (shownMarker != marker) return;
        view.removeView(infoWindow);
        shownMarker = null;
    }
}
