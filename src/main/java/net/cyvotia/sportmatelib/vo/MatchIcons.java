/*
 * Holds the home and away team ids with their icon bitmaps; both bitmaps start as null.
 */
package net.cyvotia.sportmatelib.vo;

import android.graphics.Bitmap;

public class MatchIcons {
	
	public int homeId = 0;
	public int awayId = 0;
	public Bitmap homeIcon;
	public Bitmap awayIcon;
	

}
