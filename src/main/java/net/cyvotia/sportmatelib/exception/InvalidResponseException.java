package net.cyvotia.sportmatelib.exception;

/**
 * The server answered with something that is not JSON (e.g. an HTML error page).
 */
public class InvalidResponseException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidResponseException(String message) {
		super(message);
	}
}
