/*
 * Checked exception for a missing network connection; getMessage ignores any stored message and
 * always returns one fixed text.
 */
package net.cyvotia.sportmatelib.exception;

public class NetworkConnectionException extends Exception
{
//==============================================================================
//  Variable Declaration
//==============================================================================
	private static final long serialVersionUID = -132674179611846353L;
	
//==============================================================================
//	getMessage()
//==============================================================================	
	@Override
	public String getMessage() {
		// The class declares no constructor that takes a message, so this constant is the only
		// text callers can report.
		return "No Connection Available.";
	}
}
