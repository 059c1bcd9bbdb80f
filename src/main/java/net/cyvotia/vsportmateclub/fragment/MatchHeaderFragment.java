/*
 * Shows the header for one match: team names, logos, scores, a clock or status text, and favourite
 * and alert toggles for each team, with a ticker panel shown instead of the scores until a match
 * is set, unless hideTicker was called. A match arrives through either setMatch overload, called
 * directly or from onSelectionMade with the SelMgr's current match. Both overloads fill the same
 * fields, refresh favourite state and call updateStatus to choose score visibility, clock text and
 * background. The fragment registers with the selection, connection, favourites and watch
 * controllers in onResume and removes itself in onPause, so favourite and alert changes made
 * elsewhere show on the buttons and the loading spinner follows connection state.
 */
package net.cyvotia.vsportmateclub.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Date;

import net.cyvotia.sportmatelib.controller.ConnectionStateController;
import net.cyvotia.sportmatelib.controller.FavouritesController;
import net.cyvotia.sportmatelib.controller.SelMgr;
import net.cyvotia.sportmatelib.controller.SelectionController;
import net.cyvotia.sportmatelib.controller.WatchNotificationController;
import net.cyvotia.sportmatelib.listener.ConnectionListener;
import net.cyvotia.sportmatelib.listener.FvLnr;
import net.cyvotia.sportmatelib.listener.SelectionListener;
import net.cyvotia.sportmatelib.listener.WatchListener;
import net.cyvotia.sportmatelib.utils.ActionUtils;
import net.cyvotia.sportmatelib.utils.DateUtils;
import net.cyvotia.sportmatelib.utils.FavouriteUtils;
import net.cyvotia.sportmatelib.utils.RemoteIconUtils;
import net.cyvotia.sportmatelib.vo.AlertObject;
import net.cyvotia.sportmatelib.vo.FaveObject;
import net.cyvotia.sportmatelib.vo.FxOdds;
import net.cyvotia.sportmatelib.vo.GFixturesObject;
import net.cyvotia.vsportmateclub.R;
import net.cyvotia.vsportmateclub.activity.BaseFragmentActivity;

public class MatchHeaderFragment extends Fragment implements SelectionListener, ConnectionListener, WatchListener, FvLnr {

	private View layoutView;
	private RelativeLayout tickerPanel;
	private TextView tickerText;
	private RelativeLayout scorePanel;
	/**
	 * Once set, onResume shows the score panel even when no match has been given.
	 */
	private boolean hideTicker = false;
	private String tag = "";
	/**
	 * Stays 0 until a match is set; onResume uses 0 to pick the ticker panel, and the click
	 * listeners ignore taps while it is not positive.
	 */
	int matchId = 0;
	/**
	 * Team ids route favourite and watch events to the right side; 0 never matches, because events
	 * need a positive id.
	 */
	int homeTeamUniqueId = 0;
	int awayTeamUniqueId = 0;
	/**
	 * Current toggle states, passed to ActionUtils, which returns the new state to store.
	 */
	boolean isHomeFave = false;
	boolean isAwayFave = false;
	boolean isHomeAlert = false;
	boolean isAwayAlert = false;

	private String homeTeamScore = "0";
	private String awayTeamScore = "0";

	/**
	 * The application context, set in onCreateView and used for assets, resources and ActionUtils
	 * calls.
	 */
	private Context context;

	private TextView matchViewTime;

	private ImageView homeLogo;

	private ImageView awayLogo;

	private TextView homeName;

	private TextView awayName;

	private TextView homeScore;

	private TextView awayScore;
	
	private ImageButton homeFave;
	private ImageButton homeAlerts;
	
	private ImageButton awayFave;
	private ImageButton awayAlerts;

	public MatchHeaderFragment() {

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layoutView = inflater.inflate(R.layout.match_header, container, false);
		// Must be set before instantiateView, which loads the clock font from this context's
		// assets.
		context = getActivity().getApplicationContext();
		instantiateView();
		tickerPanel = (RelativeLayout) layoutView.findViewById(R.id.tickerPanel);
		tickerText = (TextView) layoutView.findViewById(R.id.tickerText);

		scorePanel = (RelativeLayout) layoutView.findViewById(R.id.scoreTeamPanel);

		return layoutView;
	}

	@Override
	public void onResume() {
		super.onResume();
		SelectionController.getInstance().setSelectionListener(this);
		ConnectionStateController.getInstance().addListener(this);
		FavouritesController.getInstance().addFavouritesListener(this);

		WatchNotificationController.getInstance().addListener(this);
		// The ticker shows only when no match is set and the ticker was not hidden; otherwise the
		// score panel shows.
		if (matchId == 0 && !hideTicker) {
			tickerPanel.setVisibility(View.VISIBLE);
			scorePanel.setVisibility(View.GONE);
		} else {
			tickerPanel.setVisibility(View.GONE);
			scorePanel.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removes each listener added in onResume, so callbacks stop while the fragment is paused.
		SelectionController.getInstance().removeSelectionListener(this);
		ConnectionStateController.getInstance().removeListener(this);
		FavouritesController.getInstance().removeFavouritesListener(this);
		WatchNotificationController.getInstance().removeListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		SelectionController.getInstance().removeSelectionListener(this);
		FavouritesController.getInstance().removeFavouritesListener(this);
		WatchNotificationController.getInstance().removeListener(this);
	}

	/**
	 * Needs onCreateView to have run, since tickerText is found there.
	 */
	public void setTickerText(String text) {
		tickerText.setText(text);
	}

	public void hideTicker() {
		hideTicker = true;
		// The null checks let this run before the views exist; the flag is applied later in
		// onResume.
		if (tickerPanel != null) {
			tickerPanel.setVisibility(View.GONE);
		}
		if (scorePanel != null) {
			scorePanel.setVisibility(View.VISIBLE);
		}
	}

	public void setMatch(GFixturesObject match) {
		matchId = match.matchId;
		homeName.setText(match.homeTeamName);
		awayName.setText(match.awayTeamName);
		// Scores are turned into strings and kept in fields as well as shown.
		homeTeamScore = String.valueOf(match.homeTeamScore);
		awayTeamScore = String.valueOf(match.awayTeamScore);
		homeScore.setText(homeTeamScore);
		awayScore.setText(awayTeamScore);
		homeTeamUniqueId = match.homeTeamUniqueId;
		awayTeamUniqueId = match.awayTeamUniqueId;
		if (match != null) {
			checkFavourites(match.homeTeamUniqueId, match.awayTeamUniqueId);
		}
		boolean hasTeam = false;
		// This object stores its team-list flag as an int, where 1 means true; the FxOdds overload
		// reads a boolean instead.
		if (match.hasTeamList == 1) {
			hasTeam = true;
		}
		// fetch logo images
		if (getActivity() != null) {
			// Logo fetching is skipped when the fragment is detached, because the cache is read
			// from the host activity.
			new RemoteIconUtils(context.getResources().getDrawable(R.drawable.actionbar_mysm)).fetchIcons(((BaseFragmentActivity) getActivity()).cache,
					match.homeTeamUniqueId, match.awayTeamUniqueId, homeLogo, awayLogo);
		}

		updateStatus(match.matchTime, match.status, hasTeam, match.matchDate, match.statusText);
	}

	public void setMatch(FxOdds fixture) {
		// Stores the fixture as the SelMgr's current match, which onSelectionMade reads back; the
		// GFixturesObject overload does not do this.
		SelMgr.getInstance().match = fixture;
		if (getActivity() != null) {
			new RemoteIconUtils(context.getResources().getDrawable(R.drawable.actionbar_mysm)).fetchIcons(((BaseFragmentActivity) getActivity()).cache,
					fixture.hTmUqId, fixture.aTmUqId, homeLogo, awayLogo);
		}
		matchId = fixture.getMatchId();
		homeName.setText(fixture.hTmN);
		awayName.setText(fixture.aTmN);
		homeTeamScore = String.valueOf(fixture.hTmS);
		awayTeamScore = String.valueOf(fixture.aTmS);
		homeScore.setText(homeTeamScore);
		awayScore.setText(awayTeamScore);
		homeTeamUniqueId = fixture.hTmUqId;
		awayTeamUniqueId = fixture.aTmUqId;

		if (fixture != null) {
			checkFavourites(fixture.hTmUqId, fixture.aTmUqId);
		}
		boolean hasTeam = fixture.tmList;
		updateStatus(fixture.matchT, fixture.stat, hasTeam, fixture.matchDate, fixture.statTx);

	}

	/**
	 * this method instantiates all of the views from the layout
	 */
	private void instantiateView() {
		matchViewTime = (TextView) layoutView.findViewById(R.id.matchViewTime);
		// The font is loaded from assets each time the views are created.
		matchViewTime.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/LCD-BOLD.ttf"));

		homeLogo = (ImageView) layoutView.findViewById(R.id.clucbLogoHome);
		// Logo, name and fave button on each side share the same favourite listener, so tapping
		// any of them toggles that team's favourite.
		homeLogo.setOnClickListener(setFaveOnClickListener(true));
		awayLogo = (ImageView) layoutView.findViewById(R.id.clucbLogoAway);
		awayLogo.setOnClickListener(setFaveOnClickListener(false));

		homeFave = (ImageButton) layoutView.findViewById(R.id.homeFave);
		homeFave.setOnClickListener(setFaveOnClickListener(true));
		homeAlerts = (ImageButton) layoutView.findViewById(R.id.homeAlerts);
		homeAlerts.setOnClickListener(setAlertsOnClickListener(true));

		awayFave = (ImageButton) layoutView.findViewById(R.id.awayFave);
		awayFave.setOnClickListener(setFaveOnClickListener(false));
		awayAlerts = (ImageButton) layoutView.findViewById(R.id.awayAlerts);
		awayAlerts.setOnClickListener(setAlertsOnClickListener(false));

		homeScore = (TextView) layoutView.findViewById(R.id.matchHomeScore);
		awayScore = (TextView) layoutView.findViewById(R.id.matchAwayScore);
		homeName = (TextView) layoutView.findViewById(R.id.matchHomeName);
		homeName.setOnClickListener(setFaveOnClickListener(true));
		awayName = (TextView) layoutView.findViewById(R.id.matchAwayName);
		awayName.setOnClickListener(setFaveOnClickListener(false));
	}

	/**
	 * checkFavourites - check and mark fave teams in the button panels
	 * 
	 * @param homeTeamUniqueId
	 * @param awayTeamUniqueId
	 */
	private void checkFavourites(int homeTeamUniqueId, int awayTeamUniqueId) {
		// Only the favourite buttons are refreshed here; the alert buttons change only through
		// clicks and watch events.
		isHomeFave = FavouriteUtils.validateTeamFave(layoutView.getContext(), homeTeamUniqueId);
		isAwayFave = FavouriteUtils.validateTeamFave(layoutView.getContext(), awayTeamUniqueId);
		//Display favourites
		homeFave.setSelected(isHomeFave);
		awayFave.setSelected(isAwayFave);	
	}

	private void updateStatus(String matchTime, int status, boolean hasTeam, long matchDate, String statusText) {

		// Any call switches to the score panel, whether or not hideTicker was called.
		tickerPanel.setVisibility(View.GONE);
		scorePanel.setVisibility(View.VISIBLE);
		// The default background is kept only for status 2; every other branch replaces it.
		int drawable = R.drawable.bg_matchteam_score;
		// Status 2 shows scores with matchTime as the clock, 3 shows scores with "FT", and 9 shows
		// scores with "HT"; status 1 hides scores and shows the time from matchDate, with the
		// background chosen by hasTeam.
		if (status == 2) {
			homeScore.setVisibility(View.VISIBLE);
			awayScore.setVisibility(View.VISIBLE);
			matchViewTime.setText(matchTime);
		} else if (status == 3) {
			homeScore.setVisibility(View.VISIBLE);
			awayScore.setVisibility(View.VISIBLE);
			drawable = R.drawable.quickview_team_ft;
			matchViewTime.setText("FT");
		} else if (status == 9) {
			homeScore.setVisibility(View.VISIBLE);
			awayScore.setVisibility(View.VISIBLE);
			drawable = R.drawable.quickview_half_time_bg;
			matchViewTime.setText("HT");
		} else if (status == 1 && hasTeam) {
			homeScore.setVisibility(View.INVISIBLE);
			awayScore.setVisibility(View.INVISIBLE);
			drawable = R.drawable.quickview_team_inplay;
			matchViewTime.setText(DateUtils.getTime(matchDate));
		} else if (status == 1 && !hasTeam) {
			homeScore.setVisibility(View.INVISIBLE);
			awayScore.setVisibility(View.INVISIBLE);
			drawable = R.drawable.quickview_team_time;
			matchViewTime.setText(DateUtils.getTime(matchDate));
		} else {
			// For any other status, scores are hidden; a matchDate one hour ahead shows its time,
			// while one in the past shows statusText.
			homeScore.setVisibility(View.INVISIBLE);
			awayScore.setVisibility(View.INVISIBLE);
			drawable = R.drawable.quickview_team_time;
			if (matchDate > new Date().getTime()) {
				matchViewTime.setText(DateUtils.getTime(matchDate));
			} else {
				matchViewTime.setText(statusText);
			}
		}
		// getResources needs an attached fragment, so when detached the scores keep their previous
		// background.
		if (getActivity() != null) {
			homeScore.setBackgroundDrawable(getResources().getDrawable(drawable));
			awayScore.setBackgroundDrawable(getResources().getDrawable(drawable));
		}
	}

	/**
	 * setFaveOnClickListener - listen for clicks on the fav/unfav buttons and toggle the selected state
	 * 
	 * @param isHome
	 * @return
	 */
	private View.OnClickListener setFaveOnClickListener(final boolean isHome) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks do nothing until a match is set. The team's favourite is stored as the
				// lists store it.
				if (matchId > 0) {
					// setFavouriteTeam takes the current state and returns the new one, which is
					// stored and shown on the button.
					if (isHome) {
						isHomeFave = ActionUtils.setFavouriteTeam(context, isHomeFave, homeTeamUniqueId, homeName.getText().toString());
						homeFave.setSelected(isHomeFave);
					} else {
						isAwayFave = ActionUtils.setFavouriteTeam(context, isAwayFave, awayTeamUniqueId, awayName.getText().toString());
						awayFave.setSelected(isAwayFave);
					}
				}
			}
		};
	}
	
	/**
	 * setAlertsOnClickListener - listen for clicks on the alert buttons and toggle the selected state
	 * 
	 * @param isHome
	 * @return
	 */
	private View.OnClickListener setAlertsOnClickListener(final boolean isHome) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same rule as the fave toggle: no effect until a match is set, and the team's
				// alert is stored as the lists store it.
				if (matchId > 0) {
					if (isHome) {
						// The alert toggle takes the same route through setTeamAlert; the returned
						// state becomes the button's selected state.
						isHomeAlert = ActionUtils.setTeamAlert(context, isHomeAlert, homeTeamUniqueId, homeName.getText().toString());
						homeAlerts.setSelected(isHomeAlert);
					} else {
						isAwayAlert = ActionUtils.setTeamAlert(context, isAwayAlert, awayTeamUniqueId, awayName.getText().toString());
						awayAlerts.setSelected(isAwayAlert);
					}
				}
			}
		};
	}

	@Override
	public void onSelectionMade() {
		// Passing the SelMgr match to setMatch writes the same object back to SelMgr, then the
		// activity is updated and told to close its panel.
		setMatch(SelMgr.getInstance().match);
		((BaseFragmentActivity) getActivity()).updateMatch(SelMgr.getInstance().match);
		((BaseFragmentActivity) getActivity()).closePanel(99);
	}

	@Override
	public void setFragmentTag(String tagName) {
		tag = tagName;
	}

	@Override
	public String getFragmentTag() {
		return tag;
	}

	@Override
	public void onConnectionStateChange(final boolean connecting) {
		// Spinner visibility must change on the UI thread, so the work is posted there.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if (connecting) {
					layoutView.findViewById(R.id.loadingSpinner).setVisibility(View.VISIBLE);
				} else {
					layoutView.findViewById(R.id.loadingSpinner).setVisibility(View.GONE);
				}
			}
		});

	}

	@Override
	public void onWatchStatusChange(AlertObject alert, boolean isActive) {
		// Events without a positive team id, or for neither team, are ignored; home is checked
		// first, so if both ids were equal only the home button would change.
		if (alert != null && alert.teamId > 0) {
			if (homeTeamUniqueId > 0 && homeTeamUniqueId == alert.teamId) {
				isHomeAlert = isActive;
				homeAlerts.setSelected(isHomeAlert);
			} else if (awayTeamUniqueId > 0 && awayTeamUniqueId == alert.teamId) {
				isAwayAlert = isActive;
				awayAlerts.setSelected(isAwayAlert);
			}
		}
	}

	@Override
	public void onFavouritesChanged(FaveObject item) {
		// Favourite events follow the same matching rule as watch events, and the stored flag is
		// taken from the event's isFave.
		if (item != null && item.teamId > 0) {
			if (homeTeamUniqueId > 0 && homeTeamUniqueId == item.teamId) {
				isHomeFave = item.isFave;
				homeFave.setSelected(isHomeFave);
			} else if (awayTeamUniqueId > 0 && awayTeamUniqueId == item.teamId) {
				isAwayFave = item.isFave;
				awayFave.setSelected(isAwayFave);
			}
		}
	}

}
