/*
 * Carries the result of a request: error type and message, request and service types, page target,
 * a data array and a start and end date.
 */
package net.cyvotia.sportmatelib.vo;

public class QVDataResult {

	public int errorType = 0;
	public String errorMessage;
	public int requestType;
	public int pageDataTarget;
	public Object[] data;
	public int serviceType;
	public long startDateLong;
	public long endDateLong;

}
