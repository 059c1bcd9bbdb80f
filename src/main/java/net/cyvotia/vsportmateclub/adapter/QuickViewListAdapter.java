/*
 * Drives an expandable list where each group is a league and each child is one of that league's
 * fixtures, with checkboxes for team and league favourites and for team, match and league alerts.
 * Child rows show team names, remote team icons, scores and a status badge chosen from the
 * fixture's status code. Tapping a collapsed group whose fixtures are not loaded can, depending on
 * a preference, start a background request for that league between startDate and endDate; the
 * result is published through DataStateCtr rather than written into this adapter. Tapping a
 * fixture's status badge fires a match selection.
 */
package net.cyvotia.vsportmateclub.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.cyvotia.sportmatelib.connection.SMJSCnxn;
import net.cyvotia.sportmatelib.controller.Constants;
import net.cyvotia.sportmatelib.controller.DataStateCtr;
import net.cyvotia.sportmatelib.controller.MatchSelectionController;
import net.cyvotia.sportmatelib.controller.SelMgr;
import net.cyvotia.sportmatelib.exception.NetworkConnectionException;
import net.cyvotia.sportmatelib.utils.DateUtils;
import com.jakewharton.DiskLruCache;
import net.cyvotia.sportmatelib.utils.FavouriteUtils;
import net.cyvotia.sportmatelib.utils.RemoteIconUtils;
import net.cyvotia.sportmatelib.utils.RowDrawable;
import net.cyvotia.sportmatelib.utils.WatchUtils;
import net.cyvotia.sportmatelib.vo.Alert;
import net.cyvotia.sportmatelib.vo.AlertNote;
import net.cyvotia.sportmatelib.vo.DataState;
import net.cyvotia.sportmatelib.vo.FixtureViewHolder;
import net.cyvotia.sportmatelib.vo.FxOdds;
import net.cyvotia.sportmatelib.vo.LgOdds;
import net.cyvotia.vsportmateclub.R;

/**
 * Adapter for FixtureView ExpandableListView - Display data with selectivity based on CheckBox actions
 * 
 * Adapter is responsible for processing the fixtures group and supporting CheckBox actions.
 *   
 */
public class QuickViewListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private SharedPreferences pref;
	/**
	 * Groups and children are parallel: fixtures[i] holds the fixtures of leagues[i], and a row
	 * may be null, which getChildrenCount treats as no children.
	 */
	public  LgOdds leagues[];
	public  FxOdds fixtures[][];
	private LayoutInflater inflater;
	private List<Alert>  alerts = new ArrayList<Alert>(); 
	/**
	 * Both stay 0 until setDates is called; the background request sends whatever values are held
	 * when it runs.
	 */
	private long startDate = 0L;
	private long endDate = 0l;
	/**
	 * Set from the tapped league just before a background request starts, so getSelectedLeagueId
	 * reports the league most recently requested.
	 */
	private int leagueId = 0;
	
	/**
	 * Disk cache used when fetching team icons; setCache swaps it for later binds.
	 */
	private DiskLruCache cache;
	
	public QuickViewListAdapter(Context context, LgOdds leagues[], FxOdds fixtures[][], Activity activity, DiskLruCache cache) {
	    this.context    = context;
		this.leagues    = leagues;
		this.fixtures   = fixtures;
		this.inflater   = LayoutInflater.from(context);
		this.pref  		= PreferenceManager.getDefaultSharedPreferences(context);
        this.cache      = cache;
    }

	/**
	 * @param cache the cache to set
	 */
	public void setCache(DiskLruCache cache) {
		this.cache = cache;
	}
	
	/**
	 * Sets the start and end values appended to the next quick-view request.
	 */
	public void setDates(long start, long end) {
		this.startDate = start;
		this.endDate = end;
	}
	
	public int getSelectedLeagueId() {
		return this.leagueId;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return fixtures[groupPosition][childPosition];
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	public void addAlertItem(AlertNote notification) {
		for(int i = 0; i < fixtures.length; i++) {
			for(int j = 0; fixtures[i] != null && j < fixtures[i].length; j++) {
				int fxId = fixtures[i][j].matchId;
				int alertMatchId = notification.matchId;
			}
		}
	}
	
	public void clearAlert(Alert alert) {
		alerts.remove(alert);
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// The league comes from getGroup so the status click listener can copy its id, name and
		// table flag.
		final FxOdds fixture = fixtures[groupPosition][childPosition];
		final LgOdds league = (LgOdds)getGroup(groupPosition);
		FixtureViewHolder holder;
		View view;
		
		// A recycled row is reused only when its holder was built for this same match id; any
		// other row is dropped and a fresh one inflated, so a holder's matchId always matches the
		// fixture it shows.
		if(convertView != null && ((FixtureViewHolder)convertView.getTag()).matchId == fixture.matchId) {
			view = convertView;
			holder = (FixtureViewHolder)view.getTag();			
		} else {
			view = inflater.inflate(R.layout.fixtureitem, parent, false);
			holder = new FixtureViewHolder();
			holder.matchId = fixture.matchId;
			holder.homeTeamName = (TextView)view.findViewById(R.id.homeTeamName);
			holder.awayTeamName = (TextView)view.findViewById(R.id.awayTeamName);
			holder.homeScore = (TextView)view.findViewById(R.id.homeScore);
			holder.awayScore = (TextView)view.findViewById(R.id.awayScore);
			holder.status = (TextView)view.findViewById(R.id.statusIcon);
			holder.homeAlerts = (CheckBox)view.findViewById(R.id.homeAlerts);
			holder.homeFave = (CheckBox)view.findViewById(R.id.homeFavourite);
			holder.awayAlerts = (CheckBox)view.findViewById(R.id.awayAlerts);
			holder.awayFave = (CheckBox)view.findViewById(R.id.awayFavourite);
			holder.matchAlerts = (CheckBox)view.findViewById(R.id.matchAlerts);
			holder.homeIcon = (ImageView)view.findViewById(R.id.homeIcon);
			holder.awayIcon = (ImageView)view.findViewById(R.id.awayIcon);
			
			view.setTag(holder);
		}
	
		holder.homeTeamName.setText(fixture.hTmN);
		holder.awayTeamName.setText(fixture.aTmN);
        
		// Fetches both team icons through the disk cache into the holder's image views, built with
		// the actionbar_mysm drawable.
		new RemoteIconUtils(context.getResources().getDrawable(R.drawable.actionbar_mysm))
		    .fetchIcons(cache, fixture.hTmUqId, fixture.aTmUqId, holder.homeIcon, holder.awayIcon);
		
		// Row background
        View rowItem = view.findViewById(R.id.fix_list_item);
        // The row drawable is picked from the child's position within the group's child count.
        rowItem.setBackgroundDrawable(
                context.getResources().getDrawable(RowDrawable.getListRowQV(childPosition, getChildrenCount(groupPosition))));
        
    	String  statusText = fixture.statTx;
    	String  hS;
    	String  aS;
    	
    	// Status 2 shows the match time and both scores on the in-play badge, 3 shows "FT" and 9
    	// shows "HT" with scores; any other status hides the scores and shows the kick-off time
    	// for 1 or the fixture's own status text otherwise.
    	switch(fixture.stat) {
    		case 2:
    			holder.status.setTextColor(Color.BLACK);
    			holder.status.setText(fixture.matchT);
    			holder.status.setVisibility(View.VISIBLE);
    			holder.status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.quickview_team_inplay)); 
   			
    			hS = String.valueOf(fixture.hTmS);
    			aS = String.valueOf(fixture.aTmS);
				holder.homeScore.setText(hS);
				holder.awayScore.setText(aS);
				holder.homeScore.setVisibility(View.VISIBLE);
				holder.awayScore.setVisibility(View.VISIBLE);
    			
    			break;
    			
    		case 3:
    			holder.status.setTextColor(Color.BLACK);
    			statusText = "FT";
    			holder.status.setText(statusText);
    			holder.status.setVisibility(View.VISIBLE);
    			holder.status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.quickview_team_ft));
    			
				hS = String.valueOf(fixture.hTmS);
				aS = String.valueOf(fixture.aTmS);
				holder.homeScore.setText(hS);
				holder.awayScore.setText(aS);
				holder.homeScore.setVisibility(View.VISIBLE);
				holder.awayScore.setVisibility(View.VISIBLE);
    			
    	    	break;
    	    	
    		case 9:
    			statusText = "HT";
    			holder.status.setText(statusText);
    			holder.status.setVisibility(View.VISIBLE);
    			holder.status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.quickview_half_time_bg));
    			
				hS = String.valueOf(fixture.hTmS);
				aS = String.valueOf(fixture.aTmS);
				holder.homeScore.setText(hS);
				holder.awayScore.setText(aS);
				holder.homeScore.setVisibility(View.VISIBLE);
				holder.awayScore.setVisibility(View.VISIBLE);
    			
    			break;
    			
	    	default:
	    		holder.status.setTextColor(Color.WHITE);
				if(fixture.stat == 1) {
					holder.status.setText(DateUtils.getTime(fixture.matchDate));
				}  else {
					holder.status.setText(statusText);
				}
				holder.status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.quickview_team_time));
				
				holder.homeScore.setVisibility(View.INVISIBLE);
				holder.awayScore.setVisibility(View.INVISIBLE);
	    		
	    		break;
    	}
    	
    	// When tmList is set on a fixture with status 1, this overrides the default branch: the
    	// kick-off time is shown in black on the half-time background.
    	if(fixture.tmList && fixture.stat == 1) {
    		holder.status.setTextColor(Color.BLACK);
			holder.status.setText(DateUtils.getTime(fixture.matchDate));
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.quickview_half_time_bg));
    	}

    	// Favourite teams
		holder.homeFave.setOnClickListener(FavouriteUtils.setTeamFavouriteClickListener(context, holder.homeFave, fixture.hTmUqId, fixture.hTmN));
		
		// The checked state is read again on each bind from the stored team favourites, so a
		// reused row reflects changes made elsewhere.
		if(FavouriteUtils.validateTeamFave(context, fixture.hTmUqId)) {
			holder.homeFave.setChecked(true);
		} else {
			holder.homeFave.setChecked(false);	
        } 			

		holder.awayFave.setOnClickListener(FavouriteUtils.setTeamFavouriteClickListener(context, holder.awayFave, fixture.aTmUqId, fixture.aTmN));	
		
		if(FavouriteUtils.validateTeamFave(context, fixture.aTmUqId)) {
			holder.awayFave.setChecked(true);
		} else {
			holder.awayFave.setChecked(false);	
        } 			
		
		// Team and Game watches
        fixture.htWatching = WatchUtils.validateTeamWatch(context, fixture.hTmUqId);  				
        // Watch flags are refreshed and stored on the fixture before any alert listener is built,
        // so each listener gets the current state.
        fixture.atWatching = WatchUtils.validateTeamWatch(context, fixture.aTmUqId); 
		fixture.mWatching = WatchUtils.validateMatchWatch(context, fixture.matchId);
		
		// The team alert listener receives the freshly computed watching flag, and the checkbox is
		// then set to match it.
		holder.homeAlerts.setOnClickListener(WatchUtils.setTeamAlertClickListener(context, fixture.hTmUqId, fixture.htWatching, fixture.hTmN, holder.homeAlerts));
		if(fixture.htWatching) {
        	holder.homeAlerts.setChecked(true);
        } else {
        	holder.homeAlerts.setChecked(false);
        } 
		
		holder.awayAlerts.setOnClickListener(WatchUtils.setTeamAlertClickListener(context, fixture.aTmUqId, fixture.atWatching, fixture.aTmN, holder.awayAlerts));
		if(fixture.atWatching) {
        	holder.awayAlerts.setChecked(true);
        } else {
        	holder.awayAlerts.setChecked(false);
        } 
		
        if(fixture.mWatching) {
        	holder.matchAlerts.setChecked(true);
        } else {
        	holder.matchAlerts.setChecked(false);
        }
        // The match alert listener gets the whole fixture, whose mWatching was refreshed above.
        holder.matchAlerts.setOnClickListener(WatchUtils.setMatchAlertListener(context, holder.matchAlerts, fixture));
   
        // The league fields are written into SelMgr before fireMatchSelection, so the selection
        // manager already holds the fixture's league when the selection fires.
        holder.status.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/* Setting for the match selection event */
		        SelMgr.getInstance().lgId  	  = league.lgId;
		        SelMgr.getInstance().lgName    = league.lgN;
		        SelMgr.getInstance().lgHasTbl  = league.tbl;
		        MatchSelectionController.getInstance().fireMatchSelection(fixture);
			}
		});
        
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
	    // A null fixtures row counts as zero children, which lets a league group exist before its
	    // fixtures are loaded.
	    if(fixtures[groupPosition] != null) {
	        return fixtures[groupPosition].length;
	    }
	    
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return leagues[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return leagues.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.quickviewgroupitem, parent, false);	
		}
		
		final LgOdds league = leagues[groupPosition];
		ImageView img  = (ImageView)convertView.findViewById(R.id.flagIcon);
		CheckBox lgFv  = (CheckBox)convertView.findViewById(R.id.lgFave);
		CheckBox alert = (CheckBox)convertView.findViewById(R.id.alerts);
		
		// The flag drawable is looked up by the league's category id, falling back to sm_no_flag
		// when the map has no entry.
		Drawable d = Constants.flagMap.containsKey(league.catId)  ? context.getResources().getDrawable(Constants.flagMap.get(league.catId))
															 : context.getResources().getDrawable(R.drawable.sm_no_flag); 
		img.setImageDrawable(d);
		img.setVisibility(View.VISIBLE);

		if (league != null) {
            ((TextView)convertView.findViewById(R.id.rowItemTxt)).setText(league.lgN.toUpperCase());
        }

		// League favourites
		LgOdds lgList[] = new LgOdds[] {league};
		// The league is wrapped in a one-element array because validateLeagueFave works on arrays;
		// the box is checked only if a non-empty array comes back whose first league has isFv set.
		lgList = FavouriteUtils.validateLeagueFave(context, lgList);
		lgFv.setOnClickListener(FavouriteUtils.setFavouriteLeagueClickListener(context, league, lgFv));
		
		if(lgList != null && lgList.length > 0 && lgList[0].isFv) {
			lgFv.setChecked(true);
		} else {
			lgFv.setChecked(false);	
        } 			
		
		// League watches
   
		league.watching = WatchUtils.validateLeagueWatch(context, league.lgId);
        // The league's watching flag is refreshed just before the listener is built, and the
        // checkbox mirrors it.
        alert.setOnClickListener(WatchUtils.setAlertLeagueClickListener(context, league, alert));
        
        if(league.watching) {
        	alert.setChecked(true);
        } else {
        	alert.setChecked(false);
        }        

        // A new listener is attached on each bind so it captures this bind's expanded state and
        // group position.
        convertView.setOnClickListener(setGroupClickListener(isExpanded, groupPosition, parent));

        return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * The returned listener collapses an expanded group; for a collapsed group with no fixtures it
	 * starts a fetch only when the PREF_QVTOGBTN preference is 2 (default 1); otherwise it expands
	 * the group if it has fixtures. A collapsed, empty group with the preference at 1 does nothing
	 * on tap.
	 */
	private View.OnClickListener setGroupClickListener(final boolean isExpanded, final int groupPosition, final ViewGroup parent) {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isExpanded) {
					((ExpandableListView)parent).collapseGroup(groupPosition);
				} else if(pref.getInt(Constants.PREF_QVTOGBTN, 1) == 2 &&
						(fixtures[groupPosition] == null || fixtures[groupPosition].length == 0)) {
					// leagueId must be set before the task runs, since runSingleProcess reads it
					// to build the query.
					leagueId = leagues[groupPosition].lgId;
					new ProcessAsync().execute(new Void[] {});
				} else if(fixtures[groupPosition] != null && fixtures[groupPosition].length > 0) {
					((ExpandableListView)parent).expandGroup(groupPosition);
				}
			}
		};
	}
	
	/**
	 * Runs the quick-view request off the UI thread; doInBackground returns true whatever the
	 * outcome, so success or failure shows only through DataState events.
	 */
	class ProcessAsync extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			runSingleProcess();
			
			return true;
		}
		
		void runSingleProcess() {
			// Sets qvRef on SelMgr before the request; the in-progress and final DataState events
			// are both fired from this background thread, so DataStateCtr listeners run on it.
			SelMgr.getInstance().qvRef = true;
			
	        DataState dataState = new DataState();
	    	dataState.requestType = DataState.REQ_QUICKVIEW_MATCHES;
	        dataState.currentState = DataState.STATE_IN_PROGRESS;
	        DataStateCtr.getInstance().fireDataStateChange(dataState);
	        
	        try {
	    		StringBuffer paramBuffer  = new StringBuffer();
	    		Class returnClass = FxOdds[].class;
	    		
	    		// Builds the query path, e.g. leagueId 12, startDate 1000 and endDate 2000 give
	    		// /qvMatches.php?leagueIds=12&start=1000&end=2000.
	    		paramBuffer.append("/qvMatches.php").append("?")
	    				.append("leagueIds=" + String.valueOf(leagueId));

	    		paramBuffer.append( "&start=" + startDate + "&end=" + endDate );

	    		// The returned FxOdds array is stored only as the DataState's requestObject; the
	    		// fixtures field here is left unchanged.
	    		Object value[] = SMJSCnxn.getSimpleArray("https://api.example/services", paramBuffer.toString(), returnClass, "QUICKVIEW_MATCH");
					
				// Set the state and its value
				dataState.requestObject = value;
				dataState.currentState = DataState.STATE_COMPLETED;
			} catch (NetworkConnectionException e) {
				e.printStackTrace();
				dataState.currentState = DataState.STATE_FAILED;
			} catch (Exception e) {
				e.printStackTrace();
				dataState.currentState = DataState.STATE_FAILED;
			}
			
			DataStateCtr.getInstance().fireDataStateChange(dataState);
		}
	}
}
