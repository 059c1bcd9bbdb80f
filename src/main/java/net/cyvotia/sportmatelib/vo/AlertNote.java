package net.cyvotia.sportmatelib.vo;

/* ********************************************************************************
 * -- Class to hold Alert icon, identity and side of alert.
 * ******************************************************************************+ */
public class AlertNote {
	/**
	 * With no initialisers or constructor, every field starts at 0.
	 */
	public int matchId;
	public int alertKey;
	public int icon;
	public int homeAway;
}
