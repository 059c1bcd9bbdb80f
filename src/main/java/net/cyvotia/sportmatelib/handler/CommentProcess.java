/*
 * Fetches the commentary for one match, once or repeatedly on a Timer, and reports each fetch
 * through DataStateCtr as a REQ_COMMENTARY DataState. initialiseProcess sets the match, refresh
 * flag and interval and replaces the timer. start then either runs a single ServiceAsync or
 * schedules a new one for each tick, and stop cancels the schedule and the latest task. Each task
 * fires IN_PROGRESS and then COMPLETED or FAILED from its background thread.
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
import net.cyvotia.sportmatelib.vo.CommentObject;
import net.cyvotia.sportmatelib.vo.DataState;

public class CommentProcess {
	// ==============================================================================
	// Variable Declaration
	// ==============================================================================
	private int runningState = 0;

	/**
	 * Holds the latest task only. In refresh mode each tick overwrites it, so stop cancels the
	 * newest fetch and earlier tasks are not cancelled.
	 */
	private ServiceAsync matchInit;
	// The associated match id
	public int matchId = 0;
	private boolean refresh = false;
	private Timer timer = new Timer();
	/**
	 * Milliseconds between fetches in refresh mode.
	 */
	private int interval = 15000;
	SharedPreferences prefs;

	// ==============================================================================
	// Constructor
	// ==============================================================================
	public CommentProcess() {
		this.runningState = 5;
	}

	// ==============================================================================
	// initialiseProcess()
	// ==============================================================================
	public void initialiseProcess(int _interval, long dateUpdated,
			boolean _refresh, int _matchId) {
		this.matchId = _matchId;
		this.refresh = _refresh;

		this.interval = _interval;

		// Drops any schedule left from a previous configuration.
		timer.cancel();
		timer = new Timer();
	}

	// ==============================================================================
	// start()
	// ==============================================================================
	public void start() {
		this.runningState = 10;
		if (refresh) {
			// A timer cancelled by stop() cannot schedule again, so each start gets a new one.
			timer.cancel();
			timer = new Timer();
			// Delay 0 runs the first fetch at once and then one every interval ms; with 15000,
			// fetches start at 0 s, 15 s, 30 s and so on, each in a new ServiceAsync.
			timer.scheduleAtFixedRate(new TimerTask() {
				public void run() {
					ServiceAsync service = matchInit = new ServiceAsync();
					service.execute();
				}

			}, 0, interval);
		} else {
			ServiceAsync service = matchInit = new ServiceAsync();
			service.execute();
		}
	}

	// ==============================================================================
	// start(Boolean refresh)
	// ==============================================================================
	public void start(boolean _refresh) {
		// The flag is stored, so later start() calls and getRefreshState keep this mode.
		this.refresh = _refresh;

		start();
	}

	// ==============================================================================
	// stop()
	// ==============================================================================
	public void stop() {
		if (timer != null)
			timer.cancel();
		if (matchInit != null)
			matchInit.cancel(true);
		this.runningState = 20;
	}

	// ==============================================================================
	// restart()
	// ==============================================================================
	public void restart() {
		// stop cancels the timer and latest task and sets state 20; start then sets 10 and begins
		// again with the current match and mode.
		this.stop();
		timer = new Timer();
		this.start();
	}

	// ==============================================================================
	// restart(boolean _refresh)
	// ==============================================================================
	public void restart(boolean _refresh) {
		this.stop();
		timer = new Timer();
		this.start(_refresh);
	}

	// ==============================================================================
	// getRefreshState()
	// ==============================================================================
	public boolean getRefreshState() {
		return this.refresh;
	}

	// ==============================================================================
	// getCurrentState()
	// ==============================================================================
	public int getCurrentState() {
		return this.runningState;
	}

	// ==============================================================================
	// Private Class
	// ==============================================================================
	private class ServiceAsync extends AsyncTask<String, Void, Void> implements
			ConnectionProcessor {
		// ==============================================================================
		// Variable Declaration
		// ==============================================================================
		private int status;
		
		// ==============================================================================
		// onPreExecute()
		// ==============================================================================
		@Override
		protected void onPreExecute() {
			if (status < 25) {
				status = 5;
				super.onPreExecute();
			}
		}

		// ==============================================================================
		// doInBackground()
		// ==============================================================================
		@Override
		protected Void doInBackground(String... params) {
			// Each fetch builds its own DataState, so listeners get a separate object per fetch.
			DataState state = new DataState();
			state.requestType = DataState.REQ_COMMENTARY;
			state.currentState = DataState.STATE_IN_PROGRESS;

			DataStateCtr.getInstance().fireDataStateChange(state);

			// Registered for the whole request; the finally block removes it whatever the outcome.
			ConnectionStateController.getInstance().addConnectionAction(this);

			try {
				StringBuffer paramBuffer = new StringBuffer();
				Class returnClass = CommentObject[].class;
				paramBuffer.append("/getComment.php");
				
				// QUERY PARAMS
				paramBuffer.append("?");
				paramBuffer.append("match=");
				// Example: matchId 812 gives "/getComment.php?match=812".
				paramBuffer.append(CommentProcess.this.matchId);

				if (status < 25) {
					status = 10;

					state.requestObject = SMJSCnxn.getSimpleArray("https://cd.sportdata.example/services",
							paramBuffer.toString(), returnClass, "COMMENTARY");
					state.currentState = DataState.STATE_COMPLETED;
				}
			} catch (ConnectException e) {
				state.currentState = DataState.STATE_FAILED;
			} catch (NetworkConnectionException ne) {
				state.currentState = DataState.STATE_FAILED;

			} catch (Exception e) {
				// Every exception type maps to FAILED, and requestObject stays unset.
				state.currentState = DataState.STATE_FAILED;
			} finally {
				ConnectionStateController.getInstance().removeConnectionAction(this);
			}

			// A task cancelled by stop skips this, so listeners see IN_PROGRESS with no final
			// event for that fetch.
			if (status < 25 && !isCancelled()) {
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
