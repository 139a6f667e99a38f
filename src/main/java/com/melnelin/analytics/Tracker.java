/*
 * Empty interface implemented by AppTracker; it declares no methods.
 */
package com.melnelin.analytics;

public interface Tracker {
}
