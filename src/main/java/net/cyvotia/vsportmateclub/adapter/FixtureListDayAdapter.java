/*
 * Binds an array of fixtures to reusable list rows that show both teams, their icons, favourite
 * and alert check boxes, a status badge and the score. getView inflates the row layout once per
 * new view and keeps its child views in a FixtureViewHolder stored as the view's tag. It then
 * rebinds every control on each call, so a reused row keeps nothing from its earlier fixture.
 * Favourite and watch state come from FavouriteUtils and WatchUtils, and the watch results are
 * written back into the FxOdds object itself. The selected league is read from the SelMgr
 * singleton at bind time and copied back into it when the status badge of a started or finished
 * match is tapped.
 */
package net.cyvotia.vsportmateclub.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import net.cyvotia.sportmatelib.controller.SelMgr;
import net.cyvotia.sportmatelib.utils.ActionUtils;
import net.cyvotia.sportmatelib.utils.DateUtils;
import com.jakewharton.DiskLruCache;
import net.cyvotia.sportmatelib.utils.FavouriteUtils;
import net.cyvotia.sportmatelib.utils.RemoteIconUtils;
import net.cyvotia.sportmatelib.utils.RowDrawable;
import net.cyvotia.sportmatelib.utils.WatchUtils;
import net.cyvotia.sportmatelib.vo.FixtureViewHolder;
import net.cyvotia.sportmatelib.vo.FxOdds;
import net.cyvotia.sportmatelib.vo.LgOdds;
import net.cyvotia.vsportmateclub.R;

/**
 * FixtureListDayAdapter.java
 * 
 * represents a custom ArrayAdapter to display multiple days worth of Fixtures
 * for a league
 * 
 */
public class FixtureListDayAdapter extends ArrayAdapter<FxOdds>
{
    /**
     * variables
     */

	private DiskLruCache     cache;
	/**
	 * Created once from the constructor's context and reused for every row inflation.
	 */
	private LayoutInflater   inflater;
	private final Context    context;
	/**
	 * Public and replaceable through setData; getCount, getItemId and getView all index this array
	 * directly.
	 */
	public  FxOdds[]         data;
	
	/**
	 * constructor
	 * 
	 * @param context Context
	 * @param layoutResourceId the resource ID for a layout file containing a TextView to use when instantiating views.
	 * @param data The objects to represent in the ListView
	 */
    public FixtureListDayAdapter(Context context, int layoutResourceId, FxOdds[] data, DiskLruCache c) 
    {
        super(context, layoutResourceId, data);
        this.data     = data;
        this.context  = context;
        inflater      = LayoutInflater.from(context);
        // getView reads this field on every call, so a cache given later through setCache applies
        // to rows bound after that.
        cache         = c;
    }

    /**
     * sets the cache used for team icons
     * @param disklrucache
     */
    public void setCache(DiskLruCache disklrucache)
    {
    	this.cache = disklrucache;
    }
    
    /**
     * sets the data to be displayed to that passed in
     * @param newData the new data to be displayed
     */
    public void setData(FxOdds[] newData) 
    {
		// Only swaps the array reference; getCount and getView read the new fixtures from their
		// next call on.
		data = newData;
	}
    
    @Override
	public int getCount() 
    {
		return data.length;
	}

	@Override
	public long getItemId(int position) 
	{
		// Uses the fixture's matchId as the row id, and 0 for a null or empty array; because
		// hasStableIds returns true, the list treats equal matchIds as the same row when the data
		// changes.
		return (data == null || data.length == 0) ? 0:data[position].matchId;
	}

	@Override
	public boolean hasStableIds() 
	{
		return true;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) 
	{
		FixtureViewHolder vh = null;
		
        if (view == null) 
        {
        	// Inflated without a parent view, so the row is built once here and then reused
        	// through the holder.
        	view = inflater.inflate(R.layout.fixtureitem, null);
        	vh = new FixtureViewHolder();
        	
            vh.homeTeamName = (TextView)view.findViewById(R.id.homeTeamName);
            vh.awayTeamName = (TextView)view.findViewById(R.id.awayTeamName);
            vh.homeScore    = (TextView)view.findViewById(R.id.homeScore);
            vh.awayScore    = (TextView)view.findViewById(R.id.awayScore);
            vh.status       = (TextView)view.findViewById(R.id.statusIcon);
            vh.homeAlerts   = (CheckBox)view.findViewById(R.id.homeAlerts);
            vh.homeFave     = (CheckBox)view.findViewById(R.id.homeFavourite);
            vh.awayAlerts   = (CheckBox)view.findViewById(R.id.awayAlerts);
            vh.awayFave     = (CheckBox)view.findViewById(R.id.awayFavourite);
            vh.matchAlerts  = (CheckBox)view.findViewById(R.id.matchAlerts);
            
            vh.homeIcon     = (ImageView)view.findViewById(R.id.homeIcon);
            vh.awayIcon     = (ImageView)view.findViewById(R.id.awayIcon);

            // The holder is stored as the tag so that a recycled view skips all the findViewById
            // lookups in the else branch.
            view.setTag(vh);
        }
        else
        {
        	vh = (FixtureViewHolder)view.getTag();
        }
        
        final FxOdds fixture = data[position];
        // The league is captured now, at bind time, and is used later by the status click listener
        // below.
        final LgOdds league = SelMgr.getInstance().getLg();
        
        vh.homeTeamName.setText(fixture.hTmN);
        vh.awayTeamName.setText(fixture.aTmN);
        
        final Resources res = context.getResources();
        // A new RemoteIconUtils is made on each bind with the action bar drawable; it fetches the
        // home and away icons by unique team id through the current disk cache into the two image
        // views.
        RemoteIconUtils rIcon = new RemoteIconUtils(res.getDrawable(R.drawable.actionbar_mysm));
        rIcon.fetchIcons(cache, fixture.hTmUqId, fixture.aTmUqId, vh.homeIcon, vh.awayIcon);
        
        
    	// Listener and checked state are both set again on every bind, because a recycled check
    	// box still holds the previous fixture's listener and state.
    	vh.homeFave.setOnClickListener(FavouriteUtils.setTeamFavouriteClickListener(context, vh.homeFave, fixture.hTmUqId, fixture.hTmN));

    	boolean isFave = FavouriteUtils.validateTeamFave(context, fixture.hTmUqId);
    	
    	if (isFave)
    	{
    		vh.homeFave.setChecked(true);
    	}
    	else
    	{
    		vh.homeFave.setChecked(false);
    	}
    		

    	vh.awayFave.setOnClickListener(FavouriteUtils.setTeamFavouriteClickListener(context, vh.awayFave, fixture.aTmUqId, fixture.aTmN));
    	
    	
    	isFave = FavouriteUtils.validateTeamFave(context, fixture.aTmUqId);
    	
    	if (isFave)
    		vh.awayFave.setChecked(true);
    	else
    		vh.awayFave.setChecked(false);    	
    	
    	// The three watch flags are stored on the fixture itself, so the match alert listener,
    	// which receives the whole fixture, and later binds see these values.
    	fixture.htWatching = WatchUtils.validateTeamWatch(context, fixture.hTmUqId);
    	fixture.atWatching = WatchUtils.validateTeamWatch(context, fixture.aTmUqId);
    	fixture.mWatching = WatchUtils.validateMatchWatch(context, fixture.matchId);
    	
    	// create and set home team alert listener
    	vh.homeAlerts.setOnClickListener(WatchUtils.setTeamAlertClickListener(context, fixture.hTmUqId, fixture.htWatching, fixture.hTmN, vh.homeAlerts));
    	
    	if (fixture.htWatching)
    	{
    		vh.homeAlerts.setChecked(true);
    	}
    	else
    	{
    		vh.homeAlerts.setChecked(false);    		
    	}
    	
    	// create and set away team alert listener
    	vh.awayAlerts.setOnClickListener(WatchUtils.setTeamAlertClickListener(context,  fixture.aTmUqId, fixture.atWatching, fixture.aTmN, vh.awayAlerts));
    	
    	if (fixture.atWatching)
    	{
    		vh.awayAlerts.setChecked(true);
    	}
    	else
    	{
    		vh.awayAlerts.setChecked(false);    		
    	}
    	
    	// set match alert state and listener
    	if (fixture.mWatching)
    		vh.matchAlerts.setChecked(true);
    	else
    		vh.matchAlerts.setChecked(false);
    	
    	// Unlike the team listeners, the match listener is given the fixture object rather than a
    	// captured flag.
    	vh.matchAlerts.setOnClickListener(WatchUtils.setMatchAlertListener(context, vh.matchAlerts, fixture));
    	
    	View rowItem = view.findViewById(R.id.fix_list_item);
    	// RowDrawable.getListRowQV picks the drawable id from both the position and the total
    	// count, so the background is recomputed on every bind.
    	rowItem.setBackgroundDrawable(res.getDrawable(RowDrawable.getListRowQV(position, getCount())));
    	// Starts as the status text from the fixture; only the default branch shows it, and only
    	// for codes other than 1.
    	String statusText = fixture.statTx;

    	// status codes: 1 = not started, 2 = in play, 3 = full time, 9 = half time
    	switch (fixture.stat)
    	{
    		case 3:
    			vh.status.setTextColor(Color.BLACK);
    			// Full time shows a fixed FT label with the final scores.
    			statusText = "FT";
    			vh.status.setText(statusText);
				vh.status.setVisibility(TextView.VISIBLE);
				vh.status.setBackgroundDrawable(res.getDrawable(R.drawable.quickview_team_ft));
    			int homeScore = fixture.hTmS;
    			int awayScore = fixture.aTmS;
    			vh.homeScore.setText(String.valueOf(homeScore));
    			vh.awayScore.setText(String.valueOf(awayScore));   
    			vh.homeScore.setVisibility(TextView.VISIBLE); 
				vh.awayScore.setVisibility(TextView.VISIBLE);            		        					
    			break;
    			
    		case 2:
    			vh.status.setTextColor(Color.BLACK);
    			// In play, the badge shows the minute played, for example minGn 67 gives 67'.
    			statusText = fixture.minGn + "'";
    			vh.status.setText(statusText);
				vh.status.setVisibility(TextView.VISIBLE);
				vh.status.setBackgroundDrawable(res.getDrawable(R.drawable.quickview_team_inplay));
    			homeScore = fixture.hTmS;
    			awayScore = fixture.aTmS;    			
    			vh.homeScore.setText(String.valueOf(homeScore));
    			vh.awayScore.setText(String.valueOf(awayScore));   
    			vh.homeScore.setVisibility(TextView.VISIBLE); 
				vh.awayScore.setVisibility(TextView.VISIBLE);    			
    			break;    			
    			
    		case 9:
    			// Half time shows a fixed HT label on its own background.
    			statusText = "HT";
    			vh.status.setText(statusText);
				vh.status.setVisibility(TextView.VISIBLE);
				vh.status.setBackgroundDrawable(res.getDrawable(R.drawable.quickview_half_time_bg));    			
    			homeScore = fixture.hTmS;
    			awayScore = fixture.aTmS;
    			vh.homeScore.setText(String.valueOf(homeScore));
    			vh.awayScore.setText(String.valueOf(awayScore));				    			
				vh.homeScore.setVisibility(TextView.VISIBLE); 
				vh.awayScore.setVisibility(TextView.VISIBLE); 	
				break;
			// Status 1 shows the kick-off time formatted from matchDate; any other unhandled code
			// shows statTx unchanged. Both cases hide the scores and use white text on the time
			// background.
			default:
				vh.status.setTextColor(Color.WHITE);
				if (fixture.stat == 1)
				{
					vh.status.setText(DateUtils.getTime(fixture.matchDate));
				}
				else
				{
					vh.status.setText(statusText);
				}
				vh.status.setBackgroundDrawable(res.getDrawable(R.drawable.quickview_team_time));
				vh.homeScore.setVisibility(TextView.INVISIBLE); 
				vh.awayScore.setVisibility(TextView.INVISIBLE); 
				break;
    	}
    	

        //===================================================================================
        // show scores for matches in play, at half time or finished
        //===================================================================================
        
        if (fixture.stat == 3 || fixture.stat == 2 || fixture.stat == 9)
        	{
	        	// Score text and visibility are set again here, so every status code, the default
	        	// included, ends with the scores either shown or hidden.
	        	int homeScore = fixture.hTmS;
	        	int awayScore = fixture.aTmS;
	        	vh.homeScore.setText(String.valueOf(homeScore));
	        	vh.awayScore.setText(String.valueOf(awayScore));
				vh.homeScore.setVisibility(TextView.VISIBLE);
				vh.awayScore.setVisibility(TextView.VISIBLE);
        	}
        else
    		{
    		vh.homeScore.setVisibility(TextView.INVISIBLE);
    		vh.awayScore.setVisibility(TextView.INVISIBLE);
    		}
        
        vh.status.setOnClickListener(new View.OnClickListener()
        {
        	@Override
        	public void onClick(View v) 
        	{
        		// Only in-play, full-time and half-time matches react to a tap; for any other
        		// status the click does nothing.
        		if (fixture.getStat() == 2 ||
        			fixture.getStat() == 3 ||
        			fixture.getStat() == 9)
        		{
        			// Copied before showMatchView, so SelMgr holds this league's id, name and
        			// table flag when the match view is opened.
        			SelMgr.getInstance().lgId = league.lgId;
        			SelMgr.getInstance().lgName = league.lgN;
        			SelMgr.getInstance().lgHasTbl = league.tbl;
        			ActionUtils.showMatchView(fixture);
        		}
        	}
        });

        return view;
	}
}
