package au.com.melnelin.urhome.views.listeners;

/**
 * Each callback carries the full replacement string, not a partial change.
 */
public interface TextChangeListener {

    /**
     * Callback for change of title
     *
     * @param title to change
     */
    void onTitleChanged(String title);

    /**
     * Callback for change of text in text view
     *
     * @param text to change
     */
    void onTextViewChanged(String text);

}
