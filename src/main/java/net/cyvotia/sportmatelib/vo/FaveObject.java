/*
 * Holds a favourite flag for a league and team pair.
 */
package net.cyvotia.sportmatelib.vo;

public class FaveObject {
	public int leagueId = 0;
	public int teamId = 0;
	public boolean isFave = false;
	
	public FaveObject () {
		super();
	}
}
