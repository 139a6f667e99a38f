/*
 * Callback that receives the position of a clicked item.
 */
package au.com.melnelin.urhome.views.listeners;

public interface ItemClickListener {
    void onItemClick(int position);
}
