/*
 * Runs the category fetch as a small phase machine and reports progress through DataStateCtr using
 * one shared DataState of type REQ_CATEGORIES. initialiseProcess must come first: it stores the
 * context and favourites flag, resets the phase and fires IN_PROGRESS. start then moves to phase 1
 * and launches ServiceAsync, which downloads a CategoryObject array in the background. On the main
 * thread the task passes the array and a status code to handleProcessResult, which fires COMPLETED
 * or FAILED and, on success, advances to phase 4.
 */
package net.cyvotia.sportmatelib.handler;

import android.content.Context;
import android.os.AsyncTask;

import java.net.ConnectException;

import net.cyvotia.sportmatelib.connection.SMJSCnxn;
import net.cyvotia.sportmatelib.controller.ConnectionStateController;
import net.cyvotia.sportmatelib.controller.DataStateCtr;
import net.cyvotia.sportmatelib.exception.NetworkConnectionException;
import net.cyvotia.sportmatelib.listener.ConnectionProcessor;
import net.cyvotia.sportmatelib.utils.FavouriteUtils;
import net.cyvotia.sportmatelib.vo.CategoryObject;
import net.cyvotia.sportmatelib.vo.DataState;
import net.cyvotia.sportmatelib.vo.QVDataResult;

public class CategoryProcess {

	// ==============================================================================
	// Variable Declaration
	// ==============================================================================
	private Context context;
	private ServiceAsync categories;
	/**
	 * Phase 0 before start, 1 while the fetch runs, 4 after a successful fetch; getCurrentState
	 * returns this value.
	 */
	private int currentPhase = 0;
	private boolean isFavourites = false;
	/**
	 * The same instance is fired for every change, so listeners receive one object whose fields
	 * are overwritten between events.
	 */
	private DataState state = new DataState();

	// ==============================================================================
	// Constructor
	// ==============================================================================
	public CategoryProcess() {
	}

	// ==============================================================================
	// initialiseProcess
	// ==============================================================================
	public void initialiseProcess(Context _context, boolean isFave) {
		this.context = _context;
		state.requestType = DataState.REQ_CATEGORIES;
		state.currentState = DataState.STATE_IN_PROGRESS;
		DataStateCtr.getInstance().fireDataStateChange(state);

		this.isFavourites = isFave;
		this.currentPhase = 0;

	}

	// ==============================================================================
	// start()
	// ==============================================================================
	public void start() {
		nextPhase();
	}

	// ==============================================================================
	// stop()
	// ==============================================================================
	public void stop() {
		// A cancelled AsyncTask skips onPostExecute, so after stop no COMPLETED or FAILED event is
		// fired for that fetch.
		if (this.categories != null)
			this.categories.cancel(true);
	}

	// ==============================================================================
	// handleProcessResult()
	// ==============================================================================
	public void handleProcessResult(Object[] result, int status) {
		// The status comes from ServiceAsync: ConnectException and NetworkConnectionException give
		// 1, any other exception gives 2.
		QVDataResult resultObj = new QVDataResult();
		resultObj.errorType = status;

		// 0: normal, 1: connection error, 2: invalid response
		if (status == 0) {
			resultObj.data = result;
			this.setResult(resultObj);
			this.nextPhase();
		} else if (status == 1) {
			// The fetch runs in phase 1, so on this path data stays as the new QVDataResult holds
			// it; only in other phases is it replaced by an empty CategoryObject array.
			if (this.currentPhase != 1) {
				resultObj.data = new CategoryObject[0];
			} 
			this.setResult(resultObj);
		} else if (status == 2) {
			if (this.currentPhase != 1) {
				resultObj.data = new CategoryObject[0];
			} 
			this.setResult(resultObj);
		}
	}

	// ==============================================================================
	// setResult()
	// ==============================================================================
	public void setResult(QVDataResult resultObj) {
		// A null argument leaves requestObject unchanged and counts as success; any positive
		// errorType marks the shared state FAILED.
		int errorType = 0;

		// Check the result
		if (resultObj != null) {
			state.requestObject = resultObj.data;
			errorType = resultObj.errorType;
		}

		// 99: error, 50: complete
		if (errorType > 0)
			state.currentState = DataState.STATE_FAILED;
		else
			state.currentState = DataState.STATE_COMPLETED;

		DataStateCtr.getInstance().fireDataStateChange(state);
	}

	// ==============================================================================
	// getCurrentState()
	// ==============================================================================
	public int getCurrentState() {
		return this.currentPhase;
	}

	// ==============================================================================
	// nextPhase()
	// ==============================================================================
	private void nextPhase() {
		// A success in phase 1 fires COMPLETED twice: once from handleProcessResult with the data,
		// then through setResult(null), which keeps that data in requestObject. In phase 4 nothing
		// happens.
		switch (this.currentPhase) {
		case 0:
			this.currentPhase = 1;

			this.categories = new ServiceAsync();
			this.categories.execute("COMPETITIONS");
			break;
		case 1:
			this.currentPhase = 4;
			this.setResult(null);
			break;

		}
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
		/**
		 * Separate from the outer state. It only carries the download and its outcome from the
		 * background thread to onPostExecute; listeners see the outer one.
		 */
		private DataState state = new DataState();
		private int errorType;

		// ==============================================================================
		// onPreExecute()
		// ==============================================================================
		@Override
		protected void onPreExecute() {
			if (status < 25) {
				this.status = 5;
				super.onPreExecute();
			}
		}

		// ==============================================================================
		// doInBackground()
		// ==============================================================================
		@Override
		protected Void doInBackground(String... params) {
			String pageName = params[0];

			try {
				StringBuffer paramBuffer = new StringBuffer();

				@SuppressWarnings("rawtypes")
				Class returnClass = CategoryObject[].class;

				// Favourites request the league list with t=1 followed directly by the string from
				// FavouriteUtils; otherwise the country list is requested with no query.
				if (isFavourites) {
					paramBuffer.append("/getFaveLgs.php");

					String faveParams = FavouriteUtils
							.getFavouritesParams(context);
					paramBuffer.append("?t=" + 1);
					paramBuffer.append(faveParams);
				} else {
					paramBuffer.append("/countries.php");
				}

				if (status < 25) {
					status = 10;
					// Registered just before the request; the finally block removes it on success
					// and on every exception path.
					ConnectionStateController.getInstance().addConnectionAction(this);
					this.state.requestObject = SMJSCnxn.getSimpleArray("https://cd.sportdata.example/services",
							paramBuffer.toString(), returnClass, pageName);
					this.state.currentState = DataState.STATE_COMPLETED;
				}

				// Reached only when nothing was thrown, so errorType 0 means the array was read.
				errorType = 0;
			} catch (ConnectException e) {
				errorType = 1;
				state.currentState = DataState.STATE_FAILED;
			} catch (NetworkConnectionException ne) {
				state.currentState = DataState.STATE_FAILED;
				errorType = 1;
			} catch (Exception e) {
				errorType = 2;
				this.state.currentState = DataState.STATE_FAILED;
			} finally {
				ConnectionStateController.getInstance().removeConnectionAction(this);
			}

			if (status < 25) {
				// 20 marks that the background work reached its end; onPostExecute forwards the
				// result only on this value.
				status = 20;
				
			}
			return null;
		}

		// ==============================================================================
		// onPostExecute()
		// ==============================================================================
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (status < 25
					&& this.status == 20) {
				// Runs on the main thread. On failure the download was never assigned, so the
				// array passed on is whatever requestObject held before.
				handleProcessResult((Object[]) state.requestObject, errorType);
			}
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
