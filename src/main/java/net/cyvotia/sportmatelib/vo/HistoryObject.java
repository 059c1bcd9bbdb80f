/*
 * Pairs one LgOdds league with one FxOdds fixture. Both fields are public and start as null until
 * a setter or a direct assignment fills them.
 */
package net.cyvotia.sportmatelib.vo;

public class HistoryObject {

	public LgOdds leagueObject;
	public FxOdds fixturesObject;

	public LgOdds getLeagueObject() {
		return leagueObject;
	}

	public void setLeagueObject(LgOdds leagueOdds) {
		this.leagueObject = leagueOdds;
	}

	public FxOdds getFixturesObject() {
		return fixturesObject;
	}

	public void setFixturesObject(FxOdds fixturesObject) {
		this.fixturesObject = fixturesObject;
	}

}
