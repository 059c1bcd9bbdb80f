/*
 * Holds a user's alert preferences as public int fields, plus a build id and a registration key
 * string, with a getter and setter for each field. All values default to 0, and regId defaults to
 * "".
 */
package net.cyvotia.sportmatelib.vo;

public class Alert {
	
	public int wh = 0; // whistles - kick-off, halftime, ending.
	public int gs = 0; // goals scored.
	public int cs = 0; // cards shown (yellow and red).
	public int sb = 0; // substitutions.
	public int lup = 0; // line-ups.
	public int wLg = 0; // watched leagues.
	public int gLg = 0;
	public int bldId = 0; // unique build ID.
	public String regId = ""; // registration key.

	public Alert () {
	}
	
	/**
	 * Each accessor reads or writes the matching public field directly, so setting the field and
	 * calling the setter have the same effect.
	 */
	public int getWh() {
		return wh;
	}
	public void setWh(int whistle) {
		this.wh = whistle;
	}
	public int getGs() {
		return gs;
	}
	public void setGs(int goals) {
		this.gs = goals;
	}
	public int getCs() {
		return cs;
	}
	public void setCs(int cards) {
		this.cs = cards;
	}
	public int getSb() {
		return sb;
	}
	public void setSb(int subs) {
		this.sb = subs;
	}
	public int getLup() {
		return lup;
	}
	public void setLup(int lup) {
		this.lup = lup;
	}
	public int getwLg() {
		return wLg;
	}
	public void setwLg(int wLeagues) {
		this.wLg = wLeagues;
	}
	public int getgLg() {
		return gLg;
	}
	public void setgLg(int gLeagues) {
		this.gLg = gLeagues;
	}
	public int getBldId() {
		return bldId;
	}
	public void setBldId(int buildId) {
		this.bldId = buildId;
	}
	public String getRegId() {
		return regId;
	}
	public void setRegId(String regId) {
		this.regId = regId;
	}
	
}
