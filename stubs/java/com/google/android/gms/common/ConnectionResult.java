// Stand-in for Google Maps (Play services), which needs Google's services app to render.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
