/*
 * Shows one team's players for a match in a list inside a left or right overlay panel. The
 * fragment registers with the shared DataStateCtr when its view is built and unregisters on
 * destroy. Team lists that arrive as completed REQ_GMATCH_TEAMS results are filtered by the
 * home-team flag and pushed into the adapter on the UI thread. show and hide toggle the overlay
 * once onCreateView has found its views.
 */
package net.cyvotia.vsportmateclub.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.List;
import java.util.Map;

import net.cyvotia.sportmatelib.controller.DataStateCtr;
import net.cyvotia.sportmatelib.listener.DataStateListener;
import net.cyvotia.sportmatelib.vo.CommentObject;
import net.cyvotia.sportmatelib.vo.DataState;
import net.cyvotia.sportmatelib.vo.GFixturesObject;
import net.cyvotia.sportmatelib.vo.PlayerListObject;
import net.cyvotia.sportmatelib.vo.TeamObject;
import net.cyvotia.vsportmateclub.R;
import net.cyvotia.vsportmateclub.adapter.GPlayerListAdapter;

public class PlayerListFragment extends Fragment implements DataStateListener {
	/**
	 * Created empty in onCreateView; updateData swaps its data array and updateTeamEvents swaps
	 * its comments map.
	 */
	private GPlayerListAdapter listAdapter;
	
	private boolean isPopUp = false;
	private boolean isHomeTeam = false;
	
	private View view;
	private ListView list;
	private RelativeLayout visiblePanel;
	
	public void setMatch(GFixturesObject match){
		
	}
	
	/**
	 * Leaves both flags false until onCreateView takes them back from the arguments, as for an
	 * instance the system re-creates.
	 */
	public PlayerListFragment(){
		
	}
	
	public PlayerListFragment(boolean isPopup, boolean isHomeTeam){
		this.isPopUp = isPopup;
		this.isHomeTeam = isHomeTeam;
		Bundle args = new Bundle();
		args.putBoolean("isPopUp", isPopup);
		args.putBoolean("isHomeTeam", isHomeTeam);
		setArguments(args);
	}

	/**
	 * Does nothing before onCreateView has built the adapter, and no notifyDataSetChanged call is
	 * made after the map is replaced.
	 */
	public void updateTeamEvents(Map<String, List<CommentObject>> comments) { 
  	  if(listAdapter != null)
  		  listAdapter.comments = comments;
	}
	
	public boolean isPanelVisible(){
		return this.visiblePanel.isShown();
	}
	
	/**
	 * Scrolls the list back to its first row each time the panel is shown.
	 */
	public void show(){
		this.visiblePanel.setVisibility(View.VISIBLE);
		this.list.setSelectionFromTop(0, 0);
	}
	
	public void hide(){
		this.visiblePanel.setVisibility(View.GONE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// The adapter is rebuilt with each new view, so earlier player data is dropped until the
		// next result arrives.
		this.listAdapter = new GPlayerListAdapter(getActivity(), R.layout.playerlistitem, new PlayerListObject[0]);
		DataStateCtr.getInstance().setDataStateListener(this);

		// Arguments take precedence over the fields, so an instance built with the empty
		// constructor still gets both flags.
		if(getArguments() != null){
			this.isPopUp = getArguments().getBoolean("isPopUp");
			this.isHomeTeam = getArguments().getBoolean("isHomeTeam");
		}
		// Only the pop-up case inflates a layout: the home team uses the left overlay and the away
		// team the right; otherwise the method returns null.
		if(this.isPopUp){
			
			if(this.isHomeTeam){
				view = inflater.inflate(R.layout.overlay_left, container,false);
			}else {
				view = inflater.inflate(R.layout.overlay_right, container,false);
			}
			this.list = (ListView) view.findViewById(R.id.teamList);
			this.list.setAdapter(listAdapter);
			this.visiblePanel = (RelativeLayout)view.findViewById(R.id.overlay_panel);
		}
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		DataStateCtr.getInstance().removeDataStateListener(this);
		super.onDestroy();
	}
	
	
	/**
	 * A null team, null players or an empty array all set the list to zero rows, so no stale
	 * players remain.
	 */
	public void updateData(TeamObject team){
		if(team != null && team.players != null && team.players.length > 0){
			this.listAdapter.data = team.players;
			this.listAdapter.notifyDataSetChanged();
		}else {
			this.listAdapter.data = new PlayerListObject[0];
			this.listAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onDataStateChanged(final DataState state) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
		        switch (state.requestType){
				case DataState.REQ_GMATCH_TEAMS:
					switch (state.currentState){
						//process result
						case DataState.STATE_COMPLETED:
							// For each team in the array, a homeTeam of 1 matches a home fragment
							// and 0 matches an away one; any other value is ignored, and when two
							// teams match, the later one wins.
							if (state.requestObject instanceof TeamObject[]){
								TeamObject[] teams = (TeamObject[])state.requestObject;
								for(TeamObject team : teams){
									if(PlayerListFragment.this.isHomeTeam && team.homeTeam == 1)
										updateData(team);
									else if(!PlayerListFragment.this.isHomeTeam && team.homeTeam == 0)
										updateData(team);
								}
							}
							break;
							//error
						case DataState.STATE_FAILED: 
							// Shows a short error toast, then falls through to the break below.
							Toast.makeText(getActivity(), getResources().getText(R.string.error), Toast.LENGTH_SHORT).show();
						case DataState.STATE_IN_PROGRESS:
						default:
							break;
					}
					break;
				default:
					break;
		        }
			}
		});
	}
}
