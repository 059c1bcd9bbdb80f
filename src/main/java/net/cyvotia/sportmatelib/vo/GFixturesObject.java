package net.cyvotia.sportmatelib.vo;

/**
 * The match shown on the match screen, as fxHead answers it. Times are epoch ms; status takes the
 * FxOdds.MATCH_* codes; hasTeamList and hasTable are 0 or 1.
 */
public class GFixturesObject {
	public int        matchId            = 0;
	public int        homeTeamId         = 0;
	public int        homeTeamUniqueId   = 0;
	public String     homeTeamName       = "";
	public int        homeTeamScore      = 0;
	public String     homeForm           = "";
	public int        awayTeamId         = 0;
	public int        awayTeamUniqueId   = 0;
	public String     awayTeamName       = "";
	public int        awayTeamScore      = 0;
	public String     awayForm           = "";
	public int        hasTeamList        = 0;
	public int        hasTable           = 0;
	public long       matchDate          = 0;
	public String     matchTime          = "";
	public int        minutesGone        = 0;
	public int        status             = 0;
	public String     statusText         = "";
	public int        tournamentId       = 0;
	public String     tName              = "";

	public GFixturesObject() {

	}
}
