package net.cyvotia.sportmatelib.controller;

import android.content.Intent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import net.cyvotia.sportmatelib.listener.ProcLnr;
import net.cyvotia.sportmatelib.vo.FxOdDyPg;
import net.cyvotia.sportmatelib.vo.FxOdds;
import net.cyvotia.sportmatelib.vo.LeagueTableObject;
import net.cyvotia.sportmatelib.vo.LgOdds;
import net.cyvotia.sportmatelib.vo.NewsFeedPage;
import net.cyvotia.sportmatelib.vo.NewsSourcePage;
import net.cyvotia.sportmatelib.vo.UpdateObj;

//class for selection of selected objects and processes 
public class SelMgr {

	// An object that contains data to be shared between proceses
	private static SelMgr selMgr = null;

	// Competition selection variables
	public static final int COMPETITIONS = 23;

	/**
	 * Screen and process ids. Values repeat across groups, for example HELP and PREFERENCES_VIEW
	 * are both 5, so compare a value only against constants of its own group.
	 */
	public static final int FAQ = 34;

	public static final int NEWS_VIEW = 4;

	public static final int COMPETITIONS_VIEW = 2;

	public static final int LEAGUE_TABLE_VIEW = 3;

	public static final int PREFERENCES_VIEW = 5;

	public static final int QUICK_VIEW = 1;

	/**
	 * Codes stored in fxProc. FixtureViewCtr handles only 1 to 4.
	 */
	public static final int FIXTURES_INIT = 1;

	public static final int FIXTURES_NEXT = 2;

	public static final int FIXTURES_PREV = 3;

	public static final int FIXTURES_REFRESH = 4;

	public static final int FIXTURES_RELOAD = 5;

	public static final int FIXTURES_REFRESH_ALL = 6;

	/**
	 * Quick view page codes, reusing the values 1 to 3.
	 */
	public static final int QV_PAGE_PRES = 1;

	public static final int QV_PAGE_PAST = 2;

	public static final int QV_PAGE_FUTURE = 3;

	public static final int ABOUT = 8;

	public static final int HELP = 5;

	public static final int LICENSE = 6;

	public static final int CONTACTUS = 7;

	// Xtra image download selection screen
	public static final int SPORTMATE_XTRA = 100;

	// Xtra image download
	public static final int SPORTMATE_XTRA_DOWNLOAD = 101;

	public boolean betEbld = false;

	// if odds should be displayed
	public boolean odEbld = true;

	// current date selected on the date list
	public Date selDt = null;

	// Details of the selected fixture
	public FxOdds match = new FxOdds();

	// League Table data
	public LeagueTableObject[] lgTblD = null;

	// Currently selected match id
	public int vvMatchId = 0;

	// Video view selection variables
	public static final int QV_LEAGUES = 1;

	public static final int QV_MATCHES = 2;

	// Competition ID to be displayed on the competition Detailed screen
	public int compType = 0;

	// The current fixture process set by the USER
	public int fxProc = 0;

	// If the fixture page should reload data
	public boolean fxRef = false;

	// If the quick view list should reload data
	public boolean qvRef = false;

	// Ticker text to be displayed on the home page
	public String homeTicker = "";

	// if popper should be injected on the home page
	public boolean ppBtn = false;

	public Intent hInt;

	// If user has selected to check for updates
	public boolean chkUp = true;

	/**
	 * Replaced by VersionController only when the version check is negative and the update call
	 * returns non-null.
	 */
	public UpdateObj upDtls = new UpdateObj();

	// used for team match view
	// If the team match page should referesh the displayed data. If this is
	// true data will be reloaded from the server
	public boolean tmMatchRef = false;

	public int tmMatchTmId = 0;

	public int tmMatchOppId = 0;

	// selected league ID from the league competitions page to be diplayed on
	// the COMPDETD page
	public int lgId = 0;

	// selected league name from the league competitions page to be diplayed on
	// the COMPDETD page
	public String lgName = "";

	// flag indicating if the selected league has an enabled league table count
	// as per the list object's enabled flag
	public boolean lgHasTbl = false;

	/**
	 * FixtureViewCtr reads the league id from here.
	 */
	public LgOdds lg;

	// a unique token to be used in all posting requests to the server
	public String ppToken;

	/**
	 * These ids also overlap other groups, for example TELL is 3 and FEEDBACK is 2.
	 */
	public static final int COLOUR_CODES = 32;

	public static final int PREFERENCES = 28;

	public static final int SYMBOLS = 31;

	public static final int UPDATES = 33;

	public static final int TIPS = 35;

	public static final int TELL = 3;

	public static final int SETTINGS = 4;

	public static final int LATESTNEWS = 26;

	public static final int SHARING = 27;

	public static final int GETTING_STARTED = 20;

	public static final int ALERTS_ENABLE = 25;

	public static final int WATCH = 24;
	
	public static final int SPORTS = 1;


	// used for News Page feeds
	// If the news page should display page menu or detailed news
	public int nsProc = 0;

	// The set id/category id from news page menu items
	public int nsSetId = 0;

	// The category id from news page menu items
	public int nsCatId = 0;

	// The category name from news page menu items
	public String nsCatN = "";

	// The feed id from news page menu items
	public int nsFdId = 0;

	// The feed name from news page menu items
	public String nsFdN = "";

	// the feed items objects
	public NewsSourcePage nsItems;

	// the feed objects
	public NewsFeedPage fds;

	// The news feed items count to be displayed
	public int nsItemCt = 30;

	// if images should be included for news page
	public boolean nsInclImgs = false;

	// the selected news item id
	public int nsItemId = 0;

	public int statsLgId = 0;

	public int statsSnId = 0;

	public static final int MYFAVOURITES = 21;

	public static final int QUICKVIEW = 22;

	public static final int VIRTUALVIEW = 37;

	public static final int PAYMENT = 36;

	public static final int FEEDBACK = 2;

	public static final int ALERTS_GAMES = 38;

	public static final int ALERTS_LEAGUES = 39;

	public int process = 0;

	public static final int DAB = 30;

	public static final int LIVE_COMMENTARY = 29;

	public static final String INFOKEY = "infoType";

	/**
	 * Values for msgType.
	 */
	public static final int MSG_FIX = 1;

	public static final int MSG_EVENT = 2;

	public int msgType = 0;

	public boolean initsd = false;

	public boolean registered = false;

	public boolean checkedReg = false;

	public int versionCode = 0;

	public LgOdds getLg() {
		return lg;
	}

	/**
	 * Switching to a different league id clears the cached league table. Setting the same id keeps
	 * it. Listeners are notified on every call either way.
	 */
	public void setLg(LgOdds lg) {

		if (this.lg == null || lg.lgId != this.lg.lgId) {
			// setting the current leaugeTbdDetails to null
			this.lgTblD = null;
		}
		// Assigned before notifying, so listeners read the new league.
		this.lg = lg;
		notifyListeners();

	}

	public int showAds = 1;

	public String language = "en";

	public String cty = "";


	/**
	 * Whole hours only. See setTimeZone.
	 */
	public int tZone = 0;

	private static final int ONE_HOUR = 1000 * 60 * 60;

	public File cacheFolder;

	/**
	 * Shared fixtures day page. FixtureViewCtr replaces it on INIT, patches one section otherwise,
	 * and treats an empty dtPres as nothing loaded.
	 */
	public FxOdDyPg fxDayPg = new FxOdDyPg();

	public String versionType = "";

	public String packageName = "";

	public String databaseName = "";

	public int databaseVersion = 1;

	public int defCmtPg=1;

	private SelMgr() {

	}

	/**
	 * Lazily created on first call and shared from then on.
	 */
	public static SelMgr getInstance() {

		if (selMgr == null) {

			selMgr = new SelMgr();

		}

		return selMgr;
	}

	public String androidId = "";

	public String deviceName = "";

	public int buildId = 0;

	public String buildRef = "";

	public String sesnId = "";

	/**
	 * The raw offset ignores daylight saving. Integer division truncates toward zero, so +5:30
	 * (19,800,000 ms) gives 5 and -3:30 gives -3.
	 */
	public void setTimeZone() {
		TimeZone mTimeZone = TimeZone.getDefault();
		tZone = mTimeZone.getRawOffset() / ONE_HOUR;
	}


	/**
	 * Duplicates are kept and notified once per add.
	 */
	public void addLnr(ProcLnr lnr) {

		lnrs.add(lnr);
	}

	private void notifyListeners() {

		for (ProcLnr lnr : lnrs) {

			lnr.onProcChgd();
		}
	}

	/**
	 * Iterated in insertion order by notifyListeners.
	 */
	public ArrayList<ProcLnr> lnrs = new ArrayList<ProcLnr>();

}
