/*
 * Match screen that lays out a header, team panels, a menu and a right-hand column of competitions
 * and fixtures, filling its parent activity's layout hooks and reacting to data updates. onCreate
 * adds an ad banner when SelMgr.showAds is 1. onResume requests an ad after ten seconds, decides
 * whether the right panel shows and acquires a dim-screen wake lock, which onPause and onDestroy
 * release. Data arrives through onDataStateChanged, which posts to the UI thread and passes
 * completed results to the inherited update methods. Opening any of the three slide panels closes
 * the other two.
 */
package net.cyvotia.vsportmateclub.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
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

import net.cyvotia.sportmatelib.controller.Constants;
import net.cyvotia.sportmatelib.controller.SelMgr;
import net.cyvotia.sportmatelib.vo.CommentObject;
import net.cyvotia.sportmatelib.vo.DataState;
import net.cyvotia.sportmatelib.vo.GFixturesObject;
import net.cyvotia.sportmatelib.vo.HistoryObject;
import net.cyvotia.sportmatelib.vo.TeamObject;
import net.cyvotia.vsportmateclub.R;
import net.cyvotia.vsportmateclub.fragment.CompetitionsListFragment;
import net.cyvotia.vsportmateclub.fragment.FixturesFragment;
import net.cyvotia.vsportmateclub.fragment.MenuFragment;
import net.cyvotia.vsportmateclub.widget.SlidePanel;

public class CompetitionsViewFragmentActivity extends BaseFragmentActivity {
	
	/**
	 * A new lock is made and acquired on every onResume; onPause and onDestroy release it when
	 * held.
	 */
	private PowerManager.WakeLock mWakeLock;
	/**
	 * Pending collapse of the ad holder; a newly received ad cancels it and schedules another.
	 */
	private Timer adTimer;
	/**
	 * Pending first ad request for the current resume; onPause cancels it.
	 */
	private Timer adTimerStart;
	private AdView adView;
	private FrameLayout rightPanelContent;
	/**
	 * Screen size read in initialiseFragments to size the two right-panel columns.
	 */
	private DisplayMetrics metrics;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.competitions);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// The banner and its listener exist only when showAds is exactly 1; onResume, onPause and
		// onDestroy check the same value before touching adView.
		if(SelMgr.getInstance().showAds == 1) {
			adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
			final RelativeLayout adHolder = (RelativeLayout)findViewById(R.id.adPanel);
			final LinearLayout adPanel = (LinearLayout)adHolder.findViewById(R.id.adContent);
			adPanel.addView(adView);
			adView.setAdListener(new AdListener() {

				@Override
				public void onDismissScreen(Ad arg0) {

				}

				@Override
				public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
					// A failed request hides the whole holder.
					adHolder.setVisibility(View.GONE);
				}

				@Override
				public void onLeaveApplication(Ad arg0) {

				}

				@Override
				public void onPresentScreen(Ad arg0) {

				}

				@Override
				public void onReceiveAd(Ad arg0) {
					adHolder.setVisibility(View.VISIBLE);
					// On each ad the holder is pinned to the top right corner with 2-pixel top and
					// right margins; 10000 ms later the timer shrinks it to 0 by 0, leaving it
					// VISIBLE but taking no space.
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
					params.rightMargin = 2;
					params.leftMargin = 0;
					params.topMargin = 2;
					adHolder.setLayoutParams(params);
					// collapse the ad panel again after a while, in place of a pending collapse
					if(adTimer != null) {
						adTimer.cancel();
					}
					adTimer = new Timer();
					adTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							// Timer tasks run on the timer's own thread, so the layout change is
							// posted to the UI thread.
							runOnUiThread(new Runnable() {		
								public void run() {
									RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0,0);
							        adHolder.setLayoutParams(params);
								}	
							});
						}
					}, 10000L);
				}
			});
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(SelMgr.getInstance().showAds == 1) {
			// Each resume waits 10 s before requesting an ad, unless onPause comes first.
			adTimerStart = new Timer();
			adTimerStart.schedule(new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {		
						public void run() {
							// loadAd is posted to the UI thread because this timer also fires on
							// its own thread.
							adView.loadAd(new AdRequest());
						}
					});
				}
			}, 10000L);
		}			
		// closePanel(99) runs on every path; the right panel is shown only when there is no match
		// or matchId is not positive. This relies on initialiseFragments having set
		// rightPanelContent.
		if(match != null) {
			if (match.matchId > 0) {
				closePanel(99);		
			} else {
				closePanel(99);	
				rightPanelContent.setVisibility(View.VISIBLE);
			}				
		} else {
			closePanel(99);	
			rightPanelContent.setVisibility(View.VISIBLE);
		}	
		// SCREEN_DIM_WAKE_LOCK keeps the screen on, dimmed, while this screen is in the
		// foreground.
		final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,"SportMate");
		mWakeLock.acquire(); 	
	}
	
	@Override
	protected void onPause() {
		// The isHeld check lets onDestroy, which follows onPause, skip a lock that is already
		// released.
		if (mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		super.onPause();
		// Cancelling drops the ad request when the screen leaves within 10 s of resuming.
		if(adTimerStart != null) {
			adTimerStart.cancel();
		}
		if(SelMgr.getInstance().showAds == 1) {
			adView.stopLoading();
		}
	}
	@Override
	protected void onDestroy() {
		if (mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		super.onDestroy();
		if(SelMgr.getInstance().showAds == 1) {
			adView.stopLoading();
		}
	}
	
	@Override
	protected void initialiseDefaultMatch() {

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// A stored default match id above 0 loads that match; otherwise match becomes an empty
		// GFixturesObject, so onResume finds a non-null match.
		int defMatchId = sharedPrefs.getInt(Constants.PREF_DEFAULT_MATCHID, 0);	
		if(defMatchId > 0) {
			initialiseData(defMatchId);
		} else {
			match = new GFixturesObject();		
		}
	}

	@Override
	protected void initialiseFragments() {

		// Every fragment joins this one transaction, committed at the end; the right-panel column
		// widths are set on their views before the commit.
		FragmentTransaction tran = getSupportFragmentManager().beginTransaction();

		initialiseBaseFragments();

		headerFragment.hideTicker();
		tran.add(R.id.matchHeader, headerFragment, "MAIN");	
		tran.add(R.id.hoardingPanel, hoardingFragment, "HOARDING");	
		tran.add(R.id.buttonBar, buttonBar, "BUTTONBAR");		
		tran.add(R.id.leftTeamPanel, leftFragment, "LEFTTEAM");	
		tran.add(R.id.rightTeamPanel, rightFragment, "RIGHTTEAM");	

		MenuFragment menuFragment = new MenuFragment(1, 2);
		tran.add(R.id.leftPanelContent, menuFragment, "MENU");

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// Kept for onResume, which makes this panel visible when there is no positive match id.
		rightPanelContent = (FrameLayout)findViewById(R.id.rightPanelContent);
		
		CompetitionsListFragment comps = new CompetitionsListFragment();
		FrameLayout.LayoutParams compsParams = (FrameLayout.LayoutParams)findViewById(R.id.rightPanelComps).getLayoutParams();
		// The competitions column takes 40% of the screen width, truncated: on a 1280-pixel screen
		// 0.4 × 1280 = 512 pixels.
		compsParams.width = (int)(0.4f * metrics.widthPixels);
		findViewById(R.id.rightPanelComps).setLayoutParams(compsParams);
		tran.add(R.id.rightPanelComps, comps, "QUICKVIEW");
		
		FixturesFragment fixtures = new FixturesFragment();
		FrameLayout.LayoutParams fixturesParams = (FrameLayout.LayoutParams)findViewById(R.id.rightPanelFixtures).getLayoutParams();
		// The fixtures column takes 53%: 0.53 × 1280 = 678.4, truncated to 678, so the two columns
		// claim 1190 of 1280 pixels.
		fixturesParams.width = (int)(0.53f * metrics.widthPixels);
		findViewById(R.id.rightPanelFixtures).setLayoutParams(fixturesParams);
		// Both right-panel fragments share the transaction tag QUICKVIEW; this one also receives
		// FIXTURES through setFragmentTag.
		fixtures.setFragmentTag("FIXTURES");
		tran.add(R.id.rightPanelFixtures, fixtures, "QUICKVIEW");
		
		// These list fragments are added without tags into the containers of the bottom, list and
		// team panels.
		tran.add(R.id.bottomPanelContent, commentGraphFragment);
		tran.add(R.id.commentList, commentsFragment);
		tran.add(R.id.statsList, statsFragment);
		tran.add(R.id.leagueTableList, tableFragment);
		tran.add(R.id.h2hList, h2hFragment);
		tran.add(R.id.historyList, historyFragment);
		tran.add(R.id.leftTeam, homePlayersFragment);
		tran.add(R.id.rightTeam, awayPlayersFragment);	
		tran.add(R.id.alertList, alertsFragment);
		
		tran.commit();
		
	}

	/**
	 * Receives data state change messages and updates the UI depending on that data received
	 * @param dataState A DataState object that contains the data received in response to a specific request
	 */
	@Override
	public void onDataStateChanged(final DataState dataState){
		// Handling is posted to the UI thread so the fragment and toast calls below run there
		// whatever thread reports the state.
		runOnUiThread(new Runnable() {
			public void run() {
				// For header, teams and commentary, in-progress states are ignored, a completed
				// result of the expected type updates the view and a failure shows the error
				// toast; a completed result of any other type is dropped silently.
				if(dataState.requestType == DataState.REQ_GMATCH_HEAD) {
					if(dataState.currentState != DataState.STATE_IN_PROGRESS){
						if(dataState.currentState == DataState.STATE_COMPLETED) {
							if (dataState.requestObject instanceof GFixturesObject) {
								if(dataState.requestObject != null){		
									updateMatch((GFixturesObject)dataState.requestObject);
								}
							}
						} else if (dataState.currentState == DataState.STATE_FAILED) {
							Toast.makeText(CompetitionsViewFragmentActivity.this, getResources().getText(R.string.error), Toast.LENGTH_SHORT).show();
						}	
					}
				} else if(dataState.requestType == DataState.REQ_GMATCH_TEAMS) {
					if(dataState.currentState != DataState.STATE_IN_PROGRESS){
						if(dataState.currentState == DataState.STATE_COMPLETED) {
							if (dataState.requestObject instanceof TeamObject[]) {
								updateTeams((TeamObject[])dataState.requestObject);
							}
						} else if (dataState.currentState == DataState.STATE_FAILED) {
							Toast.makeText(CompetitionsViewFragmentActivity.this, getResources().getText(R.string.error), Toast.LENGTH_SHORT).show();
						}			
					}				
				} else if(dataState.requestType == DataState.REQ_COMMENTARY) {
					if(dataState.requestType == DataState.REQ_COMMENTARY) {
						if(dataState.currentState != DataState.STATE_IN_PROGRESS){
							if(dataState.currentState == DataState.STATE_COMPLETED) {
								if (dataState.requestObject instanceof CommentObject[]) {
									updateComments((CommentObject[])dataState.requestObject);
								}
							} else if (dataState.currentState == DataState.STATE_FAILED) {
								Toast.makeText(CompetitionsViewFragmentActivity.this, getResources().getText(R.string.error), Toast.LENGTH_SHORT).show();
							}			
						}	
					}
				} else if(dataState.requestType == DataState.REQ_TEAMMATCHES_H2H) {
					// Head-to-head reacts only to completion: a non-empty HistoryObject array
					// enables the button bar's H2H entry and an empty one disables it, while
					// failures leave it unchanged.
					if(dataState.currentState == DataState.STATE_COMPLETED) {
						if (dataState.requestObject instanceof HistoryObject[]) {
							if(dataState.requestObject != null && ((HistoryObject[])dataState.requestObject).length > 0) {
								buttonBar.updateH2H(true);
							} else {
								buttonBar.updateH2H(false);
							}					
						}	
					}	
				}
			}
		});
	}

	@Override
	public void onPanelClosed(SlidePanel panel) {

	}

	@Override
	public void onPanelOpened(SlidePanel panel) {
		// Opening the left, right or comment panel closes the other two, so only the one just
		// opened stays open.
		if (panel.getId() == R.id.leftPanel) {
			((SlidePanel)findViewById(R.id.rightPanel)).setOpen(false, false);
			((SlidePanel)findViewById(R.id.commentPanel)).setOpen(false, false);
		} else if (panel.getId() == R.id.rightPanel) {
			((SlidePanel)findViewById(R.id.leftPanel)).setOpen(false, false);
			((SlidePanel)findViewById(R.id.commentPanel)).setOpen(false, false);
		} else if (panel.getId() == R.id.commentPanel) {
			((SlidePanel)findViewById(R.id.rightPanel)).setOpen(false, false);
			((SlidePanel)findViewById(R.id.leftPanel)).setOpen(false, false);
		}
	}

}
