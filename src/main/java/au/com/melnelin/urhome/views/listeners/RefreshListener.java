/*
 * Callback that asks the implementer to redraw its user interface.
 */
package au.com.melnelin.urhome.views.listeners;

public interface RefreshListener {
    void refreshUI();
}
