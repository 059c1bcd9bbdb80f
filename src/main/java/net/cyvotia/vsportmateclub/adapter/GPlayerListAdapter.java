package net.cyvotia.vsportmateclub.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cyvotia.sportmatelib.vo.CommentObject;
import net.cyvotia.sportmatelib.vo.PlayerListObject;
import net.cyvotia.vsportmateclub.R;

/**
 * GPlayerListAdapter.java
 * 
 * represents a custom ArrayAdapter to display a list of players including
 * player number and name, as well as any comments they might have if they have
 * scored a goal or been carded.
 * 
 */
public class GPlayerListAdapter extends ArrayAdapter<PlayerListObject>
{
    /**
     * variables
     */
    public PlayerListObject[] data;
    /**
     * Keyed by player name, not by id, and filled by the caller. Players who share a name get the
     * same comment icons.
     */
    public Map<String, List<CommentObject>> comments;

    /**
     * data is read by getCount and getView. The same array is also handed to ArrayAdapter.
     */
    public GPlayerListAdapter(Context context, int layoutResourceId, PlayerListObject[] data)
    {
        super(context, layoutResourceId, data);
        this.comments = new HashMap<String, List<CommentObject>>();
        this.data = data;
    }

    /**
     * imageWidth is not used, so this behaves like the three-argument constructor.
     */
    public GPlayerListAdapter(Context context, int layoutResourceId, PlayerListObject[] data,
            float imageWidth) 
    {
        super(context, layoutResourceId, data);
        this.comments = new HashMap<String, List<CommentObject>>();
        this.data = data;
    }

    /**
     * constructor; the team names are not used, so this behaves like the
     * three-argument constructor
     */
    public GPlayerListAdapter(Context context, int layoutResourceId,
            PlayerListObject[] data, String homeTeam, String awayTeam) 
    {
        super(context, layoutResourceId, data);
        this.comments = new HashMap<String, List<CommentObject>>();
        this.data = data;
    }

    /**
     * does nothing
     * 
     * @param isHomeTeam
     */
    public void setIsHomeTeam(boolean isHomeTeam)
    {

    }

    /**
     * indicates how many entries the adapter is comprised of
     * 
     * @see android.widget.ListAdapter#getCount()
     */
    @Override
    public int getCount()
    {
        return data.length;
    }

    /**
     * returns the id for the object at a specific position
     */
    @Override
    public long getItemId(int position)
    {
        // Player ids serve as row ids. hasStableIds is not overridden here.
        return data[position].getPlayerId();
    }

    /**
     * Demonstrates how to use a ViewHolder in conjunction with convertViews, to
     * avoid the expensive operation of looking up elements each time they are
     * to be used.
     * 
     * @param position
     * @param convertView
     * @param parent
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        PlayerViewHolder holder = null;
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView != null)
        {
            holder = (PlayerViewHolder) convertView.getTag();
        } else
        {
            convertView = inflater.inflate(R.layout.playerlistitem, parent, false);
            holder = new PlayerViewHolder();
            holder.playerNo = (TextView) convertView.findViewById(R.id.playerListPlayerNumber);
            holder.playerName = (TextView) convertView.findViewById(R.id.playerListPlayerName);
            holder.commHolder = (LinearLayout) convertView.findViewById(R.id.iconsHolder);
            convertView.setTag(holder);
        }

        PlayerListObject player = data[position];

        holder.playerNo.setText(String.valueOf(player.number));
        String name = player.playerName;
        holder.playerName.setText(name);
		// position 1 is the goalkeeper
		if (player.getPlayerPos() == 1)
		{
			holder.playerName.setText(name+" (GK)");
		}
		else if (player.playerPos <= 1 && player.substitute == 1)
		{
			// The suffix applies only to non-goalkeepers with playerPos of 1 or less and
			// substitute equal to 1. For example, pos 0 with substitute 1 gives "Name (sub)",
			// while pos 1 always gives "(GK)".
			holder.playerName.setText(name+" (sub)");
		}
		

        //===================================================================================
        // fill comments icon holder with icons based on name and comments
        //===================================================================================
        if (comments.containsKey(name))
        {
            holder.commHolder.setVisibility(TextView.VISIBLE);
            // Cleared first because a recycled row may still hold another player's icons and
            // minutes.
            holder.commHolder.removeAllViews();

            List<CommentObject> playerComments = comments.get(name);
            for (CommentObject co : playerComments)
            {
                ImageView icon = (ImageView) inflater.inflate(R.layout.icon, holder.commHolder,
                        false);
                // Every event needs an entry in CommentObject.iconMap, since the lookup is unboxed
                // to an int resource id.
                icon.setImageResource(CommentObject.iconMap.get(co.getEvent()));
                holder.commHolder.addView(icon);

                TextView commentTxtView = new TextView(getContext());
                commentTxtView.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams commentTxtViewLayout = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Layout margins are in pixels.
                commentTxtViewLayout.leftMargin = 2;
                commentTxtViewLayout.rightMargin = 2;
                // For example, minute 34 shows 34'.
                commentTxtView.setText(co.minute + "'");
                commentTxtView.setTextColor(getContext().getResources().getColor(R.color.sm_black));
                commentTxtView.setLayoutParams(commentTxtViewLayout);
                holder.commHolder.addView(commentTxtView);
            }
            holder.commHolder.requestLayout();
        } else
        {
            holder.commHolder.setVisibility(TextView.GONE);
        }

        // Row 0 and even rows are transparent and odd rows get the rule tile: 0 clear, 1 tile, 2
        // clear, 3 tile.
        int row = position % 2;

        if (position == 0)
        {
            convertView.findViewById(R.id.playerListRow).setBackgroundColor(
                    Color.TRANSPARENT);
        } else if (row != 0)
        {
            convertView.findViewById(R.id.playerListRow).setBackgroundDrawable(
                    getContext().getResources().getDrawable(R.drawable.music_rule_tile));
        } else
        {
            convertView.findViewById(R.id.playerListRow).setBackgroundColor(
                    Color.TRANSPARENT);
        }
        return convertView;
    }

    /**
     * inner class which creates a view holder used as a cache mechanism for
     * player data when associated with a view
     */
    static class PlayerViewHolder
    {
        TextView playerNo;
        TextView playerName;
        LinearLayout commHolder;
    }
}
