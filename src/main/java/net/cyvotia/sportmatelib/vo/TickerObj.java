package net.cyvotia.sportmatelib.vo;

/**
 * A page's ticker text and the link it opens.
 */
public class TickerObj {
	public String     text      = "";
	public String     url       = "";

	public TickerObj() {

	}
}
