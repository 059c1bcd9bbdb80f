/*
 * Callback interface that is handed a FaveObject when the favourites change.
 */
package net.cyvotia.sportmatelib.listener;

import net.cyvotia.sportmatelib.vo.FaveObject;

public interface FvLnr {
	public void onFavouritesChanged(FaveObject fv);

}
