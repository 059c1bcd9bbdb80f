/*
 * Fetches quick-view odds for the present range and for the following day as a short chain of
 * background requests, reporting progress through DataStateCtr. initialiseProcess fixes the date
 * ranges, and start reads the toggle preference to pick the first phase. nextPhase launches one
 * ServiceAsync per phase. Each task's outcome comes back on the main thread into
 * handleProcessResult, which publishes it through setResult and, on success, calls nextPhase
 * again. currentPhase is the shared state that tells every step which request is in flight: 1 for
 * matches, 2 for leagues, 4 once the chain is done.
 */
package net.cyvotia.sportmatelib.handler;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.net.ConnectException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import net.cyvotia.sportmatelib.connection.SMJSCnxn;
import net.cyvotia.sportmatelib.controller.ConnectionStateController;
import net.cyvotia.sportmatelib.controller.Constants;
import net.cyvotia.sportmatelib.controller.DataStateCtr;
import net.cyvotia.sportmatelib.exception.InvalidResponseException;
import net.cyvotia.sportmatelib.exception.NetworkConnectionException;
import net.cyvotia.sportmatelib.listener.ConnectionProcessor;
import net.cyvotia.sportmatelib.utils.FavouriteUtils;
import net.cyvotia.sportmatelib.vo.DataState;
import net.cyvotia.sportmatelib.vo.FxOdds;
import net.cyvotia.sportmatelib.vo.LgOdds;
import net.cyvotia.sportmatelib.vo.QVDataResult;

import org.apache.http.client.ClientProtocolException;

public class QVNextProcess implements QVProcess{

	/**
	 * Set in start, before any task is launched, and read again by each ServiceAsync in the
	 * background.
	 */
	private SharedPreferences prefs;
	
	/**
	 * Kept so that stop can cancel the tasks; a cancelled AsyncTask gets onCancelled instead of
	 * onPostExecute, so its result never reaches handleProcessResult.
	 */
	private ServiceAsync matchNext;
	private ServiceAsync leagueNext;
	
	private Context context;
	
	private Date presDate;
	
	/**
	 * Range for target page 1, given by the caller and sent with the matches request.
	 */
	private long presStartDate = 0;
	private long presEndDate = 0;
	
	/**
	 * Range for target page 2, derived from presDate by setNextDates and sent with the leagues
	 * request.
	 */
	private long nextStartDate = 0;
	private long nextEndDate = 0;
	
	/**
	 * Phase counter: 0 before any request, 1 while matches load, 2 while leagues load, 4 once
	 * finished. nextPhase moves it before launching, so it still names the request in flight when
	 * that request's result arrives.
	 */
	private int currentPhase = 0;
	
	/**
	 * Every fireDataStateChange call here passes this same object, with its fields overwritten
	 * between calls.
	 */
	private DataState state = new DataState();
	
	public QVNextProcess(){
		
	}
	
	@Override
	public void initialiseProcess(Context con, Date date, long fromDate, long toDate, long timerTime) {
		this.context = con;
		this.state.requestType = DataState.REQ_QUICKVIEW;
		this.state.currentState = DataState.STATE_IN_PROGRESS;
		DataStateCtr.getInstance().fireDataStateChange(state);
		presDate = date;
		this.presStartDate = fromDate;
		this.presEndDate = toDate;
		this.setNextDates();
	}

	@Override
	public void start() {
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// A toggle of 1, which is also the default when the preference is unset, runs both
		// requests with matches first. Any other value sets phase 1, so nextPhase launches only
		// the leagues request.
		if(this.prefs.getInt(Constants.PREF_QVTOGBTN, 1) == 1){
			this.currentPhase = 0;
		}
		else{
			this.currentPhase = 1;
		}
		nextPhase();
	}

	@Override
	public void stop() {
		// Only cancels the tasks; currentPhase and state are left as they are, and no state change
		// is fired.
		if(this.matchNext != null)
			this.matchNext.cancel(true);
		if(this.leagueNext != null)
			this.leagueNext.cancel(true);
	}
	
	@Override
	public void cancelProcess() {
		
	}

	/**
	 * Only error 0 advances the chain. Errors 1 to 5 publish an empty array
	 * of the type in flight and stop.
	 */
	@Override
	public void handleProcessResult(int serviceType, int requestType, int targetPage, Object[] data, int error, String errorMessage) {
		// Called on the main thread from ServiceAsync.onPostExecute, with requestType 2 for
		// matches and 1 for leagues.
		QVDataResult result = new QVDataResult();
		result.pageDataTarget = targetPage;
		result.requestType = requestType;
		result.serviceType = serviceType;
		result.errorType = error;
		result.errorMessage = errorMessage;
		// Target page 1 takes the present range and page 2 the next-day range; any other page
		// leaves the dates unset here.
		switch (targetPage) {
		case 1:
			result.startDateLong = presStartDate;
			result.endDateLong = presEndDate;
			break;
		case 2:
			result.startDateLong = nextStartDate;
			result.endDateLong = nextEndDate;
			break;
		}
		// Publishing before nextPhase matters. After the leagues result the phase is still 2, so
		// setResult reports in progress, and only the following nextPhase moves to 4 and reports
		// completion. A negative error matches no branch, so nothing is published and the chain
		// stalls.
		if(error == 0){
			result.data = data;
			this.setResult(result);
			nextPhase();
		}
		else if(error == 1){
			// Phase 1 means the matches request failed, so an empty FxOdds array is sent; in phase
			// 2 an empty LgOdds array is sent instead.
			if(this.currentPhase == 1){
				result.data = new FxOdds[0];
			}
			else{
				result.data = new LgOdds[0];
			}
			this.setResult(result);
		}
		else if(error >= 2){
			if(this.currentPhase == 2){
				result.data = new LgOdds[0];
			}
			else{
				result.data = new FxOdds[0];
			}
			this.setResult(result);
		}
	}

	@Override
	public void setResult(QVDataResult result) {
		// A null result, which nextPhase sends at the end, counts as no error and leaves
		// requestObject holding the last published result.
		int errorType = 0;
		if(result != null){
			this.state.requestObject = result;
			errorType = result.errorType;
		}
		if(errorType > 0){
			this.state.currentState = DataState.STATE_FAILED;
		}
		else{
			// Success reports completed only in phase 4, which nextPhase sets after the last
			// request; phases 1 and 2 report in progress.
			if(this.currentPhase == 4)
				this.state.currentState = DataState.STATE_COMPLETED;
			else
				this.state.currentState = DataState.STATE_IN_PROGRESS;
		}
		DataStateCtr.getInstance().fireDataStateChange(this.state);
	}

	@Override
	public int getCurrentState() {
		// Returns the phase counter (0, 1, 2 or 4), not a DataState constant.
		return this.currentPhase;
	}
	
	/**
	 * The task parameters are, in order: start millis, end millis, serviceType, requestType,
	 * target page and page label. Case 0 asks for matches (requestType 2) over the present range
	 * for page 1. Case 1 asks for leagues (requestType 1) over the next-day range for page 2. Case
	 * 2 ends the chain. Phase 4 matches no case, so further calls do nothing.
	 */
	private void nextPhase(){
		switch (this.currentPhase) {
		case 0:
			this.currentPhase = 1;
			this.matchNext = new ServiceAsync();
			this.matchNext.execute(String.valueOf(presStartDate),String.valueOf(this.presEndDate), String.valueOf(2), 
					String.valueOf(2),String.valueOf(1),"QUICKVIEW_NEXT");
			break;
		case 1:
			this.currentPhase = 2;
			this.leagueNext = new ServiceAsync();
			this.leagueNext.execute(String.valueOf(this.nextStartDate),String.valueOf(this.nextEndDate), String.valueOf(2), 
					String.valueOf(1),String.valueOf(2),"QUICKVIEW_NEXT");
			break;
		case 2:
			this.currentPhase = 4;
			this.setResult(null);
			break;
		}
	}
	
	/**
	 * Midnights are computed by localCal in the default time zone. For example, presDate at any time
	 * on the 10th gives start = 11th 00:00 and end = 12th 00:00, which is 24 hours except across a
	 * daylight-saving change.
	 */
	private void setNextDates(){
		// cal only carries the instant across, so getTimeInMillis returns the same moment that
		// localCal holds.
		TimeZone londonTZ = TimeZone.getTimeZone("Europe/London");
		Calendar cal = new GregorianCalendar(londonTZ);
		Calendar localCal = Calendar.getInstance();
		localCal.setTime(presDate);
		localCal.set(Calendar.HOUR_OF_DAY, 0);
		localCal.set(Calendar.MINUTE, 0);
		localCal.set(Calendar.SECOND, 0);
		localCal.set(Calendar.MILLISECOND, 0);
		localCal.add(Calendar.DAY_OF_MONTH,1);
		cal.setTime(localCal.getTime());
		this.nextStartDate = cal.getTimeInMillis();
		localCal.add(Calendar.DAY_OF_MONTH,1);
		cal.setTime(localCal.getTime());
		this.nextEndDate = cal.getTimeInMillis();
	}
	
	/**
	 * Each instance serves one request, since an AsyncTask executes once. status moves from 0 to 5
	 * before the background work, to 10 when the fetch starts and to 20 when doInBackground ends;
	 * only 20 lets the result through.
	 */
	private class ServiceAsync extends AsyncTask<String, Void, Void> implements ConnectionProcessor{

		private DataState state = new DataState();
		private int pageDataTarget;
		private String errorMessage;
		private int requestType;
		private int errorType;
		private int serviceType;
		
		private int status;
		
		protected void onPreExecute(){
			if(this.status < 25){
				this.status = 5;
				super.onPreExecute(); 
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			// Parameters arrive as strings in the order nextPhase sends them. A missing or
			// non-numeric one throws before the try, outside the error mapping.
			long startDate = new Long(params[0]);
			long endDate = new Long(params[1]);
			this.serviceType = Integer.valueOf(params[2]);
			this.requestType = Integer.valueOf(params[3]);
			this.pageDataTarget = Integer.valueOf(params[4]);
			String page = params[5];
			try {
				int togBtn = prefs.getInt(Constants.PREF_QVTOGBTN, 1);

				String leagParams = "";
				String typeParam = "";
				String watchParams = "";
				// With toggle 1 the query carries the favourites, &t=1 and the watched matches for
				// this range; otherwise it carries only &t=2.
				if (togBtn == 1) {
					leagParams = FavouriteUtils.getFavouritesParams(context);
					typeParam = "&t=1";
					watchParams = FavouriteUtils.getMatchWatchParams(context,
							startDate, endDate);
				} else {
					typeParam = "&t=2";
				}
				StringBuffer requestParams = new StringBuffer();
				Class clazz;
				// Example: toggle 2, requestType 1, start 100 and end 200 give
				// /qvLeagues.php?&t=2&start=100&end=200, parsed as an LgOdds array.
				if (this.requestType == 1) {
					requestParams.append("/qvLeagues.php");
					clazz = LgOdds[].class;
				} else {
					requestParams.append("/qvMatches.php");
					clazz = FxOdds[].class;
				}
				requestParams.append("?");
				requestParams.append(leagParams);
				requestParams.append(typeParam);
				requestParams.append(watchParams);
				requestParams.append("&start=" + startDate + "&"
						+ "end" + "=" + endDate);
				
				if(this.status < 25){
					this.status = 10;
					// The task is registered with the connection controller only around the fetch,
					// and the finally block removes it whatever happens.
					ConnectionStateController.getInstance().addConnectionAction(this);
					Object[] data = SMJSCnxn.getSimpleArray(
							"https://api.example/services", requestParams
									.toString(), clazz, page);
					this.state.requestObject = data;
				}
				this.errorType = 0;
				
			} catch (ConnectException nex) {
				// ConnectException and ClientProtocolException are both IOExceptions, so they must
				// be caught before the IOException clause to keep their own codes, 4 and 5. Other
				// IO failures map to 3, NetworkConnectionException and InvalidResponseException to
				// 1, and anything else to 2.
				this.state.currentState = DataState.STATE_FAILED;
				this.errorType = 4;
				this.errorMessage = nex.getMessage();
			} catch (NetworkConnectionException ex) {
				this.state.currentState = DataState.STATE_FAILED;
				this.errorType = 1;
				this.errorMessage = ex.getMessage();
			} catch (InvalidResponseException ex) {
				this.state.currentState = DataState.STATE_FAILED;
				this.errorType = 1;
				this.errorMessage = ex.getMessage();
			} catch (ClientProtocolException e) {
				this.state.currentState = DataState.STATE_FAILED;
				this.errorType = 5;
				this.errorMessage = e.getMessage();
			} catch (IOException e) {
				this.state.currentState = DataState.STATE_FAILED;
				this.errorType = 3;
				this.errorMessage = e.getMessage();
			} catch (Exception e) {
				this.state.currentState = DataState.STATE_FAILED;
				this.errorType = 2;
				this.errorMessage = e.getMessage();
			}
			finally{
				ConnectionStateController.getInstance().removeConnectionAction(this);
			}
			// Reached on success and on failure alike, so both are delivered. On failure
			// requestObject stays null, and handleProcessResult substitutes an empty array.
			if(this.status < 25){
				this.status = 20;
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// AsyncTask runs this on the main thread, so handleProcessResult and the next launch
			// happen there too.
			if(this.status < 25){
				if(this.status == 20){
					handleProcessResult(this.serviceType,this.requestType, this.pageDataTarget, (Object[]) this.state.requestObject, this.errorType, this.errorMessage);
				}
			}
		}

		protected void onCancelled() {
			super.onCancelled();
		}
		
	}
}
