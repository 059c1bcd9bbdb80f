/*
 * Hosts the competitions layout with a sliding left panel. Each resume registers the activity for
 * data state changes and sets up the panel with this activity as its listener and an exponential
 * ease-out motion; each pause removes the data listener. The data and panel callbacks do nothing
 * here.
 */
package net.cyvotia.vsportmateclub.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.cyvotia.sportmatelib.controller.DataStateCtr;
import net.cyvotia.sportmatelib.listener.DataStateListener;
import net.cyvotia.sportmatelib.vo.DataState;
import net.cyvotia.vsportmateclub.R;
import net.cyvotia.vsportmateclub.widget.EasingType;
import net.cyvotia.vsportmateclub.widget.ExpoInterpolator;
import net.cyvotia.vsportmateclub.widget.SlidePanel;
import net.cyvotia.vsportmateclub.widget.SlidePanel.OnPanelListener;

public class LeaguesFragmentActivity extends FragmentActivity implements DataStateListener, OnPanelListener{
	private SlidePanel leftPanel;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.competitions);
	}

	@Override
	protected void onResume() {
		super.onResume();
		DataStateCtr.getInstance().setDataStateListener(this);
		
		// Looked up on every resume, so the panel settings are applied again each time the
		// activity returns to the foreground.
		leftPanel = (SlidePanel)this.findViewById(R.id.leftPanel);
		leftPanel.setOnPanelListener(this);
		leftPanel.setInterpolator(new ExpoInterpolator(EasingType.Type.OUT));
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume so no data changes are delivered while the
		// activity is paused.
		DataStateCtr.getInstance().removeDataStateListener(this);
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDataStateChanged(DataState dataState) {

	}

	@Override
	public void onPanelClosed(SlidePanel panel) {
	
	}

	@Override
	public void onPanelOpened(SlidePanel panel) {
	
	}
}
