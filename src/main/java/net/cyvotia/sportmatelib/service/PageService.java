/*
 * Fetches one menu page, identified by a page code and page name passed as intent extras, and
 * reports it through DataStateCtr. It builds a query path from the page code, fires an in-progress
 * REQ_PAGE_MENU DataState, then fetches a PageObj on a new thread with SMJSCnxn and fires the
 * completed or failed state with the page as requestObject. An intent without extras causes no
 * fetch and no events.
 */
package net.cyvotia.sportmatelib.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import net.cyvotia.sportmatelib.connection.SMJSCnxn;
import net.cyvotia.sportmatelib.controller.DataStateCtr;
import net.cyvotia.sportmatelib.exception.NetworkConnectionException;
import net.cyvotia.sportmatelib.vo.DataState;
import net.cyvotia.sportmatelib.vo.PageObj;

/**
 * Main page service task used for accessing a page through SMJSCnxn.
 */
public class PageService extends SMService
{
	public static final String PAGE_CONTEXT = "/menu.php?";
	public static final String MENU_CONTEXT = "menu/";
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		final DataState d = new DataState();	
		
		if(intent != null && intent.getExtras() != null)
		{
			Bundle extras = intent.getExtras();
			// "PG" carries the page code used in the query; "PN" carries the page name passed to
			// the connection.
			final String pageCode = extras.getString("PG");
			final String pageName = extras.getString("PN");
			
			// For page code "ABC" the path is "/menu.php?PC=ABC"; a missing code is appended as
			// the text "null".
			StringBuffer buf = new StringBuffer();
			buf.append(PAGE_CONTEXT);
			buf.append("PC=");
			buf.append(pageCode);
			final String pathParams = buf.toString();
						
			d.requestType = DataState.REQ_PAGE_MENU;			
			d.currentState = DataState.STATE_IN_PROGRESS;								
			DataStateCtr.getInstance().fireDataStateChange(d);
		
			new Thread(){
			public void run() {
				try
				{
					// Network access runs off the main thread; the result is cast to PageObj and
					// stored on the shared DataState.
					d.requestObject = (PageObj)SMJSCnxn.createConnection("https://feeds.example/services", pathParams, 
							PageObj.class, pageName);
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
				
				// Fired on every outcome, so each started request ends with COMPLETED or FAILED.
				DataStateCtr.getInstance().fireDataStateChange(d);				
			}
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
