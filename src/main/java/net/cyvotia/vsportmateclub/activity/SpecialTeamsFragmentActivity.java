/*
 * Shows the summary of one team in a pager, with a title indicator above it and the team name in
 * the action bar. The team's name and unique id are read from the launching intent's extras before
 * the title is set and before setupPages builds the one summary page.
 */
package net.cyvotia.vsportmateclub.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.WindowManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.viewpagerindicator.TitlePageIndicator;

import net.cyvotia.sportmatelib.controller.Constants;
import net.cyvotia.vsportmateclub.R;
import net.cyvotia.vsportmateclub.adapter.BasePagerListAdapter;
import net.cyvotia.vsportmateclub.fragment.SpecialTeamSummaryFragment;

public class SpecialTeamsFragmentActivity extends SherlockFragmentActivity {
	
	/**
	 * These defaults stay in use when the intent lacks the matching extra: an empty name and id 0.
	 */
	private String teamName = "";
	private int uniqueTeamId = 0;
	public TitlePageIndicator titleIndicator;
    private BasePagerListAdapter adapter;
    public ViewPager pager;
    
    public SpecialTeamsFragmentActivity()
    {
    	
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN); // removes the top notification bar from the display
		
		setContentView(R.layout.special_matches_activity);

		adapter = new BasePagerListAdapter(getSupportFragmentManager());
		pager = (ViewPager) findViewById(R.id.matchDates);
		pager.setAdapter(adapter);
		
		// The launching intent must carry an extras bundle, because getExtras is used without a
		// check. Each key is read only if it is present.
		if(getIntent().getExtras().containsKey(Constants.EXTRA_TEAMNAME))
			teamName = (String) getIntent().getExtras().get(Constants.EXTRA_TEAMNAME);
		// The extra must be stored as an int, or the Integer cast throws a ClassCastException.
		if(getIntent().getExtras().containsKey(Constants.EXTRA_TEAM_UNIQUEID))
			uniqueTeamId = (Integer) getIntent().getExtras().get(Constants.EXTRA_TEAM_UNIQUEID);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(getResources().getDrawable(R.drawable.home_euro2012));
		actionBar.setTitle("Teams: " + teamName);
		titleIndicator = (TitlePageIndicator)findViewById(R.id.pageTitles);
		titleIndicator.setViewPager(pager);
		// The listener is set on the indicator rather than on the pager, because the indicator
		// registers itself as the pager's listener and passes page events on.
		titleIndicator.setOnPageChangeListener(pageChangeListener());
		// Runs last, so that the page is built with the name and id read above.
		setupPages();
    }
    
    private void setupPages() {
		
		// The only page; "Summary" is the title the indicator shows for it.
		adapter.addPageFragment(new SpecialTeamSummaryFragment("Summary", teamName, uniqueTeamId));
		
		pager.setCurrentItem(0);
        // Tells the pager that the adapter's page count has changed.
        adapter.notifyDataSetChanged();
	}


    /**
     * All of its callbacks are empty, so page changes trigger nothing.
     */
    private OnPageChangeListener pageChangeListener()
	{
		
		return new OnPageChangeListener() {
			
			public void onPageSelected(int position) {
				
			}
			
			public void onPageScrolled(int arg0,float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		};
	}
    

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        switch (item.getItemId()) 
        {
        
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
