/*
 * Shows four group league tables on one fullscreen screen, with the action bar's Up button closing
 * it. A disk cache of 5 MB in SelMgr's cache folder is opened in onCreate, closed in onPause and
 * reopened in onResume. Each table fragment is given a numeric id and a group label, and goes into
 * its own container.
 */
package net.cyvotia.vsportmateclub.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import java.io.IOException;

import net.cyvotia.sportmatelib.controller.SelMgr;
import com.jakewharton.DiskLruCache;
import net.cyvotia.vsportmateclub.R;
import net.cyvotia.vsportmateclub.fragment.SpecialLeagueTableFragment;

public class SpecialTablesFragmentActivity extends SherlockFragmentActivity
{
	
	/**
	 * Public. If the first open in onCreate fails, it stays null, because onResume only reopens a
	 * cache that is not null.
	 */
	public DiskLruCache cache;
	
	
	public SpecialTablesFragmentActivity() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN); // removes the top notification bar from the display
		setContentView(R.layout.special_tables);

		ActionBar actionBar = this.getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(getResources().getDrawable(R.drawable.home_euro2012));
		actionBar.setTitle("Group Tables");
		
		try 
		{
			// Arguments: directory, app version 1, one value per entry, and a maximum size of 5 *
			// 1024 * 1024 = 5,242,880 bytes.
			cache = DiskLruCache.open(SelMgr.getInstance().cacheFolder, 1,1 , 5 * 1024 * 1024);
		} 
		catch (IOException e)
		{
			// A failure is only logged, and the tables are still added below.
			e.printStackTrace();
		}
		
		FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
		
		
		// The same four ids, in the same order, are given as button data to the home screen's
		// table fragment.
		SpecialLeagueTableFragment groupATable = new SpecialLeagueTableFragment(1688, "Group A");
		tran.add(R.id.specialTable1, groupATable);
		
		SpecialLeagueTableFragment groupBTable = new SpecialLeagueTableFragment(1685, "Group B");
		tran.add(R.id.specialTable2, groupBTable);

		SpecialLeagueTableFragment groupCTable = new SpecialLeagueTableFragment(1686, "Group C");
		tran.add(R.id.specialTable3, groupCTable);
		
		SpecialLeagueTableFragment groupDTable = new SpecialLeagueTableFragment(1687, "Group D");
		tran.add(R.id.specialTable4, groupDTable);
		
		tran.commit();
		
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		try
		{
			// The cache is closed in onPause and opened again here, so it is open only while the
			// screen is in the foreground. If onCreate could not open it, it stays null.
			if(cache != null && cache.isClosed())
			{
				cache = DiskLruCache.open(SelMgr.getInstance().cacheFolder, 1,1 , 5 * 1024 * 1024);
			}
		}
		catch(IOException e)
		{
			
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		
		try
		{
			if(cache != null && !cache.isClosed())
			{
				cache.close();
			}
		}
		catch(IOException e)
		{
			
		}		
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
        switch (item.getItemId()) {
        
        // Respond to the action bar's Up/Home button

            case android.R.id.home:
                
                finish();
                super.onBackPressed();
                // Returning true marks the Up press as handled.
                return true;
        }
	    return super.onOptionsItemSelected(item);
	}
}
