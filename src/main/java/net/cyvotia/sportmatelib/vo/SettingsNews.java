/*
 * Holds news settings: a row id, the category and feed ids with their names, an image flag and an
 * item count.
 */
package net.cyvotia.sportmatelib.vo;

public class SettingsNews {

	public int id;
	/**
	 * The defaults (catId 2, feedId 6, itemCount 30) apply only with the no-argument constructor;
	 * the full constructor overwrites all of them.
	 */
	public int catId = 2;
	public String catName = "";
	public int feedId = 6;
	public String feedName = "";
	public boolean inclImages = false;
	public int itemCount = 30;

	
	public SettingsNews(){
		
	}
	public SettingsNews(int id, int catId, String catName, int feedId,
			String feedName, boolean inclImages, int itemCount) {
		super();
		this.id = id;
		this.catId = catId;
		this.catName = catName;
		this.feedId = feedId;
		this.feedName = feedName;
		this.inclImages = inclImages;
		this.itemCount = itemCount;
	}


	


}
