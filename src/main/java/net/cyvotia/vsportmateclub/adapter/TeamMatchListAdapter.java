/*
 * Binds an array of match history entries to list rows, each showing the two team names, the
 * league, a formatted kick-off time and, depending on mode, the scores and a match status badge.
 * getView reuses rows through a view holder cached in the view tag, so every visual property it
 * sets must be set on every path. The row layout and the status views depend on itemType (HISTORY
 * or HEAD), and isGraphical switches both the row background scheme and whether status and scores
 * are updated. Tapping a row stores the league in the SelMgr singleton and then opens the match
 * view.
 */
package net.cyvotia.vsportmateclub.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.cyvotia.sportmatelib.controller.SelMgr;
import net.cyvotia.sportmatelib.utils.ActionUtils;
import net.cyvotia.sportmatelib.utils.RowDrawable;
import net.cyvotia.sportmatelib.vo.FxOdds;
import net.cyvotia.sportmatelib.vo.HistoryObject;
import net.cyvotia.sportmatelib.vo.LgOdds;
import net.cyvotia.vsportmateclub.R;

public class TeamMatchListAdapter extends ArrayAdapter<HistoryObject>   {

	/**
	 * The row source that getCount, getItemId and getView read; assigning a new array and
	 * notifying the adapter changes the rows without going through ArrayAdapter's own list.
	 */
	public HistoryObject [] data = {};
	private LayoutInflater inflater;
	public static final int HISTORY = 1;
	public static final int HEAD = 2;
	private static final String DATEOUTPUT = "dd MMM yyyy HH:mm";
    /**
     * Picks the row layout and the status handling; only HISTORY and HEAD are tested, and any
     * other value is handled like HISTORY except that no name is made bold.
     */
    private int itemType = HISTORY;
    private final boolean isGraphical;
    /**
     * Compared with the home team's unique id to decide which name is drawn bold in HISTORY rows.
     */
    public int chosenTeamId = 0;

    public TeamMatchListAdapter(Context context, int layoutResourceId, HistoryObject[] data,
    		int type, int chosenTeamId) {
    	
        // Sets isGraphical to false, so this constructor gives the square-row background and
        // updates status and scores.
        super(context, layoutResourceId, data);
        this.data=data;
        inflater = LayoutInflater.from(getContext());
        itemType = type;
        this.chosenTeamId = chosenTeamId;
        isGraphical = false;
    }
    
    public TeamMatchListAdapter(Context context, int layoutResourceId, HistoryObject[] data,
    		int type, int chosenTeamId,boolean isGraphical) {
    	
        super(context, layoutResourceId, data);
        this.data=data;
        inflater = LayoutInflater.from(getContext());
        itemType = type;
        this.chosenTeamId = chosenTeamId;
        this.isGraphical = isGraphical;
    }

    @Override
    public int getCount() {
        return data.length;
    }
    
    @Override
    public long getItemId(int position)
    {
    	// Row ids are match ids; together with hasStableIds returning true, two entries with the
    	// same match id would share an id.
    	return data[position].fixturesObject.matchId;
    }
    
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// assign the view we are converting to a local variable
		View mView = convertView;
		final FixtureViewHolder holder;
		
		// A recycled row already carries its holder, so only new rows are inflated and looked up.
		if (mView != null)
		{
			// Get the tag from the view
			holder = (FixtureViewHolder) mView.getTag();
		}
		else
		{
			//inflate the layout
			
			if(itemType == HEAD)
			{
				mView = inflater.inflate(R.layout.teammatcheslistitem, parent, false);	

			}
			else
			{			
				mView = inflater.inflate(R.layout.history_list_item, parent, false);
			}
			// well set up the ViewHolder
			holder = new FixtureViewHolder();
			holder.homeTeamName = (TextView) mView.findViewById(R.id.homeTeamName);
			holder.awayTeamName = (TextView) mView.findViewById(R.id.awayTeamName);
			holder.homeScore = (TextView) mView.findViewById(R.id.homeScore);
			holder.awayScore = (TextView) mView.findViewById(R.id.awayScore);
			
			// statusField and status are looked up only for HEAD rows, so they may be touched only
			// under an itemType HEAD check.
			if(itemType == HEAD)
			{
				holder.statusField = (RelativeLayout)mView.findViewById(R.id.status);
				holder.status = (TextView) mView.findViewById(R.id.statusIcon);
			}
			
			holder.matchDate = (TextView) mView.findViewById(R.id.matchDate);
			holder.leagueName = (TextView) mView.findViewById(R.id.leagueName);

			// store the holder with the view.
			mView.setTag(holder);

		} 
			
			//fill in the fixture details
		       final FxOdds fixture = data[position].fixturesObject;
		       final LgOdds league = data[position].leagueObject;
			       
		       final Date matchDate = new Date(data[position].fixturesObject.matchDate);
		       holder.homeTeamName.setText(fixture.hTmN);
		       holder.awayTeamName.setText(fixture.aTmN);
		       holder.leagueName.setText(league.lgN);
		       holder.matchDate.setText(parseLocalDate(matchDate));
		       
		       final Resources res = getContext().getResources();
		       
		       //set the row background
		       View rowItem = mView.findViewById(R.id.fix_list_item);
		       // Plain mode takes its drawable from the row position and the total count;
		       // graphical mode puts the tile on odd rows only, for example position 3 gives 3 % 2
		       // = 1 and gets the tile, while positions 0 and 4 are transparent.
		       if(!isGraphical)
		       {
			       rowItem.setBackgroundDrawable(res.getDrawable(RowDrawable.getListRowSquare(position, getCount())));
		       }
		       else
		       {
		    		int result = position % 2;
		    		 if(position == 0)
		    		 {
		    			 rowItem.setBackgroundColor(Color.TRANSPARENT);
		    		 }
		    		 else if(result != 0)
		    		 {
		    			 rowItem.setBackgroundDrawable(res.getDrawable(R.drawable.music_rule_tile));
		    		 }
		    		 else
		    		 {
		    			 rowItem.setBackgroundColor(Color.TRANSPARENT);
		    		 }
		       }
		       
		       //item type 1: show the chosen team in bold
		       if(itemType == HISTORY)
		       {
			       // If the chosen id matches neither team, the away name is still made bold; both
			       // typefaces are set each time because the row may be recycled.
			       if(chosenTeamId == fixture.hTmUqId)
			       {
			    	   holder.homeTeamName.setTypeface(null, Typeface.BOLD);
			    	   holder.awayTeamName.setTypeface(null, Typeface.NORMAL);
			       }
			       else
			       {
			    	   holder.awayTeamName.setTypeface(null, Typeface.BOLD);
			    	   holder.homeTeamName.setTypeface(null, Typeface.NORMAL);
			       }
		       }
		       
		       //color team name
		      if(fixture.hTmS > fixture.aTmS)
		      {
		    	   holder.homeTeamName.setTextColor(res.getColor(R.color.sm_orange));
		    	   holder.awayTeamName.setTextColor(res.getColor(R.color.sm_black));
		      }
		      else if(fixture.hTmS < fixture.aTmS)
		      {
		    	  holder.awayTeamName.setTextColor(res.getColor(R.color.sm_orange));
		    	  holder.homeTeamName.setTextColor(res.getColor(R.color.sm_black));
		      }
		      //draw
		      else
		      {
		    	  holder.homeTeamName.setTextColor(res.getColor(R.color.sm_black));
		    	  holder.awayTeamName.setTextColor(res.getColor(R.color.sm_black));
		    	  
		      }
	         
			//Update score based on status
		     if(isGraphical )
		     {
		    	 if(itemType == HEAD)
			       {
			    	holder.statusField.setVisibility(View.GONE);
			       }
		     }
		     else
		     {
			       if(itemType == HEAD)
			       {
			    	holder.statusField.setVisibility(View.VISIBLE);
			    	
			    	
			        String statText = fixture.statTx;
	
				    //full time
					if(fixture.stat == 3)
					 {
						holder.status.setTextColor(Color.BLACK);
						statText = "FT";
						holder.status.setText(statText);
						holder.status.setVisibility(View.VISIBLE);
						holder.statusField.setBackgroundDrawable(res.getDrawable(R.drawable.quickview_team_ft));
					 }
					//half time 
					
					else if(fixture.stat == 9)
					 {
						   statText = "HT";
				           holder.status.setText(statText);
						   holder.status.setVisibility(View.VISIBLE);
						   holder.status.setBackgroundDrawable(res.getDrawable(R.drawable.quickview_half_time_bg));

					 }
					//in play
					else if(fixture.stat == 2)
					 {
						holder.status.setTextColor(Color.BLACK);
						//show the minute
						statText = String.valueOf(fixture.minGn)+"'";
						holder.status.setText(statText);
						holder.status.setVisibility(View.VISIBLE);
						holder.status.setBackgroundDrawable(res.getDrawable(R.drawable.quickview_team_inplay));
					 }
					//All text based status
					else
					{
						
						holder.status.setTextColor(Color.WHITE);
						holder.status.setText(statText);
						holder.statusField.setBackgroundDrawable(res.getDrawable(R.drawable.quickview_team_time));

					}	
			       }	
					
	
				      // Scores are shown only for the same three statuses that have a fixed badge;
				      // every other status hides both score views.
				      if(fixture.stat == 3 ||
								 	fixture.stat == 2 ||
								 	fixture.stat == 9) 
							    {
							    	String home = String.valueOf(fixture.hTmS);
							        String away = String.valueOf(fixture.aTmS);
							    	holder.homeScore.setText(home);
							        holder.awayScore.setText(away);
							        holder.homeScore.setVisibility(View.VISIBLE);
							        holder.awayScore.setVisibility(View.VISIBLE);
	
							    }
							    else
							    {
							    	
							    	holder.homeScore.setVisibility(View.GONE);
							        holder.awayScore.setVisibility(View.GONE);

							    	
							    }
		     }
		     // Move to the Match Details Screen
		       mView.setOnClickListener(new View.OnClickListener()
		       {
	               public void onClick(View v) 
	               {
	                   // The league selection is written before the match view opens, so that view
	                   // can read it from SelMgr.
	                   SelMgr.getInstance().lgId = league.lgId;
	                   SelMgr.getInstance().lgName = league.lgN;
	                   SelMgr.getInstance().lgHasTbl = league.tbl;

	    		       ActionUtils.showMatchView(fixture);
	               }
		       });
		
		//return the newly inflated and populated view
		return mView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	/*
	 * Formats the match date for display using the default locale
	 */
	private String parseLocalDate(Date date)
	{
	       // A new formatter per call, using the default locale, gives day, abbreviated month
	       // name, four-digit year and 24-hour time.
	       SimpleDateFormat newForm = new SimpleDateFormat(DATEOUTPUT, Locale.getDefault());
	       return newForm.format(date);
	}
	//View lookup cache
	static class FixtureViewHolder
	{
		TextView homeTeamName, awayTeamName, homeScore, awayScore, leagueName, matchDate;
		RelativeLayout statusField;
		TextView status;
		
	}

    
}
