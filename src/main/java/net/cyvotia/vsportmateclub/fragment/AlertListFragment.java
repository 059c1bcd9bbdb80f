package net.cyvotia.vsportmateclub.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import net.cyvotia.sportmatelib.controller.AlertsController;
import net.cyvotia.sportmatelib.listener.OnAlertListChangeListener;
import net.cyvotia.sportmatelib.vo.AlertItem;
import net.cyvotia.vsportmateclub.R;
import net.cyvotia.vsportmateclub.adapter.AlertItemListAdapter;

/*
 * Displays the list of alerts, refreshing it when the alert list changes
 */
public class AlertListFragment extends Fragment implements OnAlertListChangeListener {

    private ListView list;
    private AlertItemListAdapter listAdapter;
    private View layoutView;
    private RelativeLayout visiblePanel;
    private boolean isPopUp;
    
    public AlertListFragment()
    {
    	
    }
    
    /**
     * isPopUp is kept in the arguments too, so an instance the system re-creates with the empty
     * constructor takes it back in onCreateView.
     */
    public  AlertListFragment(boolean isPopup)
    {
    	isPopUp = isPopup;
    	Bundle args = new Bundle();
    	args.putBoolean("isPopUp", isPopup);
    	setArguments(args);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {

    	//set the content for layout
    	
    	listAdapter =  new AlertItemListAdapter(getActivity(),R.layout.alert_list_item,
    			new AlertItem [0], true);
    	
       // The layout is inflated only in popup mode. Otherwise this returns null and list and
       // visiblePanel stay null, so show, hide and isPanelVisible need popup mode.
       if(getArguments() != null)
    	   isPopUp = getArguments().getBoolean("isPopUp");
       if(isPopUp)
       {
    	   layoutView = inflater.inflate(R.layout.overlay_centre, container, false);
    	   list = (ListView)layoutView.findViewById(R.id.overlayList);
    	   list.setAdapter(listAdapter);
    	   visiblePanel = (RelativeLayout) layoutView.findViewById(R.id.overlay_comment);
       }
    	
       return layoutView;
	}

    /**
     * Replaces the adapter's array with a fresh snapshot of the controller's items.
     */
    private void refreshData() {

		//set the alert items array
		listAdapter.data = AlertsController.getInstance().getAlertItems().toArray(new AlertItem [0]);

		//populates the ListView
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume()
	{
		// The data is loaded before the listener is added, so changes made while paused are picked
		// up here. The listener is removed in onPause, so refreshes happen only while resumed.
		listAdapter.data = AlertsController.getInstance().getAlertItems().toArray(new AlertItem [0]);
		listAdapter.notifyDataSetChanged();
		AlertsController.getInstance().addListener(this);
		super.onResume();
	}

	@Override
	public void onPause()
	{
		AlertsController.getInstance().removeListener(this);
		super.onPause();
	}
	
	@Override
	public void onDestroy()
	{

		super.onDestroy();
		
	}

	@Override
	public void onAlertListChange() {
		refreshData();
	}
	
	public boolean isPanelVisible()
	{
		return visiblePanel.isShown();
	}
	
	/*
	 *shows the layout of the view 
	 */
	public void show()
	{
		//hide the table header
		layoutView.findViewById(R.id.leagueTableHeader).setVisibility(View.GONE);
		//show it
		visiblePanel.setVisibility(View.VISIBLE);
		//set the list to position 0
		list.setSelectionFromTop(0,0);
	}
	
	/*
	 *hides the layout of the view 
	 */
	public void hide()
	{
		visiblePanel.setVisibility(View.GONE);
	}
}
