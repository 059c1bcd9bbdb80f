/*
 * Holds one watch entry: which league, team or match is watched, and whether it is.
 */
package net.cyvotia.sportmatelib.vo;

public class AlertObject {
	
	/**
	 * Identifies the kind of item being watched; the values 1 to 3 are distinct.
	 */
	public static final int ALERT_LEAGUE = 1;
	public static final int ALERT_TEAM = 2;
	public static final int ALERT_MATCH = 3;
	
	public long alertId = 0;
	public int leagueId = 0;
	public int teamId = 0;
	public int matchId = 0;
	public boolean isWatching = false;

	public AlertObject () {
	}
}
