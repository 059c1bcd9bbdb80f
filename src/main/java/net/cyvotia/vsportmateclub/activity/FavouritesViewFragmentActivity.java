/*
 * Shows favourites as two side-by-side lists, competitions and teams, whose shared favourites flag
 * is toggled by the action bar's favourites item. A disk cache of up to 5 MB in the shared cache
 * folder is opened on create, closed on every pause and reopened on resume, so it is open only
 * while the activity is in the foreground. While resumed, the activity listens for connection
 * state and shows or hides the loading spinner to match.
 */
package net.cyvotia.vsportmateclub.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.io.IOException;

import net.cyvotia.sportmatelib.controller.ConnectionStateController;
import net.cyvotia.sportmatelib.controller.SelMgr;
import net.cyvotia.sportmatelib.listener.ConnectionListener;
import com.jakewharton.DiskLruCache;
import net.cyvotia.vsportmateclub.R;
import net.cyvotia.vsportmateclub.fragment.CompetitionsListFragment;
import net.cyvotia.vsportmateclub.fragment.TeamsFragment;

public class FavouritesViewFragmentActivity extends SherlockFragmentActivity implements ConnectionListener{
	private CompetitionsListFragment comps;
	private TeamsFragment teams;
	/**
	 * Starts true, so both lists open in favourites mode; only the favourites menu item changes it
	 * afterwards.
	 */
	private boolean showFavourites = true;
	
	/**
	 * Public, and null if the first open failed; in that case onResume never retries, since it
	 * reopens only a cache that exists and is closed.
	 */
	public DiskLruCache cache;
	
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.favourites_main); 

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        
        actionBar.setIcon(getResources().getDrawable(R.drawable.actionbar_mysm));
        actionBar.setTitle(getResources().getString(R.string.menu_favourites));
        
        try {
			// The arguments are app version 1, one value per entry and a size cap of 5*1024*1024 =
			// 5,242,880 bytes. An IOException leaves cache null.
			cache = DiskLruCache.open(SelMgr.getInstance().cacheFolder, 1, 1, 5*1024*1024);
		} catch (IOException e) {
		}
		
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        
        // Both fragments start from the same flag, and the toggle below updates them together so
        // they stay in step. They replace those restored after a recreation, whose flag is not kept.
        comps = new CompetitionsListFragment(showFavourites);
        ft.replace(R.id.leagueList, comps, "COMPETITIONS");
        teams = new TeamsFragment(showFavourites);
        teams.setFragmentTag("FIXTURES");
        ft.replace(R.id.teamList, teams, "FIXTURES");
        ft.commit();
    }
    
    
    /* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		ConnectionStateController.getInstance().addListener(this);
		try {
			// The first resume after onCreate finds the cache open and does nothing; later resumes
			// reopen the cache that onPause closed.
			if(cache != null){
				if(cache.isClosed()){
					cache = DiskLruCache.open(SelMgr.getInstance().cacheFolder, 1, 1, 5*1024*1024);
				}
			}
		} catch (IOException e) {

		}catch(Exception ex){

		}
	}


	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onPause()
	 */
	@Override
	protected void onPause() {
		try {
			if(cache != null){
				if(!cache.isClosed()){
					cache.close();
				}
			}
		} catch (IOException e) {

		}

		// Pairs with the add in onResume, so no spinner updates arrive while the activity is
		// paused.
		ConnectionStateController.getInstance().removeListener(this);
		super.onPause();
	}


    /* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Normally onPause has already closed the cache; this closes it only if it is still
			// open.
			if(cache != null && !cache.isClosed()){
				cache.close();
			}
		} catch (IOException e) {

		}

	}


	@Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.favourites_menu, menu);

        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()){
        case android.R.id.home:
            finish();
            super.onBackPressed();
            return true; 
        case R.id.favourites:
        	// Each press flips the flag and swaps the item's icon between two drawables, then
        	// pushes the new flag to both fragments so they show the same mode.
        	if(showFavourites){
        		showFavourites = false;
        		item.setIcon(getResources().getDrawable(R.drawable.quickview_bar_star_select));
        	}else{
        		showFavourites = true;
        		item.setIcon(getResources().getDrawable(R.drawable.quickview_globe_btn));
        	}
        	comps.setFavouritesView(showFavourites);
        	teams.setIsFavouritesView(showFavourites);
        	return true;
        default:
        	return super.onOptionsItemSelected(item);
        }
    }

	/* (non-Javadoc)
	 * @see net.cyvotia.sportmatelib.listener.ConnectionListener#onConnectionStateChange(boolean)
	 */
	@Override
	public void onConnectionStateChange(final boolean connecting) {
		// Posted to the UI thread so the spinner view is changed there whatever thread reports the
		// change; true shows it, false hides it without keeping its space.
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
