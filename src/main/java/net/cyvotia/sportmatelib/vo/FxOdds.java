/*
 * Holds the data for one fixture: the ids, unique ids, names and scores of both teams, a status
 * code and status text, the match time, watch flags, and a set of odds strings with their outcome
 * fields. Values come in through the two constructors, the setters or the public fields directly.
 * Nothing here computes or checks anything, so each field keeps its default of zero, an empty
 * string or false until it is set. LgOdds collects these records in its fxs array, and
 * HistoryObject pairs one of them with a league.
 */
package net.cyvotia.sportmatelib.vo;

public class FxOdds {
	/**
	 * The status codes run from 1 to 9 and there is no zero entry, so a new object whose stat is
	 * still the default 0 matches none of them; no code in this class compares stat with these
	 * constants.
	 */
	static public final int MATCH_NOTSTARTED = 1;
	static public final int MATCH_INPROGRESS = 2;
	static public final int MATCH_FINISHED = 3;
	static public final int MATCH_POSTPONED = 4;
	static public final int MATCH_CANCELLED = 5;
	static public final int MATCH_ABANDONED = 6;
	static public final int MATCH_DELAYED = 7;
	static public final int MATCH_INTERRUPTED = 8;
	static public final int MATCH_HALFTIME = 9;
	/**
	 * Every field starts as 0, false or an empty string, so an object from the no-argument
	 * constructor holds no null string unless a caller assigns one.
	 */
	public int        matchId       = 0;
	public int        tId           = 0;
	public int        uTId          = 0;
	public String     tName         = "";
	public int        hTmId         = 0;
	public int        hTmUqId       = 0;
	public String     hTmN          = "";
	public int        aTmId         = 0;
	public int        aTmUqId       = 0;
	public String     aTmN          = "";
	/**
	 * statTx and stat are set separately, and nothing keeps the text in step with the numeric
	 * code.
	 */
	public String     statTx        = "";
	public int        stat          = 0;
	public int        hTmS          = 0;
	public int        aTmS          = 0;
	public int        minGn         = 0;
	public String     matchT        = "";
	public long       matchDate     = 0;
	public boolean    tmList        = false; 
	public String     homeForm      = ""; 
	public String     awayForm      = ""; 
	public boolean    htWatching    = false;
	public boolean    atWatching    = false;
	public boolean    mWatching     = false;
	public long       outC          = 0;
	public boolean    hasOddsWH     = false;
	public String     odds1WH       = "";
	public String     oddsXWH       = "";
	public String     odds2WH       = "";
	public String     oddsPlusWH    = "";
	public String     outCWH        = "";
	public int        eventWH       = 0;
	public String     link          = "";
	/**
	 * ocHome, ocDraw and ocAway have no getter or setter and can only be used as public fields.
	 * The same holds for uTId, tName, homeForm, awayForm, outCWH, eventWH, link, whBtnText and
	 * whBtnUrl.
	 */
	public long       ocHome        = 0;
	public long       ocDraw        = 0;
	public long       ocAway        = 0;
	public String     whBtnText     = "";
	public String     whBtnUrl      = "";
	

	/**
	 * Leaves every field at its declared default.
	 */
	public FxOdds() {
		
	}
	/**
	 * Fills only the team, score, status, minute and time fields. tId, uTId, tName, matchDate, the
	 * watch flags, outC, every odds field and tmList keep their defaults.
	 */
	public FxOdds(int matchId, int hTmId, int hTmUqId, String hTmN,
			int aTmId, int aTmUqId, String aTmN, String statTx, int stat, int hTmS,
			int aTmS, int minGn, String matchT) {
		super();
		this.matchId = matchId;
		this.hTmId = hTmId;
		this.hTmN = hTmN;
		this.aTmId = aTmId;
		this.aTmN = aTmN;
		this.statTx = statTx;
		this.stat = stat;
		this.hTmS = hTmS;
		this.aTmS = aTmS;
		this.matchT = matchT;
		this.minGn = minGn;
		this.hTmUqId = hTmUqId;
		this.aTmUqId = aTmUqId;
	}	
	/**
	 * Makes the same assignments as the thirteen-argument constructor and also sets tmList, so a
	 * new field added to one constructor has to be added to both.
	 */
	public FxOdds(int matchId, int hTmId, int hTmUqId, String hTmN,
			int aTmId, int aTmUqId, String aTmN, String statTx, int stat, int hTmS,
			int aTmS, int minGn, String matchT, boolean tmList) {
		super();
		this.matchId = matchId;
		this.hTmId = hTmId;
		this.hTmN = hTmN;
		this.aTmId = aTmId;
		this.aTmN = aTmN;
		this.statTx = statTx;
		this.stat = stat;
		this.hTmS = hTmS;
		this.aTmS = aTmS;
		this.matchT = matchT;
		this.minGn = minGn;
		this.hTmUqId = hTmUqId;
		this.aTmUqId = aTmUqId;
		this.tmList = tmList;
	}
		public int getMatchId() {
		return matchId;
	}

	public void setMatchId(int matchId) {
		this.matchId = matchId;
	}

	public int getHTmId() {
		return hTmId;
	}

	public void setHTmId(int hTmId) {
		this.hTmId = hTmId;
	}

	public String getHTmN() {
		return hTmN;
	}

	public void setHTmN(String hTmN) {
		this.hTmN = hTmN;
	}

	public int getATmId() {
		return aTmId;
	}

	public void setATmId(int aTmId) {
		this.aTmId = aTmId;
	}

	public String getATmN() {
		return aTmN;
	}

	public void setATmN(String aTmN) {
		this.aTmN = aTmN;
	}

	public String getStatTx() {
		return statTx;
	}

	public void setStatTx(String statTx) {
		this.statTx = statTx;
	}

	public int getStat() {
		return stat;
	}

	public void setStat(int stat) {
		this.stat = stat;
	}

	public int getHTmS() {
		return hTmS;
	}

	public void setHTmS(int hTmS) {
		this.hTmS = hTmS;
	}

	public int getATmS() {
		return aTmS;
	}

	public void setATmS(int aTmS) {
		this.aTmS = aTmS;
	}

	public int getMinGn() {
		return minGn;
	}

	public void setMinGn(int minGn) {
		this.minGn = minGn;
	}

	public String getMatchT() {
		return matchT;
	}

	public void setMatchT(String matchT) {
		this.matchT = matchT;
	}

	public int getHTmUqId() {
		return hTmUqId;
	}


	public void setHTmUqId(int hTmUqId) {
		this.hTmUqId = hTmUqId;
	}


	public int getATmUqId() {
		return aTmUqId;
	}


	public void setATmUqId(int aTmUqId) {
		this.aTmUqId = aTmUqId;
	}


	public boolean isTmList() {
		return tmList;
	}


	public void setTmList(boolean tmList) {
		this.tmList = tmList;
	}
	public long getOutC() {
		return outC;
	}

	public void setOutC(long outC) {
		this.outC = outC;
	}

	/**
	 * The accessors for tId and mWatching keep the field's lower-case first letter (gettId,
	 * settId, ismWatching, setmWatching), so any lookup by name must use these exact spellings.
	 */
	public int gettId() {
		return tId;
	}
	public void settId(int tId) {
		this.tId = tId;
	}
	public long getMatchDate() {
		return matchDate;
	}
	public void setMatchDate(long matchDate) {
		this.matchDate = matchDate;
	}
	public boolean isHtWatching() {
		return htWatching;
	}
	public void setHtWatching(boolean htWatching) {
		this.htWatching = htWatching;
	}
	public boolean isAtWatching() {
		return atWatching;
	}
	public void setAtWatching(boolean atWatching) {
		this.atWatching = atWatching;
	}
	public boolean ismWatching() {
		return mWatching;
	}
	public void setmWatching(boolean mWatching) {
		this.mWatching = mWatching;
	}
	/**
	 * The odds accessors drop the WH suffix. isHasOdds and setHasOdds read and write hasOddsWH,
	 * and getOdds1, getOddsX, getOdds2 and getOddsPlus, with their setters, map to odds1WH,
	 * oddsXWH, odds2WH and oddsPlusWH.
	 */
	public boolean isHasOdds() {
		return hasOddsWH;
	}
	public void setHasOdds(boolean hasOdds) {
		this.hasOddsWH = hasOdds;
	}
	public String getOdds1() {
		return odds1WH;
	}
	public void setOdds1(String odds1) {
		this.odds1WH = odds1;
	}
	public String getOddsX() {
		return oddsXWH;
	}
	public void setOddsX(String oddsX) {
		this.oddsXWH = oddsX;
	}
	public String getOdds2() {
		return odds2WH;
	}
	public void setOdds2(String odds2) {
		this.odds2WH = odds2;
	}
	public String getOddsPlus() {
		return oddsPlusWH;
	}
	public void setOddsPlus(String oddsPlus) {
		this.oddsPlusWH = oddsPlus;
	}


}
