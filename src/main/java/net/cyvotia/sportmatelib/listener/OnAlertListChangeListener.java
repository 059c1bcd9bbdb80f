/*
 * Callback interface with one no-argument method signalling that the alert list changed.
 */
package net.cyvotia.sportmatelib.listener;

public interface OnAlertListChangeListener {
	public void onAlertListChange();
}
