/*
 * Tracks a data request's progress. An id, last-update date and current state go with a request
 * type, tag and request payload. The STATE_ codes rise as a request moves from not started through
 * request completion, storing and persistence to completed, with 99 marking failure. The REQ_
 * codes name each kind of request and are all distinct from one another.
 */
package net.cyvotia.sportmatelib.vo;

import java.util.Date;

public class DataState {

	public static final int STATE_NOT_STARTED = 1;
	public static final int STATE_IN_PROGRESS = 2;
	public static final int STATE_REQUEST_COMPLETE = 10;
	public static final int STATE_DATA_STORING = 20;
	public static final int STATE_DATA_PERSISTED = 30;
	public static final int STATE_COMPLETED = 50;
	public static final int STATE_FAILED = 99;
	
	/**
	 * These codes overlap numerically with the STATE_ codes (both use 1 and 2), so requestType and
	 * currentState must not be compared with each other.
	 */
	public static final int REQ_REGIONS = 1;
	public static final int REQ_COUNTRIES = 2;
	public static final int REQ_INTLCOMPS = 4;
	public static final int REQ_LEAGUES = 3;
	public static final int REQ_FIXTURES = 10;
	public static final int REQ_PLAYERS = 30;	
	public static final int REQ_STATS = 40;
	public static final int REQ_QUICKVIEW = 50;
	public static final int REQ_QUICKVIEW_MATCHES = 55;
	public static final int REQ_LEAGUETABLE = 60;
	public static final int REQ_TEAMS = 6;
	public static final int REQ_CATEGORIES = 5;
	public static final int REQ_COMMENTARY = 20;
	public static final int REQ_TEAMSCORINGSTATS = 100;
	public static final int REQ_VERSIONCODE = 1000;

	public static final int REQ_TEAMMATCHES_H2H = 12;
	public static final int REQ_TEAMMATCHES_HOME = 13;
	public static final int REQ_TEAMMATCHES_AWAY = 14;
	
	public static final int REQ_PAGE_MENU = 1100;
	
	public static final int REQ_USER_REG = 1300;
	
	public static final int REQ_PP_REG = 1200;
	public static final int REQ_PP_COMPLETE = 1210;
	
	public static final int REQ_SUB_DETAIL = 1400;
	
	public static final int REQ_DAILYTIP = 190;
	public static final int REQ_CATS = 220;
	
	public static final int REQ_TIPSERVICES = 192;
	public static final int REQ_TIPHIST = 195;
	
	public static final int REQ_ODDSDATA = 1500;
	
	public static final int REQ_NEWSCATS = 70;
	public static final int REQ_NEWSLIST = 73;
	public static final int REQ_NEWSITEM = 77;
	
	// GAME MATCH REQUESTS
	public static final int REQ_GMATCH_HEAD = 300;
	public static final int REQ_GMATCH_TEAMS = 310; // home & away teams IDs
	public static final int REQ_GMATCH_PLAYERS = 320; // individual players/skills within a team
	
	public static final int REQ_SPECIAL_MATCHES = 400; // special matches content
	
	/**
	 * These two flag values are separate from both the state and request code sets.
	 */
	public static final int DATA_CLEAN = 1;
	public static final int DATA_DIRTY = 2;

	public int id;
	public Date updated;
	public int currentState;
	/**
	 * The payload is untyped, so readers must know which class to cast it to from requestType.
	 */
	public Object requestObject;

	public int requestType;
	public String tag;

	public int getState() {
		return currentState;
	}

	public void setState(int state) {
		this.currentState = state;
	}

	public int getRequestType() {
		return requestType;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}
	
}
