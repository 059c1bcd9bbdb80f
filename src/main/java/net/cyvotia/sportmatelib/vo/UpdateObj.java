package net.cyvotia.sportmatelib.vo;

/**
 * The newer version on offer: its text and, when linkType is above 0, the link to it.
 */
public class UpdateObj {
	public int        linkType  = 0;
	public String     link      = "";
	public String     text      = "";

	public UpdateObj() {

	}
}
