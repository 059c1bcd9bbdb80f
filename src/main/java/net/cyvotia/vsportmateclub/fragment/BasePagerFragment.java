/*
 * Abstract SherlockFragment base for pager pages; each subclass must supply and accept a title
 * string.
 */
package net.cyvotia.vsportmateclub.fragment;

import com.actionbarsherlock.app.SherlockFragment;

public abstract class BasePagerFragment extends SherlockFragment {
	
	// Store the title
	public String mTitle = "";
	
	public abstract String getTitle();
	public abstract void setTitle(String title);


}
