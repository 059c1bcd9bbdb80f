/*
 * Keeps one in-memory list of alert items and tells registered listeners after every add, remove
 * or clear. The unread count is simply the list size, so every stored item counts as unread.
 * getAlertItems hands out the live list, so changes made through it skip listener notification.
 */
package net.cyvotia.sportmatelib.controller;

import java.util.ArrayList;
import java.util.List;

import net.cyvotia.sportmatelib.listener.OnAlertListChangeListener;
import net.cyvotia.sportmatelib.vo.AlertItem;

/**
 * Контроль списка оповещений
 *
 */
public class AlertsController {
    private static AlertsController instance;
    private List<OnAlertListChangeListener> listeners;
    private List<AlertItem> items;

    private AlertsController() {
        listeners = new ArrayList<>();
        items = new ArrayList<>();
    }

    public static AlertsController getInstance() {
        // Created lazily on first use and then shared by all callers.
        if (instance == null) instance = new AlertsController();
        return instance;
    }

    public void addItem(AlertItem item) {
        items.add(item);
        fireListChange();
    }

    public void clearItems() {
        items.clear();
        fireListChange();
    }

    public void removeItem(AlertItem item) {
        // Removes the first element that is equal to item; listeners are notified even when
        // nothing matched.
        items.remove(item);
        fireListChange();
    }

    public int getUnreadItemCount() {
        return items.size();
    }

    public List<AlertItem> getAlertItems() {
        return items;
    }

    public void addListener(OnAlertListChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OnAlertListChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners are called in registration order, and one added twice is called twice, because
     * addListener does not check for duplicates.
     */
    private void fireListChange() {
        for (OnAlertListChangeListener listener : listeners) {
            listener.onAlertListChange();
        }
    }
}
