/*
 * The main match screen. It puts the header, team, comment, stats, table, history, player and
 * alert fragments into the layout in one transaction, and keeps the screen awake while it is in
 * the foreground. When SelMgr's showAds flag is 1, it adds a banner: onCreate builds the banner
 * and its listener, onResume asks for an ad ten seconds later, and each ad received pins the
 * banner to the top right and shrinks it to zero size ten seconds after that. Data results come in
 * through onDataStateChanged and are sent to the update method for their request type. Opening any
 * of the three slide panels closes the other two.
 */
package net.cyvotia.vsportmateclub.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import net.cyvotia.sportmatelib.controller.SelMgr;
import net.cyvotia.sportmatelib.vo.CommentObject;
import net.cyvotia.sportmatelib.vo.DataState;
import net.cyvotia.sportmatelib.vo.GFixturesObject;
import net.cyvotia.sportmatelib.vo.HistoryObject;
import net.cyvotia.sportmatelib.vo.LeagueTableObject;
import net.cyvotia.sportmatelib.vo.TeamObject;
import net.cyvotia.vsportmateclub.R;
import net.cyvotia.vsportmateclub.fragment.MenuFragment;
import net.cyvotia.vsportmateclub.fragment.SpecialMatchesFragment;
import net.cyvotia.vsportmateclub.widget.SlidePanel;

public class SpecialHomeViewFragmentActivity extends BaseFragmentActivity {
	
	
	/**
	 * A new lock is made on every onResume, and onPause and onDestroy release it only while it is
	 * still held.
	 */
	private PowerManager.WakeLock mWakeLock;
	/**
	 * One-shot timer that collapses the ad holder; each received ad cancels the pending one and
	 * starts a new one.
	 */
	private Timer adTimer;
	/**
	 * Delays the first ad request after a resume; onPause cancels it.
	 */
	private Timer startTimer;
	/**
	 * Set in initialiseFragments and used by onResume, so it must be assigned before the first
	 * resume.
	 */
	SlidePanel rightPanel;
	/**
	 * Created only when showAds is 1; every other use repeats that test before touching it.
	 */
	private AdView adView;
	
	public SpecialHomeViewFragmentActivity()
	{
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.main);
	}

	@Override
	protected void initialiseDefaultMatch() {
		// no need , skip
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

			// When the flag is anything other than 1, no banner is built and adView stays null.
			if(SelMgr.getInstance().showAds == 1)
			{
				// Create the adView
				adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		
				 // Declared final so the listener callbacks below can reach the holder.
				 final RelativeLayout adHolder = (RelativeLayout)findViewById(R.id.adPanel);
				LinearLayout adPanel = (LinearLayout)adHolder.findViewById(R.id.adContent);
				adPanel.addView(adView);
			
				adView.setAdListener(new AdListener() {
					
					@Override
					public void onReceiveAd(Ad arg0) {
						adHolder.setVisibility(View.VISIBLE);
						
						// These parameters replace the holder's layout parameters from the XML:
						// wrap-content size, aligned to the parent's top and right, with 2 pixel
						// top and right margins.
						RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
						adParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
						
						adParams.rightMargin = 2;
						adParams.leftMargin = 0;
						adParams.topMargin = 2;
						adHolder.setLayoutParams(adParams);
						
						// collapse the ad panel again after a while, in place of a pending collapse
						if(adTimer != null)
							adTimer.cancel();
						adTimer = new Timer();
						adTimer.schedule(new TimerTask(){
							
							public void run(){

								// TimerTask runs on the Timer's own background thread, and views
								// may only be changed on the UI thread.
								SpecialHomeViewFragmentActivity.this.runOnUiThread(new Runnable(){
									@Override
									public void run() {
										
										// Zero-by-zero parameters hide the holder but leave it
										// VISIBLE, so the next onReceiveAd brings it back just by
										// setting new parameters.
										RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(0,0);
										adHolder.setLayoutParams(adParams);
										
									}
								});
								
							}
						}, TimeUnit.SECONDS.toMillis(10));

						
					}
					
					
					@Override
					public void onPresentScreen(Ad arg0) {
						
					}
					
					@Override
					public void onLeaveApplication(Ad arg0) {
						
					}
					
					@Override
					public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
						// GONE also removes the holder from layout, so it takes no space.
						adHolder.setVisibility(View.GONE);
						
					}
					
					@Override
					public void onDismissScreen(Ad arg0) {
						
					}
				});
			
			}
		
	}
	
		
	  @Override
	  protected void onResume() {
		super.onResume();
		  
		  // The first ad request is sent 10 seconds (10,000 ms) after each resume, again through
		  // the UI thread, unless onPause comes first.
		  if(SelMgr.getInstance().showAds == 1)
		  {
			  // A fresh timer is made on each resume. If the screen is paused, say, five seconds
			  // after resuming, the cancel in onPause means the request is never sent.
			  startTimer = new Timer();
				startTimer.schedule(new TimerTask(){
					
					public void run(){

						SpecialHomeViewFragmentActivity.this.runOnUiThread(new Runnable(){
							@Override
							public void run() {
								
									adView.loadAd(new AdRequest());
								
							}
						});
						
					}
				}, TimeUnit.SECONDS.toMillis(10));
			  
		  }
		  
		// Opens the right panel on every resume, through the field set in initialiseFragments.
		rightPanel.setOpen(true, false);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);//force screen to not sleep while watching this activity
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "SportMate");
		mWakeLock.acquire();
	}
	
	@Override
	protected void onPause()
	{
		// The isHeld check lets both onPause and onDestroy run without releasing the same lock
		// twice.
		if(mWakeLock.isHeld())
		{
			mWakeLock.release();
		}
		super.onPause();
		
		// Cancelling both timers stops any pending collapse or ad request from running after the
		// screen has left the foreground.
		if(adTimer != null)
			adTimer.cancel();
		if(startTimer != null)
			startTimer.cancel();
		
		if(SelMgr.getInstance().showAds == 1)
		{
			adView.stopLoading();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		if(mWakeLock.isHeld())
		{
			mWakeLock.release();
		}
		super.onDestroy();
		
		if(adTimer != null)
			adTimer.cancel();
		
		if(SelMgr.getInstance().showAds == 1)
		{
			adView.stopLoading();
		}
	}
	
	@Override
	protected void initialiseFragments()
	{

		// Every fragment below is added to this one transaction, and they all appear together when
		// it is committed at the end.
		FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
		
		// initialise common base fragments
		initialiseBaseFragments();
		
		headerFragment.hideTicker();
		
		// Only these first fragments get tags, so only they can be found later with
		// findFragmentByTag.
		tran.add(R.id.matchHeader, headerFragment, "MAIN");
		tran.add(R.id.hoardingPanel, hoardingFragment, "HOARDING");
		tran.add(R.id.buttonBar, buttonBar, "BUTTONBAR");
		tran.add(R.id.leftTeamPanel, leftFragment, "LEFTTEAM");
		tran.add(R.id.rightTeamPanel, rightFragment, "RIGHTTEAM");
		
		MenuFragment mainMenuFragment = new MenuFragment(2, 0);
		tran.add(R.id.leftPanelContent, mainMenuFragment , "MENU");
		
		rightPanel = (SlidePanel) findViewById(R.id.rightPanel);
		
		SpecialMatchesFragment quickViewFragment = new SpecialMatchesFragment(27);
		tran.add(R.id.rightPanelContent, quickViewFragment, "QUICKVIEW");

		tran.add(R.id.bottomPanelContent, commentGraphFragment);
		tran.add(R.id.commentList, commentsFragment);
		tran.add(R.id.statsList, statsFragment);
		
	
		
		// The four ids are the ones the group tables screen passes to its table fragments, in the
		// same order.
		tableFragment.enableGroups(true);
		tableFragment.setButtonData(new int[]{1688, 1685, 1686, 1687});
		tran.add(R.id.leagueTableList, tableFragment);
		tran.add(R.id.h2hList,h2hFragment);
		tran.add(R.id.historyList,historyFragment);
		
		tran.add(R.id.leftTeam, homePlayersFragment);
		tran.add(R.id.rightTeam, awayPlayersFragment);
		
		tran.add(R.id.alertList, alertsFragment);
		
		tran.commit();
		
	}
	
	@Override
	public void onDataStateChanged(final DataState dataState) {
		
		// Whichever thread calls this, the handling is posted to the UI thread, because it updates
		// fragments and shows toasts.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				// The request type is checked first and the state second. A completed result is
				// used only when its object has the expected type. A failure shows the error toast
				// for header, team and commentary requests only.
				if(dataState.requestType == DataState.REQ_GMATCH_HEAD)
				{
					if(dataState.currentState == DataState.STATE_COMPLETED)
					{
						if (dataState.requestObject instanceof GFixturesObject)
				        {
							if(dataState.requestObject != null)
								updateMatch((GFixturesObject)dataState.requestObject);
						}
					}
					else if(dataState.currentState == DataState.STATE_FAILED)
					{
						Toast.makeText(SpecialHomeViewFragmentActivity.this, getResources().getText(R.string.error), Toast.LENGTH_SHORT).show();
					}
				}
				else if(dataState.requestType == DataState.REQ_GMATCH_TEAMS)
				{
					if(dataState.currentState == DataState.STATE_COMPLETED)
					{
						if (dataState.requestObject instanceof TeamObject[])
				        {
							updateTeams((TeamObject[])dataState.requestObject);
						}
					}
					else if(dataState.currentState == DataState.STATE_FAILED)
					{
						Toast.makeText(SpecialHomeViewFragmentActivity.this, getResources().getText(R.string.error), Toast.LENGTH_SHORT).show();
					}
				}
				else if(dataState.requestType == DataState.REQ_COMMENTARY)
				{
					if (dataState.requestType == DataState.REQ_COMMENTARY)
					{
						if(dataState.currentState == DataState.STATE_COMPLETED)
						{
							if (dataState.requestObject instanceof CommentObject[])
					        {
								updateComments((CommentObject[])dataState.requestObject);
							}
						}
						else if(dataState.currentState == DataState.STATE_FAILED)
						{
							Toast.makeText(SpecialHomeViewFragmentActivity.this, getResources().getText(R.string.error), Toast.LENGTH_SHORT).show();
						}
					}
				}
				else if(dataState.requestType == DataState.REQ_LEAGUETABLE)
				{
					if(dataState.currentState == DataState.STATE_COMPLETED)
					{
						if (dataState.requestObject instanceof LeagueTableObject[])
				        {
						}
					}
				}
				else if(dataState.requestType == DataState.REQ_TEAMMATCHES_H2H)
				{
					if(dataState.currentState == DataState.STATE_COMPLETED)
					{
						if (dataState.requestObject instanceof HistoryObject[])
				        {
							// Example: an empty history array gives updateH2H(false), and an array
							// of length 3 gives updateH2H(true).
							if(dataState.requestObject!= null && ((HistoryObject[])dataState.requestObject).length > 0)
							{
								buttonBar.updateH2H(true);
							}
							else
							{
								buttonBar.updateH2H(false);
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * Nothing needs to happen when a panel closes.
	 */
	@Override
	public void onPanelClosed(SlidePanel slidePanel) {
		
	}

	@Override
	public void onPanelOpened(SlidePanel slidePanel) {
		// The panels are looked up by id each time, and the two that were not opened are closed.
		if(slidePanel.getId() == R.id.leftPanel)
		{
			SlidePanel rightPanel = (SlidePanel)findViewById(R.id.rightPanel);
			rightPanel.setOpen(false, false);
			SlidePanel commentPanel = (SlidePanel)findViewById(R.id.commentPanel);
			commentPanel.setOpen(false, false);
			
		}
		else if(slidePanel.getId() == R.id.rightPanel)
		{
			SlidePanel leftPanel = (SlidePanel)findViewById(R.id.leftPanel);
			leftPanel.setOpen(false, false);
			SlidePanel commentPanel = (SlidePanel)findViewById(R.id.commentPanel);
			commentPanel.setOpen(false, false);
			
		}
		else if(slidePanel.getId() == R.id.commentPanel)
		{
			SlidePanel rightPanel = (SlidePanel)findViewById(R.id.rightPanel);
			rightPanel.setOpen(false, false);
			SlidePanel leftPanel = (SlidePanel)findViewById(R.id.leftPanel);
			leftPanel.setOpen(false, false);
		}
	}

}
