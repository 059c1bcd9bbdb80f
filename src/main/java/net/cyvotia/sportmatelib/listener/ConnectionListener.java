/*
 * Callback interface receiving a boolean flag whenever a connection's state changes.
 */
package net.cyvotia.sportmatelib.listener;

public interface ConnectionListener {
	void onConnectionStateChange(boolean isConnected);
}
