/*
 * Callback interface that receives the DataState object each time it changes.
 */
package net.cyvotia.sportmatelib.listener;

import net.cyvotia.sportmatelib.vo.DataState;

public interface DataStateListener {
	public void onDataStateChanged(DataState state);
}
