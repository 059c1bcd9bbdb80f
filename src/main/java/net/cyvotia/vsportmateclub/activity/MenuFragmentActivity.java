/*
 * Shows a section menu screen whose content is chosen by the menu type passed in the starting
 * intent. Type 3 adds the MySportMate menu fragment under the settings title, type 2 sets only the
 * stats title and icon, and any other type leaves the action bar with up navigation alone. While
 * resumed, the activity follows connection state and shows or hides the loading spinner.
 */
package net.cyvotia.vsportmateclub.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.AdView;

import java.util.Timer;

import net.cyvotia.sportmatelib.controller.ConnectionStateController;
import net.cyvotia.sportmatelib.controller.Constants;
import net.cyvotia.sportmatelib.listener.ConnectionListener;
import net.cyvotia.vsportmateclub.R;
import net.cyvotia.vsportmateclub.fragment.MySportMateSectionMenuFragment;
import net.cyvotia.vsportmateclub.fragment.SectionMenuFragment;

public class MenuFragmentActivity extends SherlockFragmentActivity implements ConnectionListener{
	private static final int AD_TIMER = 10000;
	int menuType = 0;
	private AdView adView;
	private Timer adTimer;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.section_menu_fragment_activity); 
		
		// This local hides the menuType field, which this method leaves at 0.
		int menuType = 0;
		// The extra is read as an Integer, and when it is absent the type stays 0.
		if(this.getIntent().hasExtra(Constants.EXTRA_MENU_TYPE)){
			// The value stored under the key must be an Integer; any other type makes this cast
			// throw.
			menuType = (Integer) this.getIntent().getExtras().get(Constants.EXTRA_MENU_TYPE);
		}

		ActionBar actionBar = getSupportActionBar();
		if(actionBar != null){
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		
		SectionMenuFragment menuFragment = null;
		
		// 2: stats menu, 3: MySportMate menu
		if(menuType == 2){
			actionBar.setIcon(getResources().getDrawable(R.drawable.actionbar_mysm));
			actionBar.setTitle(R.string.menu_stats);
		}else if(menuType == 3){
			menuFragment = new MySportMateSectionMenuFragment();
			actionBar.setIcon(getResources().getDrawable(R.drawable.actionbar_mysm));
			actionBar.setTitle(R.string.menu_settings);
		}

		// Only the MySportMate menu has a fragment; the other types show the bar alone.
		if(menuFragment != null){
			ft.add(R.id.menuFragment, menuFragment);
		}
        // Committed even when nothing was added, which leaves the menuFragment container empty.
        ft.commit();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Set by each branch: home reports true after finishing, and other items return the
		// default handler's result.
		boolean handled = false;
		switch(item.getItemId()){
		case android.R.id.home:

			finish();
			super.onBackPressed();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}   
		return handled;
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Registered for connection changes only between resume and pause, matching the removal in
		// onPause.
		ConnectionStateController.getInstance().addListener(this);
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		ConnectionStateController.getInstance().removeListener(this);
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/* (non-Javadoc)
	 * @see net.cyvotia.sportmatelib.listener.ConnectionListener#onConnectionStateChange(boolean)
	 */
	@Override
	public void onConnectionStateChange(final boolean connecting) {
		// Runs on the UI thread so the spinner view is changed there whatever thread reports the
		// change; true shows it and false hides it without keeping its space.
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				if(connecting){
					findViewById(R.id.loadingSpinner).setVisibility(View.VISIBLE);
				}else{
					findViewById(R.id.loadingSpinner).setVisibility(View.GONE);
				}
			}
			
		});
		
	}
}
