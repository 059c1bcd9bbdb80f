/*
 * Fetches team records for one match as a TeamObject array and reports the outcome through
 * DataStateCtr events. initialiseProcess, or the public matchId field, sets the match. start
 * executes a new ServiceAsync and keeps it in matchInit so that stop can cancel it. The task fires
 * an in-progress DataState, requests "/getTeams.php", and fires the same DataState again as
 * completed or failed unless the task was cancelled.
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
import net.cyvotia.sportmatelib.vo.TeamObject;

/**
 * This process will retrieve team information for a match
 */
public class PlayerProcess {

	public int matchId;
	private int runningState;
	private ServiceAsync matchInit;
	
	public PlayerProcess() {
		runningState = 0;
		matchId = 0;
	}
	
	/**
	 * initialise process with the necessary match id
	 * @param matchId
	 */
	public void initialiseProcess(int matchId) {
		this.matchId = matchId;
	}
	
	public void start() {
		runningState = 10;
		// Keeping the task reference lets stop and restart cancel the previous task before a new
		// one is executed.
		ServiceAsync service = matchInit = new ServiceAsync();
		service.execute();
	}
	
	/**
	 * The flag is ignored; this behaves exactly as start().
	 */
	public void start(boolean request) {
		start();
	}
	
	public void stop() {
		// cancel(true) may interrupt the worker thread; if that makes the request throw, the catch
		// blocks mark the state failed, but the isCancelled check suppresses the final event.
		if(matchInit!=null)
			matchInit.cancel(true);
		runningState = 20;
	}
	
	public void restart() {
		stop();
		start();
	}
	
	public int getCurrentState() {
		return runningState;
	}
	
	private class ServiceAsync extends AsyncTask<String, Void, Void> implements ConnectionProcessor {
		private int status;
		
		@Override
		protected void onPreExecute() {
			if (status < 25) {
				status = 5;
				super.onPreExecute();
			}
		}
		
		@Override
		protected Void doInBackground(String... arg0) {
			DataState state = new DataState();
			state.requestType = DataState.REQ_GMATCH_TEAMS;
			state.currentState = DataState.STATE_IN_PROGRESS;
			DataStateCtr.getInstance().fireDataStateChange(state);
			try {
				
				StringBuffer paramBuffer = new StringBuffer();
				Class returnClass = TeamObject[].class;
				
				paramBuffer.append("/getTeams.php");
				paramBuffer.append("?");	
				// matchId 42 yields "/getTeams.php?match=42". The field is read here on the worker
				// thread, so a value set after start but before this line runs is the one sent.
				paramBuffer.append("match=" + matchId);
			
				if (status < 25) {
					status = 10;
					ConnectionStateController.getInstance().addConnectionAction(this);
					state.requestObject = SMJSCnxn.getSimpleArray("https://sportsdata.example/services", paramBuffer.toString(), returnClass, "COMMENTARY");
					state.currentState = DataState.STATE_COMPLETED;
				}
			} catch (ConnectException e) {
				state.currentState = DataState.STATE_FAILED;
			} catch (NetworkConnectionException e) {
				state.currentState = DataState.STATE_FAILED;
			} catch (Exception e) {
				state.currentState = DataState.STATE_FAILED;
			} finally{
				// Always runs, so the controller drops this task even when the fetch failed or was
				// interrupted.
				ConnectionStateController.getInstance().removeConnectionAction(this);
			}
			// A cancelled task sends no final event, so listeners keep the in-progress state it
			// fired at the start.
			if (status < 25 && !isCancelled()) {
				status = 20;
				DataStateCtr.getInstance().fireDataStateChange(state);
			}
			return null;
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
}
