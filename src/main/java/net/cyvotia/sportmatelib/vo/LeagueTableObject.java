package net.cyvotia.sportmatelib.vo;

/**
 * One row of a league table. goals is the goal difference; posChange is negative for a drop and
 * positive for a rise.
 */
public class LeagueTableObject {
	public int        teamId        = 0;
	public String     teamName      = "";
	public int        position      = 0;
	public int        posChange     = 0;
	public int        played        = 0;
	public int        win           = 0;
	public int        draw          = 0;
	public int        loss          = 0;
	public int        goalsFor      = 0;
	public int        goalsAgainst  = 0;
	public int        goals         = 0;
	public int        points        = 0;

	public LeagueTableObject() {

	}

	public int getTeamId() {
		return teamId;
	}
}
