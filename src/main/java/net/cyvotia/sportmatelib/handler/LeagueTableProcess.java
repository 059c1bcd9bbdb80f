/*
 * Fetches the league table for one competition in a single background request and reports it
 * through DataStateCtr as a REQ_LEAGUETABLE DataState. initialiseProcess sets compId. start then
 * launches a new ServiceAsync, which fires IN_PROGRESS, downloads a LeagueTableObject array and
 * fires COMPLETED or FAILED tagged with the competition id. stop cancels the current task, and
 * restart runs stop then start.
 */
package net.cyvotia.sportmatelib.handler;

import android.os.AsyncTask;

import java.net.ConnectException;

import net.cyvotia.sportmatelib.connection.SMJSCnxn;
import net.cyvotia.sportmatelib.controller.ConnectionStateController;
import net.cyvotia.sportmatelib.controller.DataStateCtr;
import net.cyvotia.sportmatelib.exception.NetworkConnectionException;
import net.cyvotia.sportmatelib.listener.ConnectionProcessor;
import net.cyvotia.sportmatelib.vo.DataState;
import net.cyvotia.sportmatelib.vo.LeagueTableObject;

public class LeagueTableProcess {
	// ==============================================================================
	// Variable Declaration
	// ==============================================================================
	private ServiceAsync asyncTask;
	//The associated competition id
	public int compId = 0;
	/**
	 * 0 before start, 10 after start, 20 after stop.
	 */
	private int runningState=0;

	// ==============================================================================
	// Constructor
	// ==============================================================================
	public LeagueTableProcess(){
	}

	// ==============================================================================
	// initialiseProcess()
	// ==============================================================================
	public void initialiseProcess(int _compId){
		this.compId = _compId;
	}

	// ==============================================================================
	// start()
	// ==============================================================================
	public void start(){
		this.runningState = 10;
		// Kept so stop can cancel this task; each start makes a new one, since an AsyncTask can
		// execute only once.
		ServiceAsync service = asyncTask = new ServiceAsync();
		service.execute();
	}
	
	// ==============================================================================
	// stop()
	// ==============================================================================
	public void stop(){
		if(asyncTask!=null)
			asyncTask.cancel(true);
		// Set even when no task exists or the task has already finished.
		this.runningState = 20;
	}
	
	// ==============================================================================
	// restart()
	// ==============================================================================
	public void restart(){
		this.stop();
		// The new task reads compId when it runs, so a value set by initialiseProcess before
		// restart is the one fetched.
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
			// A new DataState per fetch, so successive fetches never share an object.
			DataState state = new DataState();
			state.requestType = DataState.REQ_LEAGUETABLE;
			state.currentState = DataState.STATE_IN_PROGRESS;
			
			// Fired from the background thread before the request starts.
			DataStateCtr.getInstance().fireDataStateChange(state);
			
			try{
				StringBuffer paramBuffer = new StringBuffer();
				Class returnClass = LeagueTableObject[].class;
				paramBuffer.append("/getLeagueTable.php");

				// QUERY PARAMS
				paramBuffer.append("?lid=");
				// Example: compId 7 gives "/getLeagueTable.php?lid=7".
				paramBuffer.append(String.valueOf(LeagueTableProcess.this.compId));
			
				// Registered before the status check; the finally block removes it whatever the
				// outcome.
				ConnectionStateController.getInstance().addConnectionAction(this);

				if(status < 25){
					status = 10;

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
				// Any exception gives FAILED with requestObject left unset; listeners cannot tell
				// connection errors from bad responses.
				state.currentState = DataState.STATE_FAILED;
			}finally{
				ConnectionStateController.getInstance().removeConnectionAction(this);
			}
			
			// Skipped when the task was cancelled, so a stopped fetch leaves listeners with
			// IN_PROGRESS only.
			if(status < 25 && !isCancelled()){
				status = 20;
				// The tag carries compId as a string, e.g. "7", so a listener can match the table
				// to its competition.
				state.tag = String.valueOf(LeagueTableProcess.this.compId);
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
