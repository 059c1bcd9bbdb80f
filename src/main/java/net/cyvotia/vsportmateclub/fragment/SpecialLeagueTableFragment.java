/*
 * Shows one league table in a list under a title heading. When a positive league id is known,
 * onCreateView starts a LeagueTableProcess. Results come back through the DataStateCtr listener,
 * which is registered from resume to pause, and only completed REQ_LEAGUETABLE results tagged with
 * this league id are shown. The list adapter uses the cache held by the hosting
 * SpecialTablesFragmentActivity and is handed it again on each resume.
 */
package net.cyvotia.vsportmateclub.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import net.cyvotia.sportmatelib.controller.DataStateCtr;
import net.cyvotia.sportmatelib.handler.LeagueTableProcess;
import net.cyvotia.sportmatelib.listener.DataStateListener;
import net.cyvotia.sportmatelib.vo.DataState;
import net.cyvotia.sportmatelib.vo.LeagueTableObject;
import net.cyvotia.vsportmateclub.R;
import net.cyvotia.vsportmateclub.activity.SpecialTablesFragmentActivity;
import net.cyvotia.vsportmateclub.adapter.LeagueTableListAdapter;

public class SpecialLeagueTableFragment extends SherlockFragment implements DataStateListener {
	private LeagueTableListAdapter listAdapter;
	private View layoutView;
	private LeagueTableProcess tableProcess;
	private ListView list;
	/**
	 * 0 means unset; onCreateView then reads the id and the title from the arguments.
	 */
	private int leagueId = 0;
	private String title = "";
	

	public SpecialLeagueTableFragment(){
	}

	/**
	 * A leagueId of 0 or less starts no request in onCreateView. Both are kept in the arguments
	 * for an instance the system re-creates with the empty constructor.
	 */
	public SpecialLeagueTableFragment(int leagueId, String title){
		this.leagueId = leagueId;
		this.title = title;
		Bundle args = new Bundle();
		args.putInt("leagueId", leagueId);
		args.putString("title", title);
		setArguments(args);
	}
	
	/**
	 * Only changes the field and starts no request; the new id is used by the next onCreateView.
	 */
	public void setLeagueId(int leagueId){
		this.leagueId = leagueId;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A non-zero id already set by the constructor or setLeagueId is kept, and the title is
		// then left as it is.
		if(this.leagueId == 0 && getArguments() != null){
			this.leagueId = getArguments().getInt("leagueId");
			this.title = getArguments().getString("title");
		}
		layoutView = inflater.inflate(R.layout.special_league_table, container, false);
		
		list = (ListView) layoutView.findViewById(R.id.tableList);
		// The cast requires the host activity to be a SpecialTablesFragmentActivity; the two true
		// flags are passed to the adapter as they are.
		listAdapter = new LeagueTableListAdapter(getActivity(), R.layout.leaguetablelistitem_short, new LeagueTableObject[0], true, true, ((SpecialTablesFragmentActivity)getActivity()).cache);
		list.setAdapter(listAdapter);
		
		TextView titleView = (TextView) layoutView.findViewById(R.id.lthgroupName);
		titleView.setText(this.title);
		// An id of 0 or below starts no process and leaves the table empty.
		if(this.leagueId > 0){
			tableProcess = new LeagueTableProcess();
			tableProcess.initialiseProcess(this.leagueId);
			tableProcess.start();
		}
		return layoutView;
	}

	@Override
	public void onResume() {
		super.onResume();
		listAdapter.setCache(((SpecialTablesFragmentActivity)getActivity()).cache);
		DataStateCtr.getInstance().setDataStateListener(this);
	}


	@Override
	public void onPause() {
		super.onPause();
		DataStateCtr.getInstance().removeDataStateListener(this);
	}

	@Override
	public void onDestroy() {
		DataStateCtr.getInstance().removeDataStateListener(this);
		super.onDestroy();
	}
	
	public void updateData(LeagueTableObject[] stats){
		if(stats != null && stats.length > 0){
			listAdapter.data = stats;
			listAdapter.notifyDataSetChanged();
		}else {
			listAdapter.data = new LeagueTableObject[0];
			listAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onDataStateChanged(final DataState state) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
		        switch (state.requestType){
				case DataState.REQ_LEAGUETABLE:
					switch (state.currentState){
						//process result
						case DataState.STATE_COMPLETED:
	
							if (state.requestObject instanceof LeagueTableObject[]){
								
								// The tag, compared as a string, ties a result to this league:
								// with leagueId 42, only a tag of "42" updates the list, and other
								// results are ignored.
								if(state.tag.equals(String.valueOf(SpecialLeagueTableFragment.this.leagueId)))
									updateData((LeagueTableObject[])state.requestObject);
							}
							break;
							//error
						case DataState.STATE_FAILED: 
							// Shows a long error toast, then falls through to the break below.
							Toast.makeText(getActivity(), getResources().getText(R.string.error), Toast.LENGTH_LONG).show();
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
