/*
 * Binds match commentary entries to rows with a minute stamp and a home and an away column, each
 * holding a name text and an event icon. A team-one entry fills the home column and hides the away
 * one, and a team-two entry does the reverse. Any other entry with a positive event shows the
 * event's text and icon in both columns in orange. Icons and texts come from CommentObject's
 * iconMap and textMap keyed by event, and isGraphical picks both the row background scheme and
 * bold or normal type.
 */
package net.cyvotia.vsportmateclub.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.cyvotia.sportmatelib.utils.RowDrawable;
import net.cyvotia.sportmatelib.vo.CommentObject;
import net.cyvotia.vsportmateclub.R;

public class CommentaryListAdapter extends ArrayAdapter<CommentObject>{
	
	/**
	 * All counts and lookups read this array, not the ArrayAdapter's copy of the list.
	 */
	public CommentObject[] data = new CommentObject[0];
	private boolean isGraphical = false;
	
    public CommentaryListAdapter(Context context, int layoutResourceId,CommentObject[] data)
    {
        super(context, layoutResourceId, data);
        this.data = data;
    }
    
    public CommentaryListAdapter(Context context, int layoutResourceId,CommentObject[] data,boolean isGraphical)
    {
        super(context, layoutResourceId, data);
        this.data = data;
        this.isGraphical = isGraphical;
    }
    
    public int getCount() {
		return data.length;
    }
    
	public long getItemId(int position) {
		return data[position].getId();		
    }    

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final CommentObject obj = data[position];
        
        // Child views are looked up once per inflated view and kept in a holder stored as the tag;
        // recycled views skip this.
        if(view == null)
        {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.singlecommentitem,parent, false);
            
            CommentViewHolder holder = new CommentViewHolder();
            
    		holder.homePlayerName = (TextView)view.findViewById(R.id.homePlayerName);
    		holder.awayPlayerName = (TextView)view.findViewById(R.id.awayPlayerName);
    		holder.homeIconImg = (ImageView)view.findViewById(R.id.homeCommentIcon);
    		holder.awayIconImg = (ImageView)view.findViewById(R.id.awayCommentIcon);
    		holder.timeStamp = (TextView)view.findViewById(R.id.timeStamp);
    		
    		
    		view.setTag(holder);
        }

        if(obj!=null){

         
        	CommentViewHolder holder  = (CommentViewHolder) view.getTag();
        	
        	View row = view.findViewById(R.id.comment_list_item);

        	   	
        	if(!isGraphical){
        		//<---------------List rows--------------->        	
        		row.setBackgroundDrawable( getContext().getResources().getDrawable(RowDrawable.getListRowSquare(position,this.getCount()) ) );
        	}else{
        		// Graphical rows: position 0 stays transparent, then odd positions get the tile
        		// and even ones are transparent, so positions 1, 2 and 3 read tile, transparent,
        		// tile.
        		int result = position % 2; 

        		if(position == 0){
        			row.setBackgroundColor(Color.TRANSPARENT);
        		}else{
        			if (result != 0) {
        				row.setBackgroundDrawable( getContext().getResources().getDrawable(R.drawable.music_rule_tile) );
        			}else{
        				row.setBackgroundColor(Color.TRANSPARENT);
        			}

        		}
        	}
        	
    	
    		
    		// Minute followed by an apostrophe, so minute 45 shows as 45'.
    		holder.timeStamp.setText(obj.minute+"'");
    		
    		// type 1 = home side, type 2 = away side, otherwise a general match event
    		if(obj.type == CommentObject.TYPE_TEAM1){

    			holder.homePlayerName.setText(obj.playerName);
    			holder.homePlayerName.setVisibility(View.VISIBLE);
    			holder.homePlayerName.setTextColor(getContext().getResources().getColor(R.color.sm_black));
    			if(isGraphical){
    				holder.homePlayerName.setTypeface(null, Typeface.BOLD);
    			}else{
    				holder.homePlayerName.setTypeface(null, Typeface.NORMAL);
    			}
    			// iconMap must hold an entry for this event, because its Integer value is unboxed
    			// for setImageResource and a missing key would throw a NullPointerException.
    			holder.homeIconImg.setImageResource(CommentObject.iconMap.get(obj.getEvent()));
    			holder.homeIconImg.setVisibility(View.VISIBLE);
    			
    			// INVISIBLE hides the away column while it still takes up its layout space.
    			holder.awayPlayerName.setVisibility(View.INVISIBLE);
    			holder.awayIconImg.setVisibility(View.INVISIBLE);
    			
    			
    		}else if(obj.type == CommentObject.TYPE_TEAM2){
    			
    			holder.awayPlayerName.setText(obj.playerName);
    			// The event branch sets size 14 on both names, so this puts a recycled away name
    			// back to 13.
    			holder.awayPlayerName.setTextSize(13);
    			holder.awayPlayerName.setTextColor(getContext().getResources().getColor(R.color.sm_black));
    			if(isGraphical){
    				holder.awayPlayerName.setTypeface(null, Typeface.BOLD);
    			}else{
    				holder.awayPlayerName.setTypeface(null, Typeface.NORMAL);
    			}
    			holder.awayPlayerName.setVisibility(View.VISIBLE);
    			holder.awayIconImg.setImageResource(CommentObject.iconMap.get(obj.getEvent()));
    			holder.awayIconImg.setVisibility(View.VISIBLE);

    			holder.homePlayerName.setVisibility(View.INVISIBLE);
    			holder.homeIconImg.setVisibility(View.INVISIBLE);    			
    			
    		}else if(obj.event > 0){
    			
    			// Reached for entries of neither side with a positive event; an entry of neither
    			// side with event 0 or less changes nothing here, so both columns keep what the
    			// view last showed, apart from the time stamp.
    			holder.homeIconImg.setImageResource(CommentObject.iconMap.get(obj.event));
    			holder.awayIconImg.setImageResource(CommentObject.iconMap.get(obj.event));
    			holder.homeIconImg.setVisibility(View.VISIBLE);
    			holder.awayIconImg.setVisibility(View.VISIBLE);
    			// textMap must also hold this event, since its Integer is unboxed for getString.
    			String eventTxt =  getContext().getResources().getString(CommentObject.textMap.get(obj.getEvent()));
    			
    			holder.awayPlayerName.setText(eventTxt);
    			holder.homePlayerName.setText(eventTxt);
    			
    			// Event text uses size 14 and orange on both sides; the two team branches set the
    			// colour back to black when the view is reused.
    			holder.awayPlayerName.setTextSize(14);
    			holder.homePlayerName.setTextSize(14);
    			holder.awayPlayerName.setTextColor(getContext().getResources().getColor(R.color.sm_orange));
    			holder.homePlayerName.setTextColor(getContext().getResources().getColor(R.color.sm_orange));
    			
    			if(isGraphical){
    				holder.awayPlayerName.setTypeface(null, Typeface.BOLD);
    				holder.homePlayerName.setTypeface(null, Typeface.BOLD);
    			}else{
    				holder.awayPlayerName.setTypeface(null, Typeface.NORMAL);
        			holder.homePlayerName.setTypeface(null, Typeface.NORMAL);
    			}
    			
    			holder.awayPlayerName.setVisibility(View.VISIBLE);
    			holder.homePlayerName.setVisibility(View.VISIBLE);
    			
    		}
    		
    		
    		row.setOnClickListener(
    		new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			}
    		);
        }
        
        return view;
    }
    
    
    static class CommentViewHolder {
    	TextView homePlayerName;
    	TextView awayPlayerName;
    	ImageView homeIconImg;
    	ImageView awayIconImg;
    	TextView timeStamp;
    	
    }

	
}
