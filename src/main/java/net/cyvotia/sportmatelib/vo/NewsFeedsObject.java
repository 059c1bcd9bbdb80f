/*
 * Holds one news category: its id, its name and its array of NewsSourceObject entries.
 */
package net.cyvotia.sportmatelib.vo;

public class NewsFeedsObject {


	public int catId;
	public String catName;
	public NewsSourceObject[] newsSourceObjects= new NewsSourceObject[0];
	
	
	public NewsFeedsObject(){}
	


	/**
	 * Sets only catName, so catId stays 0 and newsSourceObjects stays an empty array. The
	 * no-argument constructor leaves catName null.
	 */
	public NewsFeedsObject(String catName) {
		super();
		this.catName = catName;
	}



	public int getCatId() {
		return catId;
	}
	public void setCatId(int catId) {
		this.catId = catId;
	}
	public String getCatName() {
		return catName;
	}
	public void setCatName(String catName) {
		this.catName = catName;
	}
	public NewsSourceObject[] getNewsSourceObjects() {
		return newsSourceObjects;
	}
	public void setNewsSourceObjects(NewsSourceObject[] newsSourceObjects) {
		this.newsSourceObjects = newsSourceObjects;
	}

	
}
