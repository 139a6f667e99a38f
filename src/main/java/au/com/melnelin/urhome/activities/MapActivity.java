/*
 * Shows one property's location on a full-screen map. The address and coordinates come from the
 * launching intent. The address fills a text view, and the coordinates go to
 * MapHelper.setSimpleMapMarker. The MapView's lifecycle calls are forwarded from the matching
 * activity callbacks.
 */
package au.com.melnelin.urhome.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.utils.MapHelper;
import au.com.melnelin.urhome.utils.UiUtils;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

public class MapActivity extends ActionBarActivity {

    private MapView mapView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        UiUtils.lockScreenOrientation(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.map_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // add the back button to the toolbar

        UiUtils.changeStatusBarColor(this);



        UiUtils.setTvText(this, R.id.tv_map_address, getIntent().getStringExtra("property_address"));

        mapView = (MapView) findViewById(R.id.full_map_view);
        // The map view's lifecycle is forwarded by hand and resumed in onResume, so the map
        // draws as soon as the screen opens.
        mapView.onCreate(savedInstanceState);

        // The helper is built only after mapView.onCreate has run, so it receives a map view that
        // has already been created.
        MapHelper mapHelper = new MapHelper(this, mapView);

        // The coordinates arrive as a Parcelable under "propertyLatLng", while the address uses
        // "property_address". The launching code must use both keys exactly as written here.
        LatLng position = getIntent().getParcelableExtra("propertyLatLng");

        mapHelper.setSimpleMapMarker(position, 0, false, false, 15); // fill the map with the property data

    }




    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }


    @Override
    protected void onPause() {
        // Teardown goes to the map before the activity's own super call, which is the reverse of
        // the order used in onResume.
        mapView.onPause();
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        UiUtils.finishActivityWithTransitionToBottom(this);
        super.onBackPressed();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_map, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = true;
        switch (item.getItemId()) {
            // Done has no body and falls through to the home case. Both the toolbar back button
            // and Done therefore close the screen with the same bottom transition.
            case R.id.action_map_done:

            case android.R.id.home:
                UiUtils.finishActivityWithTransitionToBottom(this);
                break;
            default:
                success = super.onOptionsItemSelected(item);
        }
        return success;
    }
}
