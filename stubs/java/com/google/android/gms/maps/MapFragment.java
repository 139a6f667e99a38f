// Stand-in for Google Maps (Play services), which needs Google's services app to render.
// Usable from <fragment class="com.google.android.gms.maps.MapFragment"> in layouts.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new MapView(inflater.getContext());
    }

    /** Null until the fragment's view exists. */
    public GoogleMap getMap() {
        return getView() == null ? null : ((MapView) getView()).getMap();
    }
}
