package au.com.melnelin.urhome.views.listeners;

import java.io.Serializable;

/**
 * Serializable, so implementations must keep only serializable fields.
 */
public interface PageNavigator extends Serializable {

    /**
     * Start page with specified page index
     *
     * @param new_page index of the page
     */
    void startNewPage(int new_page);

    void showNetworkDialog();
}
