/*
 * Callback interface with one no-argument, no-result notification method.
 */
package net.cyvotia.sportmatelib.listener;

public interface ProcLnr {

	public void onProcChgd();
}
