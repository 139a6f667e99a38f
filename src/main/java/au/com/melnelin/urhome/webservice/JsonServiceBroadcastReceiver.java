/*
 * Turns the status extra of a received broadcast into navigation calls on a PageNavigator. The
 * status "require_update" opens page 2, "success" opens page 1 and "failure" shows the network
 * dialog. "success_bg" and any other value are ignored.
 */
package au.com.melnelin.urhome.webservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import au.com.melnelin.urhome.views.listeners.PageNavigator;

public class JsonServiceBroadcastReceiver extends BroadcastReceiver {

    /**
     * Set only by the one-argument constructor; the no-argument constructor leaves it null.
     */
    PageNavigator navigator;

    public JsonServiceBroadcastReceiver() {
    }

    public JsonServiceBroadcastReceiver(PageNavigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // A missing status becomes an empty string, which matches no branch, so the broadcast
            // is ignored.
            String status = extras.getString("status", "");
            if (status.equals("require_update")) {
                navigator.startNewPage(2);
            } else if (status.equals("success")) {
                navigator.startNewPage(1);
            } else if (status.equals("success_bg")) {
                //do nothing
            } else if (status.equals("failure")) {
                navigator.showNetworkDialog();
            }
        }
    }
}
