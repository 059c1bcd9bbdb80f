/*
 * Displays a team summary page: the team name, a fixed history list and a team icon fetched over
 * the network. The constructor stores the title, the name and the team id. onCreateView fills the
 * history list. onResume sets the name and, for a positive id, loads the image on a background
 * thread and passes it back through a Handler, so the ImageView is set on the thread that created
 * the Handler.
 */
package net.cyvotia.vsportmateclub.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import net.cyvotia.sportmatelib.utils.NetworkUtils;
import net.cyvotia.vsportmateclub.R;
import net.cyvotia.vsportmateclub.adapter.StringListAdapter;

public class SpecialTeamSummaryFragment extends BasePagerFragment {
	private View layoutView;
	
	private String teamName = "";
	private int uniqueTeamId = 0;
	
	public SpecialTeamSummaryFragment(String title, String teamName, int uniqueTeamId){
		this.mTitle = title;
		this.teamName = teamName;
		this.uniqueTeamId = uniqueTeamId;
	}
	
	@Override
	public String getTitle() {
		return this.mTitle;
	}

	@Override
	public void setTitle(String title) {
		this.mTitle = title;
	}
	
	/**
	 * A constant list shown for every team, whatever teamName and uniqueTeamId hold.
	 */
	private static final String[] stats = new String[]{"2004: Quarter Finals","2000: Group Stages","1996: Semi Final","1992: DNQ"};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layoutView = inflater.inflate(R.layout.team_summary_fragment, container, false);
		ListView statsList = (ListView)layoutView.findViewById(R.id.historyList);
		statsList.setAdapter(new StringListAdapter(layoutView.getContext(), R.layout.string_list_item, stats));
		return layoutView;
	}
	
	@Override
	public void onResume(){
		super.onResume();

		((TextView)layoutView.findViewById(R.id.teamNameSummary)).setText(this.teamName);
		
		//set icon
		final ImageView teamFlag = (ImageView)layoutView.findViewById(R.id.teamIcon);
		// Skipped when the layout has no icon view or the id is 0 or below; otherwise each resume
		// starts a new download.
		if(teamFlag != null && this.uniqueTeamId > 0){
			// Created in onResume on the main thread, so handleMessage runs there and can update
			// the view.
			final Handler handler = new Handler() { 
				@Override 
				public void handleMessage(Message message) { 
					((ImageView)layoutView.findViewById(R.id.teamIcon)).setImageBitmap((Bitmap) message.obj);
				} 
			}; 
			Thread thread = new Thread(new Runnable() { 
				@Override 
				public void run() { 
					// The id followed by ".png" is passed to getBitmapFromURL, and the bitmap is
					// sent as the message object with what set to 1.
					Bitmap image = NetworkUtils.getBitmapFromURL(SpecialTeamSummaryFragment.this.uniqueTeamId + ".png");
					Message message = handler.obtainMessage(1, image); 
					handler.sendMessage(message); 
				} 
			}); 
			thread.start();
		}		
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
}
