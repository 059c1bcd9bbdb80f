/*
 * Shows help as three swipeable pages, each a fragment with a title and an image, in a ViewPager
 * with a title strip. onCreate builds the adapter and pager, binds the title indicator to the
 * pager, and only then fills the adapter and refreshes it.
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

import net.cyvotia.vsportmateclub.R;
import net.cyvotia.vsportmateclub.adapter.BasePagerListAdapter;
import net.cyvotia.vsportmateclub.fragment.HelpPageFragment;

public class HelpPagesFragmentActivity extends SherlockFragmentActivity {

	public ViewPager pager;
	public TitlePageIndicator titleIndicator;

	private BasePagerListAdapter adapter;
	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.special_matches_activity);

		adapter = new BasePagerListAdapter(getSupportFragmentManager());

		pager = (ViewPager) findViewById(R.id.matchDates);
		pager.setAdapter(adapter);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		actionBar.setIcon(getResources().getDrawable(R.drawable.home_mysportmate));
		actionBar.setTitle("SportMate\u2122 Help");

		titleIndicator = (TitlePageIndicator) findViewById(R.id.pageTitles);
		titleIndicator.setViewPager(pager);
		// The indicator takes over the pager's page-change callbacks, so a listener set here is
		// the one that receives them; this one ignores every event.
		titleIndicator.setOnPageChangeListener(pageChangeListener());

		setupPages();
	}

	private void setupPages(){
		// Pages appear in the order they are added: Intro, QuickView, then MyFavourites.
		adapter.addPageFragment(new HelpPageFragment("Intro", R.drawable.help_start));
		adapter.addPageFragment(new HelpPageFragment("QuickView", R.drawable.help_qv));
		adapter.addPageFragment(new HelpPageFragment("MyFavourites", R.drawable.help_myfav));

		pager.setCurrentItem(0);
		// A ViewPager must be told after its adapter's page count changes; without this it keeps
		// the count it read when the adapter was set.
		adapter.notifyDataSetChanged();
	}

	private OnPageChangeListener pageChangeListener() {

		return new OnPageChangeListener(){
			public void onPageScrollStateChanged(int state) {}
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			public void onPageSelected(int position) {}
		};
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch(item.getItemId()){
		case android.R.id.home:
			// Up in the action bar closes this screen; every other item goes to the default
			// handling.
			finish();
			super.onBackPressed();
			return true; 
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
