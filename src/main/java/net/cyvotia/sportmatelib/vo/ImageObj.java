/*
 * An image entry with a key, an order number, an image URL and a partner URL.
 */
package net.cyvotia.sportmatelib.vo;

public class ImageObj {
	
	public int key = 0;
	public int order = 0;
	public String url = "";
	public String partnerURL = "";

}
