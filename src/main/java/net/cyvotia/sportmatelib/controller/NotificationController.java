/*
 * A singleton that sends an integer message type to each registered NotificationListener, in the
 * order they registered.
 */
package net.cyvotia.sportmatelib.controller;

import java.util.ArrayList;

import net.cyvotia.sportmatelib.listener.NotificationListener;

public class NotificationController {

	private static NotificationController instance = null;

	private ArrayList<NotificationListener> listeners = new ArrayList<NotificationListener>();

	private NotificationController() {

	}

	public static NotificationController getInstance() {

		if (instance == null) {

			instance = new NotificationController();
		}

		return instance;
	}

	public void fireUpdate(int msgType) {

		notifyListeners(msgType);

	}

	/**
	 * A listener added twice is notified twice, and each remove drops only one of its entries.
	 */
	public void addNotificationListener(NotificationListener notListener) {

		listeners.add(notListener);

	}

	public void removeNotificationListener(NotificationListener notListener) {

		listeners.remove(notListener);

	}

	private void notifyListeners(int msgType) {

		// The live list is iterated here, so listeners must not register or unregister during a
		// notification, or the iterator throws ConcurrentModificationException.
		for(NotificationListener lnr : listeners){
			
			lnr.notification(msgType);
		}

	}

}
