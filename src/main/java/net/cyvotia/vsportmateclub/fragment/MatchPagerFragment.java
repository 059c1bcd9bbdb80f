/*
 * Shows a list of FxOdds fixtures as one titled page. The array given at construction feeds the
 * adapter that onCreateView builds, and setData later swaps the adapter's array and asks the list
 * to redraw. setData needs onCreateView to have run first, because the adapter only exists from
 * then on.
 */
package net.cyvotia.vsportmateclub.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import net.cyvotia.sportmatelib.vo.FxOdds;
import net.cyvotia.vsportmateclub.R;
import net.cyvotia.vsportmateclub.adapter.SpecialMatchListItemAdapter;

public class MatchPagerFragment extends BasePagerFragment {
	
	private View layoutView;
	private ListView list;
	private SpecialMatchListItemAdapter adapter;
	private FxOdds[] data;

	/**
	 * For an instance the system re-creates: no fixtures until setData.
	 */
	public MatchPagerFragment() {
		data = new FxOdds[0];
	}

	/**
	 * Sets the inherited title and keeps the array by reference; the array is first read when the
	 * view is created.
	 */
	public MatchPagerFragment(String title, FxOdds[] data) {
		mTitle = title;	
		this.data = data;
	}

	@Override
	public void setTitle(String title) {
		mTitle = title;
	}
	
	public void setData(FxOdds[] fixtures) {
		// Only the adapter's array is replaced, not the data field, so a view created again
		// afterwards starts from the array given at construction.
		adapter.data = fixtures;
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public String getTitle() {
		return mTitle;
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

	    layoutView = inflater.inflate(R.layout.fragment_special_match_list, container, false);
		
		list = (ListView) layoutView.findViewById(R.id.matchList);
		
		adapter = new SpecialMatchListItemAdapter(getActivity(), R.layout.special_match_list_item, data);
		
		list.setAdapter(adapter);
	    
	    return layoutView;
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
		
		super.onDestroy();
	}
	
}
