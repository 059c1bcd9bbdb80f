/*
 * Drives a full-screen match screen: it keeps one current fixture in match, shows it in a header,
 * two pitch layouts and a set of slide-in overlay fragments, and runs background processes that
 * fetch match, comment, stats, table and player data for it. onCreate sets up the window, the
 * subclass layout, the disk cache and the fragments. onResume reopens the cache, registers with
 * the shared controllers, creates the processes, wires the slide panels and registers a
 * push-message receiver, and onPause undoes all of this. Selecting a match, through updateMatch or
 * the selection callbacks, starts the header process, and updateDependants then starts, re-points
 * or stops the other processes by match id. Push messages are turned into AlertItems for
 * AlertsController, and the overlay toggles keep at most one overlay open through closeOverlays.
 */
package net.cyvotia.vsportmateclub.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cyvotia.sportmatelib.controller.AlertsController;
import net.cyvotia.sportmatelib.controller.Constants;
import net.cyvotia.sportmatelib.controller.DataStateCtr;
import net.cyvotia.sportmatelib.controller.MatchSelectionController;
import net.cyvotia.sportmatelib.controller.SelMgr;
import net.cyvotia.sportmatelib.handler.CommentProcess;
import net.cyvotia.sportmatelib.handler.LeagueTableProcess;
import net.cyvotia.sportmatelib.handler.MatchProcess;
import net.cyvotia.sportmatelib.handler.PlayerProcess;
import net.cyvotia.sportmatelib.handler.StatsProcess;
import net.cyvotia.sportmatelib.listener.DataStateListener;
import net.cyvotia.sportmatelib.listener.MatchSelectionListener;
import net.cyvotia.sportmatelib.listener.OnAlertListChangeListener;
import net.cyvotia.sportmatelib.service.PageService;
import net.cyvotia.sportmatelib.utils.BuildUtils;
import net.cyvotia.sportmatelib.utils.C2DMUtilities;
import com.jakewharton.DiskLruCache;
import net.cyvotia.sportmatelib.vo.AlertItem;
import net.cyvotia.sportmatelib.vo.CommentObject;
import net.cyvotia.sportmatelib.vo.FxOdds;
import net.cyvotia.sportmatelib.vo.GFixturesObject;
import net.cyvotia.sportmatelib.vo.PlayerListObject;
import net.cyvotia.sportmatelib.vo.TeamObject;
import net.cyvotia.vsportmateclub.R;
import net.cyvotia.vsportmateclub.fragment.AlertListFragment;
import net.cyvotia.vsportmateclub.fragment.BottomButtonBarFragment;
import net.cyvotia.vsportmateclub.fragment.CommentSlideFragment;
import net.cyvotia.vsportmateclub.fragment.CommentaryFragment;
import net.cyvotia.vsportmateclub.fragment.Head2HeadFragment;
import net.cyvotia.vsportmateclub.fragment.HoardingFragment;
import net.cyvotia.vsportmateclub.fragment.LeagueTableFragment;
import net.cyvotia.vsportmateclub.fragment.MatchHeaderFragment;
import net.cyvotia.vsportmateclub.fragment.MatchStatsFragment;
import net.cyvotia.vsportmateclub.fragment.PitchLayoutFragment;
import net.cyvotia.vsportmateclub.fragment.PlayerListFragment;
import net.cyvotia.vsportmateclub.widget.EasingType;
import net.cyvotia.vsportmateclub.widget.ExpoInterpolator;
import net.cyvotia.vsportmateclub.widget.SlidePanel;

/**
 * Subclasses supply the layout and the fragment set; onCreate calls setContentView before any view
 * lookup and initialiseFragments only after mMetrics is filled, which initialiseBaseFragments
 * needs for CommentSlideFragment.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements
		DataStateListener, SlidePanel.OnPanelListener, OnAlertListChangeListener,
		MatchSelectionListener {

	/**
	 * Overlay ids passed to closeOverlays to name the one overlay to leave alone; any other value,
	 * such as the 0 used by initialiseData, matches none of them, so every overlay is hidden.
	 */
	protected static final int OVERLAY_COMMENTS = 1;
	protected static final int OVERLAY_STATS = 2;
	protected static final int OVERLAY_TABLE = 3;
	protected static final int OVERLAY_HOME_TEAM = 4;
	protected static final int OVERLAY_AWAY_TEAM = 5;
	protected static final int OVERLAY_HEAD2HEAD = 6;
	protected static final int OVERLAY_HISTORY = 7;
	protected static final int OVERLAY_ALERTS = 8;

	/**
	 * The current fixture, null until the first selection; updateMatch(GFixturesObject) replaces
	 * it, while updateMatch(FxOdds) writes into the existing object or a new empty one.
	 */
	public GFixturesObject match;

	protected MatchHeaderFragment headerFragment;
	protected HoardingFragment hoardingFragment;
	protected BottomButtonBarFragment buttonBar;

	/**
	 * Per-player event lists keyed by player name, one map per side; updateComments swaps in new
	 * maps on the UI thread and setPlayerInfo reads them to draw a player's events.
	 */
	public Map<String, List<CommentObject>> homePlayerEvents = new HashMap<String, List<CommentObject>>();
	public Map<String, List<CommentObject>> awayPlayerEvents = new HashMap<String, List<CommentObject>>();

	protected DisplayMetrics mMetrics;

	/**
	 * leftFragment is the home side and rightFragment the away side: updateTeams and
	 * updateComments send home players and home events left and away ones right.
	 */
	protected PitchLayoutFragment leftFragment;
	protected PitchLayoutFragment rightFragment;

	/**
	 * Starting formations, used until updateDependants copies the match's formations in when a new
	 * match is bound.
	 */
	protected String homeTeamFormation = "4-4-2";
	protected String awayTeamFormation = "4-4-2";
	/**
	 * Empty arrays rather than null until updateTeams receives a team list.
	 */
	protected PlayerListObject[] homePlayers = new PlayerListObject[0];
	protected PlayerListObject[] awayPlayers = new PlayerListObject[0];

	protected CommentSlideFragment commentGraphFragment;
	protected CommentaryFragment commentsFragment;
	protected MatchStatsFragment statsFragment;
	protected Head2HeadFragment h2hFragment;
	protected Head2HeadFragment historyFragment;
	protected LeagueTableFragment tableFragment;
	protected PlayerListFragment homePlayersFragment;
	protected PlayerListFragment awayPlayersFragment;
	protected AlertListFragment alertsFragment;

	/**
	 * Slide panels looked up again on each onResume; closePanel checks them for null because it
	 * can run before the first onResume.
	 */
	protected SlidePanel rightPanel;
	protected SlidePanel leftPanel;
	protected SlidePanel commentPanel;

	/**
	 * The header process is created lazily by initialiseData and is never set back to null, while
	 * the other four are recreated by initialiseProcesses on every onResume.
	 */
	protected MatchProcess matchHeadProcessor;
	protected CommentProcess commentProcess;
	protected StatsProcess statsProcess;
	protected LeagueTableProcess tableProcess;
	protected PlayerProcess playerProcess;

	/**
	 * Opened with app version 1, one value per entry and a 5 MB limit (1024 * 1024 * 5 = 5,242,880
	 * bytes); onPause closes it and onResume reopens it when it is null or closed.
	 */
	public DiskLruCache cache;

	/**
	 * Player popup looked up at the end of onCreate; it is null when the layout has no such view,
	 * and setPlayerInfo then does nothing.
	 */
	private LinearLayout playerInfo;

	/**
	 * Non-null once initialiseMenu has started the page service, so that service is started at
	 * most once per activity instance.
	 */
	protected Intent serviceIntent;

	protected abstract void setContentView();

	protected abstract void initialiseFragments();

	protected abstract void initialiseDefaultMatch();

	/**
	 * Every show method follows the same pattern: close all other overlays first, then flip this
	 * one, so a second tap on the same button hides it and at most one overlay stays open.
	 */
	public void showComments() {
		this.closeOverlays(OVERLAY_COMMENTS);
		if (commentsFragment.isPanelVisible()) {
			commentsFragment.hide();
		} else {
			commentsFragment.show();
		}
	}

	public void showStats() {
		this.closeOverlays(OVERLAY_STATS);
		if (statsFragment.isPanelVisible()) {
			statsFragment.hide();
		} else {
			statsFragment.show();
		}
	}

	public void showH2H() {
		this.closeOverlays(OVERLAY_HEAD2HEAD);
		if (h2hFragment.isPanelVisible()) {
			h2hFragment.hide();
		} else {
			h2hFragment.show();
		}
	}

	public void showHistory() {
		this.closeOverlays(OVERLAY_HISTORY);
		if (historyFragment.isPanelVisible()) {
			historyFragment.hide();
		} else {
			historyFragment.show();
		}
	}

	public void showTable() {
		this.closeOverlays(OVERLAY_TABLE);
		if (tableFragment.isPanelVisible()) {
			tableFragment.hide();
		} else {
			tableFragment.show();
		}
	}

	public void showHomePlayers() {
		this.closeOverlays(OVERLAY_HOME_TEAM);
		if (homePlayersFragment.isPanelVisible()) {
			homePlayersFragment.hide();
		} else {
			homePlayersFragment.show();
		}
	}

	public void showAwayPlayers() {
		this.closeOverlays(OVERLAY_AWAY_TEAM);
		if (awayPlayersFragment.isPanelVisible()) {
			awayPlayersFragment.hide();
		} else {
			awayPlayersFragment.show();
		}
	}

	public void showAlerts() {
		this.closeOverlays(OVERLAY_ALERTS);
		if (alertsFragment.isPanelVisible()) {
			alertsFragment.hide();
		} else {
			alertsFragment.show();
		}
	}

	public void setTickerText(String text) {
		headerFragment.setTickerText(text);
	}

	/**
	 * Restarts only the header process for the given id; match and the fragments are left
	 * unchanged.
	 */
	public void updateMatch(int id) {
		this.initialiseData(id);
	}

	/**
	 * When the fixture has the same id as the current match, it refreshes in place and passes
	 * false to updateDependants; otherwise it rebinds every fragment to the new fixture and passes
	 * true, which also resets formations and rechecks the table process. Example: current id 5 and
	 * fixture id 5 means an in-place refresh; fixture id 6 means the old header process is stopped
	 * and a full rebind follows.
	 */
	public void updateMatch(GFixturesObject fixture) {

		// The old header process is stopped only when the match changes; with no current match
		// there is nothing to stop.
		if (matchHeadProcessor != null && match != null
				&& match.matchId != fixture.matchId) {
			matchHeadProcessor.stop();
		}

		if (match != null && match.matchId == fixture.matchId) {

			match = fixture;
			headerFragment.setMatch(match);
			// An existing header process is reinitialised and started unless its state is 10, in
			// which case it is left as it is; a missing one is created through initialiseData.
			if (matchHeadProcessor != null
					&& matchHeadProcessor.getCurrentState() != 10) {
				matchHeadProcessor.initialiseProcess(match.matchId,
						requiresRefresh());
				matchHeadProcessor.start();
			} else if (matchHeadProcessor == null) {
				this.initialiseData(match.matchId);
			}

			updateDependants(false);

		} else {

			// initialiseData runs before the fragments are rebound, so the header process already
			// targets the new id when the dependants are checked.
			match = fixture;
			initialiseData(match.matchId);
			statsFragment.setMatch(fixture);
			h2hFragment.updateTeams(match.homeTeamUniqueId,
					match.awayTeamUniqueId);
			historyFragment.updateTeams(match.homeTeamUniqueId,
					match.awayTeamUniqueId);
			commentGraphFragment.setMatch(fixture);
			commentsFragment.setMatch(fixture);
			homePlayersFragment.setMatch(fixture);
			awayPlayersFragment.setMatch(fixture);

			updateDependants(true);

		}

		// After either branch, SelMgr.match is replaced with a fresh summary built from the
		// updated match.
		updateSelMgrFixture();

	}

	/**
	 * Same two paths as the GFixturesObject version, but the fixture's fields are copied into
	 * match through updateMatchFromFixture instead of replacing the object, and SelMgr.match ends
	 * up as the passed fixture itself.
	 */
	public void updateMatch(FxOdds fixture) {

		// An empty match is created so that the id comparisons below have an object to read.
		if (match == null) {
			match = new GFixturesObject();
		}

		if (matchHeadProcessor != null && match.matchId != fixture.matchId) {
			matchHeadProcessor.stop();
		}

		if (match.matchId == fixture.matchId) {

			updateMatchFromFixture(fixture);

			headerFragment.setMatch(match);
			if (matchHeadProcessor != null
					&& matchHeadProcessor.getCurrentState() != 10) {
				matchHeadProcessor.initialiseProcess(match.matchId,
						requiresRefresh());
				matchHeadProcessor.start();
			} else if (matchHeadProcessor == null) {
				this.initialiseData(match.matchId);
			}

			updateDependants(false);

		} else {

			updateMatchFromFixture(fixture);

			initialiseData(match.matchId);
			statsFragment.setMatch(match);
			h2hFragment.updateTeams(match.homeTeamUniqueId,
					match.awayTeamUniqueId);
			historyFragment.updateTeams(match.homeTeamUniqueId,
					match.awayTeamUniqueId);
			commentGraphFragment.setMatch(match);
			commentsFragment.setMatch(match);
			homePlayersFragment.setMatch(match);
			awayPlayersFragment.setMatch(match);

			updateDependants(true);
		}
		// After either branch the header process is initialised and started once more for
		// match.matchId.
		initialiseData(match.matchId);
	}

	/**
	 * Called by AlertsController when its list changes; the alerts overlay is hidden only when the
	 * unread count reaches 0 while it is visible, and any other count leaves the UI untouched.
	 */
	@Override
	public void onAlertListChange() {
		if (AlertsController.getInstance().getUnreadItemCount() == 0) {
			if (alertsFragment.isPanelVisible()) {
				alertsFragment.hide();
			}
		}

	}

	@Override
	public void onMatchSelection(FxOdds _match) {
		updateMatch(_match);
	}
	@Override
	public void onMatchSelection(int matchId) {
		initialiseData(matchId);
		
	}

	/**
	 * The order matters: the full-screen flags are set before the content view, the layout exists
	 * before the action bar, metrics and title lookups, and the metrics and cache are ready before
	 * the subclass builds its fragments.
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.setContentView();

		// getActionBar only exists from Honeycomb on, which is why the call is guarded by the SDK
		// check and the NewApi lint warning is suppressed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (getActionBar() != null)
				getActionBar().hide();
		}

		mMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mMetrics);

		showSportMateLogo();

		// With a known cache folder the cache is opened now; otherwise initialiseCache only picks
		// and stores a folder, so cache stays null until onResume opens it there. An IOException
		// or a NullPointerException here leaves cache null, and onResume tries again.
		try {
			if (SelMgr.getInstance().cacheFolder != null)
				cache = DiskLruCache.open(SelMgr.getInstance().cacheFolder, 1,
						1, 1024 * 1024 * 5);
			else
				initialiseCache();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException npe) {

		}

		this.initialiseFragments();

		playerInfo = (LinearLayout) findViewById(R.id.playerInfo);

	}

	/**
	 * Mirrors onPause step by step: reopen the cache, register this activity with the data-state,
	 * match-selection and alerts controllers, recreate the data processes, wire the three slide
	 * panels and register the push receiver.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			if (cache == null || cache.isClosed()) {
				cache = DiskLruCache.open(SelMgr.getInstance().cacheFolder, 1,
						1, 1024 * 1024 * 5);
			}
		} catch (IOException e) {
		}

		DataStateCtr.getInstance().setDataStateListener(this);

		MatchSelectionController.getInstance().addListener(this);
		AlertsController.getInstance().addListener(this);

		// The processes are new objects that are neither initialised nor started here; the check
		// methods called from updateDependants do that for the current match.
		this.initialiseProcesses();

		// Each panel reports its events to this activity and animates with an exponential
		// ease-out.
		leftPanel = (SlidePanel) this.findViewById(R.id.leftPanel);
		leftPanel.setOnPanelListener(this);
		leftPanel.setInterpolator(new ExpoInterpolator(EasingType.Type.OUT));

		rightPanel = (SlidePanel) this.findViewById(R.id.rightPanel);
		rightPanel.setOnPanelListener(this);
		rightPanel.setInterpolator(new ExpoInterpolator(EasingType.Type.OUT));

		commentPanel = (SlidePanel) this.findViewById(R.id.commentPanel);
		commentPanel.setOnPanelListener(this);
		commentPanel.setInterpolator(new ExpoInterpolator(EasingType.Type.OUT));

		// Listens for push RECEIVE broadcasts in this package's category, accepted only from
		// senders holding the SEND permission; priority 2 puts this receiver ahead of
		// default-priority (0) receivers of the ordered broadcast, and onReceive then aborts it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.google.android.c2dm.intent.RECEIVE");
		filter.addCategory(SelMgr.getInstance().packageName);
		filter.setPriority(2);

		registerReceiver(onNotice, filter,
				"com.google.android.c2dm.permission.SEND", null);

	}

	/**
	 * Undoes onResume: the cache is closed, every process stopped, the receiver unregistered and
	 * all three controller listeners removed, so no data or push callbacks reach a paused
	 * activity.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		try {
			if (cache != null && !cache.isClosed()) {
				cache.close();
			}
		} catch (IOException e) {
		}

		this.stopProcesses();

		// Must stay paired with the registerReceiver call in onResume, since unregistering a
		// receiver that is not registered throws IllegalArgumentException.
		unregisterReceiver(onNotice);

		DataStateCtr.getInstance().removeDataStateListener(this);

		MatchSelectionController.getInstance().removeListener(this);
		AlertsController.getInstance().removeListener(this);
	}

	/**
	 * Repeats the data-state listener removal and the process stop of onPause before the activity
	 * is torn down.
	 */
	@Override
	protected void onDestroy() {
		DataStateCtr.getInstance().removeDataStateListener(this);
		this.stopProcesses();
		super.onDestroy();
	}

	/**
	 * Hides each overlay that is visible unless its id equals ignoreType. Example:
	 * closeOverlays(OVERLAY_STATS) hides an open comments or table overlay but leaves the stats
	 * overlay as it is, so showStats can then toggle it.
	 */
	protected void closeOverlays(int ignoreType) {

		if (ignoreType != OVERLAY_COMMENTS && commentsFragment.isPanelVisible()) {
			commentsFragment.hide();
		}
		if (ignoreType != OVERLAY_STATS && statsFragment.isPanelVisible()) {
			statsFragment.hide();
		}
		if (ignoreType != OVERLAY_HEAD2HEAD && h2hFragment.isPanelVisible()) {
			h2hFragment.hide();
		}
		if (ignoreType != OVERLAY_HISTORY && historyFragment.isPanelVisible()) {
			historyFragment.hide();
		}
		if (ignoreType != OVERLAY_TABLE && tableFragment.isPanelVisible()) {
			tableFragment.hide();
		}
		if (ignoreType != OVERLAY_HOME_TEAM
				&& homePlayersFragment.isPanelVisible()) {
			homePlayersFragment.hide();
		}
		if (ignoreType != OVERLAY_AWAY_TEAM
				&& awayPlayersFragment.isPanelVisible()) {
			awayPlayersFragment.hide();
		}
		if (ignoreType != OVERLAY_ALERTS && alertsFragment.isPanelVisible()) {
			alertsFragment.hide();
		}

	}

	/**
	 * Only constructs the shared fragments and sets the header's tag; attaching them to the layout
	 * is left to the subclass's initialiseFragments. The two Head2HeadFragment instances differ
	 * only in their second constructor flag, and so do the two PlayerListFragment instances.
	 */
	protected void initialiseBaseFragments() {
		headerFragment = new MatchHeaderFragment();
		headerFragment.setFragmentTag("MAIN");

		hoardingFragment = new HoardingFragment();

		buttonBar = new BottomButtonBarFragment();

		leftFragment = new PitchLayoutFragment(true);
		rightFragment = new PitchLayoutFragment(false);

		commentGraphFragment = new CommentSlideFragment(mMetrics);
		commentsFragment = new CommentaryFragment(true);
		statsFragment = new MatchStatsFragment(true);
		h2hFragment = new Head2HeadFragment(true, false);
		historyFragment = new Head2HeadFragment(true, true);

		tableFragment = new LeagueTableFragment(true);

		homePlayersFragment = new PlayerListFragment(true, true);
		awayPlayersFragment = new PlayerListFragment(true, false);

		alertsFragment = new AlertListFragment(true);
	}

	/**
	 * The header process is created only once, with a refresh period read from the preferences as
	 * a string (default "15000") and parsed with Integer.valueOf, so a non-numeric stored value
	 * throws NumberFormatException. Later changes to that preference do not reach an existing
	 * process. Each call then points it at the id, starts it and closes every overlay (0) and
	 * every slide panel (99).
	 */
	protected void initialiseData(int id) {
		if (matchHeadProcessor == null) {
			int mRate = Integer.valueOf(PreferenceManager
					.getDefaultSharedPreferences(this).getString(
							Constants.PREF_REFRESH_QV, "15000"));
			matchHeadProcessor = new MatchProcess(mRate);
		}
		matchHeadProcessor.initialiseProcess(id, requiresRefresh());
		matchHeadProcessor.start();
		closeOverlays(0);
		closePanel(99);
	}

	/**
	 * Starts the page service with the extras PG, PN and PT; because serviceIntent is kept, later
	 * calls do nothing.
	 */
	protected void initialiseMenu() {
		if (serviceIntent == null) {
			serviceIntent = new Intent(this, PageService.class);
			serviceIntent.putExtra("PG", "QV_AND_PLAY");
			serviceIntent.putExtra("PN", "Main Menu");
			serviceIntent.putExtra("PT", 1);
			startService(serviceIntent);
		}
	}

	protected void initialiseProcesses() {
		commentProcess = new CommentProcess();
		statsProcess = new StatsProcess();
		tableProcess = new LeagueTableProcess();
		playerProcess = new PlayerProcess();
	}

	/**
	 * Each process is stopped only if it exists, so this is safe to call before onResume has
	 * created them.
	 */
	protected void stopProcesses() {
		if (matchHeadProcessor != null) {
			matchHeadProcessor.stop();
		}
		if (commentProcess != null) {
			commentProcess.stop();
		}
		if (statsProcess != null) {
			statsProcess.stop();
		}
		if (tableProcess != null) {
			tableProcess.stop();
		}
		if (playerProcess != null) {
			playerProcess.stop();
		}
	}

	/**
	 * remove and putInt go through the same editor, and commit writes synchronously, so the new
	 * default id is stored when the method returns.
	 */
	protected void updateDefaultMatchId(int id) {
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor wPrefs = prefs.edit();
		wPrefs.remove(Constants.PREF_DEFAULT_MATCHID);
		wPrefs.putInt(Constants.PREF_DEFAULT_MATCHID, id);
		wPrefs.commit();
	}

	/**
	 * Null data changes nothing. Entries with homeTeam 1 go to the left pitch and those with 0 go
	 * to the right; any other value is skipped. The player array is always stored, but it is drawn
	 * only when the team has at least one player and the first has a playerPos above 0; otherwise
	 * the no-lineups view is shown.
	 */
	protected void updateTeams(TeamObject[] data) {
		if (data != null) {
			for (TeamObject newObj : data) {
				if (newObj.homeTeam == 1) {
					homePlayers = newObj.getPlayers();
					leftFragment.setTeamFormation(homeTeamFormation);
					if (newObj.players != null && newObj.players.length > 0
							&& newObj.players[0].playerPos > 0) {
						leftFragment.setPlayers(homePlayers);
					} else {
						findViewById(R.id.sportmate_no_lineups).setVisibility(
								View.VISIBLE);
					}
				} else if (newObj.homeTeam == 0) {
					awayPlayers = newObj.getPlayers();
					rightFragment.setTeamFormation(awayTeamFormation);
					if (newObj.players != null && newObj.players.length > 0
							&& newObj.players[0].playerPos > 0) {
						rightFragment.setPlayers(awayPlayers);
					} else {
						findViewById(R.id.sportmate_no_lineups).setVisibility(
								View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * Three cases by match id: no process means create, initialise and start one; a process for
	 * another match is stopped and re-pointed; a process for this match is restarted when it is
	 * not in state 10 and the match needs refreshing, or stopped when it is in state 10 and the
	 * match no longer needs refreshing. The period comes from the comments preference, default
	 * "30000".
	 */
	protected void checkCommentServiceStatus(GFixturesObject match) {
		if (commentProcess == null) {
			commentProcess = new CommentProcess();
			int mRate = Integer.valueOf(PreferenceManager
					.getDefaultSharedPreferences(this).getString(
							Constants.PREF_REFRESH_COMMENTS, "30000"));
			commentProcess.initialiseProcess(mRate, 0l, requiresRefresh(),
					match.matchId);
			commentProcess.start();
		} else if (commentProcess != null
				&& commentProcess.matchId != match.matchId) {
			commentProcess.stop();
			int mRate = Integer.valueOf(PreferenceManager
					.getDefaultSharedPreferences(this).getString(
							Constants.PREF_REFRESH_COMMENTS, "30000"));
			commentProcess.initialiseProcess(mRate, 0l, requiresRefresh(),
					match.matchId);
			commentProcess.start();
		} else if (commentProcess != null
				&& commentProcess.matchId == match.matchId) {
			if (commentProcess.getCurrentState() != 10
					&& requiresRefresh()) {
				commentProcess.restart(requiresRefresh());
			} else if (commentProcess.getCurrentState() == 10
					&& !requiresRefresh()) {
				commentProcess.stop();
			}
		}
	}

	/**
	 * Same three-way logic as the comments check, and it also reads its period from the comments
	 * refresh preference.
	 */
	protected void checkStatsServiceStatus(GFixturesObject match) {
		if (statsProcess == null) {
			statsProcess = new StatsProcess();
			int mRate = Integer.valueOf(PreferenceManager
					.getDefaultSharedPreferences(this).getString(
							Constants.PREF_REFRESH_COMMENTS, "30000"));
			statsProcess.initialiseProcess(mRate, 0l, requiresRefresh(),
					match.matchId);
			statsProcess.start();
		} else if (statsProcess != null && statsProcess.matchId != match.matchId) {
			statsProcess.stop();
			int mRate = Integer.valueOf(PreferenceManager
					.getDefaultSharedPreferences(this).getString(
							Constants.PREF_REFRESH_COMMENTS, "30000"));
			statsProcess.initialiseProcess(mRate, 0l, requiresRefresh(),
					match.matchId);
			statsProcess.start();
		} else if (statsProcess != null
				&& statsProcess.matchId == match.matchId) {
			if (statsProcess.getCurrentState() != 10
					&& requiresRefresh()) {
				statsProcess.restart(requiresRefresh());
			} else if (statsProcess.getCurrentState() == 10
					&& !requiresRefresh()) {
				statsProcess.stop();
			}
		}
	}

	/**
	 * The table is per tournament, not per match: with hasTable 1 a process is created, or
	 * re-pointed only when its compId differs from the match's tournamentId, so matches in the
	 * same tournament share one running process. Without a table the fragment is cleared and the
	 * process is left as it is.
	 */
	protected void checkTableServiceStatus(GFixturesObject match) {
		if (match.hasTable == 1) {
			if (tableProcess == null) {
				tableProcess = new LeagueTableProcess();
				tableProcess.initialiseProcess(match.tournamentId);
				tableProcess.start();
			} else if (tableProcess != null
					&& tableProcess.compId != match.tournamentId) {
				tableProcess.stop();
				tableProcess.initialiseProcess(match.tournamentId);
				tableProcess.start();
			}
		} else {
			tableFragment.updateData(null);
		}
	}

	/**
	 * With hasTeamList 1 the process is created or re-pointed by match id. Without a team list
	 * both lists are cleared, the process stopped and its matchId set to 0, so a later update with
	 * a team list sees an id mismatch and restarts it; for example, id 0 against match 812 leads
	 * to stop, initialise and start.
	 */
	protected void checkPlayerServiceStatus(GFixturesObject match) {
		if (match.hasTeamList == 1) {
			findViewById(R.id.sportmate_no_lineups).setVisibility(View.GONE);
			if (playerProcess == null) {
				playerProcess = new PlayerProcess();
				playerProcess.initialiseProcess(match.matchId);
				playerProcess.start();
			} else if (playerProcess != null
					&& playerProcess.matchId != match.matchId) {
				playerProcess.stop();
				playerProcess.initialiseProcess(match.matchId);
				playerProcess.start();
			}
		} else {
			homePlayersFragment.updateData(null);
			awayPlayersFragment.updateData(null);
			playerProcess.stop();
			playerProcess.matchId = 0;
			findViewById(R.id.sportmate_no_lineups).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns true only for a non-null match whose status is 1, 2, 7 or 9; every process receives
	 * this flag, and the check methods use it to decide whether to restart or stop.
	 */
	protected boolean requiresRefresh() {
		boolean result = false;
		if (match != null
				&& (match.status == 2 || match.status == 9
						|| match.status == 7 || match.status == 1))
			result = true;

		return result;
	}

	/**
	 * Empty or null input changes nothing. Otherwise the graph gets the raw array at once, and a
	 * background thread rebuilds both per-player event maps from scratch, then swaps them in on
	 * the UI thread.
	 */
	protected void updateComments(final CommentObject[] comments) {
		if (comments != null && comments.length > 0) {
			commentGraphFragment.setCommentData(comments);

			new Thread(new Runnable() {
				public void run() {
					final Map<String, List<CommentObject>> homeEvents = new HashMap<String, List<CommentObject>>();
					final Map<String, List<CommentObject>> awayEvents = new HashMap<String, List<CommentObject>>();
					for (CommentObject comm : comments) {

						int type = comm.type;

						// Events are split by type with event 8 swapped: type 1 goes to the home
						// map unless its event is 8, type 2 goes to the away map unless its event
						// is 8, and the event-8 cases go to the other side. Example: type 1 with
						// event 8 lands in the away map; any type other than 1 or 2 is dropped.
						if ((type == 1 && comm.event != 8)
								|| (type == 2 && comm.event == 8)) {

							// Grouped by playerName; HashMap also accepts a null name as a key.
							if (homeEvents.containsKey(comm.playerName)) {
								List<CommentObject> plist = homeEvents
										.get(comm.playerName);
								plist.add(comm);
							} else {
								List<CommentObject> plist = new ArrayList<CommentObject>();
								plist.add(comm);
								homeEvents.put(comm.playerName, plist);
							}
						} else if ((type == 2 && comm.event != 8)
								|| (type == 1 && comm.event == 8)) {

							if (awayEvents.containsKey(comm.playerName)) {
								List<CommentObject> plist = awayEvents
										.get(comm.playerName);
								plist.add(comm);
							} else {
								List<CommentObject> plist = new ArrayList<CommentObject>();
								plist.add(comm);
								awayEvents.put(comm.playerName, plist);
							}

						}

					}

					// Each player's list is reversed, so it runs in the opposite order to the
					// input array; for one player's comments a, b, c the stored list is c, b, a.
					for (String name : homeEvents.keySet()) {
						Collections.reverse(homeEvents.get(name));
					}
					for (String name : awayEvents.keySet()) {
						Collections.reverse(awayEvents.get(name));
					}

					// The finished maps are handed over on the UI thread, which reads them and owns
					// the fragments' views.
					runOnUiThread(new Runnable() {
						public void run() {
							homePlayerEvents = homeEvents;
							awayPlayerEvents = awayEvents;

							homePlayersFragment.updateTeamEvents(homePlayerEvents);
							awayPlayersFragment.updateTeamEvents(awayPlayerEvents);

							leftFragment.updateComments(homePlayerEvents);
							rightFragment.updateComments(awayPlayerEvents);
						}
					});
				}
			}).start();
		}
	}

	/**
	 * 1 closes the left panel, 2 the right and 99 all three, including the comment panel; any
	 * other id does nothing. Each panel is closed through a click on its handle, and only while
	 * isOpen() reports it open.
	 */
	public void closePanel(int panelId) {
		if (panelId == 1) {
			if (leftPanel != null && leftPanel.isOpen()) {
				leftPanel.getHandle().performClick();
			}
		} else if (panelId == 2) {
			if (rightPanel != null && rightPanel.isOpen()) {
				rightPanel.getHandle().performClick();
			}
		} else if (panelId == 99) {
			if (leftPanel != null && leftPanel.isOpen()) {
				leftPanel.getHandle().performClick();
			}
			if (rightPanel != null && rightPanel.isOpen()) {
				rightPanel.getHandle().performClick();
			}
			if (commentPanel != null && commentPanel.isOpen()) {
				commentPanel.getHandle().performClick();
			}
		}
	}

	/**
	 * The title view is hidden once a match with a positive id is bound and shown otherwise;
	 * layouts without that view are skipped.
	 */
	private void showSportMateLogo() {
		if (match != null && match.matchId > 0) {
			if (findViewById(R.id.sportmate_title) != null)
				findViewById(R.id.sportmate_title).setVisibility(View.GONE);
		} else {
			if (findViewById(R.id.sportmate_title) != null)
				findViewById(R.id.sportmate_title).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Copies the abbreviated FxOdds fields into match. The tmList flag becomes hasTeamList 1 or 0
	 * and toggles the no-lineups view at once, while the league name and table flag come from
	 * SelMgr rather than from the fixture.
	 */
	private void updateMatchFromFixture(FxOdds fixture) {

		match.matchId = fixture.matchId;
		match.awayForm = fixture.awayForm;
		match.awayTeamId = fixture.aTmId;
		match.awayTeamName = fixture.aTmN;
		match.awayTeamScore = fixture.aTmS;
		match.awayTeamUniqueId = fixture.aTmUqId;
		match.homeForm = fixture.homeForm;
		match.homeTeamId = fixture.hTmId;
		match.homeTeamName = fixture.hTmN;
		match.homeTeamScore = fixture.hTmS;
		match.homeTeamUniqueId = fixture.hTmUqId;
		if (fixture.tmList) {
			match.hasTeamList = 1;
			findViewById(R.id.sportmate_no_lineups).setVisibility(View.GONE);
		} else {
			match.hasTeamList = 0;
			findViewById(R.id.sportmate_no_lineups).setVisibility(View.VISIBLE);
		}
		match.matchDate = fixture.matchDate;
		match.matchTime = fixture.matchT;
		match.minutesGone = fixture.minGn;
		match.status = fixture.stat;
		match.statusText = fixture.statTx;
		match.tournamentId = fixture.tId;
		match.tName = SelMgr.getInstance().lgName;
		if (SelMgr.getInstance().lgHasTbl) {
			match.hasTable = 1;
		} else {
			match.hasTable = 0;
		}

		SelMgr.getInstance().match = fixture;

	}

	/**
	 * SelMgr.match is replaced by a new FxOdds that carries only the id, team names, status,
	 * minutes, status text and scores taken from match.
	 */
	private void updateSelMgrFixture() {

		SelMgr.getInstance().match = new FxOdds();
		SelMgr.getInstance().match.matchId = match.matchId;
		SelMgr.getInstance().match.hTmN = match.homeTeamName;
		SelMgr.getInstance().match.aTmN = match.awayTeamName;
		SelMgr.getInstance().match.stat = match.status;
		SelMgr.getInstance().match.minGn = match.minutesGone;
		SelMgr.getInstance().match.statTx = match.statusText;
		SelMgr.getInstance().match.hTmS = match.homeTeamScore;
		SelMgr.getInstance().match.aTmS = match.awayTeamScore;

	}

	/**
	 * init is true when a different match has just been bound. On init the formations are copied
	 * from the match and both pitches reset; the table fragment gets the tournament id on init or
	 * when its adapter holds no rows; the button bar follows the table, team-list and status
	 * flags. The comment, stats and player processes are checked on every call, the table process
	 * only on init.
	 */
	private void updateDependants(boolean init) {
		showSportMateLogo();
		if ((init && (homeTeamFormation != match.homeForm || awayTeamFormation != match.awayForm))) {
			homeTeamFormation = match.homeForm;
			awayTeamFormation = match.awayForm;
			leftFragment.resetFormation();
			rightFragment.resetFormation();
			findViewById(R.id.sportmate_no_lineups).setVisibility(View.GONE);
		}
		headerFragment.setMatch(match);
		if (tableFragment != null
				&& tableFragment.listAdapter != null
				&& (init || tableFragment.listAdapter.data == null || tableFragment.listAdapter.data.length == 0)
		)
			tableFragment.setInitialTournamentId(match.tournamentId);
		if (buttonBar != null) {
			buttonBar.updateTable(match.hasTable);
			buttonBar.updateTeams(match.hasTeamList);
			buttonBar.updateBaseButtons(true, match.status);
		}

		checkCommentServiceStatus(match);
		checkStatsServiceStatus(match);
		if (init) {
			checkTableServiceStatus(match);
		}
		checkPlayerServiceStatus(match);
	}

	/**
	 * Fills the popup with the player's number, name and club logo, the logo copied from the
	 * header's home or away logo view, then rebuilds the event strip from the side's event map as
	 * a 30x30 px icon followed by a minute label such as "67'" for each event. Finally it
	 * positions the popup over the player's shirt and shows it.
	 */
	public void setPlayerInfo(boolean isHome, int pitchWidth, String playerNo,
			String playerName, int playerId, int pitch_x, int pitch_y) {

		if (playerInfo != null) {

			((TextView) playerInfo.findViewById(R.id.number))
					.setText(playerNo);
			((TextView) playerInfo.findViewById(R.id.name)).setText(playerName);

			if (isHome) {
				((ImageView) playerInfo.findViewById(R.id.clubLogo))
						.setImageDrawable(((ImageView) headerFragment.getView()
								.findViewById(R.id.clucbLogoHome))
								.getDrawable());
			} else {
				((ImageView) playerInfo.findViewById(R.id.clubLogo))
						.setImageDrawable(((ImageView) headerFragment.getView()
								.findViewById(R.id.clucbLogoAway))
								.getDrawable());
			}

			// Raised above its siblings so the popup draws over the pitch.
			playerInfo.bringToFront();
			// The tag records which player the popup shows, for the delayed hide below.
			playerInfo.setTag(playerNo);
			LinearLayout eventLayout = (LinearLayout) playerInfo
					.findViewById(R.id.commentEvents);
			eventLayout.removeAllViews();
			if (isHome) {
				if (homePlayerEvents.containsKey(playerName)) {
					for (CommentObject comment : homePlayerEvents
							.get(playerName)) {

						ImageView icon = new ImageView(this);
						icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
								30, 30);
						// The icon resource is looked up in CommentObject.iconMap by the event
						// code.
						icon.setImageDrawable(getResources().getDrawable(
								CommentObject.iconMap.get(comment.event)));
						icon.setLayoutParams(iconParams);
						eventLayout.addView(icon);

						TextView time = new TextView(this);
						time.setGravity(Gravity.CENTER);
						LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
						timeParams.leftMargin = 2;
						timeParams.rightMargin = 2;
						time.setText(comment.minute + "'");
						time.setTextColor(getResources().getColor(
								R.color.sm_black));
						time.setLayoutParams(timeParams);
						eventLayout.addView(time);
					}
				}
			} else {
				if (awayPlayerEvents.containsKey(playerName)) {
					for (CommentObject comment : awayPlayerEvents
							.get(playerName)) {

						ImageView icon = new ImageView(this);
						icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
								30, 30);
						icon.setImageDrawable(getResources().getDrawable(
								CommentObject.iconMap.get(comment.event)));
						icon.setLayoutParams(iconParams);
						eventLayout.addView(icon);

						TextView time = new TextView(this);
						time.setGravity(Gravity.CENTER);
						LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
						timeParams.leftMargin = 2;
						timeParams.rightMargin = 2;
						time.setText(comment.minute + "'");
						time.setTextColor(getResources().getColor(
								R.color.sm_black));
						time.setLayoutParams(timeParams);
						eventLayout.addView(time);

					}
				}

			}

			// Hides the popup after 3000 ms only if it is still shown with this player's tag, so
			// an older timer does not hide a popup opened for another player in the meantime.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (playerInfo.isShown()
							&& playerInfo.getTag() == playerNo) {
						playerInfo.setVisibility(View.GONE);
					}
				}
			}, 3000);

			// getMeasuredWidth below returns the size from the most recent measure pass;
			// requestLayout only schedules a new one.
			playerInfo.requestLayout();

			// The popup height is 30 dp in pixels; at density 2.0 that is 60 px. The top margin
			// puts it 45 px above pitch_y, measured from the pitch panel's top.
			int maxHeight = (int) (30 * mMetrics.density);
			RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, maxHeight);
			infoParams.topMargin = ((RelativeLayout) findViewById(R.id.pitchPanel))
					.getTop() + (pitch_y - 45);

			Drawable dw = getResources().getDrawable(R.drawable.pitchview_shirt1);
			int shirtWidth = dw.getIntrinsicWidth();

			// Home popups are aligned left and centred on the shirt: leftMargin = pitch_x −
			// popupWidth/2 + shirtWidth/2, replaced by 10 when not positive. Example: 100 − 300/2
			// + 40/2 = −30, so 10 is used. Away popups are aligned right with rightMargin =
			// pitchWidth − pitch_x − popupWidth/2 − shirtWidth/2; for example 800 − 500 − 100 − 20
			// = 180.
			if (isHome) {
				infoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
				infoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				infoParams.rightMargin = 0;
				infoParams.leftMargin = pitch_x - playerInfo.getMeasuredWidth()/2 + shirtWidth / 2;
				if (infoParams.leftMargin <= 0)
					infoParams.leftMargin = 10;
			} else {
				infoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
				infoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
				infoParams.leftMargin = 0;
				infoParams.rightMargin = pitchWidth - pitch_x - playerInfo.getMeasuredWidth()/2 - shirtWidth / 2;
				if (infoParams.rightMargin <= 0)
					infoParams.rightMargin = 10;
			}

			playerInfo.setLayoutParams(infoParams);

			playerInfo.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * abortBroadcast ends the ordered broadcast after this activity has handled it, so
	 * lower-priority receivers for the same message do not get it while this screen is resumed.
	 */
	protected BroadcastReceiver onNotice = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			handleMessage(context, intent);
			abortBroadcast();
		}
	};

	/**
	 * Reads the extras t (event type), m (match id), g (description) and b (build); t, m and b are
	 * parsed with Integer.valueOf, so a missing or non-numeric value throws NumberFormatException.
	 * Only messages whose build equals SelMgr's build id become alerts; others are passed to
	 * C2DMUtilities.cancelInvalidReg and dropped.
	 */
	private void handleMessage(Context context, Intent intent) {
		Bundle extras = intent.getExtras();

		if (extras != null) {

			AlertItem item = new AlertItem();
			item.eventType = Integer.valueOf(extras.getString("t"));
			item.matchId = Integer.valueOf(extras.getString("m"));
			item.description = extras.getString("g");

			int msgBuild = Integer.valueOf(extras.getString("b"));

			// BuildUtils.getBuildId is called first when the stored build id is still 0, before
			// the comparison.
			if (SelMgr.getInstance().buildId == 0) {
				BuildUtils.getBuildId(context);
			}

			if (msgBuild == SelMgr.getInstance().buildId) {

				// Maps the event type to an icon and a title; several types share an icon, and 4
				// and 12 produce the same goal alert. An unlisted type still reaches
				// AlertsController, with no icon or title set.
				switch (item.eventType) {

				case 1:
					item.iconDrawable = R.drawable.ic_yellowcard;
					item.title = "Yellow Card";
					break;
				case 2:
					item.iconDrawable = R.drawable.ic_yellowred;
					item.title = "2nd Yellow Card";
					break;
				case 3:
					item.iconDrawable = R.drawable.ic_redcard;
					item.title = "Red Card";
					break;
				case 4:
					item.iconDrawable = R.drawable.ic_goal;
					item.title = "GOAL!!";
					break;
				case 5:
					item.iconDrawable = R.drawable.ic_owngoal;
					item.title = "Own Goal??";
					break;
				case 6:
					item.iconDrawable = R.drawable.ic_penalty_goal;
					item.title = "PENALTY SCORED!!";
					break;
				case 7:
					item.iconDrawable = R.drawable.ic_in_out;
					item.title = "Substitution";
					break;
				case 8:
					item.iconDrawable = R.drawable.ic_whistlestart;
					item.title = "Kick Off";
					break;
				case 9:
					item.iconDrawable = R.drawable.ic_whistlehalf;
					item.title = "Half Time";
					break;
				case 10:
					item.iconDrawable = R.drawable.ic_whistlehalf;
					item.title = "2nd Half";
					break;
				case 11:
					item.iconDrawable = R.drawable.ic_whistleend;
					item.title = "Game Over!";
					break;
				case 12:
					item.iconDrawable = R.drawable.ic_goal;
					item.title = "GOAL!!";
					break;
				case 13:
					item.iconDrawable = R.drawable.ic_whistlehalf;
					item.title = "Up Next - Extra Time";
					break;
				case 14:
					item.iconDrawable = R.drawable.ic_whistlestart;
					item.title = "Extra Time Started";
					break;
				case 15:
					item.iconDrawable = R.drawable.ic_whistlehalf;
					item.title = "Half Time - Extra Time";
					break;
				case 16:
					item.iconDrawable = R.drawable.ic_whistlehalf;
					item.title = "2nd Half - Extra Time";
					break;
				case 17:
					item.iconDrawable = R.drawable.ic_whistleend;
					item.title = "Up Next - PENALTIES!";
					break;
				case 18:
					item.iconDrawable = R.drawable.ic_whistleend;
					item.title = "Match Postponed";
					break;
				case 19:
					item.iconDrawable = R.drawable.ic_whistleend;
					item.title = "Match Delayed";
					break;
				case 20:
					item.iconDrawable = R.drawable.ic_whistleend;
					item.title = "Match Cancelled";
					break;
				case 21:
					item.iconDrawable = R.drawable.ic_whistleend;
					item.title = "Match Interrupted";
					break;
				case 22:
					item.iconDrawable = R.drawable.ic_whistleend;
					item.title = "Match Abandoned";
					break;
				case 23:
					item.iconDrawable = R.drawable.ic_whistleend;
					item.title = "Game Over!";
					break;
				case 24:
					item.iconDrawable = R.drawable.ic_whistleend;
					item.title = "Gamed Over!";
					break;
				case 40:
					item.iconDrawable = R.drawable.button_bar_league;
					item.title = "Team Sheet Available";
					break;
				case 98:
					item.iconDrawable = R.drawable.sm_no_flag;
					item.title = "SportMate™Club News Alert";
					break;
				case 99:
					item.iconDrawable = R.drawable.ic_whistleend;
					item.title = "Test Alert Recieved";
					break;
				default:
					break;
				}

				AlertsController.getInstance().addItem(item);

			} else {
				C2DMUtilities.cancelInvalidReg(msgBuild);
			}

		}
	}

	/**
	 * Chooses the cache folder but does not open the cache. Writable external storage
	 * (MEDIA_MOUNTED) gives a sportmate folder there, created with mkdir when missing; read-only
	 * or absent storage falls back to a sportmate path under the app's cache directory, which is
	 * not created here. The choice is stored in SelMgr.cacheFolder for onResume to open.
	 */
	private void initialiseCache() {

		String state = Environment.getExternalStorageState();

		boolean mExternalStorageAvailable = false;
		boolean mExternalStorageWriteable = false;

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mExternalStorageAvailable = mExternalStorageWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// Read-only storage counts as available but not writable, so it also takes the
			// internal fallback below.
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} else {
			mExternalStorageAvailable = mExternalStorageWriteable = false;
		}

		File cacheFolder = null;
		if (mExternalStorageAvailable && mExternalStorageWriteable) {

			String folderPath = Environment.getExternalStorageDirectory()
					+ "/sportmate/";

			if (Environment.getExternalStorageDirectory().exists()
					&& new File(Environment.getExternalStorageDirectory()
							+ "/sportmate/").exists()
					&& new File(Environment.getExternalStorageDirectory()
							+ "/sportmate/").isDirectory()) {
				cacheFolder = new File(Environment.getExternalStorageDirectory()
						+ "/sportmate/");
			} else {
				cacheFolder = new File(folderPath);
				cacheFolder.mkdir();
			}

		} else {

			cacheFolder = new File(getApplicationContext().getCacheDir() + "/sportmate/");
		}

		SelMgr.getInstance().cacheFolder = cacheFolder;
	}

}
