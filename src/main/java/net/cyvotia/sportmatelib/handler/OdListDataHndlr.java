/*
 * Starts odds fetches for events, markets and outcomes, each on its own new Thread, and delivers
 * every result as a DataState through DataStateCtr. Each public method fires an in-progress
 * REQ_ODDSDATA state synchronously on the caller's thread. The worker thread then calls
 * SMJSCnxn.getSimpleArray with a path built from one endpoint constant, one query prefix and the
 * caller's id. A non-null BasicOddsVO array marks that same state object completed, while a null
 * result or any exception marks it failed, and the finally block fires it a second time. Each
 * method with the WH suffix builds the same path and tag as its partner without the suffix.
 */
package net.cyvotia.sportmatelib.handler;

import net.cyvotia.sportmatelib.connection.SMJSCnxn;
import net.cyvotia.sportmatelib.controller.DataStateCtr;
import net.cyvotia.sportmatelib.exception.NetworkConnectionException;
import net.cyvotia.sportmatelib.listener.ConnectionProcessor;
import net.cyvotia.sportmatelib.vo.BasicOddsVO;
import net.cyvotia.sportmatelib.vo.DataState;

public class OdListDataHndlr implements ConnectionProcessor {

	/**
	 * Query prefixes; each begins with "?", so every built path carries exactly one parameter.
	 */
	private static final String LEAGUEID = "?lgId=";
	private static final String MATCHID = "?matchId=";
	private static final String MARKETID = "?mktId=";
	private static final String EVENT_CLOUD_WH = "/oddsEventsWH.php";
	private static final String MKT_CLOUD_WH = "/oddsMarketsWH.php";
	private static final String OC_CLOUD_WH = "/oddsOutcomesWH.php";
	private static final String MKT_SR_CLOUD_WH = "/oddsMarketsSRWH.php";
	
	/**
	 * Requests markets for a match from the SR markets endpoint: matchId "55" yields
	 * "/oddsMarketsSRWH.php?matchId=55". The id is joined unencoded, and a null id becomes the
	 * text "null".
	 */
	public static void getMktForSportMatch(String matchId) {
		final DataState state = new DataState();
		state.requestType = DataState.REQ_ODDSDATA;
		state.currentState = DataState.STATE_IN_PROGRESS;
		// Fired before the thread starts, so for each call the in-progress event precedes the
		// completed or failed one.
		DataStateCtr.getInstance().fireDataStateChange(state);  
		// Captured as a final local because the anonymous Thread can only read effectively final
		// values.
		final String path = MKT_SR_CLOUD_WH + MATCHID + matchId;
		Thread oddsDataMgr = new Thread() {
			public void run() {
				try {
					Class clazz = BasicOddsVO[].class;
					// The cast is checked only at run time; a response of another type throws
					// ClassCastException, which the generic catch turns into a failed state.
					BasicOddsVO[] resp = (BasicOddsVO[]) SMJSCnxn
							.getSimpleArray("https://sportsdata.example/services",
									path, clazz, "ODDS_MARKETS");
					// A null result counts as failure here, so a completed state always carries a
					// non-null array.
					if (resp != null) {
						state.requestObject = resp;
						state.currentState = DataState.STATE_COMPLETED;
					} else
						state.currentState = DataState.STATE_FAILED;
				} catch (NetworkConnectionException ex) {
					state.currentState = DataState.STATE_FAILED;
					ex.printStackTrace();
				} catch (Exception e) {
					state.currentState = DataState.STATE_FAILED;
					e.printStackTrace();
				} finally {
					// Runs after success, null and exception alike, so each call fires two events
					// from one DataState instance.
					DataStateCtr.getInstance().fireDataStateChange(state);
				}
			}
		};
		oddsDataMgr.start();
	}

	/**
	 * Same request as getMktForSportMatch: same path, tag and request type.
	 */
	public static void getMktForSportMatchWH(String matchId) {
		final DataState state = new DataState();
		state.requestType = DataState.REQ_ODDSDATA;
		state.currentState = DataState.STATE_IN_PROGRESS;
		DataStateCtr.getInstance().fireDataStateChange(state);  
		final String path = MKT_SR_CLOUD_WH + MATCHID + matchId;
		Thread oddsDataMgr = new Thread() {
			public void run() {
				try {
					Class clazz = BasicOddsVO[].class;
					BasicOddsVO[] resp = (BasicOddsVO[]) SMJSCnxn
							.getSimpleArray("https://sportsdata.example/services",
									path, clazz, "ODDS_MARKETS");
					if (resp != null) {
						state.requestObject = resp;
						state.currentState = DataState.STATE_COMPLETED;
					} else
						state.currentState = DataState.STATE_FAILED;
				} catch (NetworkConnectionException ex) {
					state.currentState = DataState.STATE_FAILED;
					ex.printStackTrace();
				} catch (Exception e) {
					state.currentState = DataState.STATE_FAILED;
					e.printStackTrace();
				} finally {
					DataStateCtr.getInstance().fireDataStateChange(state);
				}
			}
		};
		oddsDataMgr.start();
	}

	/**
	 * Lists events for a league: leagueId "12" yields "/oddsEventsWH.php?lgId=12", tagged
	 * "ODDS_EVENTS".
	 */
	public static void getEventsForLeagueCloud(String leagueId) {
		final DataState state = new DataState();
		// All eight methods use REQ_ODDSDATA, so the request type alone does not tell which fetch
		// a state belongs to.
		state.requestType = DataState.REQ_ODDSDATA;
		state.currentState = DataState.STATE_IN_PROGRESS;
		DataStateCtr.getInstance().fireDataStateChange(state);  
		final String path = EVENT_CLOUD_WH + LEAGUEID + leagueId;
		 
		Thread oddsDataMgr = new Thread() {
			public void run() {
				try {
					Class clazz = BasicOddsVO[].class;
					BasicOddsVO[] requestObject = (BasicOddsVO[]) SMJSCnxn
							.getSimpleArray("https://sportsdata.example/services",
									path, clazz, "ODDS_EVENTS");
					if (requestObject != null) {
						state.requestObject = requestObject;
						state.currentState = DataState.STATE_COMPLETED;
					} else
						state.currentState = DataState.STATE_FAILED;
				} catch (NetworkConnectionException ex) {
					state.currentState = DataState.STATE_FAILED;
					ex.printStackTrace();
				} catch (Exception e) {
					state.currentState = DataState.STATE_FAILED;
					e.printStackTrace();
				} finally {
					DataStateCtr.getInstance().fireDataStateChange(state);
				}
			}
		};
		oddsDataMgr.start();
	}

	/**
	 * Same path and tag as getEventsForLeagueCloud.
	 */
	public static void getEventsForLeagueCloudWH(String leagueId) {
		final DataState state = new DataState();
		state.requestType = DataState.REQ_ODDSDATA;
		state.currentState = DataState.STATE_IN_PROGRESS;
		DataStateCtr.getInstance().fireDataStateChange(state);  
		final String path = EVENT_CLOUD_WH + LEAGUEID + leagueId;
		 
		Thread oddsDataMgr = new Thread() {
			public void run() {
				try {
					Class clazz = BasicOddsVO[].class;
					BasicOddsVO[] requestObject = (BasicOddsVO[]) SMJSCnxn
							.getSimpleArray("https://sportsdata.example/services",
									path, clazz, "ODDS_EVENTS");
					if (requestObject != null) {
						state.requestObject = requestObject;
						state.currentState = DataState.STATE_COMPLETED;
					} else
						state.currentState = DataState.STATE_FAILED;
				} catch (NetworkConnectionException ex) {
					state.currentState = DataState.STATE_FAILED;
					ex.printStackTrace();
				} catch (Exception e) {
					state.currentState = DataState.STATE_FAILED;
					e.printStackTrace();
				} finally {
					DataStateCtr.getInstance().fireDataStateChange(state);
				}
			}
		};
		oddsDataMgr.start();
	}

	/**
	 * The id goes out under the market parameter: matchId "55" yields
	 * "/oddsMarketsWH.php?mktId=55", tagged "ODDS_MARKETS".
	 */
	public static void getMktForMatchCloud(String matchId) {
		final DataState state = new DataState();
		state.requestType = DataState.REQ_ODDSDATA;
		state.currentState = DataState.STATE_IN_PROGRESS;
		DataStateCtr.getInstance().fireDataStateChange(state);  
		final String path = MKT_CLOUD_WH + MARKETID + matchId;
		 
		Thread oddsDataMgr = new Thread() {
			public void run() {
				try {
					Class clazz = BasicOddsVO[].class;
					BasicOddsVO[] resp = (BasicOddsVO[]) SMJSCnxn
							.getSimpleArray("https://sportsdata.example/services",
									path, clazz, "ODDS_MARKETS");
					if (resp != null) {
						state.requestObject = resp;
						state.currentState = DataState.STATE_COMPLETED;
					} else
						state.currentState = DataState.STATE_FAILED;
				} catch (NetworkConnectionException ex) {
					state.currentState = DataState.STATE_FAILED;
					ex.printStackTrace();
				} catch (Exception e) {
					state.currentState = DataState.STATE_FAILED;
					e.printStackTrace();
				} finally {
					DataStateCtr.getInstance().fireDataStateChange(state);
				}
			}
		};
		oddsDataMgr.start();
	}

	/**
	 * Same path and tag as getMktForMatchCloud.
	 */
	public static void getMktForMatchCloudWH(String matchId) {
		final DataState state = new DataState();
		state.requestType = DataState.REQ_ODDSDATA;
		state.currentState = DataState.STATE_IN_PROGRESS;
		DataStateCtr.getInstance().fireDataStateChange(state);  
		final String path = MKT_CLOUD_WH + MARKETID + matchId;
		 
		Thread oddsDataMgr = new Thread() {
			public void run() {
				try {
					Class clazz = BasicOddsVO[].class;
					BasicOddsVO[] resp = (BasicOddsVO[]) SMJSCnxn
							.getSimpleArray("https://sportsdata.example/services",
									path, clazz, "ODDS_MARKETS");
					if (resp != null) {
						state.requestObject = resp;
						state.currentState = DataState.STATE_COMPLETED;
					} else
						state.currentState = DataState.STATE_FAILED;
				} catch (NetworkConnectionException ex) {
					state.currentState = DataState.STATE_FAILED;
					ex.printStackTrace();
				} catch (Exception e) {
					state.currentState = DataState.STATE_FAILED;
					e.printStackTrace();
				} finally {
					DataStateCtr.getInstance().fireDataStateChange(state);
				}
			}
		};
		oddsDataMgr.start();
	}
	
	/**
	 * Outcomes for a market: mktId "9" yields "/oddsOutcomesWH.php?mktId=9", tagged
	 * "ODDS_OUTCOMES".
	 */
	public static void getOCForMktCloud(String mktId) {
		final DataState state = new DataState();
		state.requestType = DataState.REQ_ODDSDATA;
		state.currentState = DataState.STATE_IN_PROGRESS;
		DataStateCtr.getInstance().fireDataStateChange(state);  
		final String path = OC_CLOUD_WH + MARKETID + mktId;
		Thread oddsDataMgr = new Thread() {
			public void run() {
				try {
					Class clazz = BasicOddsVO[].class;
					BasicOddsVO[] resp = (BasicOddsVO[]) SMJSCnxn
							.getSimpleArray("https://sportsdata.example/services",
									path, clazz, "ODDS_OUTCOMES");
					if (resp != null) {
						state.requestObject = resp;
						state.currentState = DataState.STATE_COMPLETED;
					} else
						state.currentState = DataState.STATE_FAILED;
				} catch (NetworkConnectionException ex) {
					state.currentState = DataState.STATE_FAILED;
					ex.printStackTrace();
				} catch (Exception e) {
					state.currentState = DataState.STATE_FAILED;
					e.printStackTrace();
				} finally {
					DataStateCtr.getInstance().fireDataStateChange(state);
				}
			}
		};
		oddsDataMgr.start();
	}
	
	/**
	 * Same request as getOCForMktCloud, but the path is built inside run from the effectively
	 * final parameter.
	 */
	public static void getOCForMktCloudWH(String mktId) {
		final DataState state = new DataState();
		state.requestType = DataState.REQ_ODDSDATA;
		state.currentState = DataState.STATE_IN_PROGRESS;
		DataStateCtr.getInstance().fireDataStateChange(state);  
		Thread oddsDataMgr = new Thread() {
			public void run() {
				try {
					Class clazz = BasicOddsVO[].class;
					BasicOddsVO[] resp = (BasicOddsVO[]) SMJSCnxn
							.getSimpleArray("https://sportsdata.example/services",
									OC_CLOUD_WH + MARKETID + mktId, clazz, "ODDS_OUTCOMES");
					if (resp != null) {
						state.requestObject = resp;
						state.currentState = DataState.STATE_COMPLETED;
					} else
						state.currentState = DataState.STATE_FAILED;
				} catch (NetworkConnectionException ex) {
					state.currentState = DataState.STATE_FAILED;
					ex.printStackTrace();
				} catch (Exception e) {
					state.currentState = DataState.STATE_FAILED;
					e.printStackTrace();
				} finally {
					DataStateCtr.getInstance().fireDataStateChange(state);
				}
			}
		};
		oddsDataMgr.start();
	}

}
