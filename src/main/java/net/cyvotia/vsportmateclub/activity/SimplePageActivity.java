/*
 * Reads an integer page type from the launching intent, sets the action bar icon and title to
 * match, and passes the same type to a new InfoFragment placed in the content frame. Pressing up
 * in the action bar closes the activity.
 */
package net.cyvotia.vsportmateclub.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import net.cyvotia.sportmatelib.controller.Constants;
import net.cyvotia.vsportmateclub.R;
import net.cyvotia.vsportmateclub.fragment.InfoFragment;

/* hosts an InfoFragment for the about, contact and history pages */
public class SimplePageActivity extends SherlockFragmentActivity {
	
	/**
	 * Set in onCreate before any prepare method runs, since all of them write the icon and title
	 * through it.
	 */
	private ActionBar bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.simple_page);
        
        bar = getSupportActionBar();
		bar.setHomeButtonEnabled(true);
		bar.setDisplayShowHomeEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);
		
		FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
		
		InfoFragment info = new InfoFragment();
		
		if(getIntent().getExtras() != null)
		{
			// Without the key, getInt would return 0, which matches no case; checking first keeps
			// that path explicit.
			if(getIntent().getExtras().containsKey(Constants.EXTRA_SIMPLE_PAGE_TYPE))
			{
				//page types: 1 about, 2 contact, 20 history
				switch(getIntent().getExtras().getInt(Constants.EXTRA_SIMPLE_PAGE_TYPE))
				{
					// Any other value, for example 5, matches no case: the bar keeps its default
					// icon and title and the fragment gets no page type.
					case 1:
					{
						prepareAboutPage();
						info.setPageType(1);
						break;
					}
					case 2:
					{
						prepareContactPage();
						info.setPageType(2);
						break;
					}
					case 20:
					{
						prepareHistoryPage();
						info.setPageType(20);
						break;
					}
				}
			}
		}
		
		// The fragment is added whether or not a page type was set. It replaces the one restored
		// after a recreation, whose page type is not kept.
		tran.replace(R.id.contentFrame, info);
		// The commit is scheduled rather than run at once, so the fragment is attached after
		// onCreate returns.
		tran.commit();
    }
    
    @Override
	protected void onResume() {
    	super.onResume();
	}
    
    @Override
	protected void onPause() {
		super.onPause();
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {      
			
	        case android.R.id.home:
	            // Up closes the page; returning true marks the item as handled.
	            finish();
	            super.onBackPressed();
	            return true;
        }
        return super.onOptionsItemSelected(item);
	}
    
    private void prepareAboutPage()
    {
    	bar.setIcon(getResources().getDrawable(R.drawable.home_mysportmate));
    	bar.setTitle(getResources().getString(R.string.menu_sm_about));	
    }
    
    private void prepareContactPage()
    {
    	bar.setIcon(getResources().getDrawable(R.drawable.home_mysportmate));
    	bar.setTitle(getResources().getString(R.string.menu_sm_contactus));	
    }
    
    private void prepareHistoryPage()
    {
    	// Unlike the other two pages, history uses its own icon and a fixed title string.
    	bar.setIcon(getResources().getDrawable(R.drawable.home_euro2012));
    	bar.setTitle("Euro Cup History");	
    }
}
