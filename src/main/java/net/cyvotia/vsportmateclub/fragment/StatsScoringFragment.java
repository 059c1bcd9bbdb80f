/*
 * Shows team scoring statistics for one league and stat type in a list under the league name. A
 * StatsScoringProcess is started on every resume and whenever updateLeague switches leagues. Its
 * completed REQ_TEAMSCORINGSTATS result replaces the adapter data, and a callback of any kind
 * stops the process. The listener is registered with DataStateCtr from resume to pause, and the
 * process is also stopped on pause and destroy.
 */
package net.cyvotia.vsportmateclub.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import net.cyvotia.sportmatelib.controller.DataStateCtr;
import net.cyvotia.sportmatelib.handler.StatsScoringProcess;
import net.cyvotia.sportmatelib.listener.DataStateListener;
import net.cyvotia.sportmatelib.vo.DataState;
import net.cyvotia.sportmatelib.vo.StatsScoringVO;
import net.cyvotia.vsportmateclub.R;
import net.cyvotia.vsportmateclub.activity.StatsLeagueFragmentActivity;
import net.cyvotia.vsportmateclub.adapter.StatsItemListAdapter;

public class StatsScoringFragment extends SherlockFragment implements DataStateListener {
	
	/**
	 * Empty array given to the adapter at creation, so the list starts with no rows.
	 */
	private StatsScoringVO[] tableData = new StatsScoringVO[0];

	private StatsItemListAdapter adapter;
	
	private StatsScoringProcess serviceProcess;
	
	private TextView statsTitle;
	private TextView posHeader;
	
	/**
	 * Both defaults of 1 apply only when neither a constructor nor the arguments set the value.
	 */
	public int typeId = 1;
	
	public int leagueId = 1;
	
	private boolean hasPosition = false;
	
	public String leagueTitle;
	
	private View layoutView;
	
	private TextView leagueName;
	
	public StatsScoringFragment(){
	}

	/**
	 * The three are kept in the arguments for an instance the system re-creates with the empty
	 * constructor.
	 */
	public StatsScoringFragment(int leagueId, int typeId, String leagueTitle){
		this.leagueId = leagueId;
		this.typeId = typeId;
		this.leagueTitle = leagueTitle;
		Bundle args = new Bundle();
		args.putInt("leagueId", leagueId);
		args.putInt("typeId", typeId);
		args.putString("leagueTitle", leagueTitle);
		setArguments(args);
	}
	
	/**
	 * Needs onCreateView to have run, since it uses the process and the leagueName view built
	 * there. The new request is started before the title text changes.
	 */
	public void updateLeague(int newLeagueId, String newLeagueTitle){
		this.leagueId = newLeagueId;
		this.leagueTitle = newLeagueTitle;
		initiateService();
		leagueName.setText(this.leagueTitle);
	}
	
	@Override
	public void onDataStateChanged(final DataState state) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
		        switch (state.requestType){
				case DataState.REQ_TEAMSCORINGSTATS:
					switch (state.currentState){
						//process result
						case DataState.STATE_COMPLETED:
							// The result is cast straight to StatsScoringVO[]; notifyListAdapter
							// turns a null array into an empty one.
							notifyListAdapter((StatsScoringVO[])state.requestObject);
							break;
							//error
						case DataState.STATE_FAILED: 
						case DataState.STATE_IN_PROGRESS:
						default:
							break;
					}
					break;
				default:
					break;
		        }
		        // Stops the process after every callback, whatever its request type or state.
		        StatsScoringFragment.this.serviceProcess.stop();
			}
		});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A null title marks an instance made by the empty constructor, so all three values are
		// then read back from the arguments.
		if(leagueTitle == null && getArguments() != null){
			leagueId = getArguments().getInt("leagueId");
			typeId = getArguments().getInt("typeId");
			leagueTitle = getArguments().getString("leagueTitle");
		}
		layoutView = inflater.inflate(R.layout.statsland, container, false);
		
		serviceProcess = new StatsScoringProcess();
		
		posHeader = (TextView)layoutView.findViewById(R.id.posHeader);
		
		ListView listView = (ListView)layoutView.findViewById(android.R.id.list);
		adapter = new StatsItemListAdapter(getActivity(), R.layout.statsscoringlistitem, tableData);
		
		leagueName = (TextView)layoutView.findViewById(R.id.leagueTitle);
		leagueName.setText(leagueTitle);
		
		listView.setAdapter(adapter);
		
		return layoutView;
	}

	@Override
	public void onResume() {
		// Registers the listener before super.onResume and before initiateService starts the
		// request.
		DataStateCtr.getInstance().setDataStateListener(this);
		super.onResume();
		// The position column header stays hidden unless hasPosition is true.
		if(hasPosition)
			posHeader.setVisibility(View.VISIBLE);
		else
			posHeader.setVisibility(View.GONE);
		initiateService();
	}
	
	/**
	 * Re-initialises the same process object with the current league and type before each start.
	 */
	public void initiateService(){
		serviceProcess.initialiseProcess(leagueId, typeId);
		serviceProcess.start();
	}

	@Override
	public void onPause() {
		serviceProcess.stop();
		DataStateCtr.getInstance().removeDataStateListener(this);
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		serviceProcess.stop();
		DataStateCtr.getInstance().removeDataStateListener(this);
		super.onDestroy();
	}
	
	/**
	 * Shows or hides the position header according to the chosen item, and uses the item's label
	 * as the stats title.
	 */
	protected void updateStatsList(StatsLeagueFragmentActivity.ListItem item){
		if(item.hasPosition)
			posHeader.setVisibility(View.VISIBLE);
		else
			posHeader.setVisibility(View.GONE);
		statsTitle.setText(item.label);
	}
	
	/**
	 * Null data sets the list to zero rows; the adapter is refreshed either way.
	 */
	private void notifyListAdapter(StatsScoringVO[] data){
		if(data != null)
			adapter.data = data;
		else
			adapter.data = new StatsScoringVO[0];
		adapter.notifyDataSetChanged();
	}
}
