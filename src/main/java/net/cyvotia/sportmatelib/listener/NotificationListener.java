package net.cyvotia.sportmatelib.listener;

/**
 * A single int code carries the notification type; callers define the codes.
 */
public interface NotificationListener {
	/**
	 * Get Notifications from other sources in the app
	 */
	public void notification(int ptype);
}
