/*
 * Contract for a quick-view loader: initialiseProcess supplies the context, date and range, start
 * launches the requests, stop cancels them, and results pass through handleProcessResult into
 * setResult.
 */
package net.cyvotia.sportmatelib.handler;

import android.content.Context;

import java.util.Date;

import net.cyvotia.sportmatelib.vo.QVDataResult;

public interface QVProcess {

	public void initialiseProcess(Context con, Date date, long fromDate, long toDate, long timerTime);
	
	public void start();
	
	public void stop();
	
	public void cancelProcess();
	
	public void handleProcessResult(int serviceType, int requestType, int targetPage, Object[] data, int error, String errorMessage);
	
	public void setResult(QVDataResult result);
	
	public int getCurrentState();
}
