/*
 * Binds league table rows, one LeagueTableObject per row, to a full or a short layout chosen by
 * the condensed flag. A row shows rank, position change arrows, team icon and the results columns.
 * getView builds an LTHolder once per inflated view and reuses it from the view's tag. The
 * graphical flag picks the row background: either a RowDrawable shape from position and count, or
 * alternating transparent and tiled rows. Icon fetching and the rank, played and goals columns
 * depend on whether the inflated layout has the matching views, so the same code serves both
 * layouts.
 */
package net.cyvotia.vsportmateclub.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.DiskLruCache;
import net.cyvotia.sportmatelib.utils.RemoteIconUtils;
import net.cyvotia.sportmatelib.utils.RowDrawable;
import net.cyvotia.sportmatelib.vo.LeagueTableObject;
import net.cyvotia.vsportmateclub.R;

/**
 * LeagueTableListAdapter.java
 * 
 * represents a custom ArrayAdapter to display the rows of a league table
 * 
 */
public class LeagueTableListAdapter extends ArrayAdapter<LeagueTableObject>
{
    /**
     * variables
     */
    public  LeagueTableObject[] 	data;
    /**
     * Set only by the six-argument constructor or by setCache; the three-argument constructor
     * leaves it null.
     */
    private DiskLruCache    		cache;
    /**
     * Final, so the background style is fixed for the adapter's life; the three-argument
     * constructor sets it to false.
     */
    private final boolean 			isGraphical;
    /**
     * Read only when a new row is inflated, so it decides the layout for every row this adapter
     * creates.
     */
    private boolean 				isCondensed = false;
    
    /**
     * constructor
     * 
     * @param context Context
     * @param layoutResourceId the resource ID for a layout file containing a TextView to use when instantiating views.
     * @param data The objects to represent in the ListView
     */
    public LeagueTableListAdapter(Context context, int layoutResourceId, LeagueTableObject[] data)
    {
        super(context, layoutResourceId, data);
        this.data = data;
        isGraphical = false;
    }

    /**
     * constructor
     * 
     * @param context Context
     * @param layoutResourceId the resource ID for a layout file containing a TextView to use when instantiating views.
     * @param data The objects to represent in the ListView
     */
    public LeagueTableListAdapter(Context context, int layoutResourceId, LeagueTableObject[] data, boolean graphical, boolean condensed, DiskLruCache c)
    {
        super(context, layoutResourceId, data);
        this.data = data;
        isGraphical = graphical;
        isCondensed = condensed;
        cache       = c;
    }    
    
    /**
     * sets the cache used for team icons
     * @param disklrucache
     */
    public void setCache(DiskLruCache disklrucache)
    {
    	this.cache = disklrucache;
    }
    
    @Override
    public int getCount()
    {
        return data.length;
    }

    @Override
    public long getItemId(int position)
    {
        // Returns 0 for a null, empty or too short array, or for a null entry; otherwise it
        // returns the team id. For example, position 5 on a 5-entry array gives 0.
        return (data != null && data.length > 0 && data.length > position && data[position] != null) ? data[position].getTeamId():0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
    	// Read before the holder setup; a null entry still gets an inflated row, but nothing
    	// inside the null check below is bound to it.
    	LeagueTableObject lto = data[position];
    	
    	LTHolder vh = null;
    	
        if (view == null)
        {
        	LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	
        	if (!isCondensed)
        	{
        		view = inflater.inflate(R.layout.leaguetablelistitem, parent, false);
        	}
    		else
    		{
        		view = inflater.inflate(R.layout.leaguetablelistitem_short, parent, false);
    		}
            
            vh = new LTHolder();
    
            vh.posField    	= (TextView)view.findViewById(R.id.ltTableRank);
            vh.teamName    	= (TextView)view.findViewById(R.id.ltTeamName);
            vh.played      	= (TextView)view.findViewById(R.id.ltPlayed);
            vh.goals       	= (TextView)view.findViewById(R.id.ltGoals);
            vh.points      	= (TextView)view.findViewById(R.id.ltPoints); 
            vh.goalsFor    	= (TextView)view.findViewById(R.id.ltGoalsFor);
            vh.goalsAgainst = (TextView)view.findViewById(R.id.ltGoalsAgainst);
            vh.won         	= (TextView)view.findViewById(R.id.ltWon);
            vh.drawn       	= (TextView)view.findViewById(R.id.ltDraw);
            vh.posChangeUp 	= (ImageView)view.findViewById(R.id.changeUp);
            vh.posChangeDown= (ImageView)view.findViewById(R.id.changeDown);
            vh.lost        	= (TextView)view.findViewById(R.id.ltLoss);
            vh.teamImage		= (ImageView)view.findViewById(R.id.teamIcon);
            
            view.setTag(vh);
        }
        else
        {
        	vh = (LTHolder)view.getTag();
        }
        
        if (lto != null)
        {
        	View parentContainer = view.findViewById(R.id.tableListItem);
        	
        	if (!isGraphical)
        	{
    	      	// Non-graphical rows take a RowDrawable shape chosen from the position and the
    	      	// total count.
    	      	parentContainer.setBackgroundDrawable(getContext().getResources()
    	    			.getDrawable(RowDrawable.getListRowSquare(position, getCount())));	
        	}
    		else
    		{
                // Graphical rows alternate: position 0 and every even position are transparent,
                // and odd positions get the tiled drawable. For example, position 3 gives 3 % 2 =
                // 1 and the tile, while position 4 gives 0 and stays transparent.
                int row = position % 2;
                
                if (position == 0)
                {
                	parentContainer.setBackgroundColor(Color.TRANSPARENT);
                }
                else if (row != 0)
                {
                	parentContainer.setBackgroundDrawable(getContext().getResources()
                            .getDrawable(R.drawable.music_rule_tile));
                }
                else
                {
                	parentContainer.setBackgroundColor(Color.TRANSPARENT);
                }    			
    		}
    		
    		// The icon is fetched only when the inflated layout has a teamIcon view; the second id
    		// is 0 and the second image view null, because a row shows one team.
    		if (vh.teamImage != null)
    		{
    			RemoteIconUtils rIcon = new RemoteIconUtils(getContext().getResources().getDrawable(R.drawable.actionbar_mysm));
    			rIcon.fetchIcons(cache, lto.teamId, 0, vh.teamImage, null);
    		}
    		
    		vh.teamName.setText(lto.teamName);
    		vh.points.setText(String.valueOf(lto.points));
    		vh.goalsFor.setText(String.valueOf(lto.goalsFor));
    		vh.goalsAgainst.setText(String.valueOf(lto.goalsAgainst));
    		vh.won.setText(String.valueOf(lto.win));
    		vh.drawn.setText(String.valueOf(lto.draw));
    		vh.lost.setText(String.valueOf(lto.loss));	
    		
    		// A fresh lookup of changeUp tells whether this layout has the position change arrows;
    		// when it does not, rank, played and goals are also left unset.
    		ImageView up = (ImageView)view.findViewById(R.id.changeUp);
    		if (up != null)
    		{
	    		// The sign of posChange picks the arrow: negative shows down, positive shows up,
	    		// and zero hides both. Each branch sets both arrows because the row may be
	    		// recycled.
	    		if (lto.posChange == 0)
	    		{
	    			vh.posChangeUp.setVisibility(ImageView.GONE);
	    			vh.posChangeDown.setVisibility(ImageView.GONE);
	    		}
	    		else if (lto.posChange < 0)
	    		{
	    			vh.posChangeUp.setVisibility(ImageView.GONE);
	    			vh.posChangeDown.setVisibility(ImageView.VISIBLE);
	    		}
	    		else if (lto.posChange > 0)
	    		{
	    			vh.posChangeUp.setVisibility(ImageView.VISIBLE);
	    			vh.posChangeDown.setVisibility(ImageView.GONE);
	    		}	
	    		vh.posField.setText(String.valueOf(lto.position));
	    		vh.played.setText(String.valueOf(lto.played));
	    		vh.goals.setText(String.valueOf(lto.goals));	    		
    		}
        }
        return view;
    }
    
    /**
     * Child views are found once per inflated row; teamImage and the arrow views can be null when
     * the inflated layout lacks them.
     */
    static class LTHolder
    {
        TextView  posField;
        ImageView posChangeUp;
        ImageView posChangeDown;	
        TextView  teamName;
        ImageView teamImage;
        TextView  played;
        TextView  goals;
        TextView  points;
        TextView  goalsFor;
        TextView  goalsAgainst;
        TextView  won;
        TextView  drawn;	
        TextView  lost;        
    }
}
