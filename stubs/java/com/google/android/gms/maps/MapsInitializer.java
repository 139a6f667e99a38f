// Stand-in for Google Maps (Play services), which needs Google's services app to render.
package com.google.android.gms.maps;

import android.content.Context;

public class MapsInitializer {

    public static void initialize(Context context) {
    }
}
