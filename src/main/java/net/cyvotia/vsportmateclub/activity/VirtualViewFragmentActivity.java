/*
 * Builds the virtual-view screen for one match. It lays out header, team, menu, quick-view,
 * comment, stats, table, head-to-head, history, squad and alert fragments, and fills them from
 * data-state callbacks. The match id travels through the SelMgr singleton: setContentView stores
 * it from the launching intent, onDataStateChanged overwrites it from a loaded match header, and
 * onResume reads it back to load data. onResume also schedules a delayed banner ad load, may offer
 * an update dialog, and takes a dim-screen wake lock that onPause and onDestroy release.
 * onDataStateChanged moves each callback onto the UI thread and hands completed results to update
 * methods that this class does not declare, so they are inherited.
 */
package net.cyvotia.vsportmateclub.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

import net.cyvotia.sportmatelib.controller.SelMgr;
import net.cyvotia.sportmatelib.vo.CommentObject;
import net.cyvotia.sportmatelib.vo.DataState;
import net.cyvotia.sportmatelib.vo.GFixturesObject;
import net.cyvotia.sportmatelib.vo.HistoryObject;
import net.cyvotia.sportmatelib.vo.PageObj;
import net.cyvotia.sportmatelib.vo.TeamObject;
import net.cyvotia.sportmatelib.vo.UpdateObj;
import net.cyvotia.vsportmateclub.R;
import net.cyvotia.vsportmateclub.fragment.MenuFragment;
import net.cyvotia.vsportmateclub.fragment.QuickViewFragment;
import net.cyvotia.vsportmateclub.widget.SlidePanel;

public class VirtualViewFragmentActivity extends BaseFragmentActivity {

	/**
	 * Preferences are read in onResume, where the stored "VERSION_UPDATE" value decides whether
	 * the update dialog can appear.
	 */
	private SharedPreferences sharedPrefs;
	/**
	 * Collapses the ad panel AD_TIMER ms after each received ad. It is replaced on every receipt
	 * and cancelled in onPause and onDestroy.
	 */
	private Timer adTimer;
	/**
	 * Created once per onResume to delay the ad load, and cancelled in onPause if it is still
	 * pending.
	 */
	private Timer startTimer;
	/**
	 * Milliseconds a received ad stays expanded before the panel shrinks: 10000 ms, so 10 seconds.
	 */
	public static final int AD_TIMER = 10000;
	private AdView adView;
	public static final int ADMOB_START_DELAY = 10000;
	/**
	 * A new lock is created and acquired on every onResume; onPause and onDestroy release it only
	 * if it is still held.
	 */
	private PowerManager.WakeLock mWakeLock;

	@Override
	protected void setContentView() {
		// define view here
		setContentView(R.layout.main);
		// The stored id is overwritten only when the intent carries a match id. Otherwise SelMgr
		// keeps whatever match id it already held.
		if(getIntent().getExtras()!=null && getIntent().getExtras().containsKey(net.cyvotia.sportmatelib.controller.Constants.EXTRA_MATCHID))
		{
			//match id has been sent to this activity
			SelMgr.getInstance().vvMatchId = getIntent().getExtras().getInt(net.cyvotia.sportmatelib.controller.Constants.EXTRA_MATCHID);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//are ads on
		if(SelMgr.getInstance().showAds==1){
			// The ad view exists only when showAds is 1. Every later use of adView in onResume,
			// onPause and onDestroy checks the same flag first.
			adView = new AdView(this, AdSize.BANNER, "a14fba3450e59ab");
			final RelativeLayout adHolder = (RelativeLayout) findViewById(R.id.adPanel);
			final LinearLayout  adPanel = (LinearLayout) adHolder.findViewById(R.id.adContent);
			adPanel.addView(adView);
			adView.setAdListener(new AdListener(){

				@Override
				public void onDismissScreen(Ad arg0) {

				}

				@Override
				public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
					// A failed ad request hides the whole holder, so no empty banner space is
					// left.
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
					// A received ad shows the holder at wrap_content size, pinned to the parent's
					// top-right with 2 px top and right margins.
					adHolder.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams lparam = new RelativeLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lparam.addRule(RelativeLayout.ALIGN_PARENT_TOP,1);
					lparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,1);
					lparam.rightMargin = 2;
					lparam.leftMargin = 0;
					lparam.topMargin = 2;
					adHolder.setLayoutParams(lparam);

					// collapse the ad panel again after a while, in place of a pending collapse
					if(adTimer!=null) adTimer.cancel();
					adTimer = new Timer();
					adTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							VirtualViewFragmentActivity.this.runOnUiThread(
									new Runnable() {
										public void run(){
											// Zero-by-zero layout params shrink the holder to
											// nothing while it stays VISIBLE. The next onReceiveAd
											// restores wrap_content size.
											RelativeLayout.LayoutParams lparam = new RelativeLayout.LayoutParams(
													0,
													0);
											adHolder.setLayoutParams(lparam);
										}
									});
						}
					}, AD_TIMER);
				}

			});
		}

	}


	@Override
	protected void onResume() {
		super.onResume();
		// defer loading complex data (screen will be visible then)
		// defer loading comments data
		if(SelMgr.getInstance().vvMatchId>0) initialiseData(SelMgr.getInstance().vvMatchId);

		//see if we need to close all the panels as user may have selected match
		if(match!=null && match.matchId>0){
			closePanel(99);
		}

		initialiseMenu();

		//ads: set timer only if this view is present
		if(SelMgr.getInstance().showAds == 1){
			// Every resume schedules one ad load ADMOB_START_DELAY (10000 ms) later, which onPause
			// cancels if still pending. loadAd is posted back to the UI thread because TimerTask
			// runs on its own thread.
			startTimer = new Timer();
			startTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					VirtualViewFragmentActivity.this.runOnUiThread(
							new Runnable() {
								public void run(){

									// adView is non-null here because this timer is scheduled only
									// when showAds is 1, the same condition under which onCreate
									// built it.
									adView.loadAd(new AdRequest());
								}
							});
				}
			}, ADMOB_START_DELAY);
		}

		//check if new version exists
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		// The dialog needs all three: SelMgr.chkUp true, a stored VERSION_UPDATE below zero (the
		// default 0 does not qualify), and an update linkType above zero. Pressing "No thanks"
		// clears chkUp, so later resumes skip the dialog while the singleton lives.
		if(SelMgr.getInstance().chkUp && sharedPrefs.getInt("VERSION_UPDATE", 0)<0){
			if(SelMgr.getInstance().upDtls.linkType>0) createUpdateDialog();
		}

		//------------------- keep the screen on while this view is visible
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// SCREEN_DIM_WAKE_LOCK keeps the screen on but lets it dim.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,"SportMate");
		mWakeLock.acquire();
	}

	@Override
	protected void onPause() {
		//stop screen lock
		if (mWakeLock.isHeld()) {
			mWakeLock.release();
		}

		super.onPause();
		// Cancelling both timers drops a pending panel collapse and a pending ad load, so neither
		// touches the ad view while paused. onResume schedules a fresh load.
		if(adTimer!=null) adTimer.cancel();
		if(startTimer!=null) startTimer.cancel();

		//ads: stop loading to save batteries
		if(SelMgr.getInstance().showAds==1){
			adView.stopLoading();
		}
	}

	@Override
	protected void onDestroy() {
		//stop screen lock
		if (mWakeLock.isHeld()) {
			mWakeLock.release();
		}

		super.onDestroy();
		if(adTimer!=null) adTimer.cancel();

		//ads: stop loading to save batteries
		if(SelMgr.getInstance().showAds==1){
			adView.stopLoading();
		}
	}

	@Override
	public void onBackPressed() {
		// Back asks for confirmation instead of finishing straight away. "Exit" finishes the
		// activity and "No" only cancels the dialog.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		View titleView = getLayoutInflater().inflate(R.layout.menu_dialog, null);

		// set title
		alertDialogBuilder.setCustomTitle(titleView)
		.setMessage("Are you sure you want " + "to exit SportMate?")
		.setCancelable(true)
		.setPositiveButton("Exit",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				// if this button is clicked, close
				// current activity
				VirtualViewFragmentActivity.this.finish();
			}
		  })
		.setNegativeButton("No",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				// if this button is clicked, just close
				// the dialog box and do nothing
				dialog.cancel();
			}
		});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	/**
	 * Initialise all the fragments.
	 */
	@Override
	protected void initialiseFragments() {

		// Associate each panel with its respective fragment and initalise
		FragmentTransaction tran = getSupportFragmentManager()
				.beginTransaction();

		initialiseBaseFragments();
		
		// Seven fragments get tags (MAIN, HOARDING, BUTTONBAR, LEFTTEAM, RIGHTTEAM, MENU,
		// QUICKVIEW). The nine list and graph fragments added after them are placed by container
		// id only.
		tran.add(R.id.matchHeader, headerFragment, "MAIN");
		tran.add(R.id.hoardingPanel, hoardingFragment, "HOARDING");
		tran.add(R.id.buttonBar, buttonBar, "BUTTONBAR");
		tran.add(R.id.leftTeamPanel, leftFragment, "LEFTTEAM");
		tran.add(R.id.rightTeamPanel, rightFragment, "RIGHTTEAM");

		MenuFragment menuFragment = new MenuFragment(1,1);
		tran.add(R.id.leftPanelContent, menuFragment, "MENU");

		QuickViewFragment quickView = new QuickViewFragment();
		tran.add(R.id.rightPanelContent, quickView, "QUICKVIEW");

		//bottom bar
		tran.add(R.id.bottomPanelContent, commentGraphFragment);

		// Comments
		tran.add(R.id.commentList, commentsFragment);

		//stats panel
		tran.add(R.id.statsList, statsFragment);

		// League table
		tran.add(R.id.leagueTableList, tableFragment);

		// H2H
		tran.add(R.id.h2hList, h2hFragment);

		// History panel
		tran.add(R.id.historyList, historyFragment);

		//home team squad
		tran.add(R.id.leftTeam, homePlayersFragment);

		//away team squad
		tran.add(R.id.rightTeam, awayPlayersFragment);

		// Alerts panel
		tran.add(R.id.alertList, alertsFragment);
		
		// All sixteen adds are committed together in this single transaction.
		tran.commit();
	}


	@Override
	public void onDataStateChanged(final DataState dataState) {

		// Callbacks may arrive off the UI thread, and every branch touches views or toasts, so the
		// handling is posted to the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				// Five request types are handled: match header, teams, commentary, page menu and
				// head-to-head. In-progress states do nothing. Only header and commentary failures
				// show the error toast; failed team, page or head-to-head requests pass silently.
				if (dataState.requestType == DataState.REQ_GMATCH_HEAD) {
					// 300 match details
					if (dataState.currentState == DataState.STATE_IN_PROGRESS) {

					} else if (dataState.currentState == DataState.STATE_COMPLETED) {
 						if (dataState.requestObject instanceof GFixturesObject) {
							if (dataState.requestObject != null) {
								updateMatch((GFixturesObject) dataState.requestObject);
								// Storing the loaded match's id means the next onResume reloads
								// this same match through initialiseData.
								SelMgr.getInstance().vvMatchId = ((GFixturesObject) dataState.requestObject).matchId;
							}
						}
					}  else if (dataState.currentState == DataState.STATE_FAILED) {
						Toast.makeText(VirtualViewFragmentActivity.this, getResources().getText(R.string.error), Toast.LENGTH_SHORT).show();
					}

				} else if (dataState.requestType == DataState.REQ_GMATCH_TEAMS) {
					// 310 team details
					if (dataState.currentState == DataState.STATE_IN_PROGRESS) {

					} else if (dataState.currentState == DataState.STATE_COMPLETED) {
 						if (dataState.requestObject instanceof TeamObject[]) {
							updateTeams((TeamObject[]) dataState.requestObject);
						}
					}

				} else if (dataState.requestType == DataState.REQ_COMMENTARY) {
					// 20 comments
					if (dataState.requestType == DataState.REQ_COMMENTARY) {
						if (dataState.currentState == DataState.STATE_IN_PROGRESS) {

						} else if (dataState.currentState == DataState.STATE_COMPLETED) {
							if (dataState.requestObject instanceof CommentObject[]) {
								updateComments((CommentObject[]) dataState.requestObject);
							}
						} else if (dataState.currentState == DataState.STATE_FAILED) {
							Toast.makeText(VirtualViewFragmentActivity.this, getResources().getText(R.string.error), Toast.LENGTH_SHORT).show();
						}
					}
				} else if (dataState.requestType == DataState.REQ_PAGE_MENU) {
					// 1100 page content
					if (dataState.currentState == DataState.STATE_IN_PROGRESS) {

					} else if (dataState.currentState == DataState.STATE_COMPLETED) {
 						// The ticker text is set only for a page named QV_AND_PLAY
 						// (case-insensitive) that has a ticker. Any completed PageObj stops
 						// serviceIntent, a field this class does not declare.
 						if (dataState!=null && dataState.requestObject != null && dataState.requestObject instanceof PageObj) {
 							//get ticker message
 							if(((PageObj)dataState.requestObject).name!=null && ((PageObj)dataState.requestObject).name.equalsIgnoreCase("QV_AND_PLAY") && ((PageObj)dataState.requestObject).ticker!=null)
 								setTickerText(((PageObj)dataState.requestObject).ticker.text);

							//we got the content back, hide the service to remove progress bar
							stopService(serviceIntent);
						}
 					}
				} else if (dataState.requestType == DataState.REQ_TEAMMATCHES_H2H) {
					// 12 head to head history
					if (dataState.currentState == DataState.STATE_IN_PROGRESS) {

					} else if (dataState.currentState == DataState.STATE_COMPLETED) {

						if (dataState.requestObject instanceof HistoryObject[]) {
							// A non-empty head-to-head array turns the button bar's H2H state on,
							// and an empty one turns it off. For example, 3 records gives true and
							// 0 gives false.
							if(dataState.requestObject != null && ((HistoryObject[])dataState.requestObject).length>0){
	 							buttonBar.updateH2H(true);
	 						}else{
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

		// Opening the left, right or comment panel closes the other two, so these three panels do
		// not stay open together.
		if(panel.getId() == R.id.leftPanel){
			((SlidePanel) findViewById(R.id.rightPanel)).setOpen(false, false);
			((SlidePanel) findViewById(R.id.commentPanel)).setOpen(false, false);
		}else if(panel.getId() == R.id.rightPanel){
			((SlidePanel) findViewById(R.id.leftPanel)).setOpen(false, false);
			((SlidePanel) findViewById(R.id.commentPanel)).setOpen(false, false);
		}else if(panel.getId() == R.id.commentPanel){
			((SlidePanel) findViewById(R.id.rightPanel)).setOpen(false, false);
			((SlidePanel) findViewById(R.id.leftPanel)).setOpen(false, false);
		}
	}

	/**
	 * Does nothing, so no default match is chosen here. The match comes only from the intent extra
	 * or from the id SelMgr already holds.
	 */
	@Override
	protected void initialiseDefaultMatch() {
		// we do nothing here
	}

	//create model popup for users to update
	private void createUpdateDialog(){
		final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		// The dialog is built from SelMgr's update details: link for the Update button's target
		// and text for the scrollable body.
		final UpdateObj details = SelMgr.getInstance().upDtls;
		// set title
		View titleView = View.inflate(this,
                  R.layout.menu_dialog, null);
        dialog.setCustomTitle(titleView);

 		//buttons
		final String url = details.link;

 		dialog.setPositiveButton(R.string.update,  new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                    //cancel dialog
                    dialog.cancel();
                    //goto to link
                    Intent target = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
 					// ACTION_VIEW hands the link to whichever installed app handles that URI.
 					startActivity(target);
            }
       });
 		dialog.setNegativeButton(R.string.nothanks, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
            		//cancel dialog
            		SelMgr.getInstance().chkUp = false;
                    dialog.cancel();
            }
                });


         // Get your alert dialog
         AlertDialog alert = dialog.create();
         // Creating anonymous ScrollView
         ScrollView scrollView = new ScrollView(this.getApplicationContext());
         // Creating anonymous TextView
         TextView textView = new TextView(this.getApplicationContext());
         textView.setPadding(5, 10, 5, 10);
         textView.setText(details.text);
         textView.setTextSize(14);

         // Adding TextView to ScrollView
         scrollView.addView(textView);
         // Adding ScrollView to AlertDialog
         alert.setView(scrollView);

         alert.show();
	}


}
