/*
 * Shows one day of leagues and their fixtures in two expandable lists inside a ViewFlipper, and
 * keeps three day pages (past, present and next) in parallel league and fixture arrays that shift
 * when the user moves a day. Each QV process is started with a day window and reports back through
 * onDataStateChanged, which hands the result to a process* method chosen by serviceType. In a
 * result, pageDataTarget 1 fills the shown page, 2 the next page and 3 the past page; requestType
 * 1 carries leagues and 2 carries fixtures, which are grouped under leagues by tId. The
 * PREF_QVTOGBTN preference selects favourites mode (1) or all mode (2), and every mode switch
 * reloads the page. Favourite and watch events patch flags in the shown arrays and redraw the
 * visible adapter, while onResume and onPause register and remove listeners and stop running
 * fetches.
 */
package net.cyvotia.vsportmateclub.fragment;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import net.cyvotia.sportmatelib.controller.Constants;
import net.cyvotia.sportmatelib.controller.DataStateCtr;
import net.cyvotia.sportmatelib.controller.FavouritesController;
import net.cyvotia.sportmatelib.controller.WatchNotificationController;
import net.cyvotia.sportmatelib.handler.QVAllMatchesProcess;
import net.cyvotia.sportmatelib.handler.QVInitProcess;
import net.cyvotia.sportmatelib.handler.QVNextProcess;
import net.cyvotia.sportmatelib.handler.QVPastProcess;
import net.cyvotia.sportmatelib.handler.QVProcess;
import net.cyvotia.sportmatelib.handler.QVRefreshProcess;
import net.cyvotia.sportmatelib.handler.QVReloadProcess;
import net.cyvotia.sportmatelib.listener.DataStateListener;
import net.cyvotia.sportmatelib.listener.FvLnr;
import net.cyvotia.sportmatelib.listener.WatchListener;
import net.cyvotia.sportmatelib.utils.FavouriteUtils;
import net.cyvotia.sportmatelib.utils.NetworkUtils;
import net.cyvotia.sportmatelib.vo.AlertObject;
import net.cyvotia.sportmatelib.vo.DataState;
import net.cyvotia.sportmatelib.vo.FaveObject;
import net.cyvotia.sportmatelib.vo.FxOdds;
import net.cyvotia.sportmatelib.vo.LgOdds;
import net.cyvotia.sportmatelib.vo.QVDataResult;
import net.cyvotia.vsportmateclub.R;
import net.cyvotia.vsportmateclub.activity.BaseFragmentActivity;
import net.cyvotia.vsportmateclub.adapter.QuickViewListAdapter;

/**
 * Fragment that displays the QuickView data.
 */
public class QuickViewFragment extends Fragment implements DataStateListener,
		FvLnr, ViewSwitcher.ViewFactory, GestureDetector.OnGestureListener, WatchListener {

	protected static final String IN_FORMAT = "yyyy-MM-dd";
	protected static final String LONG_DATE_FORMAT = "EEE MMM dd HH:mm:ss zzz yyyy";
	/**
	 * Header pattern used by setDateDisplay: short weekday, two-digit day, short month and
	 * four-digit year, formatted in the default locale.
	 */
	protected static final String EEE_DD_MMM_YYYY = "EEE dd MMM yyyy";
	/**
	 * Passed by moveFixturesNext and moveFixturesPrev to updateList; with value 1 the league list
	 * is revalidated and all groups are collapsed.
	 */
	private int dataType = 1;
	private String dateFormat = EEE_DD_MMM_YYYY;

	private Button nextDate;
	private Button prevDate;
	private TextSwitcher dateText;
	private ViewFlipper flipper;

	private Animation inLeft;
	private Animation outRight;
	private Animation inRight;
	private Animation outLeft;

	private SharedPreferences pref;

	/**
	 * One adapter per list. The flipper alternates between list1 and list2, so an incoming day is
	 * loaded into the hidden list before flipList shows it.
	 */
	private QuickViewListAdapter listAdapter1;
	private QuickViewListAdapter listAdapter2;

	private ExpandableListView list1;
	private ExpandableListView list2;

	private ImageView expandAll;

	/**
	 * initProcess, nextProcess, pastProcess and reloadProcess are replaced by a new instance
	 * before each start. refreshProcess and allMatchesProcess are created again in onCreateView
	 * and then reused.
	 */
	private QVProcess initProcess = new QVInitProcess();
	private QVProcess nextProcess = new QVNextProcess();
	private QVProcess pastProcess = new QVPastProcess();
	private QVProcess reloadProcess = new QVReloadProcess();
	private QVProcess refreshProcess = new QVRefreshProcess();
	private QVProcess allMatchesProcess = new QVAllMatchesProcess();

	/**
	 * Parallel arrays: fixtures[i] holds the matches of qvLeagues[i]. A row stays null until
	 * fixtures for that league are parsed. The Past and Next pairs below follow the same rule for
	 * the neighbouring days.
	 */
	protected LgOdds[] qvLeagues = new LgOdds[0];
	protected FxOdds[][] fixtures = new FxOdds[0][];

	protected LgOdds[] qvLeaguesPast = new LgOdds[0];
	protected FxOdds[][] fixturesPast = new FxOdds[0][];

	protected LgOdds[] qvLeaguesNext = new LgOdds[0];
	protected FxOdds[][] fixturesNext = new FxOdds[0][];

	/**
	 * League ids that received fixtures while in all mode. The list is handed to a running refresh
	 * process and is cleared whenever all mode is chosen.
	 */
	private List<Integer> allLeagueIds = new ArrayList<Integer>();

	/**
	 * Each day has a window of two millisecond values: the start is the day's local midnight and
	 * the end is the next local midnight. The paired Date is the day being represented.
	 */
	private long presStartLong = 0;
	private long presEndLong = 0;
	private Date presDate = new Date();
	private long pastStartLong = 0;
	private long pastEndLong = 0;
	private Date pastDate = new Date();
	private long futureStartLong = 0;
	private long futureEndLong = 0;
	private Date futureDate = new Date();
	/**
	 * Time of the last fixture update. It is passed to the refresh and all-matches processes.
	 */
	private long updateLong = 0;

	private ImageView togAll;
	private ImageView togFave;
	/**
	 * These flags gate swipe navigation in onFling.
	 */
	private boolean hasNext = false;
	private boolean hasPrevious = false;
	private TextView empty;
	private boolean isExpanded = false;
	/**
	 * True while list1 is the visible child of the flipper. The process* methods write into the
	 * visible list.
	 */
	private boolean isList1 = true;

	private int swipeSize = 0;
	/**
	 * Records that a live refresh was started for today, so onResume can restart it.
	 */
	private boolean refresh = false;

	private ImageButton calendar;

	private View mainView;

	@Override
	public void onFavouritesChanged(final FaveObject fave) {
		// The work runs on the UI thread because it touches the shared arrays and the views. A
		// removed league favourite in favourites mode reloads the page, since that league may drop
		// out. In all mode only the flags are patched.
		final boolean favouriteAdded = fave.isFave;
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!favouriteAdded) {
					if (pref.getInt(Constants.PREF_QVTOGBTN, 1) == 1) {
						if (fave.leagueId > 0) {
							reload();
						} else if (fave.teamId > 0) {
							// A removed team favourite leaves the page alone when any shown
							// fixture of that team lies in a league still flagged favourite,
							// because the loop breaks with reload false. If no shown fixture of
							// the team is in such a league, including when the team has no fixture
							// on the page, the page reloads.
							boolean reload = true;
							if (fixtures != null) {
								fixtureloop: for (int i = 0; i < fixtures.length; i++) {
									if (fixtures[i] != null)
										for (int j = 0; j < fixtures[i].length; j++) {
											if (fixtures[i][j] != null
													&& (fixtures[i][j].hTmUqId == fave.teamId || fixtures[i][j].aTmUqId == fave.teamId)) {
												int leagueId = fixtures[i][j].tId;
												for (int k = 0; k < qvLeagues.length; k++) {
													if (qvLeagues[k].lgId == leagueId && qvLeagues[k].isFv) {
														reload = false;
														break fixtureloop;
													}
												}
											}
										}
								}
							}
							if (reload) {
								reload();
							}
						}
					} else if (pref.getInt(Constants.PREF_QVTOGBTN, 1) == 2) {
						notifyFaveItemChange(fave);
					}
				} else {
					// An added league favourite in favourites mode reloads, since the new league
					// must appear. An added team favourite only patches the shown fixtures.
					if (pref.getInt(Constants.PREF_QVTOGBTN, 1) == 1) {
						if (fave.leagueId > 0) {
							reload();
						} else if (fave.teamId > 0) {
							notifyFaveItemChange(fave);
						}
					} else if (pref.getInt(Constants.PREF_QVTOGBTN, 1) == 2) {
						notifyFaveItemChange(fave);
					}
				}
			}

		});
	}

	@Override
	public void onWatchStatusChange(AlertObject alert, boolean isActive) {
		// Unlike favourite changes, this runs directly on the calling thread.
		notifyWatchItemChange(alert, isActive);
	}

	@Override
	public void onDataStateChanged(final DataState state) {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// In-progress results apply partial pages as they arrive, so leagues can be shown
				// before their fixtures. Completed results are applied only when they carry
				// non-empty data.
				if (state.requestType == DataState.REQ_QUICKVIEW) {
					if (state.currentState == DataState.STATE_IN_PROGRESS) {
						if (state.requestObject != null && state.requestObject instanceof QVDataResult) {
							updateData((QVDataResult) state.requestObject);
						}
					} else if (state.currentState == DataState.STATE_COMPLETED) {
						if (state.requestObject != null && state.requestObject instanceof QVDataResult && ((QVDataResult) state.requestObject).data != null
								&& ((QVDataResult) state.requestObject).data.length > 0) {
							updateData((QVDataResult) state.requestObject);
						}
						// After completion, if the current time falls inside the shown day's
						// window and the refresh process is not in state 10, a live refresh starts
						// and is flagged so onResume can restart it.
						if (presStartLong < new Date().getTime() && presEndLong > new Date().getTime()
								&& refreshProcess.getCurrentState() != 10) {
							refresh();
							refresh = true;
						}
					} else if (state.currentState == DataState.STATE_FAILED) {
						String errorMessage = "Error obtaining data.";
						// errorType picks the message. Type 1 is split by a connectivity check,
						// and any type not listed keeps the generic text.
						if (state.requestObject instanceof QVDataResult) {
							if (((QVDataResult) state.requestObject).errorType == 1) {
								if (NetworkUtils.checkActiveConnection(getActivity())) {
									errorMessage = "Unable to connect to server. Please try again shortly.";
								} else {
									errorMessage = "Network connection not available. Please check network connection is available.";
								}
							} else if (((QVDataResult) state.requestObject).errorType == 5) {
								errorMessage = "There is a problem connecting to the server, please try again shortly.";
							} else if (((QVDataResult) state.requestObject).errorType == 4) {
								errorMessage = "Connection Exception.";
							} else if (((QVDataResult) state.requestObject).errorType == 3) {
								errorMessage = "There was a problem with the connection with the server. Please try again shortly.";
							} else if (((QVDataResult) state.requestObject).errorType == 2) {
								errorMessage = "There was a problem loading the page. Please try again shortly.";
							}
						}
						Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
					}
				} else if (state.requestType == DataState.REQ_QUICKVIEW_MATCHES) {
					if (state.currentState == DataState.STATE_COMPLETED) {
						// Fixtures from the all-matches process arrive as a raw Object array, and
						// each element is cast to FxOdds in processMatches.
						processMatches((Object[]) state.requestObject);
					}
				}
			}

		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainView = inflater.inflate(R.layout.quickview, container, false);

		WatchNotificationController.getInstance().addListener(this);

		flipper = (ViewFlipper) mainView.findViewById(R.id.flipper);

		// Both adapters start on the same empty arrays. Later updateList or notify calls give each
		// adapter its own data.
		listAdapter1 = new QuickViewListAdapter(getActivity(), qvLeagues,
				fixtures, getActivity(), ((BaseFragmentActivity) getActivity()).cache);

		listAdapter2 = new QuickViewListAdapter(getActivity(), qvLeagues,
				fixtures, getActivity(), ((BaseFragmentActivity) getActivity()).cache);

		list1 = (ExpandableListView) mainView.findViewById(R.id.list1);
		list2 = (ExpandableListView) mainView.findViewById(R.id.list2);

		expandAll = (ImageView) mainView.findViewById(R.id.showAllButton);
		expandAll.setOnClickListener(expandCollapseListener);

		// These two processes are created again with each new view, unlike the others, which are
		// recreated on every start.
		allMatchesProcess = new QVAllMatchesProcess();
		refreshProcess = new QVRefreshProcess();

		inLeft = AnimationUtils.loadAnimation(getActivity(),
				android.R.anim.slide_in_left);
		outRight = AnimationUtils.loadAnimation(getActivity(),
				android.R.anim.slide_out_right);
		inRight = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right);
		outLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left);

		pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		int togBtn = pref.getInt(Constants.PREF_QVTOGBTN, 1);
		// A stored all-mode choice is reset to favourites mode, so a new view always opens in
		// favourites mode.
		if (togBtn == 2) {
			updateTogPreference(1);
			togBtn = pref.getInt(Constants.PREF_QVTOGBTN, 1);
		}
		togAll = (ImageView) mainView.findViewById(R.id.togAll);
		togAll.setOnClickListener(allBtnListener);
		togFave = (ImageView) mainView.findViewById(R.id.togFave);
		togFave.setOnClickListener(faveBtnListener);
		// The visible toggle offers the other mode. In favourites mode togAll is shown and
		// switches to all mode, and togFave does the reverse.
		if (togBtn == 1) {
			togFave.setVisibility(View.GONE);
			togAll.setVisibility(View.VISIBLE);
		} else {
			togAll.setVisibility(View.GONE);
			togFave.setVisibility(View.VISIBLE);
		}

		dateText = (TextSwitcher) mainView.findViewById(R.id.dateText);
		dateText.setFactory(this);
		
		nextDate = (Button) mainView.findViewById(R.id.dateRight);
		nextDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// togFave is visible only in all mode. There, moving a day resets the expand
				// control to the collapsed plus icon, because the new day's groups start
				// collapsed.
				if (togFave.isShown()) {
					expandAll.setVisibility(View.VISIBLE);
					expandAll.setImageDrawable(getResources().getDrawable(R.drawable.quickview_bar_viewall_plus));
					isExpanded = false;
				}
				nextDateAction();
			}
		});
		// Both arrows start hidden. showNextButton and showPreviousButton reveal them once
		// neighbour data arrives.
		nextDate.setVisibility(View.INVISIBLE);

		prevDate = (Button) mainView.findViewById(R.id.dateLeft);
		prevDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (togFave.isShown()) {
					expandAll.setVisibility(View.VISIBLE);
					expandAll.setImageDrawable(getResources().getDrawable(R.drawable.quickview_bar_viewall_plus));
					isExpanded = false;
				}
				prevDateAction();
			}
		});
		prevDate.setVisibility(View.INVISIBLE);

		empty = (TextView) mainView.findViewById(android.R.id.empty);

		list1.setAdapter(listAdapter1);
		list2.setAdapter(listAdapter2);

		calendar = (ImageButton) mainView.findViewById(R.id.calendar);
		calendar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetToday();
			}
		});

		return mainView;
	}

	/**
	 * In all mode the first tap fetches every match for the day and marks the page expanded, so
	 * checkExpand opens each league as fixtures arrive. The next tap collapses the visible list.
	 * In favourites mode the control is hidden instead.
	 */
	private View.OnClickListener expandCollapseListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!isExpanded && togFave.isShown()) {
				expandAll.setVisibility(View.VISIBLE);
				expandAll.setImageDrawable(getResources().getDrawable(R.drawable.quickview_bar_viewall_minus));
				getAll();
				isExpanded = true;
			} else if (togFave.isShown() && isExpanded) {
				expandAll.setVisibility(View.VISIBLE);
				expandAll.setImageDrawable(getResources().getDrawable(R.drawable.quickview_bar_viewall_plus));
				if (isList1) {
					collapseList(list1);
				} else {
					collapseList(list2);
				}
				isExpanded = false;
			} else if (togAll.isShown()) {
				expandAll.setVisibility(View.INVISIBLE);
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// The activity's cache can be replaced while the fragment is paused, so both adapters
		// receive the current cache.
		listAdapter1.setCache(((BaseFragmentActivity)getActivity()).cache);
		listAdapter2.setCache(((BaseFragmentActivity)getActivity()).cache);
		DataStateCtr.getInstance().setDataStateListener(this);
		FavouritesController.getInstance().addFavouritesListener(this);

		Date now = new Date();
		// On resume, a refresh that was running before the pause restarts only if today is still
		// the displayed day and its leagues are loaded. Otherwise an empty page is fetched from
		// scratch. Otherwise a missing next day is fetched again, or else a missing past day (each
		// of forward() and backward() stops the other's fetch).
		if (refresh && presStartLong <= now.getTime()
				&& presEndLong >= now.getTime()
				&& (qvLeagues != null && qvLeagues.length > 0)) {
			refresh();
		} else if (qvLeagues == null || qvLeagues.length == 0) {
			initialise();
		} else if (qvLeaguesNext == null || qvLeaguesNext.length == 0) {
			forward();
		} else if (qvLeaguesPast == null || qvLeaguesPast.length == 0) {
			backward();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops every fetch except all-matches before the listeners are removed.
		resetProcesses();
		DataStateCtr.getInstance().removeDataStateListener(this);
		FavouritesController.getInstance().removeFavouritesListener(this);
	}

	@Override
	public void onDestroyView() {
		// Pairs the watch listener added in onCreateView.
		WatchNotificationController.getInstance().removeListener(this);
		super.onDestroyView();
	}

	private void updateData(QVDataResult result) {
		// serviceType selects the handler: 1 initialise, 2 forward, 3 backward, 4 and 6 refresh, 5
		// reload. Any other value is ignored.
		switch (result.serviceType) {
		case 1:
			processInitialiser(result);
			break;
		case 2:
			processForward(result);
			break;
		case 3:
			processBackward(result);
			break;
		case 4:
			processRefresh(result);
			break;
		case 5:
			processReload(result);
			break;
		case 6:
			processRefresh(result);
			break;
		}
	}

	/**
	 * Counts whole calendar-day steps from earlyDate to laterDate and returns 0 when both fall on
	 * the same calendar day. The early time is advanced one day at a time until it is no longer
	 * before the later time. Example: early day 1 10:00, late day 3 09:00 gives day 2 10:00 (1),
	 * then day 3 10:00 (2), and the loop stops with 2. An earlyDate on a later day also gives 0.
	 */
	private int compareDate(Date earlyDate, Date laterDate) {

		Calendar early = Calendar.getInstance();
		early.setTime(earlyDate);
		Calendar late = Calendar.getInstance();
		late.setTime(laterDate);
		
		int increments = 0;
		
		if (!((early.get(Calendar.YEAR) == late.get(Calendar.YEAR)) && (early.get(Calendar.MONTH) == late.get(Calendar.MONTH)) && (early.get(Calendar.DAY_OF_MONTH) == late.get(Calendar.DAY_OF_MONTH)))) {
		     while(early.before(late)) {
		    	 early.add(Calendar.DATE,1);
		       	 increments++;
		     }
		}

		return increments;
	}
	
	/**
	 * Group index j lines up with qvLeagues index j. Favourites mode opens every league that has
	 * fixtures. All mode opens them all only after the expand tap; otherwise only the league
	 * matching the adapter's selected league id is opened.
	 */
	private void checkExpand(ExpandableListView list) {
		if (pref.getInt(Constants.PREF_QVTOGBTN, 1) == 1) {
			if (fixtures != null && fixtures.length > 0) {
				for (int j = 0; j < qvLeagues.length; j++) {
					if (fixtures[j] != null && fixtures[j].length > 0) {
						list.expandGroup(j);
					}
				}
			}
		} else if (pref.getInt(Constants.PREF_QVTOGBTN, 1) == 2) {
			if (fixtures != null && fixtures.length > 0) {
				for (int j = 0; j < qvLeagues.length; j++) {
					if (fixtures.length >= j && fixtures[j] != null && fixtures[j].length > 0) {
						if (isExpanded) {
							list.expandGroup(j);
						} else if (qvLeagues[j].lgId == ((QuickViewListAdapter) list.getExpandableListAdapter()).getSelectedLeagueId()) {
							list.expandGroup(j);
						}
					}
				}
			}
		}
	}

	/**
	 * dataType 1 means a new league list: leagues are revalidated against favourites and every
	 * group is collapsed so that checkExpand can reopen them. dataType 2 swaps only the fixtures.
	 * Both refresh the adapter's day window.
	 */
	private void updateList(QuickViewListAdapter adapter,
			ExpandableListView list, int dataType) {

		if (dataType == 1) {
			adapter.leagues = FavouriteUtils.validateLeagueFave(
					getActivity(), qvLeagues);
			if (fixtures != null) {
				adapter.fixtures = fixtures;
			}
			
			for (int j = 0; j < qvLeagues.length; j++) {
				list.collapseGroup(j);
			}
		} else if (dataType == 2) {
			if (fixtures != null) {
				adapter.fixtures = fixtures;
			}
		}

		adapter.setDates(presStartLong, presEndLong);
		adapter.notifyDataSetChanged();
		
	}

	/**
	 * Shifts the present page to past and the next page to present, and updates the header. An
	 * empty present leaves past as fresh empty arrays. The next league array is emptied so forward
	 * can refill it. The hidden list is filled because flipList runs after this and shows it.
	 */
	void moveFixturesNext() {
		if (qvLeagues.length > 0) {
			qvLeaguesPast = qvLeagues;
			fixturesPast = fixtures;
		} else {
			qvLeaguesPast = new LgOdds[0];
			fixturesPast = new FxOdds[0][];
		}
		pastStartLong = presStartLong;
		pastEndLong = presEndLong;
		pastDate = presDate;
		qvLeagues = qvLeaguesNext;
		fixtures = fixturesNext;
		presStartLong = futureStartLong;
		presEndLong = futureEndLong;
		presDate = futureDate;
		setDateDisplay(presDate);
		qvLeaguesNext = new LgOdds[0];
		if (isList1) {
			updateList(listAdapter2, list2, dataType);
		} else {
			updateList(listAdapter1, list1, dataType);
		}
	}

	/**
	 * Mirror of moveFixturesNext: the present page moves to next and the past page becomes
	 * present. The past leagues are emptied for backward to fetch again, and the hidden list
	 * receives the data before the flip.
	 */
	void moveFixturesPrev() {
		if (qvLeagues.length > 0) {
			qvLeaguesNext = qvLeagues;
			fixturesNext = fixtures;
		} else {
			qvLeaguesNext = new LgOdds[0];
			fixturesNext = new FxOdds[0][];
		}
		futureStartLong = presStartLong;
		futureEndLong = presEndLong;
		futureDate = presDate;
		qvLeagues = qvLeaguesPast;
		fixtures = fixturesPast;
		presStartLong = pastStartLong;
		presEndLong = pastEndLong;
		presDate = pastDate;
		setDateDisplay(presDate);
		qvLeaguesPast = new LgOdds[0];
		if (isList1) {
			updateList(listAdapter2, list2, dataType);
		} else {
			updateList(listAdapter1, list1, dataType);
		}
	}

	/**
	 * Stops the refresh, all-matches and past fetches so their results cannot land on the shifted
	 * arrays. The next arrow stays hidden until forward's result reaches showNextButton. The
	 * previous arrow is shown because the old day is now the past page.
	 */
	private void nextDateAction() {
		if (refreshProcess != null) {
			refreshProcess.stop();
			refresh = false;
		}
		if (allMatchesProcess != null) {
			allMatchesProcess.stop();
		}
		if (pastProcess != null) {
			pastProcess.stop();
		}
		nextDate.setVisibility(View.INVISIBLE);
		moveFixturesNext();
		dateText.setInAnimation(inRight);
		dateText.setOutAnimation(outLeft);
		flipper.setInAnimation(inRight);
		flipper.setOutAnimation(outLeft);
		flipList();
		forward();
		if (!prevDate.isShown()) {
			prevDate.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Mirror of nextDateAction: nextProcess is stopped in place of pastProcess, and the next arrow
	 * is shown because the old day is now the next page.
	 */
	private void prevDateAction() {
		if (refreshProcess != null) {
			refreshProcess.stop();
			refresh = false;
		}
		if (allMatchesProcess != null) {
			allMatchesProcess.stop();
		}
		if (nextProcess != null) {
			nextProcess.stop();
		}
		prevDate.setVisibility(View.INVISIBLE);
		moveFixturesPrev();
		dateText.setInAnimation(inLeft);
		dateText.setOutAnimation(outRight);
		flipper.setInAnimation(inLeft);
		flipper.setOutAnimation(outRight);
		flipList();
		backward();
		if (!nextDate.isShown()) {
			nextDate.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Both arrows are hidden because initialise rebuilds all three windows from the current time
	 * and fetches the neighbours again.
	 */
	private void resetToday() {
		if (refreshProcess != null) {
			refreshProcess.stop();
			refresh = false;
		}
		if (allMatchesProcess != null) {
			allMatchesProcess.stop();
		}
		prevDate.setVisibility(View.INVISIBLE);
		nextDate.setVisibility(View.INVISIBLE);
		initialise();
	}

	/**
	 * Toggles isList1 and scrolls the newly shown list to its top. The empty text is cleared here,
	 * and showEmptyText sets it again once data arrives.
	 */
	private void flipList() {
		empty.setText("");
		if (isList1) {
			flipper.showNext();
			isList1 = false;
			list2.setSelectionFromTop(0, 0);
		} else {
			flipper.showPrevious();
			isList1 = true;
			list1.setSelectionFromTop(0, 0);
		}
	}

	/**
	 * Initialise a new QV process - Start a new QV process to get initial QV
	 * page data
	 */
	private void initialise() {
		// setDates resets presDate to now before the process reads it. The final argument is 0
		// rather than updateLong.
		updateLong = new Date().getTime();
		setDates();
		initProcess = new QVInitProcess();
		initProcess.initialiseProcess(getActivity(), presDate, presStartLong, presEndLong, 0);
		initProcess.start();
	}

	/**
	 * Initial QV data process
	 * 
	 * @param result
	 */
	private void processInitialiser(QVDataResult result) {
		// A league result allocates a fixture array of the same length with null rows, so the page
		// can show leagues before any matches. A fixture result stamps updateLong and parses only
		// non-empty data.
		refresh = false;
		if (result.pageDataTarget == 1) {
			if (result.requestType == 1) {
				qvLeagues = (LgOdds[]) result.data;
				fixtures = new FxOdds[qvLeagues.length][];
			} else if (result.requestType == 2) {
				updateLong = new Date().getTime();
				if (result.data != null && result.data.length > 0) {
					parseMatches(result);
				}
			}
			if (isList1) {
				updateList(listAdapter1, list1, result.requestType);
				checkExpand(list1);
			} else {
				updateList(listAdapter2, list2, result.requestType);
				checkExpand(list2);
			}
			showEmptyText();
		} else if (result.pageDataTarget == 2) {
			qvLeaguesNext = (LgOdds[]) result.data;
			fixturesNext = new FxOdds[qvLeaguesNext.length][];
			showNextButton();
		} else if (result.pageDataTarget == 3) {
			qvLeaguesPast = (LgOdds[]) result.data;
			fixturesPast = new FxOdds[qvLeaguesPast.length][];
			showPreviousButton();
		}
	}

	/**
	 * The refresh process is stopped first; refresh is restarted later only by onDataStateChanged
	 * or onResume.
	 */
	private void getAll() {
		if (refreshProcess != null) {
			refreshProcess.stop();
		}
		allMatchesProcess.initialiseProcess(getActivity(), presDate,
				presStartLong, presEndLong, updateLong);
		allMatchesProcess.start();
	}

	/**
	 * Refresh all live matches for the current displayed page
	 */
	private void refresh() {
		// resetProcesses also stops the previous refresh run. setDates then snaps the window back
		// to today, so a refresh always targets the current day.
		resetProcesses();
		setDates();
		refreshProcess.initialiseProcess(getActivity(), presDate,
				presStartLong, presEndLong, updateLong);
		refreshProcess.start();
	}

	/**
	 * Update all live matches for the current page and update updateLong
	 * 
	 * @param result
	 */
	private void processRefresh(QVDataResult result) {
		// For a league that already has fixtures, only entries with a matching matchId are
		// replaced. Example: league 7 holds matches 100 and 101 and the refresh brings 101, so
		// only fixtures[i][1] changes. A league with no fixtures receives the whole group.
		// Fixtures whose tId matches no shown league are dropped.
		if (result.pageDataTarget == 1) {
			if (result.requestType == 2) {
				updateLong = new Date().getTime();
				HashMap<Integer, List<FxOdds>> fixMap = new HashMap<Integer, List<FxOdds>>();
				for (int i = 0; i < result.data.length; i++) {
					FxOdds fix = (FxOdds) result.data[i];
					if (fixMap.containsKey(fix.tId)) {
						fixMap.get(fix.tId).add(fix);
					} else {
						fixMap.put(fix.tId, new ArrayList<FxOdds>());
						fixMap.get(fix.tId).add(fix);
					}
				}
				for (int i = 0; i < qvLeagues.length; i++) {
					if (fixMap.containsKey(qvLeagues[i].lgId)) {
						if (fixtures[i] != null && fixtures[i].length > 0) {
							List<FxOdds> mapFixtures = fixMap
									.get(qvLeagues[i].lgId);
							for (FxOdds mFix : mapFixtures) {
								for (int j = 0; j < fixtures[i].length; j++) {
									if (fixtures[i][j].matchId == mFix.matchId) {
										fixtures[i][j] = mFix;
									}
								}
							}
						} else {
							fixtures[i] = fixMap.get(qvLeagues[i].lgId)
									.toArray(
											new FxOdds[fixMap.get(
													qvLeagues[i].lgId).size()]);
						}
					}
				}
			}
			if (isList1) {
				updateList(listAdapter1, list1, result.requestType);
				checkExpand(list1);
			} else {
				updateList(listAdapter2, list2, result.requestType);
				checkExpand(list2);
			}
		}
	}

	/**
	 * Start a new QV process to get next day QV page data
	 */
	private void forward() {
		// setNextDates derives the next window from presDate, which moveFixturesNext has already
		// advanced. The process itself receives the present window.
		refresh = false;
		resetProcesses();
		setNextDates();
		nextProcess = new QVNextProcess();
		nextProcess.initialiseProcess(getActivity(), presDate,
				presStartLong, presEndLong, 0);
		nextProcess.start();
	}

	/**
	 * Process to move through to the next display page
	 * 
	 * @param result
	 */
	private void processForward(QVDataResult result) {
		// Only present-page and next-page targets are handled here; a past-page target is ignored.
		if (result.pageDataTarget == 1) {
			if (result.requestType == 2) {
				updateLong = new Date().getTime();
				if (result.data != null && result.data.length > 0) {
					parseMatches(result);
				}
			}
			if (isList1) {
				updateList(listAdapter1, list1, result.requestType);
				checkExpand(list1);
			} else {
				updateList(listAdapter2, list2, result.requestType);
				checkExpand(list2);
			}
			showEmptyText();
		} else if (result.pageDataTarget == 2) {
			qvLeaguesNext = (LgOdds[]) result.data;
			fixturesNext = new FxOdds[qvLeaguesNext.length][];
			showNextButton();
		}
	}

	/**
	 * Start a new QV process to trigger move session back to previous display
	 * page
	 */
	private void backward() {
		// setPastDates derives the previous window from the already shifted presDate.
		refresh = false;
		resetProcesses();
		setPastDates();
		pastProcess = new QVPastProcess();
		pastProcess.initialiseProcess(getActivity(), presDate, presStartLong,
				presEndLong, 0);
		pastProcess.start();
	}

	/**
	 * Process to move session back to the previous display page.
	 * 
	 * @param result
	 */
	private void processBackward(QVDataResult result) {
		// Only present-page and past-page targets are handled here; a next-page target is ignored.
		if (result.pageDataTarget == 1) {
			if (result.requestType == 2) {
				updateLong = new Date().getTime();
				if (result.data != null && result.data.length > 0) {
					parseMatches(result);
				}
			}
			if (isList1) {
				updateList(listAdapter1, list1, result.requestType);
				checkExpand(list1);
			} else {
				updateList(listAdapter2, list2, result.requestType);
				checkExpand(list2);
			}
			showEmptyText();
		} else if (result.pageDataTarget == 3) {
			qvLeaguesPast = (LgOdds[]) result.data;
			fixturesPast = new FxOdds[qvLeaguesPast.length][];
			showPreviousButton();
		}
	}

	/**
	 * Reload Quick View page
	 */
	private void reload() {
		// Both arrows stay hidden until the reload's next and past targets reach showNextButton
		// and showPreviousButton.
		refresh = false;
		resetProcesses();
		if (allMatchesProcess != null) {
			allMatchesProcess.stop();
		}
		prevDate.setVisibility(View.INVISIBLE);
		nextDate.setVisibility(View.INVISIBLE);
		reloadProcess = new QVReloadProcess();
		reloadProcess.initialiseProcess(getActivity(), presDate,
				presStartLong, presEndLong, 0);
		reloadProcess.start();
	}

	/**
	 * Process reloaded Page data
	 * 
	 * @param result
	 */
	private void processReload(QVDataResult result) {
		// In all mode, a fresh league list also resets the expand control to its plus icon.
		if (result.pageDataTarget == 1) {
			if (result.requestType == 1) {
				qvLeagues = (LgOdds[]) result.data;
				fixtures = new FxOdds[qvLeagues.length][];
				if (pref.getInt(Constants.PREF_QVTOGBTN, 1) == 2) {
					expandAll.setVisibility(View.VISIBLE);
					expandAll.setImageDrawable(getResources().getDrawable(R.drawable.quickview_bar_viewall_plus));
				}
			} else if (result.requestType == 2) {
				updateLong = new Date().getTime();
				if (result.data != null && result.data.length > 0) {
					parseMatches(result);
				}
			}
			if (isList1) {
				updateList(listAdapter1, list1, result.requestType);
				checkExpand(list1);
			} else {
				updateList(listAdapter2, list2, result.requestType);
				checkExpand(list2);
			}
			showEmptyText();
		} else if (result.pageDataTarget == 2) {
			qvLeaguesNext = (LgOdds[]) result.data;
			fixturesNext = new FxOdds[qvLeaguesNext.length][];
			showNextButton();
		} else if (result.pageDataTarget == 3) {
			qvLeaguesPast = (LgOdds[]) result.data;
			fixturesPast = new FxOdds[qvLeaguesPast.length][];
			showPreviousButton();
		}
	}

	/**
	 * Groups matches by tId and rebuilds fixtures from scratch, sized to qvLeagues. A league with
	 * no match keeps a null row, and a match whose tId names no shown league is dropped. Example:
	 * leagues 3 and 9 with matches tagged 9, 9 and 4 give a null row 0, a two-element row 1, and
	 * the match tagged 4 is lost.
	 */
	private void parseMatches(QVDataResult result) {
		HashMap<Integer, List<FxOdds>> fixMap = new HashMap<Integer, List<FxOdds>>();
		for (int i = 0; i < result.data.length; i++) {
			FxOdds fix = (FxOdds) result.data[i];
			if (fixMap.containsKey(fix.tId)) {
				fixMap.get(fix.tId).add(fix);
			} else {
				fixMap.put(fix.tId, new ArrayList<FxOdds>());
				fixMap.get(fix.tId).add(fix);
			}
		}
		fixtures = new FxOdds[qvLeagues.length][];
		for (int i = 0; i < qvLeagues.length; i++) {
			if (fixMap != null && fixMap.get(qvLeagues[i].getLgId()) != null) {
				fixtures[i] = fixMap
						.get(qvLeagues[i].lgId)
						.toArray(
								new FxOdds[fixMap.get(qvLeagues[i].lgId).size()]);
			}
		}
	}

	/**
	 * Show previous button if required
	 */
	private void showPreviousButton() {
		// The arrow is shown when compareDate returns 14 or fewer. pastDate is a midnight, so at
		// 10:00 a past day 13 days back gives 14 and is shown, while 14 days back gives 15 and is
		// hidden.
		if (compareDate(pastDate, new Date()) <= 14) {
			prevDate.setVisibility(View.VISIBLE);
		} else {
			prevDate.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Show Next button if required
	 */
	private void showNextButton() {
		// futureDate is a midnight, so compareDate returns exactly its day distance from now. A
		// next day 14 days ahead gives 14 and is shown; 15 days ahead is hidden.
		if (compareDate(new Date(), futureDate) <= 14) {
			nextDate.setVisibility(View.VISIBLE);
		} else {
			nextDate.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Display message for empty list
	 */
	private void showEmptyText() {
		// With no leagues, the message separates having favourites with nothing on this day from
		// having no favourites at all.
		if (qvLeagues != null && qvLeagues.length != 0) {
			empty.setText("");
		} else {
			if (FavouriteUtils.hasFavourites(getActivity())) {
				empty.setText(R.string.favouriteNoneToday);
			} else {
				empty.setText(R.string.favouritesNone);
			}
		}
	}

	/**
	 * Update process
	 * 
	 * @param newPage
	 */
	private void processMatches(Object[] newPage) {
		// Unlike processRefresh, this replaces each league's whole fixture group. In all mode,
		// each newly seen league id is recorded and, while the refresh process is in state 10, the
		// updated list is pushed to it. The cast holds because refreshProcess is always created as
		// a QVRefreshProcess.
		updateLong = new Date().getTime();
		HashMap<Integer, List<FxOdds>> fixMap = new HashMap<Integer, List<FxOdds>>();
		for (int i = 0; i < newPage.length; i++) {
			FxOdds fix = (FxOdds) newPage[i];
			if (fixMap.containsKey(fix.tId)) {
				fixMap.get(fix.tId).add(fix);
			} else {
				fixMap.put(fix.tId, new ArrayList<FxOdds>());
				fixMap.get(fix.tId).add(fix);
			}
		}
		for (int i = 0; i < qvLeagues.length; i++) {
			if (fixMap.containsKey(qvLeagues[i].lgId)) {
				fixtures[i] = fixMap
						.get(qvLeagues[i].lgId)
						.toArray(
								new FxOdds[fixMap.get(qvLeagues[i].lgId)
										.size()]);
				if (pref.getInt(Constants.PREF_QVTOGBTN, 1) == 2 && !allLeagueIds.contains(qvLeagues[i].lgId)) {
					allLeagueIds.add(qvLeagues[i].lgId);
					if (refreshProcess.getCurrentState() == 10) {
						((QVRefreshProcess) refreshProcess).updateAllLeagueIds(allLeagueIds);
					}
				}
			}
		}
		if (isList1) {
			updateList(listAdapter1, list1, 2);
			checkExpand(list1);
		} else {
			updateList(listAdapter2, list2, 2);
			checkExpand(list2);
		}
	}

	/**
	 * Reset all running QV processes
	 */
	private void resetProcesses() {
		// allMatchesProcess is not stopped here; callers that need it stopped do so separately.
		if (initProcess != null) {
			initProcess.stop();
		}
		if (nextProcess != null) {
			nextProcess.stop();
		}
		if (pastProcess != null) {
			pastProcess.stop();
		}
		if (reloadProcess != null) {
			reloadProcess.stop();
		}
		if (refreshProcess != null) {
			refreshProcess.stop();
		}
	}

	/**
	 * Setting current, next and previous dates
	 */
	private void setDates() {
		// Both window ends are local midnights from the default-zone calendar. londonCal only receives
		// the same instant, so getTimeInMillis returns that instant and the London zone does not
		// shift it. The window is usually 24 hours long, or 23 or 25 across a daylight-saving
		// change.
		TimeZone zone = TimeZone.getTimeZone("Europe/London");
		Calendar londonCal = new GregorianCalendar(zone);
		presDate = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		londonCal.setTime(cal.getTime());
		presStartLong = londonCal.getTimeInMillis();
		cal.add(Calendar.DATE, 1);
		londonCal.setTime(cal.getTime());
		presEndLong = londonCal.getTimeInMillis();
		setDateDisplay(presDate);
		setPastDates();
		setNextDates();
	}

	/**
	 * Update date display for new date
	 * 
	 * @param date
	 */
	private void setDateDisplay(Date date) {
		// A new formatter is built on every call, so a change to the default locale shows on the
		// next header update.
		DateFormat newForm = new SimpleDateFormat(dateFormat,
				Locale.getDefault());
		String newDate = newForm.format(date);
		dateText.setText(newDate);
	}

	/**
	 * Set previous dates for display change
	 */
	private void setPastDates() {
		// pastDate is the midnight of the day before presDate, and its window ends at presDate's
		// own midnight. Example: presDate day 5 at 15:00 gives a window from day 4 00:00 to day 5
		// 00:00.
		TimeZone zone = TimeZone.getTimeZone("Europe/London");
		Calendar londonCal = new GregorianCalendar(zone);
		Calendar cal = Calendar.getInstance();
		cal.setTime(presDate);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.add(Calendar.DATE, -1);
		pastDate = cal.getTime();
		londonCal.setTime(cal.getTime());
		pastStartLong = londonCal.getTimeInMillis();
		cal.add(Calendar.DATE, 1);
		londonCal.setTime(cal.getTime());
		pastEndLong = londonCal.getTimeInMillis();
	}

	/**
	 * Set future/next dates for display change
	 */
	private void setNextDates() {
		// futureDate is the midnight after presDate, and its window ends one day later. Example:
		// presDate day 5 at 15:00 gives a window from day 6 00:00 to day 8... rather from day 6
		// 00:00 to day 7 00:00.
		TimeZone zone = TimeZone.getTimeZone("Europe/London");
		Calendar londonCal = new GregorianCalendar(zone);
		Calendar cal = Calendar.getInstance();
		cal.setTime(presDate);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.add(Calendar.DATE, 1);
		futureDate = cal.getTime();
		londonCal.setTime(cal.getTime());
		futureStartLong = londonCal.getTimeInMillis();
		cal.add(Calendar.DATE, 1);
		londonCal.setTime(cal.getTime());
		futureEndLong = londonCal.getTimeInMillis();
	}

	/**
	 * Update visible Fixtures to reflect update of favourites status for
	 * league/competition or team
	 * 
	 * @param fave
	 */
	private void notifyFaveItemChange(FaveObject fave) {
		// A league favourite sets isFv. A team favourite is written into the fixtures' htWatching
		// and atWatching flags, with the home side checked first. Only the visible adapter is
		// refreshed; the hidden one gets new arrays from updateList on the next day move.
		if (fave.leagueId > 0) {
			if (qvLeagues != null) {
				for (int i = 0; i < qvLeagues.length; i++) {
					if (qvLeagues[i].lgId == fave.leagueId) {
						qvLeagues[i].isFv = fave.isFave;
					}
				}
			}
		} else if (fave.teamId > 0) {
			if (fixtures != null) {
				for (int i = 0; i < fixtures.length; i++) {
					if (fixtures[i] != null) {
						for (int j = 0; j < fixtures[i].length; j++) {
							if (fixtures[i][j].hTmUqId == fave.teamId) {
								fixtures[i][j].htWatching = fave.isFave;
							} else if (fixtures[i][j].aTmUqId == fave.teamId) {
								fixtures[i][j].atWatching = fave.isFave;
							}
						}
					}
				}
			}
		}
		if (isList1) {
			if (qvLeagues != null) {
				listAdapter1.leagues = qvLeagues;
			}
			if (fixtures != null) {
				listAdapter1.fixtures = fixtures;
			}
			listAdapter1.notifyDataSetChanged();
		} else {
			if (qvLeagues != null) {
				listAdapter2.leagues = qvLeagues;
			}
			if (fixtures != null) {
				listAdapter2.fixtures = fixtures;
			}
			listAdapter2.notifyDataSetChanged();
		}
	}

	/**
	 * Update visible Fixtures to reflect update of watching status for
	 * league/competition, team or match
	 * 
	 * @param alert
	 * @param isActive
	 */
	private void notifyWatchItemChange(AlertObject alert, boolean isActive) {
		// Only one level is updated per alert, chosen by the first positive id in the order
		// league, team, match. Each level sets its own flag: watching on the league, htWatching or
		// atWatching on the team's fixtures, and mWatching on the match.
		if (alert.leagueId > 0) {
			if (qvLeagues != null) {
				for (int i = 0; i < qvLeagues.length; i++) {
					if (qvLeagues[i].lgId == alert.leagueId) {
						qvLeagues[i].watching = isActive;
					}
				}
			}
		} else if (alert.teamId > 0) {
			if (fixtures != null) {
				for (int i = 0; i < fixtures.length; i++) {
					if (fixtures[i] != null) {
						for (int j = 0; j < fixtures[i].length; j++) {
							if (fixtures[i][j].hTmUqId == alert.teamId) {
								fixtures[i][j].htWatching = isActive;
							} else if (fixtures[i][j].aTmUqId == alert.teamId) {
								fixtures[i][j].atWatching = isActive;
							}
						}
					}
				}
			}
		} else if (alert.matchId > 0) {
			if (fixtures != null) {
				for (int i = 0; i < fixtures.length; i++) {
					if (fixtures[i] != null) {
						for (int j = 0; j < fixtures[i].length; j++) {
							if (fixtures[i][j].matchId == alert.matchId) {
								fixtures[i][j].mWatching = isActive;
							}
						}
					}
				}
			}
		}
		if (isList1) {
			if (qvLeagues != null) {
				listAdapter1.leagues = qvLeagues;
			}
			if (fixtures != null) {
				listAdapter1.fixtures = fixtures;
			}
			listAdapter1.notifyDataSetChanged();
		} else {
			if (qvLeagues != null) {
				listAdapter2.leagues = qvLeagues;
			}
			if (fixtures != null) {
				listAdapter2.fixtures = fixtures;
			}
			listAdapter2.notifyDataSetChanged();
		}
	}

	/**
	 * Switches to favourites mode and hides the expand control, which works only in all mode, then
	 * reloads the page.
	 */
	private View.OnClickListener faveBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			updateTogPreference(1);
			togFave.setVisibility(View.GONE);
			togAll.setVisibility(View.VISIBLE);
			expandAll.setVisibility(View.INVISIBLE);
			reload();
		}
	};

	/**
	 * Switches to all mode and clears the recorded league ids before the reload, so processMatches
	 * can collect them again.
	 */
	private View.OnClickListener allBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			updateTogPreference(2);
			togAll.setVisibility(View.GONE);
			togFave.setVisibility(View.VISIBLE);
			expandAll.setVisibility(View.VISIBLE);
			allLeagueIds = new ArrayList<Integer>();
			reload();
		}
	};

	@Override
	public View makeView() {
		// Factory for the TextSwitcher, which asks for one view per text slot it swaps between.
		TextView t = new TextView(getActivity());
		t.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		t.setTextSize(12);
		t.setTextColor(Color.BLACK);
		t.setSingleLine(true);
		t.setTypeface(Typeface.DEFAULT_BOLD);
		return t;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A horizontal move of at least swipeSize pixels counts as a swipe; with swipeSize 0, any
		// horizontal difference counts. Left to right goes to the previous day and right to left
		// to the next, and each direction is gated by its flag. Returning false leaves the event
		// unconsumed.
		if (e1 != null && e2 != null) {
			// Left to right swipe action
			if (e1.getX() < e2.getX()) {
				if (e2.getX() - e1.getX() >= swipeSize) {
					if (hasPrevious) {
						prevDateAction();
					}
				}
				// Right to left swipe action
			} else if (e1.getX() > e2.getX()) {
				if (e1.getX() - e2.getX() >= swipeSize) {
					if (hasNext) {
						nextDateAction();
					}
				}
			}
		}
		return false;
	}

	/**
	 * Group indices follow qvLeagues, so every league group in the given list is collapsed.
	 */
	private void collapseList(ExpandableListView list) {
		for (int j = 0; j < qvLeagues.length; j++) {
			list.collapseGroup(j);
		}
	}

	/**
	 * The stored value is removed and written in one editor, and commit writes it synchronously,
	 * so the reads that follow in the callers see the new mode.
	 */
	private void updateTogPreference(int value) {
		pref.getInt(Constants.PREF_QVTOGBTN, 1);
		SharedPreferences.Editor editor = pref.edit();
		editor.remove(Constants.PREF_QVTOGBTN);
		editor.putInt(Constants.PREF_QVTOGBTN, value);
		editor.commit();
	}

}
