// Stand-in for Google Maps (Play services), which needs Google's services app to render.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    /** The drawable resource the marker shows. */
    public final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
