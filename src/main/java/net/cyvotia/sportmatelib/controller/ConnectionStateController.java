/*
 * Tracks which connection actions are currently running and tells listeners whether at least one
 * is active. Adding a processor not yet present, or removing one that is present, triggers a
 * notification. Repeated adds or removes of the same processor do nothing. For example: add A
 * gives true, add B gives true, remove A gives true, remove B gives false.
 */
package net.cyvotia.sportmatelib.controller;

import java.util.ArrayList;
import java.util.List;

import net.cyvotia.sportmatelib.listener.ConnectionListener;
import net.cyvotia.sportmatelib.listener.ConnectionProcessor;

/**
 * Контроль состояния соединения
 *
 */
public class ConnectionStateController {
    private static ConnectionStateController stateController;
    private List<ConnectionListener> listeners;
    private List<ConnectionProcessor> processors;

    private ConnectionStateController() {
        listeners = new ArrayList<ConnectionListener>();
        processors = new ArrayList<ConnectionProcessor>();
    }

    public static ConnectionStateController getInstance() {
        if (stateController == null)
            stateController = new ConnectionStateController();
        return stateController;
    }

    public synchronized void addListener(ConnectionListener listener) {
        // The check uses equals through contains, so an equal listener is registered only once.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public synchronized void removeListener(ConnectionListener listener) {
        if (listeners.contains(listener))
            listeners.remove(listener);
    }

    public synchronized void addConnectionAction(ConnectionProcessor processor) {
        if (!processors.contains(processor)) {
            processors.add(processor);
            // Listeners hear about it only when the set of processors actually changed.
            fireStateChanged();
        }
    }

    public synchronized void removeConnectionAction(ConnectionProcessor processor) {
        if (processors.contains(processor)) {
            processors.remove(processor);
            fireStateChanged();
        }
    }

    /**
     * Public, so callers can send the current state again at any time; the flag passed is true
     * when at least one processor is registered.
     */
    public void fireStateChanged() {
        if (processors != null)
            for (ConnectionListener listener : listeners)
                listener.onConnectionStateChange(processors.size() > 0);
    }
}
