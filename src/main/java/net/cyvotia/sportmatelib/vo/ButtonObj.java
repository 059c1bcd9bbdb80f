package net.cyvotia.sportmatelib.vo;

/**
 * A menu button of a page: its key (1 to 10) and its label.
 */
public class ButtonObj {
	public int        key       = 0;
	public String     label     = "";

	public ButtonObj() {

	}
}
