/*
 * Holds one alert's display data: match id, icon resource, event type and texts.
 */
package net.cyvotia.sportmatelib.vo;

public class AlertItem {
	public int matchId = 0;
	public int iconDrawable = 0;
	public int eventType = 0;
	public String title = "";
	public String description = "";
	
	public AlertItem () {
		super();
	}
}
