/*
 * Holds one news item's id, source, title, link, article and description; every string field
 * starts as null.
 */
package net.cyvotia.sportmatelib.vo;

public class NewsItemObject {

	public int id;
	public String source;
	public String title;
	public String link;
	public String article;
	public String desc;


}
