/*
 * A process-wide registry that passes a match selection, given either as an id or as a fixture
 * object, to each registered listener in the order added.
 */
package net.cyvotia.sportmatelib.controller;

import java.util.ArrayList;
import java.util.List;

import net.cyvotia.sportmatelib.listener.MatchSelectionListener;
import net.cyvotia.sportmatelib.vo.FxOdds;

public class MatchSelectionController {

	private static MatchSelectionController instance = null;

	private List<MatchSelectionListener> listeners = new ArrayList<MatchSelectionListener>();

	private MatchSelectionController() {

	}

	public static MatchSelectionController getInstance() {

		if (instance == null) {

			instance = new MatchSelectionController();

		}

		return instance;
	}

	public void addListener(MatchSelectionListener matchSelectionListener) {

		listeners.add(matchSelectionListener);
	}

	public void removeListener(MatchSelectionListener matchSelectionListener) {

		listeners.remove(matchSelectionListener);
	}

	public void fireMatchSelection(int matchId) {

		// The live list is iterated here, so a listener must not add or remove listeners during a
		// fire call, or the ArrayList iterator throws ConcurrentModificationException.
		for (MatchSelectionListener listener : listeners) {

			listener.onMatchSelection(matchId);

		}
	}

	public void fireMatchSelection(FxOdds fixture) {
		for (MatchSelectionListener listener : listeners) {

			listener.onMatchSelection(fixture);

		}
	}

}
