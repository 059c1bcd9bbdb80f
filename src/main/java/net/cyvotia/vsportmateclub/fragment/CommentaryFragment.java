/*
 * Shows match commentary as a list inside an overlay panel and keeps it in step with the shared
 * DataStateCtr. The fragment registers itself as listener when its view is created and unregisters
 * in onDestroy. Completed commentary requests replace the adapter's data on the UI thread, while
 * show and hide toggle the panel. Only popup mode inflates a layout; otherwise onCreateView
 * returns null.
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
import net.cyvotia.sportmatelib.vo.CommentObject;
import net.cyvotia.sportmatelib.vo.DataState;
import net.cyvotia.sportmatelib.vo.GFixturesObject;
import net.cyvotia.vsportmateclub.R;
import net.cyvotia.vsportmateclub.adapter.CommentaryListAdapter;

public class CommentaryFragment extends Fragment implements DataStateListener {

	private View layoutView;
	private boolean isPopUp = false;
	private RelativeLayout visiblePanel;
	private ListView list;
	private CommentaryListAdapter listAdapter;

	public CommentaryFragment() {
	}
	
	public CommentaryFragment(boolean isPopup) {
		isPopUp = isPopup;
		// kept for an instance the system re-creates with the empty constructor
		Bundle args = new Bundle();
		args.putBoolean("isPopUp", isPopup);
		setArguments(args);
	}
	
	public void setMatch(GFixturesObject match) {
		
	}
	
	public boolean isPanelVisible() {
		return visiblePanel.isShown();
	}
	
	public void show() {
		layoutView.findViewById(R.id.leagueTableHeader).setVisibility(View.GONE);
		visiblePanel.setVisibility(View.VISIBLE);
		// Scrolls back to the first row each time the panel opens.
		list.setSelectionFromTop(0, 0);
	}
	
	public void hide() {
		visiblePanel.setVisibility(View.GONE);
	}
	
	public void setCommentary(CommentObject[] comments) {
		listAdapter.data = comments;
		listAdapter.notifyDataSetChanged();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listAdapter = new CommentaryListAdapter(getActivity(), R.layout.singlecommentitem, new CommentObject[0], true);
		DataStateCtr.getInstance().setDataStateListener(this);

		// Stored arguments take precedence over the field, so a re-created instance keeps its
		// popup mode.
		if(getArguments() != null)
			isPopUp = getArguments().getBoolean("isPopUp");
		if(isPopUp) {
			layoutView = inflater.inflate(R.layout.overlay_centre, container, false);
			list = (ListView)layoutView.findViewById(R.id.overlayList);
			list.setAdapter(listAdapter);
			visiblePanel = (RelativeLayout)layoutView.findViewById(R.id.overlay_comment);
		}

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
		DataStateCtr.getInstance().removeDataStateListener(this);
		super.onDestroy();
	}
	
	@Override
	public void onDataStateChanged(final DataState state) {
	// Switches to the UI thread before the list is touched, since Android views and adapters are
	// updated there.
	getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (state.requestType == DataState.REQ_COMMENTARY) {
					if (state.currentState == DataState.STATE_IN_PROGRESS) {
						// In-progress updates are ignored; only a completed request carrying a
						// CommentObject array changes the list.
						return;
					}
					
					if (state.currentState == DataState.STATE_COMPLETED) {
						if (state.requestObject instanceof CommentObject[]) {
							setCommentary((CommentObject[]) state.requestObject);
						}
					}
				}
			}
		});
	}
}
