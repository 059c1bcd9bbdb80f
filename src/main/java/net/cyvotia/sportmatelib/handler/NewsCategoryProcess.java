/*
 * Fetches the news category list as a NewsFeedsObject array and reports the outcome through
 * DataStateCtr events instead of a return value. start sets runningState to 10 and executes a
 * fresh ServiceAsync. The task fires an in-progress DataState, requests "/newsFeeds.php" through
 * SMJSCnxn while registered with ConnectionStateController, then fires the same DataState object
 * again marked completed or failed. stop sets runningState to 20, and restart is stop followed by
 * start.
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
import net.cyvotia.sportmatelib.vo.NewsFeedsObject;

/**
 * This process will retrieve news categories
 */
public class NewsCategoryProcess {

	/**
	 * Lifecycle code read by callers: 0 after construction, 10 after start, 20 after stop.
	 */
	private int runningState;
	private ServiceAsync asyncTask;
	
	public NewsCategoryProcess() {
		runningState = 0;
	}
	
	public void initialiseProcess() {
		
	}
	
	public void start() {
		runningState = 10;
		ServiceAsync service = new ServiceAsync();
		service.execute();
	}
	
	public void stop() {
		if(asyncTask!=null)
			asyncTask.cancel(true);
		runningState = 20;
	}
	
	public void restart() {
		stop();
		start();
	}
	
	public void cancelProcess() {
		
	}
	
	public int getCurrentState() {
		return runningState;
	}
	
	private class ServiceAsync extends AsyncTask<String, Void, Void> implements ConnectionProcessor {
		private int status;
		
		@Override
		protected void onPreExecute() {
			// status tracks the task's own progress (5 queued, 10 requesting, 20 reported); the
			// request and the final event happen only while it is below 25.
			if (status < 25) {
				status = 5;
				super.onPreExecute();
			}
		}
		
		@Override
		protected Void doInBackground(String... arg0) {
			DataState state = new DataState();
			state.requestType = DataState.REQ_NEWSCATS;
			state.currentState = DataState.STATE_IN_PROGRESS;
			DataStateCtr.getInstance().fireDataStateChange(state);
			
			try {
				
				StringBuffer paramBuffer = new StringBuffer();
				Class returnClass = NewsFeedsObject[].class;
				
				paramBuffer.append("/newsFeeds.php");
				
				if (status < 25) {
					status = 10;
					ConnectionStateController.getInstance().addConnectionAction(this);
					state.requestObject = SMJSCnxn.getSimpleArray("https://sportsdata.example/services", paramBuffer.toString(), returnClass, "NEWS");
					// Set as soon as getSimpleArray returns without throwing; the returned array
					// is stored without being checked.
					state.currentState = DataState.STATE_COMPLETED;
				}
			} catch (ConnectException e) {
				state.currentState = DataState.STATE_FAILED;
			} catch (NetworkConnectionException e) {
				state.currentState = DataState.STATE_FAILED;
			} catch (Exception e) {
				state.currentState = DataState.STATE_FAILED;
			} finally{
				// Runs on every path, so the registration is dropped even when an exception came
				// before addConnectionAction.
				ConnectionStateController.getInstance().removeConnectionAction(this);
			}
			if (status < 25) {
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
