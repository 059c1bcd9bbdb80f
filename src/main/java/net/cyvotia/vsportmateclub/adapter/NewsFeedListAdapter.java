/*
 * Binds news items to list rows showing title, summary and source, and opens the item's link in
 * NewsWebViewActivity when a row is tapped. The public data array, replaceable through setData, is
 * what getCount, getItemId and getView read. Row views are recycled through a ViewHolder stored as
 * the view tag.
 */
package net.cyvotia.vsportmateclub.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import net.cyvotia.sportmatelib.controller.Constants;
import net.cyvotia.sportmatelib.utils.RowDrawable;
import net.cyvotia.sportmatelib.vo.NewsItemObject;
import net.cyvotia.vsportmateclub.R;
import net.cyvotia.vsportmateclub.activity.NewsWebViewActivity;

public class NewsFeedListAdapter extends ArrayAdapter<NewsItemObject> {
    public  NewsItemObject[] data;
    private LayoutInflater inflater;
    /**
     * Kept from the constructor for resource lookups and for starting the web view activity from
     * row clicks.
     */
    private Context context;
    
    public NewsFeedListAdapter(Context context, int layoutResourceId, NewsItemObject[] data) {
        super(context, layoutResourceId, data);
        this.data = data;
        this.context = context;
    }
   
    /**
     * Only swaps the array; rows change once the list next asks for the count and views.
     */
    public void setData(NewsItemObject[] data) {
        this.data = data;
    }
    
    @Override
    public int getCount() {
        return data.length;
    }

    @Override
    public long getItemId(int position) {
        return data[position].id;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final NewsItemObject obj = data[position];
        ViewHolder holder;
        
        // A recycled row already carries its ViewHolder, so the view lookups are not repeated.
        if (convertView != null) {
        	holder = (ViewHolder)convertView.getTag();
        	
        } else {
        	inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	convertView = inflater.inflate(R.layout.newslistitem, parent, false);
        	
        	holder = new ViewHolder();
        	holder.title = (TextView)convertView.findViewById(R.id.newsTitle);
    		holder.desc  = (TextView)convertView.findViewById(R.id.newsShort);
    		holder.source = (TextView)convertView.findViewById(R.id.newsSource);

        	convertView.setTag(holder);
        }

        holder.title.setText(obj.title);
    	holder.desc.setText(obj.desc);
    	holder.source.setText(obj.source);
        
        Resources res = context.getResources();
        
        View row = convertView.findViewById(R.id.news_list_row);
        row.setBackgroundDrawable(res.getDrawable(RowDrawable.getListRowSquare(position, getCount())));
        
        // The listener is replaced on every bind and captures this position's item, so a recycled
        // row opens the link of the item it now shows, not the one it first held.
        convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    Intent intent = new Intent(context, NewsWebViewActivity.class);
			    intent.putExtra(Constants.EXTRA_WEB_URL, obj.link);
	            context.startActivity(intent); 
			}
		});
		
        return convertView;
    }
    
    
    static class ViewHolder {
        TextView title;
        TextView desc;
        TextView source;
    }
}
