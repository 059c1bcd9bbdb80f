package net.cyvotia.sportmatelib.vo;

/**
 * One row of a scoring statistics table: position and name as shown, and the values per
 * 15-minute period.
 */
public class StatsScoringVO {
	public int             valueId   = 0;
	public String          pos       = "";
	public String          name      = "";
	public ScoringStatVO[] values    = new ScoringStatVO[0];

	public StatsScoringVO() {

	}
}
