/*
 * Fetches the fixtures page once in the background and, while the current time is inside the
 * window held by SelMgr's fxDayPg, keeps fetching it on a timer. Each fetch wraps
 * FixtureViewCtr.getPageData in a REQ_FIXTURES DataState, which is fired to DataStateCtr as in
 * progress and then as completed or failed. The one-shot run sets SelMgr's fxRef and fxProc flags
 * to show whether timed refresh is active. The shared Timer is cancelled when the service is
 * stopped or destroyed.
 */
package net.cyvotia.sportmatelib.service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.preference.PreferenceManager;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import net.cyvotia.sportmatelib.controller.ConnectionStateController;
import net.cyvotia.sportmatelib.controller.Constants;
import net.cyvotia.sportmatelib.controller.DataStateCtr;
import net.cyvotia.sportmatelib.controller.FixtureViewCtr;
import net.cyvotia.sportmatelib.controller.SelMgr;
import net.cyvotia.sportmatelib.exception.NetworkConnectionException;
import net.cyvotia.sportmatelib.listener.ConnectionProcessor;
import net.cyvotia.sportmatelib.vo.DataState;

/**
 * Fixtures day service controlling refresh of data at pre defined periods.
 */
public class FixturesDayService extends SMService
{
	private SharedPreferences prefs;	

	/**
	 * One Timer per service instance runs every timed refresh; once cancelled it accepts no new
	 * tasks.
	 */
	private Timer timer = new Timer();
	/**
	 * Refresh period in milliseconds; runTimedProcess overwrites it from preferences before
	 * scheduling.
	 */
	private int interval = 15000;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Network work must not run on the main thread, so the first fetch goes through an
		// AsyncTask.
		new ProcessAsync().execute();
	
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();		
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public boolean stopService(Intent name)
	{
		// Stops any repeating refresh so no fetch fires after the service is stopped.
		if(timer != null)
			timer.cancel();
		return super.stopService(name);
	}

	@Override
	public void onDestroy()
	{
		if(timer != null)
			timer.cancel();
		super.onDestroy();
	}

	/*
	 * Snapshot fixtures page task
	 */
	class ProcessAsync extends AsyncTask<Void, Void, Boolean> implements ConnectionProcessor
	{
		@Override
		protected Boolean doInBackground(Void... params)
		{			
			runSingleProcess();
			return true;
		}
		
		void runSingleProcess()
		{
			// Marks a fixtures refresh as under way before the first fetch, so the flag is set
			// during the call.
			SelMgr.getInstance().fxRef = true;
			DataState d = new DataState();			
			d.requestType = DataState.REQ_FIXTURES;		
			d.currentState = DataState.STATE_IN_PROGRESS;			
			DataStateCtr.getInstance().fireDataStateChange(d);

			FixtureViewCtr contr = new FixtureViewCtr();			

			try
			{
				// Registers this task with the connection controller only for the fetch; the
				// finally block unregisters it whether the fetch succeeds or throws.
				ConnectionStateController.getInstance().addConnectionAction(this);
				contr.getPageData();
				d.currentState = DataState.STATE_COMPLETED;
			}
			catch(NetworkConnectionException nce)
			{
				nce.printStackTrace();
				d.currentState = DataState.STATE_FAILED;
			}
			catch(Exception e)
			{
				e.printStackTrace();
				d.currentState = DataState.STATE_FAILED;
			}
			finally{
				ConnectionStateController.getInstance().removeConnectionAction(this);
			}
			
			Date now = new Date();
			
			// Timed refresh runs only when dtPresLgSt < now <= dtPresLgEnd in epoch milliseconds;
			// for example, with start 1000 and end 5000, a now of 1000 falls outside and 5000
			// falls inside.
			if((now.getTime() <= SelMgr.getInstance().fxDayPg.dtPresLgEnd) &&
					(now.getTime() > SelMgr.getInstance().fxDayPg.dtPresLgSt))
			{
				SelMgr.getInstance().fxRef = true;
				SelMgr.getInstance().fxProc = SelMgr.FIXTURES_REFRESH;
				runTimedProcess();
			}
			else{
				SelMgr.getInstance().fxRef = false;
			}
			
			// Fired after the window check, so listeners see fxRef and fxProc already updated with
			// the final state.
			DataStateCtr.getInstance().fireDataStateChange(d);
		}

		/*
		 * Timed fixtures page run 
		 */
		void runTimedProcess()
		{
			prefs = PreferenceManager.getDefaultSharedPreferences(FixturesDayService.this);
			// The preference holds milliseconds as a string and defaults to "15000".
			interval = Integer.valueOf(prefs.getString(Constants.PREF_REFRESH_FIXTURES, "15000"));			

			// The first run waits one interval, then runs at a fixed rate; with 15000 the fetches
			// happen at 15 s, 30 s, 45 s and so on after scheduling.
			timer.scheduleAtFixedRate(new TimerTask() 
			{
				@Override
				public void run()
				{
					DataState d = new DataState();				
					d.requestType = DataState.REQ_FIXTURES;				
					d.currentState = DataState.STATE_IN_PROGRESS;								
					DataStateCtr.getInstance().fireDataStateChange(d);

					FixtureViewCtr contr = new FixtureViewCtr();				

					try
					{
						contr.getPageData();
						d.currentState = DataState.STATE_COMPLETED;
					}
					catch(NetworkConnectionException nce)
					{
						nce.printStackTrace();
						d.currentState = DataState.STATE_FAILED;
					}
					catch(Exception e)
					{
						e.printStackTrace();
						d.currentState = DataState.STATE_FAILED;
					}

					// Each tick fires its own DataState, so listeners get an in-progress and a
					// final event per refresh.
					DataStateCtr.getInstance().fireDataStateChange(d);
				}
			}, interval, interval);
		}
	}
}
