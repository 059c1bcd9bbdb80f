/*
 * Shows the news items of one feed in a list, loaded by a NewsItemsProcess. On resume it registers
 * with the DataStateCtr singleton and starts the process for the feed id held by SelMgr. When a
 * REQ_NEWSLIST result arrives it swaps the adapter's array and refreshes, or shows an error toast
 * on failure. The process is stopped on pause and destroy, and after every state callback this
 * fragment receives.
 */
package net.cyvotia.vsportmateclub.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import net.cyvotia.sportmatelib.controller.DataStateCtr;
import net.cyvotia.sportmatelib.controller.SelMgr;
import net.cyvotia.sportmatelib.handler.NewsItemsProcess;
import net.cyvotia.sportmatelib.listener.DataStateListener;
import net.cyvotia.sportmatelib.vo.DataState;
import net.cyvotia.sportmatelib.vo.NewsItemObject;
import net.cyvotia.vsportmateclub.R;
import net.cyvotia.vsportmateclub.adapter.NewsFeedListAdapter;

public class NewsListFragment extends SherlockFragment implements DataStateListener {

	/**
	 * Its data array is replaced wholesale by notifyListAdapter rather than edited.
	 */
	private NewsFeedListAdapter adapter;
	private NewsItemsProcess itemsProcess;
	private NewsItemObject[] tableData = new NewsItemObject[0];
	private View layoutView;

	@Override
	public void onDataStateChanged(final DataState state) {

		//must be run on main thread
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				// In-progress updates and other request types leave the list unchanged.
				if (state.requestType == DataState.REQ_NEWSLIST && state.currentState != DataState.STATE_IN_PROGRESS) {
					if (state.currentState == DataState.STATE_COMPLETED) {

						//notify list adapter
						notifyListAdapter((NewsItemObject[]) state.requestObject);

					} else if (state.currentState == DataState.STATE_FAILED){
						Toast.makeText(getActivity(), getResources().getText(R.string.error),
								Toast.LENGTH_LONG).show();
					}
				} 
				// Runs for every state that reaches this listener, in-progress ones included, once
				// the UI work above is done.
				itemsProcess.stop();
			}
		});
	}

	/**
	 * Switches to a different feed: the running process is stopped first, so only the new feed id
	 * is being loaded.
	 */
	public void updateNewsItems(int fdId){
		if (itemsProcess == null) {
			itemsProcess = new NewsItemsProcess();
		}
		itemsProcess.stop();
		itemsProcess.initialiseProcess(fdId);
		itemsProcess.start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		layoutView = inflater.inflate(R.layout.newsitemsview, container,
				false);

		// A fresh process is made here each time the view is built, replacing any process created
		// before the view existed.
		itemsProcess = new NewsItemsProcess();

		ListView listView = (ListView) layoutView.findViewById(android.R.id.list);
		// Starts with an empty array until the first completed result arrives.
		adapter = new NewsFeedListAdapter(getActivity(), R.layout.newslistitem, tableData);
		listView.setAdapter(adapter);

		return layoutView;
		
	}

	@Override
	public void onResume() {
		super.onResume();
		DataStateCtr.getInstance().setDataStateListener(this);
		// Runs after the listener is registered, so results from this start reach
		// onDataStateChanged.
		initiateService();
	}

	public void initiateService() {
		if (itemsProcess == null) {
			itemsProcess = new NewsItemsProcess();
		}
		// Unlike updateNewsItems, this does not stop a running process before starting it again.
		itemsProcess.initialiseProcess(SelMgr.getInstance().nsFdId);
		itemsProcess.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (itemsProcess != null) {
			itemsProcess.stop();
		}
		DataStateCtr.getInstance().removeDataStateListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (itemsProcess != null) {
			itemsProcess.stop();
		}
		DataStateCtr.getInstance().removeDataStateListener(this);
	}

	private void notifyListAdapter(NewsItemObject[] data) {

		// A null result is turned into an empty array, so the adapter always has an array to
		// count.
		if (data != null) {
			adapter.data = data;
		} else {
			adapter.data = new NewsItemObject[0];
		}

		adapter.notifyDataSetChanged();

	}

}
