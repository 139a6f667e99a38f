/*
 * Host contract for reading and writing string parameters kept per layout id, a pre-selection
 * value, and the current page index.
 */
package au.com.melnelin.urhome.views.listeners;

public interface PageParamsHost {

    String getBaseParam();

    String getNewParam(int layoutId);

    void setNewParam(String newParam, int layoutId);

    int getCurrentPageIndex();

    String getPreSelectionValue();

    void setPreSelectionValue(String preSelectionValue);

    void activeSpecialConditionsIfPossible();
}
