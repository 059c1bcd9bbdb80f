package net.cyvotia.vsportmateclub.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.cyvotia.sportmatelib.controller.Constants;
import net.cyvotia.sportmatelib.controller.DataStateCtr;
import net.cyvotia.sportmatelib.listener.DataStateListener;
import net.cyvotia.sportmatelib.service.HistoryService;
import net.cyvotia.sportmatelib.vo.DataState;
import net.cyvotia.sportmatelib.vo.HistoryObject;
import net.cyvotia.vsportmateclub.R;
import net.cyvotia.vsportmateclub.adapter.TeamMatchListAdapter;

/**
 * Fragment to display head 2 head stats, or the separate home and away histories when used in history mode.
 */
public class Head2HeadFragment extends Fragment implements DataStateListener {
    
    // UI Services
    private Intent serviceIntent, serviceIntentAway;
    
    // UI Objects
    private RelativeLayout visiblePanel;
    private TeamMatchListAdapter listAdapter, listAdapterAway;

    // Flags
    private boolean isPopUp = false;
    private boolean isHistory = false;
    /**
     * True from onAttach onward and never reset.
     */
    private boolean created = false;
    
    // Data Items
    private int firstId, secondId;
        
    // UI Components
    private View layoutView;
    private TextView empty;
    private ListView list, listAway;
    
    /**
     * Token Constructor
     */
    public Head2HeadFragment() {
    }
    
    /**
     * Constructor for use with PopUp
     * @param popUp
     */
    public Head2HeadFragment(boolean popUp, boolean isHistory) {
        this.isPopUp = popUp;
        this.isHistory = isHistory;
        // kept for an instance the system re-creates with the token constructor
        Bundle args = new Bundle();
        args.putBoolean("isPopUp", popUp);
        args.putBoolean("isHistory", isHistory);
        setArguments(args);
    }
    
    /**
     * Updates component with new team ids and makes request for details
     * @param teamAId
     * @param teamBId
     */
    public void updateTeams(int teamAId, int teamBId) {
        this.firstId = teamAId;
        this.secondId = teamBId;
        // The adapters bold the chosen team, so they take the new ids as well.
        if (listAdapter != null)
            listAdapter.chosenTeamId = teamAId;
        if (listAdapterAway != null)
            listAdapterAway.chosenTeamId = teamBId;
        // Before attach only the ids are stored. onActivityCreated makes the request later.
        if(created) {
            initialiseService();
        }
    }
    
    /** 
     * Determines visibility of panel 
     * @return true if visible
     */
    public boolean isPanelVisible() {
        return visiblePanel.isShown();
    }
    
    /**
     * Resets panel positions and makes it visible
     */
    public void show() {
        if (!isHistory) {
            layoutView.findViewById(R.id.leagueTableHeader).setVisibility(View.GONE);
        }
        visiblePanel.setVisibility(View.VISIBLE);
        list.setSelectionFromTop(0,0);
        if (isHistory) {
            listAway.setSelectionFromTop(0, 0);
        }
    }
    
    /**
     * Hides panel from view
     */
    public void hide() {
        visiblePanel.setVisibility(View.GONE);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only pop-up mode inflates a layout. Otherwise layoutView stays unset and no view is
        // returned, so show, hide and isPanelVisible depend on pop-up mode.
        if(getArguments() != null) {
            isPopUp = getArguments().getBoolean("isPopUp");
            isHistory = getArguments().getBoolean("isHistory");
        }
        if(isPopUp) {
            if (!isHistory) {
                // Adapters take the team ids current at view creation. updateTeams passes later
                // ids to them.
                listAdapter = new TeamMatchListAdapter(getActivity(), R.layout.teammatcheslistitem, new HistoryObject[0], 2, firstId);
                layoutView = inflater.inflate(R.layout.overlay_centre, container, false);
                // Only the head to head layout looks up an empty view. In history mode empty stays
                // null, so updateData checks it before use.
                empty = (TextView) layoutView.findViewById(android.R.id.empty);
                list = (ListView)layoutView.findViewById(R.id.overlayList);
                list.setAdapter(listAdapter);
                visiblePanel = (RelativeLayout)layoutView.findViewById(R.id.overlay_comment);
            } else {
                listAdapter = new TeamMatchListAdapter(getActivity(), R.layout.history_list_item, new HistoryObject[0], 1, firstId);
                listAdapterAway = new TeamMatchListAdapter(getActivity(), R.layout.history_list_item, new HistoryObject[0], 1, secondId);
                layoutView = inflater.inflate(R.layout.history_overlay, container, false);
                list = (ListView)layoutView.findViewById(R.id.listViewHome);
                list.setAdapter(listAdapter);
                listAway = (ListView)layoutView.findViewById(R.id.listViewAway);
                listAway.setAdapter(listAdapterAway);
                visiblePanel = (RelativeLayout)layoutView.findViewById(R.id.overlay_comment);
            }
        } 
        return layoutView;
    }
    

    /** 
     * Called on screen resume, sets data state listener
     */
    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed. onPause and onDestroy remove it again.
        DataStateCtr.getInstance().setDataStateListener(this);
    }
    
    /**
     * Called on screen pause, stops the history services and removes the listener
     */
    @Override
    public void onPause() {
        super.onPause();
        // The intents are null when no request was made, for example when both ids are still 0.
        if(serviceIntent!=null)
            getActivity().stopService(serviceIntent);
        if(serviceIntentAway!=null)
            getActivity().stopService(serviceIntentAway);
        DataStateCtr.getInstance().removeDataStateListener(this);
    }
    
    /**
     * Called on screen destroy, stops the history services and removes the listener
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(serviceIntent!=null)
            getActivity().stopService(serviceIntent);
        if(serviceIntentAway!=null)
            getActivity().stopService(serviceIntentAway);
        DataStateCtr.getInstance().removeDataStateListener(this);
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.created = true;
    }

    @Override
    public void onDataStateChanged(final DataState dataState) {
        // Results arrive through the listener, so list changes are moved onto the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 12: head 2 head, 13: home history, 14: away history
                if(dataState.requestType == DataState.REQ_TEAMMATCHES_H2H || dataState.requestType == DataState.REQ_TEAMMATCHES_HOME || dataState.requestType == DataState.REQ_TEAMMATCHES_AWAY) {
                    switch(dataState.currentState) {
                        // Only state 50 with a HistoryObject[] payload changes the lists. State 2
                        // is ignored.
                        case DataState.STATE_IN_PROGRESS:
                            break;
                        case DataState.STATE_COMPLETED:
                            if(dataState.requestObject instanceof HistoryObject[]) {
                                // The home list takes type 13 in history mode and type 12
                                // otherwise. Type 14 always goes to the away list, which only has
                                // an adapter in history mode.
                                if((isHistory && dataState.requestType == DataState.REQ_TEAMMATCHES_HOME) || !isHistory && dataState.requestType == DataState.REQ_TEAMMATCHES_H2H) {
                                    updateData((HistoryObject[])dataState.requestObject);
                                } else if (dataState.requestType == DataState.REQ_TEAMMATCHES_AWAY){
                                    updateDataAway((HistoryObject[])dataState.requestObject);
                                }
                            }
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initialiseService();
    }

    
    /**
     * Initialises History Service
     */
    private void initialiseService () {
        if(getActivity()!=null){
            // History mode, or a missing id, makes one request per team with 0 as the second team:
            // type 13 for firstId and type 14 for secondId. With both ids set outside history
            // mode, one type 12 request carries both, for example 5 and 9.
            if(isHistory || firstId <= 0 || secondId <=0) {
                if (firstId > 0) {
                    serviceIntent = new Intent(getActivity().getApplicationContext(), HistoryService.class);
                    serviceIntent.putExtra(Constants.EXTRA_HISTORY_FIRST_TEAM, firstId);
                    serviceIntent.putExtra(Constants.EXTRA_HISTORY_SECOND_TEAM, 0);
                    serviceIntent.putExtra(Constants.EXTRA_HISTORY_TYPE, DataState.REQ_TEAMMATCHES_HOME);
                    getActivity().startService(serviceIntent);
                }
                if (secondId > 0) {
                    serviceIntentAway = new Intent(getActivity().getApplicationContext(), HistoryService.class);
                    serviceIntentAway.putExtra(Constants.EXTRA_HISTORY_FIRST_TEAM, secondId);
                    serviceIntentAway.putExtra(Constants.EXTRA_HISTORY_SECOND_TEAM, 0);
                    serviceIntentAway.putExtra(Constants.EXTRA_HISTORY_TYPE, DataState.REQ_TEAMMATCHES_AWAY);
                    getActivity().startService(serviceIntentAway);
                }
            } else {
                serviceIntent = new Intent(getActivity(), HistoryService.class);
                serviceIntent.putExtra(Constants.EXTRA_HISTORY_FIRST_TEAM, firstId);
                serviceIntent.putExtra(Constants.EXTRA_HISTORY_SECOND_TEAM, secondId);
                serviceIntent.putExtra(Constants.EXTRA_HISTORY_TYPE, DataState.REQ_TEAMMATCHES_H2H);
                getActivity().startService(serviceIntent);
            }
        }
    }
    
    /**
     * Shows the head 2 head or home history results, or the empty message when there are none
     * 
     * @param data
     */
    private void updateData(HistoryObject[] data) {
        if(data!=null && listAdapter!=null) {
            // The array is replaced and the list told even when it is empty: an empty array
            // invalidates the list, so a hidden list drops its old rows before it is shown again.
            listAdapter.data = data;
            if(data.length > 0 && listAdapter!=null) {
                if(empty!=null)
                    empty.setVisibility(View.GONE);
                listAdapter.notifyDataSetChanged();  
            } else {
                listAdapter.notifyDataSetInvalidated();
                if(!isHistory && empty!=null) {
                    empty.setText(getActivity().getString(R.string.emptyHeadList));
                    empty.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Null data, or no adapter because no view was created, shows the empty message in
            // head to head mode.
            if(!isHistory && empty!=null) {
                empty.setVisibility(View.VISIBLE);
                empty.setText(getActivity().getString(R.string.emptyHeadList));
            }
        }
    }
    
    /**
     * Shows the away history results
     * @param data
     */
    private void updateDataAway(HistoryObject[] data) {
        if(data!=null && listAdapterAway!=null) {
            listAdapterAway.data = data;
            // An empty away result invalidates the list, as in updateData.
            if(data.length > 0 && listAdapterAway!=null) {
                listAdapterAway.notifyDataSetChanged();
            } else {
                listAdapterAway.notifyDataSetInvalidated();
            }
        } 
    }

}
