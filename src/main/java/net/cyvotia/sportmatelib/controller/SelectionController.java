/*
 * A singleton that sends a selection event only to the listeners whose fragment tag equals the tag
 * passed to fireSelection.
 */
package net.cyvotia.sportmatelib.controller;

import java.util.ArrayList;

import net.cyvotia.sportmatelib.listener.SelectionListener;

public class SelectionController {

	private static SelectionController instance = null;

	private ArrayList<SelectionListener> listeners = new ArrayList<SelectionListener>();

	private SelectionController() {

	}

	public static SelectionController getInstance() {

		if (instance == null) {

			instance = new SelectionController();
		}

		return instance;
	}

	/**
	 * This adds to the list rather than replacing, so several listeners can register, and one
	 * added twice fires twice.
	 */
	public void setSelectionListener(SelectionListener listener) {

		listeners.add(listener);

	}

	public void removeSelectionListener(SelectionListener listener) {

		listeners.remove(listener);

	}

	public void fireSelection(String fragmentTag) {

		notifyListeners(fragmentTag);

	}

	private void notifyListeners(String fragmentTag) {

		// Iterating over a copy lets a listener register or unregister during dispatch; those
		// changes take effect on the next fire.
		ArrayList<SelectionListener> lnrsTemp = new ArrayList<SelectionListener>(
				listeners);

		for (SelectionListener lnr : lnrsTemp) {

			// Each listener's tag must not be null, because equals is called on it.
			if (lnr.getFragmentTag().equals(fragmentTag)) {

				lnr.onSelectionMade();
			}

		}

	}

}
