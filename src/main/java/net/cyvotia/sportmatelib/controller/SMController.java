/*
 * The contract for a page controller: getPageData loads and returns the page's data, and getSelMgr
 * gives access to the shared selection state.
 */
package net.cyvotia.sportmatelib.controller;

public interface SMController {

    public Object getPageData() throws Exception;

    public SelMgr getSelMgr();

}
