/*
 * Stand-in for the old AdMob SDK (com.google.ads), which is no longer available. It serves no ads:
 * it keeps only what the app calls, so the app builds and runs without an ad service.
 */
package com.google.ads;

/** Callbacks of an ad view. The stand-in AdView only ever calls onFailedToReceiveAd. */
public interface AdListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);
}
