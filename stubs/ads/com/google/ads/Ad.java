/*
 * Stand-in for the old AdMob SDK (com.google.ads), which is no longer available. It serves no ads:
 * it keeps only what the app calls, so the app builds and runs without an ad service.
 */
package com.google.ads;

/** Something that shows ads; the listener callbacks name it. */
public interface Ad {
}
