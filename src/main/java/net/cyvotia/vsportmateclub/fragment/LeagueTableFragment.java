/*
 * Shows a league table in a pop-up overlay and, when groups are enabled, four toggle buttons that
 * each stand for a tournament id. Choosing a tournament, through setInitialTournamentId or a
 * button, stops or creates one LeagueTableProcess, initialises it with that id and starts it.
 * Results come back through DataStateCtr while the fragment is resumed and are pushed into the
 * adapter on the UI thread. The popup constructor, enableGroups and setButtonData must be called
 * before onCreateView, because only there are the buttons found, tagged and given listeners;
 * without the popup flag no view is inflated and onCreateView returns null.
 */
package net.cyvotia.vsportmateclub.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import net.cyvotia.sportmatelib.controller.DataStateCtr;
import net.cyvotia.sportmatelib.handler.LeagueTableProcess;
import net.cyvotia.sportmatelib.listener.DataStateListener;
import net.cyvotia.sportmatelib.vo.DataState;
import net.cyvotia.sportmatelib.vo.LeagueTableObject;
import net.cyvotia.vsportmateclub.R;
import net.cyvotia.vsportmateclub.activity.BaseFragmentActivity;
import net.cyvotia.vsportmateclub.adapter.LeagueTableListAdapter;

public class LeagueTableFragment extends Fragment implements DataStateListener {
	private ListView list;
	private ToggleButton btnA;
	private ToggleButton btnB;
	private ToggleButton btnC;
	private ToggleButton btnD;
	private View view;
	private boolean isPopUp = false;
	private RelativeLayout visiblePanel;
	public LeagueTableListAdapter listAdapter;
	private boolean enableGroups = false;
	/**
	 * Tournament ids for buttons A to D in that order; they become the button tags only when
	 * exactly four are supplied.
	 */
	private int[] ids;
	private LeagueTableProcess tableProcess;
	/**
	 * Holds the view id of the checked group button, not a tournament id; onCreateView sets it to
	 * button A's id, so A counts as selected from the start.
	 */
	private int currentSelection = 0;

	public LeagueTableFragment() {
		super();
	}

	public LeagueTableFragment(boolean isPopup) {
		isPopUp = isPopup;
	}

	public void enableGroups(boolean enableGroups) {
		this.enableGroups = enableGroups;
	}

	public void setInitialTournamentId(int tournamentId) {
		// The Integer tag is unboxed, so == compares values; the matching button is checked and
		// disabled so it cannot be pressed again, and if no tag matches the process still starts
		// with the given id.
		if (btnA != null && btnA.getTag() != null && (Integer) btnA.getTag() == tournamentId) {
			btnA.setChecked(true);
			btnA.setEnabled(false);
		} else if (btnB != null && btnB.getTag() != null && (Integer) btnB.getTag() == tournamentId) {
			btnB.setChecked(true);
			btnB.setEnabled(false);
		} else if (btnC != null && btnC.getTag() != null && (Integer) btnC.getTag() == tournamentId) {
			btnC.setChecked(true);
			btnC.setEnabled(false);
		} else if (btnD != null && btnD.getTag() != null && (Integer) btnD.getTag() == tournamentId) {
			btnD.setChecked(true);
			btnD.setEnabled(false);
		}
		// Any running fetch is stopped before the same instance is reinitialised, so only one
		// tournament is ever being loaded.
		if (tableProcess != null) {
			tableProcess.stop();
		} else {
			tableProcess = new LeagueTableProcess();
		}
		tableProcess.initialiseProcess(tournamentId);
		tableProcess.start();
	}

	public void setButtonData(int[] ids) {
		this.ids = ids;
	}

	public boolean isPanelVisible() {
		return visiblePanel.isShown();
	}

	/**
	 * show - show the panel, i.e. make visible
	 */
	public void show() {
		view.findViewById(R.id.leagueTableHeader).setVisibility(View.VISIBLE);
		visiblePanel.setVisibility(View.VISIBLE);
		// Each show scrolls the list back to its first row.
		list.setSelectionFromTop(0, 0);
	}

	/**
	 * hide - hide the panel, i.e. !visible
	 */
	public void hide() {
		visiblePanel.setVisibility(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The adapter starts with an empty array, so the list is blank until the first completed
		// table arrives; the host activity must be a BaseFragmentActivity to supply the cache.
		listAdapter = new LeagueTableListAdapter(getActivity(), R.layout.leaguetablelistitem, new LeagueTableObject[] {}, true, false,
				((BaseFragmentActivity) getActivity()).cache);
		if (isPopUp) {
			view = inflater.inflate(R.layout.overlay_centre, container, false);
			if (enableGroups) {
				view.findViewById(R.id.league_table_buttons).setVisibility(View.VISIBLE);
				btnA = (ToggleButton) view.findViewById(R.id.groupA);
				btnA.setOnCheckedChangeListener(groupBtnCheckedListener());
				btnB = (ToggleButton) view.findViewById(R.id.groupB);
				btnB.setOnCheckedChangeListener(groupBtnCheckedListener());
				btnC = (ToggleButton) view.findViewById(R.id.groupC);
				btnC.setOnCheckedChangeListener(groupBtnCheckedListener());
				btnD = (ToggleButton) view.findViewById(R.id.groupD);
				btnD.setOnCheckedChangeListener(groupBtnCheckedListener());
				// Treating A as already selected means a later check of A does not restart the
				// process.
				currentSelection = btnA.getId();
				if (ids != null && ids.length == 4) {
					btnA.setTag(Integer.valueOf(ids[0]));
					btnB.setTag(Integer.valueOf(ids[1]));
					btnC.setTag(Integer.valueOf(ids[2]));
					btnD.setTag(Integer.valueOf(ids[3]));
				}
			}

			list = (ListView) view.findViewById(R.id.overlayList);
			list.setAdapter(listAdapter);
			visiblePanel = (RelativeLayout) view.findViewById(R.id.overlay_comment);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The activity's cache is read again on every resume, so the adapter uses the current one.
		listAdapter.setCache(((BaseFragmentActivity) getActivity()).cache);
		// Data state events are received only between onResume and onPause or onDestroy.
		DataStateCtr.getInstance().setDataStateListener(this);
	}

	@Override
	public void onPause() {
		DataStateCtr.getInstance().removeDataStateListener(this);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		DataStateCtr.getInstance().removeDataStateListener(this);
		super.onDestroy();
	}

	public void updateData(LeagueTableObject[] stats) {
		// Null or empty input clears the table instead of keeping old rows; a zero-length result
		// shows an empty list.
		if (stats != null && stats.length > 0) {
			listAdapter.data = stats;
		} else {
			listAdapter.data = new LeagueTableObject[0];
		}
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDataStateChanged(final DataState state) {
		// Adapter changes and notifyDataSetChanged must run on the UI thread, so handling is
		// posted there.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				// request type 60: league table; state 2: still processing, state 50: complete
				if (state.requestType == DataState.REQ_LEAGUETABLE && state.currentState != DataState.STATE_IN_PROGRESS) {
					// Only a completed state carrying a LeagueTableObject array updates the list;
					// any other finished state leaves the table as it was.
					if (state.currentState == DataState.STATE_COMPLETED) {
						if (state.requestObject instanceof LeagueTableObject[]) {
							updateData((LeagueTableObject[]) state.requestObject);
						}
					}
				}
			}
		});

	}

	private CompoundButton.OnCheckedChangeListener groupBtnCheckedListener() {
		return new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecking the other buttons below calls this listener again with isChecked
				// false, and re-checking the current button is ignored, so each real change starts
				// the process once.
				if (buttonView.getId() != currentSelection && isChecked) {
					currentSelection = buttonView.getId();
					int tournamentId = 0;

					if (tableProcess != null) {
						tableProcess.stop();
					} else {
						tableProcess = new LeagueTableProcess();
					}

					// Each branch disables the chosen button, reads its tournament id from the
					// tag, and unchecks and re-enables the other three; pressing C with A selected
					// sets currentSelection to C's id and loads ids[2].
					if (buttonView == btnA) {
						btnA.setEnabled(false);
						tournamentId = (Integer) btnA.getTag();
						btnB.setChecked(false);
						btnB.setEnabled(true);
						btnC.setChecked(false);
						btnC.setEnabled(true);
						btnD.setChecked(false);
						btnD.setEnabled(true);
					} else if (buttonView == btnB) {
						btnB.setEnabled(false);
						tournamentId = (Integer) btnB.getTag();
						btnA.setChecked(false);
						btnA.setEnabled(true);
						btnC.setChecked(false);
						btnC.setEnabled(true);
						btnD.setChecked(false);
						btnD.setEnabled(true);
					} else if (buttonView == btnC) {
						btnC.setEnabled(false);
						tournamentId = (Integer) btnC.getTag();
						btnA.setChecked(false);
						btnA.setEnabled(true);
						btnB.setChecked(false);
						btnB.setEnabled(true);
						btnD.setChecked(false);
						btnD.setEnabled(true);
					} else if (buttonView == btnD) {
						btnD.setEnabled(false);
						tournamentId = (Integer) btnD.getTag();
						btnA.setChecked(false);
						btnA.setEnabled(true);
						btnB.setChecked(false);
						btnB.setEnabled(true);
						btnC.setChecked(false);
						btnC.setEnabled(true);
					}
					tableProcess.initialiseProcess(tournamentId);
					tableProcess.start();
				}

			}
		};
	}

}
