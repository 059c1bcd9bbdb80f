/*
 * Shows the teams of the chosen league in a list, optionally narrowed to the user's favourite
 * teams. A LeagueTeamsProcess fetches the teams for leagueId. Its completed result arrives through
 * onDataStateChanged, is kept in tempTeams and is pushed through updateData into the adapter. The
 * data-state, selection and favourites controllers are registered in onResume and removed in
 * onPause, while the watch listener is added in onCreateView and removed in onDestroy. The
 * checkbox in the add-teams bar switches the favourites view between favourite teams only and the
 * whole league.
 */
package net.cyvotia.vsportmateclub.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;
import java.util.List;

import net.cyvotia.sportmatelib.controller.DataStateCtr;
import net.cyvotia.sportmatelib.controller.FavouritesController;
import net.cyvotia.sportmatelib.controller.SelMgr;
import net.cyvotia.sportmatelib.controller.SelectionController;
import net.cyvotia.sportmatelib.controller.WatchNotificationController;
import net.cyvotia.sportmatelib.handler.LeagueTeamsProcess;
import net.cyvotia.sportmatelib.listener.DataStateListener;
import net.cyvotia.sportmatelib.listener.FvLnr;
import net.cyvotia.sportmatelib.listener.SelectionListener;
import net.cyvotia.sportmatelib.listener.WatchListener;
import net.cyvotia.sportmatelib.utils.FavouriteUtils;
import net.cyvotia.sportmatelib.vo.AlertObject;
import net.cyvotia.sportmatelib.vo.DataState;
import net.cyvotia.sportmatelib.vo.FaveObject;
import net.cyvotia.sportmatelib.vo.TeamObject;
import net.cyvotia.vsportmateclub.R;
import net.cyvotia.vsportmateclub.activity.FavouritesViewFragmentActivity;
import net.cyvotia.vsportmateclub.adapter.LeagueTeamsListAdapter;

public class TeamsFragment extends SherlockFragment implements DataStateListener, FvLnr, WatchListener, SelectionListener {

	private View layoutView;
	private LeagueTeamsListAdapter adapter;
	/**
	 * Zero means no league has been chosen yet; onResume starts a fetch only when this is above
	 * zero, so the list stays empty until onSelectionMade sets it.
	 */
	private int leagueId = 0;
	private TeamObject[] data = new TeamObject[0];
	private LeagueTeamsProcess teamsProcess;
	private RelativeLayout addTeamsBar;
	private CheckBox addTeamsCheck;
	private String tag = "";
	/**
	 * Last completed team list for the league; the favourites view filters or shows this array
	 * rather than the one passed into updateData.
	 */
	private TeamObject[] tempTeams;
	private boolean isFavouritesView = false;
	
	public TeamsFragment(){}
	
	public TeamsFragment(boolean isFaves){
		isFavouritesView = isFaves;
	}
	
	/**
	 * Empties the list and hides the bar until the next updateData call; it uses adapter and
	 * addTeamsBar, so it must run after onCreateView.
	 */
	public void setIsFavouritesView(boolean isFaves){
		isFavouritesView = isFaves;
		adapter.data = new TeamObject[0];
		adapter.notifyDataSetChanged();
		addTeamsBar.setVisibility(View.GONE);
	}
		
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		layoutView = inflater.inflate(R.layout.teamlistview, container, false);
		
		WatchNotificationController.getInstance().addListener(this);
		
		teamsProcess = new LeagueTeamsProcess();
		// leagueId may still be 0 here; onSelectionMade re-initialises the process with the real
		// league.
		teamsProcess.initialiseProcess(leagueId);
		
		addTeamsCheck = (CheckBox)layoutView.findViewById(R.id.addTeams);
		addTeamsCheck.setOnCheckedChangeListener(addFavouritesCheckListener());
		
		addTeamsBar = (RelativeLayout)layoutView.findViewById(R.id.addTeamsBar);
		addTeamsBar.setVisibility(View.GONE);

		// The adapter starts on the empty data array and the activity's cache, so the hosting
		// activity must be a FavouritesViewFragmentActivity or the cast throws.
		adapter = new LeagueTeamsListAdapter(layoutView.getContext(), R.layout.favesellistitem, data, ((FavouritesViewFragmentActivity) getActivity()).cache);
		((ListView)layoutView.findViewById(R.id.teamList)).setAdapter(adapter);
		
		return layoutView;
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// The cache is read from the activity again on each resume, so the adapter uses whatever
		// cache the activity holds now.
		adapter.setCache(((FavouritesViewFragmentActivity) getActivity()).cache);
		DataStateCtr.getInstance().setDataStateListener(this);
		SelectionController.getInstance().setSelectionListener(this);
		FavouritesController.getInstance().addFavouritesListener(this);
		if(leagueId > 0){
			teamsProcess.start();
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		DataStateCtr.getInstance().removeDataStateListener(this);
		SelectionController.getInstance().removeSelectionListener(this);
		FavouritesController.getInstance().removeFavouritesListener(this);
		// Leaving the screen stops the fetch; onResume starts it again for the same league.
		teamsProcess.stop();
	}	
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		DataStateCtr.getInstance().removeDataStateListener(this);
		SelectionController.getInstance().removeSelectionListener(this);
		WatchNotificationController.getInstance().removeListener(this);
		teamsProcess.stop();
	}
	@Override
	public void onWatchStatusChange(final AlertObject alert, boolean status){
		notifyWatchItemChange(alert, status);
	}

	@Override
	public void onFavouritesChanged(FaveObject fave) {
		if(fave != null){
			// Any non-null change re-runs the filter over tempTeams, so a team just marked or
			// unmarked as favourite appears or disappears in the favourites view.
			updateData(adapter.data);
		}
	}
	
	@Override
	public void onDataStateChanged(final DataState dataState) {
		// The adapter and views are changed only inside runOnUiThread, so the callback may arrive
		// on any thread.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				// request type 6: teams; state 2: new process, 50: complete, 99: error
				if (dataState.requestType == DataState.REQ_TEAMS && dataState.currentState != DataState.STATE_IN_PROGRESS) {
					if(dataState.currentState == DataState.STATE_COMPLETED){
						if(dataState.requestObject instanceof TeamObject[]){
							if(dataState.requestObject != null){
									 tempTeams = (TeamObject[]) dataState.requestObject;
								}
							updateData((TeamObject[]) dataState.requestObject);
						}
						// A completed or failed teams request ends the fetch; a new one starts
						// only from onResume or onSelectionMade.
						teamsProcess.stop();
					} else if(dataState.currentState == DataState.STATE_FAILED){
						teamsProcess.stop();
					}
				}
			}
		});
	}
	/**
	 * Chooses what the list shows. In the favourites view with the box unticked, it keeps only the
	 * tempTeams entries that FavouriteUtils accepts as favourites: 20 league teams with 2
	 * favourites give 2 rows, and ticking the box shows all 20. Outside the favourites view the
	 * given array is shown. A null argument changes only the bar's visibility.
	 */
	private void updateData(TeamObject[] teams){
		if (isFavouritesView){
			addTeamsBar.setVisibility(View.VISIBLE);
		} else {
			addTeamsBar.setVisibility(View.GONE);
		}
		if(teams != null){
			if(isFavouritesView && !addTeamsCheck.isChecked()){
				List<TeamObject> teamsList = new ArrayList<TeamObject>();  
				if (tempTeams != null){
					for (TeamObject team : tempTeams){
						if(FavouriteUtils.validateTeamFave(getActivity(), team.uniqueTeamId)){
							teamsList.add(team);
						}
			        }
				}
				adapter.data = teamsList.toArray(new TeamObject[]{});
			} else if (isFavouritesView && addTeamsCheck.isChecked()){
				// Falls back to the given array while no fetch has completed yet.
				if(tempTeams != null){
					adapter.data = tempTeams;
				} else {
					adapter.data = teams;
				}
			} else {
				adapter.data = teams;
			}
			adapter.notifyDataSetChanged();
		}
	}
	private void notifyWatchItemChange(AlertObject alert, boolean status){
		if(data != null){
			// Only redraws the rows, so the adapter can show the current watch state.
			adapter.notifyDataSetChanged();
		}
	}
	private CompoundButton.OnCheckedChangeListener addFavouritesCheckListener() {

	     return new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
												
				// Re-running updateData makes ticking or unticking switch at once between
				// favourites only and the full league.
				updateData(adapter.data);
				
			}
	     };
	}
	@Override
	public void onSelectionMade() {
		leagueId = SelMgr.getInstance().lg.lgId;
		// A new league therefore opens in favourites-only mode. setChecked fires the listener only
		// if the box was ticked.
		addTeamsCheck.setChecked(false);
		// Stop, re-initialise, start: the running fetch is dropped and restarted on the new league
		// id, and its result comes back through onDataStateChanged.
		teamsProcess.stop();
		teamsProcess.initialiseProcess(leagueId);
		teamsProcess.start();
	}
	@Override
	public String getFragmentTag() {
		return tag;
	}
	@Override
	public void setFragmentTag(String t) {
		tag = t;
	}
}
