/*
 * Shows match statistics in a popup overlay list and fills it from stats requests reported by the
 * shared DataStateCtr. The fragment listens only while resumed: onResume registers it, and onPause
 * and onDestroy remove it. Each report is moved to the UI thread. Only a completed stats request
 * with a non-empty result replaces the adapter's array and refreshes the list.
 */
package net.cyvotia.vsportmateclub.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import net.cyvotia.sportmatelib.controller.DataStateCtr;
import net.cyvotia.sportmatelib.listener.DataStateListener;
import net.cyvotia.sportmatelib.vo.DataState;
import net.cyvotia.sportmatelib.vo.GFixturesObject;
import net.cyvotia.sportmatelib.vo.MatchStat;
import net.cyvotia.vsportmateclub.R;
import net.cyvotia.vsportmateclub.adapter.MatchStatListAdapter;

public class MatchStatsFragment extends Fragment implements DataStateListener {

	private ListView list;
	private MatchStatListAdapter listAdapter;
	private RelativeLayout visiblePanel;
	private View view;
	
	/**
	 * Defaults to false; onCreateView overwrites it from the arguments whenever arguments exist,
	 * so that value wins over the field.
	 */
	private boolean isPopUp = false;
	
    public MatchStatsFragment(){}
    /**
     * Only the popup form inflates a view. With isPopup false, onCreateView returns null and show,
     * hide and isPanelVisible have no panel to use. The flag is kept in the arguments for an
     * instance the system re-creates with the empty constructor.
     */
    public MatchStatsFragment(boolean isPopup){
        isPopUp = isPopup;
        Bundle args = new Bundle();
        args.putBoolean("isPopUp", isPopup);
        setArguments(args);
    }
    
    public void setMatch(GFixturesObject match){
    }
	
	public boolean isPanelVisible() {
		// isShown is true only if the panel and all of its ancestors are visible, not just the
		// panel itself.
		return visiblePanel.isShown();
	}
	
	public void show() {
		// Hides the league-table header inside the popup, shows the panel and scrolls the list
		// back to its first row, so each opening starts at the top.
		view.findViewById(R.id.leagueTableHeader).setVisibility(View.GONE);
		visiblePanel.setVisibility(View.VISIBLE);	
		list.setSelectionFromTop(0, 0);
	}
	
	public void hide() {
		visiblePanel.setVisibility(View.GONE);
	}

	// set the activity layout
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The adapter starts with an empty array so the list can be shown before any stats arrive;
		// it is created even when no view is inflated.
		listAdapter = new MatchStatListAdapter(getActivity(), R.layout.matchstatlistitem, new MatchStat[0], true);

		if(getArguments() != null)
			isPopUp = getArguments().getBoolean("isPopUp");
		if(isPopUp) {
			view = inflater.inflate(R.layout.overlay_centre, container, false);
			// init the list
			list = (ListView) view.findViewById(R.id.overlayList);
			list.setAdapter(listAdapter);
			visiblePanel = (RelativeLayout) view.findViewById(R.id.overlay_comment);
		}
		
		return view;
    }

    @Override
    public void onResume() {
            super.onResume();
            DataStateCtr.getInstance().setDataStateListener( this);
    }

 	// pause the screen
 	@Override
 	public void onPause() {
         super.onPause();
 		DataStateCtr.getInstance().removeDataStateListener( this);
  	}
    
    @Override
    public void onDestroy() {
  		DataStateCtr.getInstance().removeDataStateListener( this);
    	super.onDestroy();
    }
    
	
    private void updateStats(MatchStat[] stats){
		// A null or empty result leaves the previous stats on screen instead of clearing the list.
		if(stats != null && stats.length > 0) {
			listAdapter.data = stats;
			listAdapter.notifyDataSetChanged();
		}
    }

	@Override
	public void onDataStateChanged(final DataState state) {
		// The adapter change is posted to the UI thread because Android views may only be changed
		// on that thread.
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// only handle finished match stats requests
				if(state.requestType == DataState.REQ_STATS && state.currentState != DataState.STATE_IN_PROGRESS){
					if(state.currentState == DataState.STATE_COMPLETED){
						// Relies on a completed REQ_STATS report carrying a MatchStat array in
						// requestObject; other end states fall through without a change.
						updateStats((MatchStat[])(state.requestObject));
					}
				}
			}
		});
	}

}
