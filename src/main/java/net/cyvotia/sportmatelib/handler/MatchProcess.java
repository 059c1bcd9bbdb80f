/*
 * Fetches the header of one match, once or repeatedly on a Timer, and reports each fetch through
 * DataStateCtr as a REQ_GMATCH_HEAD DataState. The constructor fixes the refresh interval.
 * initialiseProcess stops anything running, sets the match and refresh flag and replaces the
 * timer. start then runs one ServiceAsync or schedules a new one for each tick. Unlike the list
 * fetchers, the task reads a single GFixturesObject through createConnection.
 */
package net.cyvotia.sportmatelib.handler;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.net.ConnectException;
import java.util.Timer;
import java.util.TimerTask;

import net.cyvotia.sportmatelib.connection.SMJSCnxn;
import net.cyvotia.sportmatelib.controller.ConnectionStateController;
import net.cyvotia.sportmatelib.controller.DataStateCtr;
import net.cyvotia.sportmatelib.exception.NetworkConnectionException;
import net.cyvotia.sportmatelib.listener.ConnectionProcessor;
import net.cyvotia.sportmatelib.vo.DataState;
import net.cyvotia.sportmatelib.vo.GFixturesObject;

public class MatchProcess {
	// ==============================================================================
	// Variable Declaration
	// ==============================================================================
	private ServiceAsync matchInit;
	/**
	 * 5 after construction, 10 after start, 20 after stop.
	 */
	private int runningState=0;
	SharedPreferences prefs;
	private int matchId=0;
	private boolean refresh=false;
	private Timer timer = new Timer();
	/**
	 * Milliseconds between fetches in refresh mode; the constructor overrides this default.
	 */
	private int interval = 15000;

	// ==============================================================================
	// Constructor
	// ==============================================================================
	public MatchProcess(int _interval){
		this.runningState = 5;
		this.interval = _interval;
	}

	// ==============================================================================
	// initialiseProcess()
	// ==============================================================================
	public void initialiseProcess(int _matchId, boolean _refresh){
		// Stopping first cancels the timer and the latest task, so a fetch for the previous match
		// is cancelled before matchId changes.
		this.stop();
		this.matchId = _matchId;
		this.refresh = _refresh;
		if(timer!=null)timer.cancel();
		timer = new Timer();
	}

	// ==============================================================================
	// start()
	// ==============================================================================
	public void start(){
		this.runningState = 10;
		// matchInit is set here; in refresh mode each tick replaces it with its own task, so stop
		// cancels only the newest fetch.
		ServiceAsync service = matchInit = new ServiceAsync();
		if(refresh){
				// A timer cancelled by stop() cannot schedule again, so each start gets a new one.
				timer.cancel();
				timer = new Timer();
				// Delay 0 fetches at once and then every interval ms; an interval of 15000 gives
				// fetches at 0 s, 15 s, 30 s and so on.
				timer.scheduleAtFixedRate(
					new TimerTask() {
						public void run() {
								ServiceAsync service = matchInit = new ServiceAsync();
								service.execute();
						}
					}, 0, interval);
		}else{
			service.execute();
		}
	}
	
	// ==============================================================================
	// start(Boolean)
	// ==============================================================================
	public void start(boolean _tbe){
		this.start();

	}	
	
	// ==============================================================================
	// stop()
	// ==============================================================================
	public void stop(){
		if(timer!=null)timer.cancel();
		// Only the newest task is cancelled; earlier tasks started by the timer are not.
		if(matchInit!=null)matchInit.cancel(true);
		this.runningState = 20;
	}
	
	// ==============================================================================
	// restart()
	// ==============================================================================
	public void restart(){
		this.stop();
		// stop cancels the timer; start replaces it in refresh mode, so a restart resumes periodic
		// fetching with the current match.
		this.start();
	}		
	
	// ==============================================================================
	// getCurrentState()
	// ==============================================================================
	public int getCurrentState(){
		return this.runningState;
	}
	
	// ==============================================================================
	// Private Class
	// ==============================================================================	
	private class ServiceAsync extends AsyncTask<String, Void, Void> implements ConnectionProcessor{
		// ==============================================================================
		// Variable Declaration
		// ==============================================================================
		private int status;
		
		// ==============================================================================
		// onPreExecute()
		// ==============================================================================
		@Override
		protected void onPreExecute(){
			if(status < 25){
				status = 5;
				super.onPreExecute();
			}
		}
		
		// ==============================================================================
		// doInBackground()
		// ==============================================================================
		@Override
		protected Void doInBackground(String... params) {
			DataState state = new DataState();
			state.requestType = DataState.REQ_GMATCH_HEAD;
			state.currentState = DataState.STATE_IN_PROGRESS;
			// A new DataState per fetch, fired from the background thread.
			DataStateCtr.getInstance().fireDataStateChange(state);
			
			
			try{
				StringBuffer paramBuffer = new StringBuffer();
				// A single object rather than an array, so createConnection is used instead of
				// getSimpleArray.
				Class returnClass = GFixturesObject.class;
				
				paramBuffer.append("/fxHead.php");

				paramBuffer.append("?");
				paramBuffer.append("match=");
				// Example: matchId 812 gives "/fxHead.php?match=812".
				paramBuffer.append(matchId);

				if(status < 25){
					status = 10;
					// Registered only inside the status check; the finally block removes it on
					// every path.
					ConnectionStateController.getInstance().addConnectionAction(this);

					state.requestObject = SMJSCnxn.createConnection ("https://cd.sportdata.example/services",
							paramBuffer.toString(),
							returnClass,"COMMENTARY");
					state.currentState = DataState.STATE_COMPLETED;
				}
			}catch (ConnectException e) {
				state.currentState = DataState.STATE_FAILED;
			}catch (NetworkConnectionException ne){
				state.currentState = DataState.STATE_FAILED;
			}
			catch (Exception e) {
				// Any exception gives FAILED and leaves requestObject unset.
				state.currentState = DataState.STATE_FAILED;
				
			}finally{
				ConnectionStateController.getInstance().removeConnectionAction(this);
			}
			// Skipped for a cancelled task, so a fetch cancelled by stop leaves listeners with
			// IN_PROGRESS.
			if(status < 25 && !isCancelled()){
				status = 20;
				DataStateCtr.getInstance().fireDataStateChange(state);
			}
			return null;
		}
		
		// ==============================================================================
		// onCancelled()
		// ==============================================================================
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		
	}
}
