/*
 * Wraps an array of NewsFeedsObject categories. The array starts empty rather than null, so a loop
 * over it runs zero times.
 */
package net.cyvotia.sportmatelib.vo;

public class NewsFeedPage {

	public NewsFeedsObject newsFeedsObjects[] = new NewsFeedsObject[0];

	public NewsFeedsObject[] getNewsFeedsObjects() {
		return newsFeedsObjects;
	}

	public void setNewsFeedsObjects(NewsFeedsObject[] newsFeedsObjects) {
		this.newsFeedsObjects = newsFeedsObjects;
	}

}
