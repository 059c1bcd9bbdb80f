/*
 * Bundles an icon Drawable, a label and a click listener for one quick action. All three fields
 * are final and are set only in the constructor.
 */
package net.cyvotia.sportmatelib.vo;

import android.graphics.drawable.Drawable;
import android.view.View;

public class QuickActionItem {

	public final Drawable img;
	public final String txt;
	public final View.OnClickListener actLnr;



	public QuickActionItem(Drawable img, String txt, View.OnClickListener actLnr) {
		this.img = img;
		this.txt = txt;
		this.actLnr = actLnr;
	}

	public Drawable getImg() {
		return img;
	}

	public String getTxt() {
		return txt;
	}

	public View.OnClickListener getActLnr() {
		return actLnr;
	}

}
