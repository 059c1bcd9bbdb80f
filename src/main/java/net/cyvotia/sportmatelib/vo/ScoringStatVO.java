package net.cyvotia.sportmatelib.vo;

/**
 * One value of a scoring row. key is the minute mark that ends the period (15 to 90); 100 holds
 * the total.
 */
public class ScoringStatVO {
	public int        key       = 0;
	public String     value     = "";

	public ScoringStatVO() {

	}
}
