package net.cyvotia.sportmatelib.controller;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.cyvotia.sportmatelib.listener.DataStateListener;
import net.cyvotia.sportmatelib.vo.DataState;

/**
 * Singleton that hands each DataState change to every registered listener, on the calling
 * thread. Workers fire from background threads while the UI thread adds and removes listeners,
 * so firing iterates over a snapshot.
 */
public class DataStateCtr {
    private static DataStateCtr stateController;
    private List<DataStateListener> listeners;

    private DataStateCtr() {
        listeners = new CopyOnWriteArrayList<DataStateListener>();
    }

    public static synchronized DataStateCtr getInstance() {
        if (stateController == null)
            stateController = new DataStateCtr();
        return stateController;
    }

    public synchronized void setDataStateListener(DataStateListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeDataStateListener(DataStateListener listener) {
        listeners.remove(listener);
    }

    public void fireDataStateChange(DataState state) {
        for (DataStateListener listener : listeners)
            listener.onDataStateChanged(state);
    }
}
