/*
 * Marker interface that declares no methods for implementers to provide.
 */
package au.com.melnelin.urhome.views.listeners;

public interface MarkerCallback {
}
