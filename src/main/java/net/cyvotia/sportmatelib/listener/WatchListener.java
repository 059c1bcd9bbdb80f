/*
 * Callback that passes an AlertObject together with its new checked state as a boolean.
 */
package net.cyvotia.sportmatelib.listener;

import net.cyvotia.sportmatelib.vo.AlertObject;

public interface WatchListener {
	public void onWatchStatusChange(AlertObject alertObject, boolean isChecked);
}
