/*
 * Holds one league: its id, name, category, an odds string, several flags, and the FxOdds fixtures
 * that belong to it in fxs. fxs starts as an empty array, not null, so a loop over it runs zero
 * times before any fixtures are set. compare orders two leagues by name.
 */
package net.cyvotia.sportmatelib.vo;

public class LgOdds {

	public int lgId = 0;
	public String lgN = "";
	public boolean tbl=false;
	public boolean matches=false;
	public boolean isFv=false;
	public int catId = 0;
	public String oddsCtWH = "";
	public boolean watching = false;
	public FxOdds[] fxs = new FxOdds[0];

	public LgOdds() {

	}

	/**
	 * Sets only id, name, tbl and matches; isFv and watching stay false and catId stays 0.
	 */
	public LgOdds(int lgId, String lgN, boolean tbl, boolean matches) {
		super();
		this.lgId = lgId;
		this.lgN = lgN;
		this.tbl = tbl;
		this.matches = matches;
	}
	public LgOdds(int lgId, String lgN, boolean tbl, boolean matches,boolean isFv,boolean watching,int catId) {
		super();
		this.lgId = lgId;
		this.lgN = lgN;
		this.tbl = tbl;
		this.matches = matches;
		this.isFv = isFv;
		this.watching = watching;
		this.catId = catId;
	}

	public int getLgId() {
		return lgId;
	}

	public void setLgId(int lgId) {
		this.lgId = lgId;
	}

	public String getLgN() {
		return lgN;
	}

	public void setLgN(String lgN) {
		this.lgN = lgN;
	}

	public boolean isTbl() {
		return tbl;
	}

	public void setTbl(boolean tbl) {
		this.tbl = tbl;
	}

	public boolean isMatches() {
		return matches;
	}

	public void setMatches(boolean matches) {
		this.matches = matches;
	}

	public boolean isFv() {
		return isFv;
	}

	public void setIsFv(boolean isFv) {
		this.isFv = isFv;
	}

	public int getCatId() {
		return catId;
	}

	public void setCatId(int catId) {
		this.catId = catId;
	}

	public FxOdds[] getFxs() {
		return fxs;
	}

	public void setFxs(FxOdds[] fxs) {
		this.fxs = fxs;
	}

	public boolean isWatching() {
		return watching;
	}

	public void setWatching(boolean watching) {
		this.watching = watching;
	}

	/**
	 * Compares the two lgN values with String.compareTo. The comparison is case-sensitive, so
	 * "Zeta" sorts before "alpha". If either name is null the result is 0 and the pair counts as
	 * equal. The fields of the object the method is called on are never read.
	 */
	public int compare(LgOdds c1, LgOdds c2) {
		int result = 0;
		if (c1.getLgN() != null && c2.getLgN() != null) {
			result = c1.getLgN().compareTo(c2.getLgN());
		}
		return result;
	}

}
