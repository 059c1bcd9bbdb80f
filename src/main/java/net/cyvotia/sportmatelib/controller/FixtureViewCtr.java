/*
 * Loads the fixtures of the selected league from a service and merges the reply into the page held
 * by SelMgr. getPageData builds the query from the league id, a request type chosen by
 * SelMgr.fxProc, and a start and end time in epoch milliseconds. It then calls the service and
 * passes the reply to setResult. The next, previous and refresh requests read their date windows
 * from the shared fxDayPg, so each needs an earlier reply to have filled that window.
 */
package net.cyvotia.sportmatelib.controller;

import java.util.Calendar;
import java.util.Date;

import net.cyvotia.sportmatelib.vo.FxOdDyPg;

public class FixtureViewCtr extends BaseController {
    /**
     * The type numbers differ from the SelMgr process codes: FIXTURES_NEXT sends type=3 and
     * FIXTURES_REFRESH sends type=2.
     */
    protected static final String LEAGUE_PARAM = "lg=";

    protected static final String BASE_PATH = "/fixtures.php?";

    protected static final String INIT = "&type=1";

    protected static final String REFRESH = "&type=2";

    protected static final String NEXT = "&type=3";

    protected static final String PREV = "&type=4";

    protected static final String START_DATE = "&startDate=";

    private static final String END_DATE = "&endDate=";

    private String pathParam = "/";

    private int compId;

    private FxOdDyPg fxPage;

    /**
     * Window bounds sent as epoch milliseconds; they persist between calls on the same instance.
     */
    private Date fxDateStart, fxDateEnd;

    private boolean reloadData;

    private static final String PAGENAME = "FIXTURES";

    {
        // These construction-time values are what is sent for any fxProc outside the four handled
        // cases, since setReqType then leaves both bounds unchanged.
        fxDateStart = new Date();
        fxDateEnd = new Date();
    }

    @Override
    public Object getPageData() throws Exception {

        // pathParam is rebuilt from scratch on each call, so type and date parameters from earlier
        // calls do not pile up.
        // Set back on each call; only an INIT that finds dtPres filled clears it.
        reloadData = true;
        // This assumes SelMgr.setLg has already set a league; with a null lg the call fails here.
        compId = getSelMgr().getLg().getLgId();
        pathParam = LEAGUE_PARAM + compId;


        setReqType();
        // This runs after setReqType because that method picks the window, e.g.
        // lg=42&type=1&startDate=<today 00:00>&endDate=<today 23:59:59.999>.
        pathParam += START_DATE + fxDateStart.getTime();
        pathParam += END_DATE + fxDateEnd.getTime();

        // A current timestamp makes each refresh query differ from the one before.
        if (SelMgr.getInstance().fxProc == SelMgr.FIXTURES_REFRESH) {
            pathParam += "&update=" + (new Date()).getTime();
        }

        if (reloadData) {
            fxPage = (FxOdDyPg) callService("https://services.example/services",BASE_PATH + pathParam, FxOdDyPg.class,PAGENAME);

            setResult();

        }

        // When INIT skips the load, this returns what this instance fetched on an earlier call, or
        // null if it never fetched.
        return fxPage;

    }

    /**
     * INIT replaces the whole shared page. Next, previous and refresh each copy only their own
     * fixture array and its three date fields into the existing page, and only when the new array
     * is non-empty, so an empty reply keeps what was shown.
     */
    private void setResult() {
        switch (SelMgr.getInstance().fxProc) {
            // A null result keeps the shared page as it was.
            case SelMgr.FIXTURES_INIT:
                if (fxPage != null)
                    getSelMgr().fxDayPg = fxPage;
                break;
            case SelMgr.FIXTURES_NEXT:
                if (fxPage != null && fxPage.fxNext != null && fxPage.fxNext.length > 0) {
                    getSelMgr().fxDayPg.fxNext = fxPage.fxNext;
                    getSelMgr().fxDayPg.dtNxt = fxPage.dtNxt;
                    getSelMgr().fxDayPg.dtNxLgSt = fxPage.dtNxLgSt;
                    getSelMgr().fxDayPg.dtNxLgEnd = fxPage.dtNxLgEnd;
                }
                break;
            case SelMgr.FIXTURES_PREV:
                if (fxPage != null && fxPage.fxPrev != null && fxPage.fxPrev.length > 0) {
                    getSelMgr().fxDayPg.fxPrev = fxPage.fxPrev;
                    getSelMgr().fxDayPg.dtPrev = fxPage.dtPrev;
                    getSelMgr().fxDayPg.dtPrevLgSt = fxPage.dtPrevLgSt;
                    getSelMgr().fxDayPg.dtPrevLgEnd = fxPage.dtPrevLgEnd;
                }
                break;
            case SelMgr.FIXTURES_REFRESH:

                if (fxPage != null && fxPage.fxPres != null && fxPage.fxPres.length > 0) {
                    getSelMgr().fxDayPg.fxPres = fxPage.fxPres;
                    getSelMgr().fxDayPg.dtPres = fxPage.dtPres;
                    getSelMgr().fxDayPg.dtPresLgSt = fxPage.dtPresLgSt;
                    getSelMgr().fxDayPg.dtPresLgEnd = fxPage.dtPresLgEnd;
                }
                break;
        }
    }
    private void setReqType() {
        switch (SelMgr.getInstance().fxProc) {
            case SelMgr.FIXTURES_INIT:
                pathParam += INIT;
                // An empty dtPres marks a shared page with no present-day data yet, so the window
                // becomes today from 00:00:00.000 to 23:59:59.999 in the device's default time
                // zone.
                if (getSelMgr().fxDayPg.dtPres.equals("")) {
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    fxDateStart = cal.getTime();

                    Calendar lastDay = Calendar.getInstance();
                    lastDay.set(Calendar.HOUR_OF_DAY, 23);
                    lastDay.set(Calendar.MINUTE, 59);
                    lastDay.set(Calendar.SECOND, 59);
                    lastDay.set(Calendar.MILLISECOND, 999);
                    fxDateEnd = lastDay.getTime();
                } else {
                    reloadData = false;
                }
                break;
            case SelMgr.FIXTURES_NEXT:
                pathParam += NEXT;
                // This uses the next window stored by the last merged reply, so paging forward
                // starts where that response pointed.
                fxDateStart = new Date(SelMgr.getInstance().fxDayPg.dtNxLgSt);
                fxDateEnd = new Date(SelMgr.getInstance().fxDayPg.dtNxLgEnd);


                break;
            case SelMgr.FIXTURES_PREV:
                pathParam += PREV;
                fxDateStart = new Date(SelMgr.getInstance().fxDayPg.dtPrevLgSt);
                fxDateEnd = new Date(SelMgr.getInstance().fxDayPg.dtPrevLgEnd);



                break;
            case SelMgr.FIXTURES_REFRESH:
                pathParam += REFRESH;
                fxDateStart = new Date(SelMgr.getInstance().fxDayPg.dtPresLgSt);
                fxDateEnd = new Date(SelMgr.getInstance().fxDayPg.dtPresLgEnd);
                break;
        }
    }
}
