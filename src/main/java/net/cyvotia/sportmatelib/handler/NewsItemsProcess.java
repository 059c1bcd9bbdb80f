/*
 * Fetches the articles of one news category as a NewsItemObject array and reports the outcome
 * through DataStateCtr events. initialiseProcess stores the category id, and start executes a new
 * ServiceAsync. The task fires an in-progress DataState, requests the items using the category id
 * and the image flag from SelMgr, then fires the same DataState again as completed or failed.
 * runningState uses the codes 0, 10 and 20 for constructed, started and stopped.
 */
package net.cyvotia.sportmatelib.handler;

import android.os.AsyncTask;

import java.net.ConnectException;

import net.cyvotia.sportmatelib.connection.SMJSCnxn;
import net.cyvotia.sportmatelib.controller.ConnectionStateController;
import net.cyvotia.sportmatelib.controller.DataStateCtr;
import net.cyvotia.sportmatelib.controller.SelMgr;
import net.cyvotia.sportmatelib.exception.NetworkConnectionException;
import net.cyvotia.sportmatelib.listener.ConnectionProcessor;
import net.cyvotia.sportmatelib.vo.DataState;
import net.cyvotia.sportmatelib.vo.NewsItemObject;

/**
 * This process will retrieve articles for a selected news category
 */
public class NewsItemsProcess {

	private int feedId, runningState;
	private ServiceAsync asyncTask;
	
	public NewsItemsProcess() {
		runningState = 0;
		feedId = 0;
	}
	
	/**
	 * initialise process with the necessary feed id
	 * @param fId
	 */
	public void initialiseProcess(int fId) {
		// Read only when the background task builds its path, so it must be set before start;
		// otherwise the request goes out with 0.
		feedId = fId;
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
			// status moves from 5 (queued) to 10 (requesting) to 20 (reported); each step runs
			// only while status is below 25.
			if (status < 25) {
				status = 5;
				super.onPreExecute();
			}
		}
		
		@Override
		protected Void doInBackground(String... arg0) {
			DataState state = new DataState();
			state.requestType = DataState.REQ_NEWSLIST;
			state.currentState = DataState.STATE_IN_PROGRESS;
			DataStateCtr.getInstance().fireDataStateChange(state);
			try {
				
				Class returnClass = NewsItemObject[].class;
				
				StringBuffer paramBuffer = new StringBuffer();
				paramBuffer.append("/newsItems.php");
				paramBuffer.append("?");	
				// For feedId 7 the path becomes "/newsItems.php?catId=7&inclI=" followed by
				// SelMgr's nsInclImgs value appended as text.
				paramBuffer.append("catId="+ feedId);
				paramBuffer.append("&inclI=");
				paramBuffer.append(SelMgr.getInstance().nsInclImgs);
				if (status < 25) {
					status = 10;
					ConnectionStateController.getInstance().addConnectionAction(this);
					state.requestObject = SMJSCnxn.getSimpleArray("https://sportsdata.example/services", paramBuffer.toString(), returnClass, "COMMENTARY");
					// Any exception thrown while building the path or fetching skips this line,
					// and the matching catch marks the state failed instead.
					state.currentState = DataState.STATE_COMPLETED;
				}
			} catch (ConnectException e) {
				state.currentState = DataState.STATE_FAILED;
			} catch (NetworkConnectionException e) {
				state.currentState = DataState.STATE_FAILED;
			} catch (Exception e) {
				state.currentState = DataState.STATE_FAILED;
			} finally{
				// Runs whether or not addConnectionAction was reached, so the controller never
				// keeps this task after the fetch ends.
				ConnectionStateController.getInstance().removeConnectionAction(this);
			}
			if (status < 25) {
				status = 20;
				// The final event reuses the DataState fired at the start, so listeners see one
				// object change from in-progress to its final state.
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
