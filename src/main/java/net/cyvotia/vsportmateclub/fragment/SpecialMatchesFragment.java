/*
 * Lists fixtures with odds for one tournament and scrolls to the first upcoming match. Each resume
 * refreshes the adapter's cache from the host BaseFragmentActivity, registers with DataStateCtr
 * and starts the SpecialMatchesProcess built in onCreateView. A completed REQ_SPECIAL_MATCHES
 * result replaces the adapter data, stops the process and sets the list position.
 */
package net.cyvotia.vsportmateclub.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.Date;

import net.cyvotia.sportmatelib.controller.DataStateCtr;
import net.cyvotia.sportmatelib.handler.SpecialMatchesProcess;
import net.cyvotia.sportmatelib.listener.DataStateListener;
import net.cyvotia.sportmatelib.vo.DataState;
import net.cyvotia.sportmatelib.vo.FxOdds;
import net.cyvotia.vsportmateclub.R;
import net.cyvotia.vsportmateclub.activity.BaseFragmentActivity;
import net.cyvotia.vsportmateclub.adapter.SpecialMatchesListAdapter;

public class SpecialMatchesFragment extends Fragment implements DataStateListener {
	private View layoutView;
	
	private SpecialMatchesListAdapter adapter;
	/**
	 * Set only by the one-argument constructor; otherwise it stays 0.
	 */
	private int uniqueTournamentId = 0;
	
	private SpecialMatchesProcess handler;
	
	public SpecialMatchesFragment(){
		
	}
	
	public SpecialMatchesFragment(int uniqueTournId){
		this.uniqueTournamentId = uniqueTournId;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layoutView = inflater.inflate(R.layout.special_match_list_fragment, container, false);

		adapter = new SpecialMatchesListAdapter(getActivity(), R.layout.specialfixtureitem, new FxOdds[0], ((BaseFragmentActivity)getActivity()).cache);
		ListView listView = (ListView)layoutView.findViewById(R.id.matchList); 
		listView.setAdapter(adapter);
		
		handler = new SpecialMatchesProcess();
		
		return layoutView;
	}

	@Override
	public void onResume() {
		super.onResume();
		adapter.setCache(((BaseFragmentActivity)getActivity()).cache);
		DataStateCtr.getInstance().setDataStateListener(this);
		// The process is re-initialised and started on every resume, so returning to the screen
		// fetches the fixtures again.
		handler.initialiseProcess(this.uniqueTournamentId);
		handler.start();
	}

	@Override
	public void onPause(){
		DataStateCtr.getInstance().removeDataStateListener(this);
		super.onPause();
	}
	
	@Override
	public void onDestroy(){
		DataStateCtr.getInstance().removeDataStateListener(this);
		super.onDestroy();
	}
	
	private void updateData(Object[] fixtures){
		if(fixtures != null && fixtures instanceof FxOdds[]){
			adapter.data = (FxOdds[])fixtures;
			adapter.notifyDataSetChanged();
	
			// Stops the process once a result has been applied.
			handler.stop();
			
			// For dates in ascending order, count is the number of past matches plus the first
			// upcoming one, so count - 1 is the first upcoming match.
			long prevTime = 0l;
			int count = 0;
			// Example with the current time between the second and third of dates [d1, d2, d3,
			// d4]: d1, d2 and d3 each exceed the previous prevTime, so count reaches 3. prevTime
			// d3 is then in the future, so d4 is skipped and row 2 (d3) is selected. When every
			// match is past, the last row is selected; for an empty array, count stays 0 and
			// setSelection receives -1.
			for(FxOdds match: ((FxOdds[])fixtures)){
				if(prevTime < new Date().getTime() && match.matchDate > prevTime){
					prevTime = match.matchDate;
					count++;
				}
			}
			((ListView)layoutView.findViewById(R.id.matchList)).setSelection(count - 1);
		}
	}
	
	@Override
	public void onDataStateChanged(final DataState state) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
		        switch (state.requestType){
				case DataState.REQ_SPECIAL_MATCHES:
					switch (state.currentState){
						//process result
						case DataState.STATE_COMPLETED:
							// Results that are not FxOdds arrays are ignored, and STATE_FAILED
							// reaches the default branch, so nothing is shown for it.
							if (state.requestObject instanceof FxOdds[]){
								updateData((Object[])state.requestObject);
							}
							break;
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
