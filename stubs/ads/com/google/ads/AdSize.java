/*
 * Stand-in for the old AdMob SDK (com.google.ads), which is no longer available. It serves no ads:
 * it keeps only what the app calls, so the app builds and runs without an ad service.
 */
package com.google.ads;

/** Ad sizes; only the banner is used. */
public final class AdSize {
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
