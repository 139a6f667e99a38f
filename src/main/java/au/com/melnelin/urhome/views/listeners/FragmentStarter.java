/*
 * Callback that opens a fragment identified by an int, passing an argument bundle.
 */
package au.com.melnelin.urhome.views.listeners;

import android.os.Bundle;

public interface FragmentStarter {
    void startNewFragment(int fragment, Bundle args);
}
