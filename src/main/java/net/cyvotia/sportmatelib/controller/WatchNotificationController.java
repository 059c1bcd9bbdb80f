/*
 * A singleton that tells each registered WatchListener when an alert's watch state changes,
 * passing the AlertObject along with its isWatching flag.
 */
package net.cyvotia.sportmatelib.controller;

import java.util.ArrayList;

import net.cyvotia.sportmatelib.listener.WatchListener;
import net.cyvotia.sportmatelib.vo.AlertObject;

public class WatchNotificationController {

    private static WatchNotificationController controller = null;

    private ArrayList<WatchListener> listeners = new ArrayList<>();

    public static WatchNotificationController getInstance() {

        if (controller == null) {

            controller = new WatchNotificationController();
        }

        return controller;
    }

    public void addListener(WatchListener listener) {

        listeners.add(listener);
    }

    public void removeListener(WatchListener listener) {
        listeners.remove(listener);
    }

    public void fireStatusChange(AlertObject obj) {

        notifyListeners(obj);
    }

    public void notifyListeners(AlertObject obj) {

        // The live list is iterated here, so listeners must not add or remove listeners during a
        // call, or the iterator throws ConcurrentModificationException.
        for (WatchListener listener : listeners) {
            listener.onWatchStatusChange(obj, obj.isWatching);
        }
    }
}
