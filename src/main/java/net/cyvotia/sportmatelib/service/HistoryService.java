/*
 * Loads head-to-head history for two teams from a JSON service and reports the result through
 * DataStateCtr. On start it fires an in-progress DataState. When the intent has extras, it reads
 * the history type and both team ids, fetches a HistoryObject array on a new thread, and fires the
 * completed or failed state with the array as requestObject. While fetching, the service is
 * registered with ConnectionStateController as a connection processor.
 */
package net.cyvotia.sportmatelib.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import net.cyvotia.sportmatelib.connection.SMJSCnxn;
import net.cyvotia.sportmatelib.controller.ConnectionStateController;
import net.cyvotia.sportmatelib.controller.Constants;
import net.cyvotia.sportmatelib.controller.DataStateCtr;
import net.cyvotia.sportmatelib.exception.NetworkConnectionException;
import net.cyvotia.sportmatelib.listener.ConnectionProcessor;
import net.cyvotia.sportmatelib.vo.DataState;
import net.cyvotia.sportmatelib.vo.HistoryObject;

public class HistoryService extends SMService implements ConnectionProcessor{	
	
	private static final String PAGENAME = "HISTORY";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{		
		final DataState d = new DataState();				
		d.currentState = DataState.STATE_IN_PROGRESS;								
		DataStateCtr.getInstance().fireDataStateChange(d);			
		if(intent != null && intent.getExtras() != null)
		{
			Bundle extras = intent.getExtras();
			// The history type from the extras becomes the request type, so listeners can tell
			// history requests apart; it defaults to 0.
			d.requestType = extras.getInt(Constants.EXTRA_HISTORY_TYPE, 0);
			// Missing team ids default to 0 and are still sent in the query.
			final int firstTeamId = extras.getInt(Constants.EXTRA_HISTORY_FIRST_TEAM, 0);
			final int secondTeamId = extras.getInt(Constants.EXTRA_HISTORY_SECOND_TEAM, 0);
			
			// The fetch runs on a plain thread because onStartCommand runs on the main thread.
			new Thread(){
				public void run() {
					try
					{
						ConnectionStateController.getInstance().addConnectionAction(HistoryService.this);
						// With team ids 3 and 7 the path is "/history.php?tid1=3&tid2=7"; the
						// double cast lets the Object[] class parameter accept
						// HistoryObject[].class.
						d.requestObject = (HistoryObject[]) SMJSCnxn.getSimpleArray("https://feeds.example/services",
								"/history.php?tid1=" +String.valueOf(firstTeamId) + "&tid2=" + secondTeamId,
								(Class<Object[]>) (Class) HistoryObject[].class, PAGENAME);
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
					finally
					{
						// Unregistering in finally removes the service from the controller even
						// when the fetch throws.
						ConnectionStateController.getInstance().removeConnectionAction(HistoryService.this);
					}
					
					// Fired after the try block, so listeners always get a final COMPLETED or
					// FAILED state for this request.
					DataStateCtr.getInstance().fireDataStateChange(d);				
					
				};
			}.start();
			
			
		}
		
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
		return super.stopService(name);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

}
