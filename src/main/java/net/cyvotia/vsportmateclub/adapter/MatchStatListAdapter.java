/*
 * Binds an array of match statistics to list rows, each showing a stat label, the home and away
 * values and a progress bar. getCount, getItemId and getView all read the public data array rather
 * than the ArrayAdapter's own storage, so replacing data changes what is shown. The graphical flag
 * chooses between position-based row drawables and an alternating tile pattern.
 */
package net.cyvotia.vsportmateclub.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.cyvotia.sportmatelib.utils.RowDrawable;
import net.cyvotia.sportmatelib.vo.MatchStat;
import net.cyvotia.vsportmateclub.R;

public class MatchStatListAdapter extends ArrayAdapter<MatchStat> {
	public MatchStat[] data = new MatchStat[0];
    /**
     * False by default; only the four-argument constructor sets it.
     */
    private boolean isGraphical = false;
	
	public MatchStatListAdapter(Context context, int layoutResourceId, MatchStat[] data) {
		super(context, layoutResourceId, data);
		this.data = data;
	}
	
	public MatchStatListAdapter(Context context, int layoutResourceId, MatchStat[] data, boolean isGraphical) {
	    super(context, layoutResourceId, data);
	    this.data = data;
        this.isGraphical = isGraphical;
    }

	@Override
    public int getCount() {
		return data.length;
	}

	@Override
    public long getItemId(int position) {
		// Uses the stat's match id as the row id, so stats of the same match share one id.
		return data[position].getMatchId();
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		MatchStat matchStat = data[position];
		StatsViewHolder holder = null;
		
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.matchstatlistitem, parent, false);

			holder = new StatsViewHolder();
			holder.statText  = (TextView)convertView.findViewById(R.id.statTxt);
			holder.statHomeValue = (TextView)convertView.findViewById(R.id.statValueH);
			holder.statAwayValue = (TextView)convertView.findViewById(R.id.statValueA);
			holder.bar  = (ProgressBar)convertView.findViewById(R.id.statProg);
			// The holder is stored as the tag and read back below, so new and recycled rows take
			// the same binding path.
			convertView.setTag(holder);			
		}
		
		// A null entry skips all binding and the row view is returned as it was.
		if (matchStat != null) {
			holder = (StatsViewHolder)convertView.getTag();
			View row = convertView.findViewById(R.id.stat_list_item);
			
            // Non-graphical rows get a drawable picked from position and count; graphical rows
            // alternate: position 0 and even positions are transparent, odd positions get the
            // tile, e.g. position 3 gives 3 % 2 = 1 and the tile.
            if(!isGraphical) {
                row.setBackgroundDrawable(this.getContext().getResources().getDrawable(RowDrawable.getListRowSquare(position, getCount())));
            } else {
                int zebra = position % 2;
                
                if(position == 0) {
                    row.setBackgroundColor(Color.TRANSPARENT);        
                } else if(zebra != 0) {
                    row.setBackgroundDrawable(this.getContext().getResources().getDrawable(R.drawable.music_rule_tile));
                } else {
                    row.setBackgroundColor(Color.TRANSPARENT);        
                }
            }
			
			// The stat name is mapped to a string resource id through MatchStat.textMap.
			holder.statText.setText(getContext().getResources().getString(MatchStat.textMap.get(matchStat.name)));
			holder.statHomeValue.setText(String.valueOf(matchStat.homeValue));
			holder.statAwayValue.setText(String.valueOf(matchStat.awayValue));
			holder.bar.setMax(matchStat.total);
			
			// With any positive value, primary progress is the home value out of total, e.g. home
			// 3 with total 8 fills three eighths; when both values are zero or below, both
			// progress layers are cleared.
			if(matchStat.homeValue > 0 || matchStat.awayValue > 0) {
				holder.bar.setMax(matchStat.total);
				holder.bar.setProgress(matchStat.homeValue);
				holder.bar.setSecondaryProgress(100);
			} else {
				holder.bar.setProgress(0);
				holder.bar.setSecondaryProgress(0);
			}
		}
		return convertView;
	}

	static class StatsViewHolder {
		TextView  statText;
		TextView statHomeValue;
		TextView statAwayValue; 
		ProgressBar bar;
	}
}
