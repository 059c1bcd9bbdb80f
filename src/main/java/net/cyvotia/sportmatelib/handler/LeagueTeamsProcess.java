/*
 * Fetches the team list for one league in a single background request and reports it through
 * DataStateCtr as a REQ_TEAMS DataState. initialiseProcess sets leagueId. Each start launches a
 * new ServiceAsync, which fires IN_PROGRESS, downloads a TeamObject array and fires COMPLETED or
 * FAILED. stop cancels the current task, and restart runs stop then start. Unlike the league
 * table, the final event carries no tag naming the league.
 */
package net.cyvotia.sportmatelib.handler;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.net.ConnectException;

import net.cyvotia.sportmatelib.connection.SMJSCnxn;
import net.cyvotia.sportmatelib.controller.ConnectionStateController;
import net.cyvotia.sportmatelib.controller.DataStateCtr;
import net.cyvotia.sportmatelib.exception.NetworkConnectionException;
import net.cyvotia.sportmatelib.listener.ConnectionProcessor;
import net.cyvotia.sportmatelib.vo.DataState;
import net.cyvotia.sportmatelib.vo.TeamObject;

public class LeagueTeamsProcess {
	// ==============================================================================
	// Variable Declaration
	// ==============================================================================
	private ServiceAsync asyncTask;
	/**
	 * 0 before start, 10 after start, 20 after stop; getCurrentState returns it.
	 */
	private int runningState=0;
	/**
	 * Read by the task in the background when it builds the query, so the value at that moment is
	 * the one fetched.
	 */
	private int leagueId=0;
	SharedPreferences prefs;

	// ==============================================================================
	// Constructor
	// ==============================================================================
	public LeagueTeamsProcess(){
	}

	// ==============================================================================
	// initialiseProcess()
	// ==============================================================================
	public void initialiseProcess(int _leagueId){
		this.leagueId = _leagueId;
	}

	// ==============================================================================
	// start()
	// ==============================================================================
	public void start(){
		this.runningState = 10;
		// A fresh task for each start, since an AsyncTask can execute only once; the reference
		// lets stop cancel it.
		ServiceAsync service = asyncTask = new ServiceAsync();
		service.execute();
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
		if(asyncTask!=null)
			asyncTask.cancel(true);
		// Set even if no task was ever started.
		this.runningState = 20;
	}
	
	// ==============================================================================
	// restart()
	// ==============================================================================
	public void restart(){
		this.stop();
		// Cancels the current task before launching one with the current leagueId.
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
			// status starts at 0, so this guard passes for a new task and moves it to 5.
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
			// Each fetch has its own DataState, fired from the background thread.
			DataState state = new DataState();
			state.requestType = DataState.REQ_TEAMS;
			state.currentState = DataState.STATE_IN_PROGRESS;
			DataStateCtr.getInstance().fireDataStateChange(state);
			
			try{
				StringBuffer paramBuffer = new StringBuffer();
				Class returnClass = TeamObject[].class;
				
				paramBuffer.append("/getLeagueTeams.php");
				
				// QUERY PARAMS
				paramBuffer.append("?");
				paramBuffer.append("lid=");
				// Example: leagueId 3 gives "/getLeagueTeams.php?lid=3".
				paramBuffer.append(leagueId);
				
				if(status < 25){
					status= 10;
					// Registered only inside the status check; the finally block calls remove on
					// every path.
					ConnectionStateController.getInstance().addConnectionAction(this);

					state.requestObject = SMJSCnxn.getSimpleArray("https://cd.sportdata.example/services", 
			      					paramBuffer.toString(),
			      					returnClass,
			      					"COMMENTARY");
					state.currentState = DataState.STATE_COMPLETED;
				}
				
			}catch (ConnectException e) {
				state.currentState = DataState.STATE_FAILED;
			}catch (NetworkConnectionException ne){
				state.currentState = DataState.STATE_FAILED;
			} catch (Exception e) {
				// Any exception gives FAILED and leaves requestObject unset.
				state.currentState = DataState.STATE_FAILED;
			}finally{
				ConnectionStateController.getInstance().removeConnectionAction(this);
			}

			
			// A cancelled task fires no final event, so listeners are left with IN_PROGRESS for
			// that fetch.
			if(status < 25 && !isCancelled()){
				status=20;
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
