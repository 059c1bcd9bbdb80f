/*
 * Stand-in for the old AdMob SDK (com.google.ads), which is no longer available. It serves no ads:
 * it keeps only what the app calls, so the app builds and runs without an ad service.
 */
package com.google.ads;

/** A request for one ad; it carries nothing. */
public class AdRequest {

	/** Why no ad came. */
	public enum ErrorCode {
		INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
	}
}
