/*
 * Reports whether the device has a connected network by asking the system ConnectivityManager.
 */
package au.com.melnelin.urhome.webservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * True when the device has an active, connected network.
     */
    public static boolean netIsConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // When there is no active network the result is null, which counts as not connected.
        return info != null && info.isConnected();
    }
}
