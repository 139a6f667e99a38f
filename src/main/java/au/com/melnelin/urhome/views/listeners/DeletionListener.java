/*
 * Callback reporting that deletion has finished for the given scenario id.
 */
package au.com.melnelin.urhome.views.listeners;

public interface DeletionListener {
    void finishDeletionProcess(int scenarioId);
}
