/*
 * Adding a listener checks for a duplicate under the instance lock, while removing and firing run
 * unlocked on the copy-on-write list. A fire calls listeners in the order they were added and
 * walks a snapshot, so a listener added or removed during one fire takes effect from the next.
 */
package net.cyvotia.sportmatelib.controller;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.cyvotia.sportmatelib.listener.FvLnr;
import net.cyvotia.sportmatelib.vo.FaveObject;

/**
 * Singleton that passes each changed favourite to every registered listener, on the calling
 * thread.
 */
public class FavouritesController {
    private static FavouritesController controller;
    private List<FvLnr> listeners;

    private FavouritesController() {
        listeners = new CopyOnWriteArrayList<FvLnr>();
    }

    public static synchronized FavouritesController getInstance() {
        if (controller == null)
            controller = new FavouritesController();
        return controller;
    }

    public synchronized void addFavouritesListener(FvLnr listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeFavouritesListener(FvLnr listener) {
        listeners.remove(listener);
    }

    public void fireUpdate(FaveObject fave) {
        for (FvLnr listener : listeners)
            listener.onFavouritesChanged(fave);
    }
}
