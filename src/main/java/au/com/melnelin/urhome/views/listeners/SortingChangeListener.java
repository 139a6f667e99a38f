/*
 * Callback signalling that the chosen sorting type has changed.
 */
package au.com.melnelin.urhome.views.listeners;

public interface SortingChangeListener {
    void onSortingTypeChanged();
}
