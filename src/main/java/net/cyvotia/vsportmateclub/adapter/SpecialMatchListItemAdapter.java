/*
 * Binds an array of FxOdds to list rows that show a status text, both team names and two fixed
 * labels, and loads each team's icon on a background thread. getView inflates a row once, caches
 * its views in a Holder stored as the row's tag, and then fills it. For each team with a positive
 * id it starts one thread that downloads the image, records it in imageMap under the lock on that
 * map, and posts it through a Handler made on the calling thread. The Holder's fixture field lets
 * a late reply be dropped once the row shows another fixture.
 */
package net.cyvotia.vsportmateclub.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.cyvotia.sportmatelib.utils.NetworkUtils;
import net.cyvotia.sportmatelib.vo.FxOdds;
import net.cyvotia.vsportmateclub.R;

public class SpecialMatchListItemAdapter extends ArrayAdapter<FxOdds> {

	public SpecialMatchListItemAdapter(Context context, int layoutResourceId,
									   FxOdds[] theOdds) {
		super(context, layoutResourceId, theOdds);
		data = theOdds;

	}

	/**
	 * Replaced in the constructor by the array given; getCount and getView read this array, while
	 * getItem reads ArrayAdapter's own list built from the same array.
	 */
	public FxOdds[] data = new FxOdds[0];
	

	/**
	 * Maps a team unique id to the first bitmap fetched for it. Several fetch threads can run at
	 * once, so every access is inside synchronized (imageMap), and a later fetch for a known id
	 * leaves the stored bitmap in place.
	 */
	private final Map<Integer, Bitmap>imageMap = new HashMap<Integer, Bitmap>();
	
	@Override
	public int getCount() {
		return data.length;
	}



	@Override
	public FxOdds getItem(int position) {	
		return super.getItem(position);
	}
	
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// position must be below data.length, the count this adapter reports.
		final FxOdds fixture = data[position];
		final Holder holder;
		
		
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.special_match_list_item, parent, false);
			
			holder = new Holder();	
			holder.date = (TextView)row.findViewById(R.id.date);
			holder.status = (TextView)row.findViewById(R.id.statusIcon);
			holder.homeIcon = (ImageView)row.findViewById(R.id.homeIcon);
			holder.homeTeamName = (TextView)row.findViewById(R.id.homeTeamName);
			holder.awayTeamName = (TextView)row.findViewById(R.id.awayTeamName);
			holder.awayIcon = (ImageView)row.findViewById(R.id.awayIcon);
			holder.leagueName = (TextView)row.findViewById(R.id.leagueName);
			holder.stadium = (TextView)row.findViewById(R.id.stadium);
			
			row.setTag(holder);
		} else {
			holder = (Holder)row.getTag();
		}
		
		if(fixture != null)	{
			
			
			
			// Set before any fetch starts, so the identity check in handleMessage compares against
			// the fixture now bound to this row.
			holder.fixture = fixture;
			holder.status.setText(fixture.matchT);
			holder.homeTeamName.setText(fixture.hTmN);
			holder.awayTeamName.setText(fixture.aTmN);
			holder.leagueName.setText("Group name");
			holder.stadium.setText("Staduium Name");
			
			
			// With an id of zero or below, no thread starts and homeIcon is not touched.
			if (fixture.hTmId > 0) {
				// The Handler binds to the thread that calls getView, so handleMessage sets the
				// bitmap there rather than on the fetch thread, and only while the row still
				// shows this fixture.
				final Handler handler = new Handler() {

					public void handleMessage(Message message) {
						if (holder.fixture == fixture)
							holder.homeIcon.setImageBitmap((Bitmap)message.obj);
					}
				};
				
				Thread messageThread = new Thread(new Runnable() {
					public void run() {
						// The unique id plus ".png", so an id of 42 gives "42.png", which is what
						// getBitmapFromURL receives.
						String url = fixture.hTmUqId + ".png";
						// GET THE IMAGE FROM THE IMAGE URL

						Bitmap image = NetworkUtils.getBitmapFromURL(url);
						
						synchronized (imageMap) {
							if (!imageMap.containsKey(fixture.hTmUqId)) 
							{
								imageMap.put(fixture.hTmUqId, image);
							} 
						}
						// UPDATE THE UI THROUGH THE HANDLER

						Message message = handler.obtainMessage(1, image);
						handler.sendMessage(message);
					}
				});
			
				messageThread.start();
			}
			
			if (fixture.aTmId > 0) {
				final Handler handler = new Handler() {

					// Same identity check as for the home icon: a reply for a fixture the row no
					// longer shows is dropped.
					public void handleMessage(Message message) {
						if (holder.fixture == fixture)
							holder.awayIcon.setImageBitmap((Bitmap)message.obj);
						}
				};
				
				Thread messageThread = new Thread(new Runnable() {
					public void run() {
						String url = fixture.aTmUqId + ".png";
						// GET THE IMAGE FROM THE IMAGE URL

						Bitmap image = NetworkUtils.getBitmapFromURL(url);

						synchronized (imageMap) {
							if (!imageMap.containsKey(fixture.aTmUqId)) 
							{
								imageMap.put(fixture.aTmUqId, image);
							} 
						}
						// UPDATE THE UI THROUGH THE HANDLER

						Message message = handler.obtainMessage(1, image);
						handler.sendMessage(message);
					}
				});

				messageThread.start();
			}
		}
			
		
		return row;
	}
	
	static class Holder {
		FxOdds fixture;
		TextView date;
		TextView leagueName;
		TextView stadium;
		TextView status;
		ImageView homeIcon;
		ImageView awayIcon;
		TextView homeTeamName;
		TextView awayTeamName;
		
	}

}
