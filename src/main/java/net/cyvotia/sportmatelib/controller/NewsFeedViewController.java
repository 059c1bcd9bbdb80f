/*
 * Fetches the news items of the feed chosen in SelMgr, stores them in a NewsSourcePage published
 * as SelMgr.nsItems, and returns the item array.
 */
package net.cyvotia.sportmatelib.controller;

import net.cyvotia.sportmatelib.connection.SMJSCnxn;
import net.cyvotia.sportmatelib.vo.NewsItemObject;
import net.cyvotia.sportmatelib.vo.NewsSourcePage;

public class NewsFeedViewController extends BaseController {

	protected static final String FEEDS = "/newsItems.php";

	private NewsSourcePage sourcePage;
	
	private int sourceId;

	private static final String PAGENAME = "NEWSITEMS";
	
	@Override
	public Object[] getPageData() throws Exception {

		sourcePage = new NewsSourcePage();
		StringBuffer paramBuffer = new StringBuffer();
		paramBuffer.append(FEEDS);
		paramBuffer.append("?");

		sourceId = SelMgr.getInstance().nsFdId;
		// The feed id is sent under the catId key and the image flag is appended as true or false;
		// for nsFdId 12 without images the path is /newsItems.php?catId=12&inclI=false.
		paramBuffer.append("catId=" + String.valueOf(sourceId));
		paramBuffer.append("&inclI=");
		paramBuffer.append(SelMgr.getInstance().nsInclImgs);
		Class clazz = NewsItemObject[].class;
		Object[] result = SMJSCnxn.getSimpleArray("https://services.example/services",
				paramBuffer.toString(), clazz,PAGENAME);

		// A null or empty reply is replaced by an empty array before the page is published.
		if (result == null || result.length == 0) {
			sourcePage = new NewsSourcePage();
			sourcePage.setItems(new NewsItemObject[0]);
		} else {
			sourcePage.setItems((NewsItemObject[]) result);
		}

		SelMgr.getInstance().nsItems = sourcePage;
		
		return sourcePage.getItems();
	}

}
