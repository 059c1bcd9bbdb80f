/*
 * Binds an array of teams to selectable rows that show a team icon, name, favourite star and alert
 * check box. getView inflates the row once per new view, keeps its children in a FaveViewHolder
 * tag, and on each bind reads favourite state from FavouriteUtils and watch state from WatchUtils
 * by the team's unique id. Each check box gets a fresh click listener from those utilities, built
 * with the team's id and name. The alert listener also receives the watch state read at bind time.
 */
package net.cyvotia.vsportmateclub.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.DiskLruCache;
import net.cyvotia.sportmatelib.utils.FavouriteUtils;
import net.cyvotia.sportmatelib.utils.RemoteIconUtils;
import net.cyvotia.sportmatelib.utils.RowDrawable;
import net.cyvotia.sportmatelib.utils.WatchUtils;
import net.cyvotia.sportmatelib.vo.TeamObject;
import net.cyvotia.vsportmateclub.R;

/**
 * LeagueTeamsListAdapter.java
 * 
 * represents a custom ArrayAdapter to display the teams contained within a
 * league
 * 
 */
public class LeagueTeamsListAdapter extends ArrayAdapter<TeamObject>
{
    /**
     * variables
     */
    public TeamObject[] data;
    /**
     * Used for inflation, resources and the favourite and watch lookups in getView.
     */
    private Context     context;
    private DiskLruCache cache;
    
    /**
     * constructor
     * 
     * @param ctx Context
     * @param layoutResourceId the resource ID for a layout file containing a TextView to use when instantiating views.
     * @param teams The objects to represent in the ListView
     */
    public LeagueTeamsListAdapter(Context ctx, int layoutResourceId, TeamObject[] teams, DiskLruCache disklrucache)
    {
        // getView inflates favesellistitem itself and never calls the base class's row creation,
        // so the layout ids passed here do not shape the rows.
        super(ctx, layoutResourceId, R.layout.favesellistitem, teams);
        this.data    = teams;
        this.context = ctx;
        this.cache   = disklrucache;
    }

    /**
     * setter for data
     * @param teams
     */
    public void setData(TeamObject[] teams)
    {
        // Replaces the array that getCount, getItemId and getView read from their next call on.
        this.data = teams;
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
        // Row ids are the team's unique id, the same id used for the icon, favourite and watch
        // lookups.
        return data[position].uniqueTeamId;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {   
    	// When the entry is null, only the row background below is set.
    	final TeamObject team = data[position]; 
    	
    	FaveViewHolder vh = null;
    	
        if (view == null)
        {
        	LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	
            view = inflater.inflate(R.layout.favesellistitem, parent, false);
            vh = new FaveViewHolder();
    
            vh.flag    = (ImageView)view.findViewById(R.id.flag_holder);
            vh.name    = (TextView)view.findViewById(R.id.rowItemTxt);
            vh.isFave  = (CheckBox)view.findViewById(R.id.star);
            vh.alerts  = (CheckBox)view.findViewById(R.id.alerts);

            
            view.setTag(vh);
        }
        else
        {
        	vh = (FaveViewHolder)view.getTag();
        }   
    
        final Resources res = context.getResources();
        
        if (team != null)
        {
            vh.name.setText(team.teamName);
            	
            RemoteIconUtils rIcon = new RemoteIconUtils(res.getDrawable(R.drawable.actionbar_mysm));
        	rIcon.fetchIcons(cache, team.uniqueTeamId, 0, vh.flag, null);
        	
        	// Checked state and listener are set on every bind, because a recycled row's check
        	// boxes still hold the previous team's state and listener.
        	boolean isFave = FavouriteUtils.validateTeamFave(context, team.uniqueTeamId);
        	
        	if (isFave)
        	{
        		vh.isFave.setChecked(true);
        	}
        	else
        	{
        		vh.isFave.setChecked(false);
        	}
        		
        	vh.isFave.setOnClickListener(FavouriteUtils.setTeamFavouriteClickListener(context, vh.isFave, team.uniqueTeamId, team.teamName));
        	
        	boolean alerts = WatchUtils.validateTeamWatch(context, team.uniqueTeamId);
        	
        	if (alerts)
        		vh.alerts.setChecked(true);
        	else
        		vh.alerts.setChecked(false);
        	
        	// The listener is built with the watch state read just above, for example true when
        	// the team is already watched.
        	vh.alerts.setOnClickListener(WatchUtils.setTeamAlertClickListener(context, team.uniqueTeamId, alerts, team.teamName, vh.alerts));
        }
        
    	View rowItem = view.findViewById(R.id.sel_list_item);
    	// Set for every row, including one with a null team, from the position and the total
    	// count.
    	rowItem.setBackgroundDrawable(res.getDrawable(RowDrawable.getListRowSquare(position, getCount())));         
        
        return view;
    }
    
   
    
    static class FaveViewHolder
    {
        ImageView   flag;
        TextView    name;
        CheckBox    isFave;
        boolean     isFavourite;
        CheckBox    alerts;
    }
}
