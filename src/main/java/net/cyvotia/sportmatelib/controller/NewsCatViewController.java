/*
 * Fetches the list of news feeds with a /newsFeeds.php? request that has no parameters. It wraps
 * the array in a NewsFeedPage, publishes that page as SelMgr.fds and returns the array.
 */
package net.cyvotia.sportmatelib.controller;

import net.cyvotia.sportmatelib.connection.SMJSCnxn;
import net.cyvotia.sportmatelib.vo.NewsFeedPage;
import net.cyvotia.sportmatelib.vo.NewsFeedsObject;

public class NewsCatViewController extends BaseController {

	protected static final String FEEDS = "/newsFeeds.php";

	private NewsFeedPage page;

	private static final String PAGENAME = "NEWSMENU";

	@Override
	public Object[] getPageData() throws Exception {

		page = new NewsFeedPage();
		StringBuffer paramBuffer = new StringBuffer();
		paramBuffer.append(FEEDS);
		paramBuffer.append("?");
		Class clazz = NewsFeedsObject[].class;
		Object[] result = SMJSCnxn.getSimpleArray("https://services.example/services",
				paramBuffer.toString(), clazz,PAGENAME);

		// A null or empty reply is stored as an empty array, so the shared page holds an array
		// rather than null.
		if (result == null || result.length == 0) {
			page = new NewsFeedPage();
			page.setNewsFeedsObjects(new NewsFeedsObject[0]);
		} else {
			page.setNewsFeedsObjects((NewsFeedsObject[]) result);
		}

		SelMgr.getInstance().fds = page;

		return page.getNewsFeedsObjects();
	}

}
