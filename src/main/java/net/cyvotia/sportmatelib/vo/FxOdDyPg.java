/*
 * Holds fixtures for three consecutive days (present, previous and next). Each day has a date
 * label string, start and end timestamps, and an array of fixtures. Getters and setters cover the
 * labels and arrays; the timestamps are accessed only as public fields.
 */
package net.cyvotia.sportmatelib.vo;

import java.util.Date;

/**
 * Represents the current, previous and next day's fixtures.
 */
public class FxOdDyPg {
	
	public String dtPres = "";
	public String dtPrev = "";
	public String dtNxt = "";
	
	/**
	 * Each timestamp is a boxed Long in milliseconds since the epoch, initialised to the object's
	 * creation time. Until set, start and end are therefore about equal rather than null.
	 */
	public Long dtPresLgSt = new Date().getTime();
	public Long dtPresLgEnd = new Date().getTime();
	public Long dtPrevLgSt = new Date().getTime();
	public Long dtPrevLgEnd = new Date().getTime();
	public Long dtNxLgSt = new Date().getTime();
	public Long dtNxLgEnd = new Date().getTime();
	
	/**
	 * The arrays default to empty, not null, so callers can iterate before any fixtures are set.
	 */
	public FxOdds[] fxPres = new FxOdds[0];
	public FxOdds[] fxPrev = new FxOdds[0];
	public FxOdds[] fxNext = new FxOdds[0];
	
	public String getDtPres() {
		return dtPres;
	}
	public void setDtPres(String datePresent) {
		this.dtPres = datePresent;
	}
	public String getDtPrev() {
		return dtPrev;
	}
	public void setDtPrev(String datePrevious) {
		this.dtPrev = datePrevious;
	}
	public String getDtNxt() {
		return dtNxt;
	}
	public void setDtNxt(String dateNext) {
		this.dtNxt = dateNext;
	}
	public FxOdds[] getFxPres() {
		return fxPres;
	}
	public void setFxPres(FxOdds[] fixturesPresent) {
		this.fxPres = fixturesPresent;
	}
	public FxOdds[] getFxPrev() {
		return fxPrev;
	}
	public void setFxPrev(FxOdds[] fixturesPrev) {
		this.fxPrev = fixturesPrev;
	}
	public FxOdds[] getFxNext() {
		return fxNext;
	}
	public void setFxNext(FxOdds[] fixturesNext) {
		this.fxNext = fixturesNext;
	}
}
