/*
 * Selection callback that also stores a fragment tag string and hands it back.
 */
package net.cyvotia.sportmatelib.listener;

public interface SelectionListener {
	public void onSelectionMade();
	
	public void setFragmentTag(String fragTag);
	
	public String getFragmentTag();

}
