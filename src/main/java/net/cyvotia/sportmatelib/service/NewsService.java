/*
 * Loads either the news categories or a news feed, depending on the process code held in SelMgr's
 * nsProc. On each start it fires an in-progress DataState whose request type is that code. On a
 * new thread it picks the matching controller, calls getPageData, and fires the completed or
 * failed state. The code is read before the thread starts, so a later change to nsProc does not
 * affect this request.
 */
package net.cyvotia.sportmatelib.service;

import android.content.Intent;
import android.os.IBinder;

import net.cyvotia.sportmatelib.controller.BaseController;
import net.cyvotia.sportmatelib.controller.DataStateCtr;
import net.cyvotia.sportmatelib.controller.NewsCatViewController;
import net.cyvotia.sportmatelib.controller.NewsFeedViewController;
import net.cyvotia.sportmatelib.controller.SelMgr;
import net.cyvotia.sportmatelib.exception.NetworkConnectionException;
import net.cyvotia.sportmatelib.vo.DataState;

/**
 * News service controlling intent of the News area and calling the appropriate news controller.
 */
public class NewsService extends SMService
{
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)	
	{
		final DataState d = new DataState();			
		// Captured once as a final local so the background thread and the fired DataState use the
		// same value.
		final int process = SelMgr.getInstance().nsProc;		
		d.requestType = process;
		d.currentState = DataState.STATE_IN_PROGRESS;
		DataStateCtr.getInstance().fireDataStateChange(d);

		new Thread(){
			public void run() {
				
				BaseController contr = null;						
				
				// Only REQ_NEWSCATS and REQ_NEWSLIST select a controller.
				switch(process)
				{
					case DataState.REQ_NEWSCATS:
						contr = new NewsCatViewController();
						break;					
					case DataState.REQ_NEWSLIST:
						contr = new NewsFeedViewController();
						break;					
				}				
				
				try
				{
					// For any other process value contr is still null here; the call then throws,
					// and the generic catch reports STATE_FAILED.
					contr.getPageData();
					d.currentState = DataState.STATE_COMPLETED;
				}
				catch(NetworkConnectionException ne){
					d.currentState = DataState.STATE_FAILED;
					ne.printStackTrace();					
				}
				catch(Exception e)
				{
					d.currentState = DataState.STATE_FAILED;
					e.printStackTrace();
				}
				
				// The same DataState object is fired again, now carrying the final state.
				DataStateCtr.getInstance().fireDataStateChange(d);								
			};
		}.start();		
		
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
