/*
 * Wraps an array of NewsItemObject items, which starts as an empty array rather than null.
 */
package net.cyvotia.sportmatelib.vo;

public class NewsSourcePage {

	public NewsItemObject[] items = new NewsItemObject[0];

	public NewsItemObject[] getItems() {
		return items;
	}

	public void setItems(NewsItemObject[] items) {
		this.items = items;
	}

}
