/*
 * Binds an array of alert items to list rows that show an icon, title, description and a clear
 * button. getCount, getItemId and getView all read the public data array rather than the list
 * handed to ArrayAdapter, so replacing data changes what the list shows. The clear button removes
 * the alert through AlertsController, rebuilds data from the controller's current items and calls
 * notifyDataSetChanged. Tapping elsewhere on the row removes the alert and fires a match selection
 * for its matchId.
 */
package net.cyvotia.vsportmateclub.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import net.cyvotia.sportmatelib.controller.AlertsController;
import net.cyvotia.sportmatelib.controller.MatchSelectionController;
import net.cyvotia.sportmatelib.utils.RowDrawable;
import net.cyvotia.sportmatelib.vo.AlertItem;
import net.cyvotia.vsportmateclub.R;

public class AlertItemListAdapter  extends ArrayAdapter<AlertItem>{
	
	/**
	 * Backing array for every count and lookup; the clear handler replaces it with a new array
	 * built from the controller's items, so it can differ from the array passed to the
	 * constructor.
	 */
	public AlertItem[] data = new AlertItem[0];
	/**
	 * Chooses the background scheme in getView: false asks RowDrawable for a drawable from
	 * position and count, true alternates a tiled drawable with transparency.
	 */
	private boolean isGraphical = false;
	
    public AlertItemListAdapter(Context context, int layoutResourceId,AlertItem[] data)
    {
        super(context, layoutResourceId, data);
        this.data = data;
    }
    
    public AlertItemListAdapter(Context context, int layoutResourceId,AlertItem[] data,boolean isGraphical)
    {
        super(context, layoutResourceId, data);
        this.data = data;
        this.isGraphical = isGraphical;
    }
    
    
    public int getCount() {
		return data.length;
    }
    
	public long getItemId(int position) {
		// Uses the alert's matchId, so two alerts for the same match report the same id.
		return data[position].matchId;		
    }    

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final AlertItem obj = data[position];
        
        // Only a newly inflated view has its child views looked up and cached in a holder;
        // recycled views reuse the holder stored as their tag.
        if(view == null)
        {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.alert_list_item,parent, false);
            
            AlertItemHolder holder = new AlertItemHolder();
            
    		holder.title = (TextView)view.findViewById(R.id.alertTitle);
    		holder.description = (TextView)view.findViewById(R.id.alertDescription);
    		holder.alertIcon = (ImageView)view.findViewById(R.id.alertIcon);
    		holder.clearButton = (Button)view.findViewById(R.id.clearButton);
    		
    		
    		view.setTag(holder);
        }

        if(obj!=null){

         
        	AlertItemHolder holder  = (AlertItemHolder) view.getTag();
        	
        	View row = view.findViewById(R.id.alert_list_item);

        	   	
        	if(!isGraphical){
        		//<---------------List rows--------------->        	
        		row.setBackgroundDrawable( getContext().getResources().getDrawable(RowDrawable.getListRowSquare(position,this.getCount()) ) );
        	}else{
        		// In graphical mode position 0 is always transparent and later rows alternate on
        		// parity, so positions 1, 2 and 3 get tile, transparent, tile.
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
        	
    	
    		holder.alertIcon.setImageDrawable(getContext().getResources().getDrawable(obj.iconDrawable));
    		holder.title.setText(obj.title);
    		holder.description.setText(obj.description);
    		
    		
    		
    		// Listeners are reassigned on every bind so that a recycled view acts on the alert it
    		// now shows, captured here as obj.
    		holder.clearButton.setOnClickListener(
    		new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					AlertsController.getInstance().removeItem(obj);
					// Rebuilding data from the controller after the removal makes getCount shrink
					// before the list redraws.
					data = AlertsController.getInstance().getAlertItems().toArray(new AlertItem[0]);
					notifyDataSetChanged();
				}
			}
    		);
    		
    		
    		view.setOnClickListener(
    		new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AlertsController.getInstance().removeItem(obj);
					MatchSelectionController.getInstance().fireMatchSelection(obj.matchId);
				}
			}
    		
    		);
    		
    	
        	
        }
        return view;
    }
    
    
    static class AlertItemHolder {
    	TextView title;
    	TextView description;
    	ImageView alertIcon;
    	Button clearButton;	
        
    }

	
}
