package net.cyvotia.vsportmateclub.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

import net.cyvotia.sportmatelib.controller.DataStateCtr;
import net.cyvotia.sportmatelib.listener.DataStateListener;
import net.cyvotia.sportmatelib.service.PageService;
import net.cyvotia.sportmatelib.vo.DataState;
import net.cyvotia.sportmatelib.vo.PageObj;
import net.cyvotia.sportmatelib.widget.TickerTextView;
import net.cyvotia.vsportmateclub.R;

/**
 * Hoarding implementation 
 */
public class HoardingFragment extends Fragment implements DataStateListener {
	
	// Hoarding key
	private static final String HOARDING_KEY = "HOARD_PLAY_AND";
	
	// Timer values
	private static final int TIMER_LOGO = 10000;
	/**
	 * Milliseconds. The logo shows for 10 s, then the ticker text for 20 s, and the cycle repeats.
	 */
	private static final int TIMER_TEXT = 20000;
	
	// Timer
	private Timer hoardingChangeTimer;
	
	// Menu Page Services
	private Intent serviceIntent;
	
	// URL
	private String whLinkURL = "";
	
	// UI components
	private View hoardingView;
	private ImageView whLogo;
	private TickerTextView whTickerText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		hoardingView = inflater.inflate(R.layout.hoarding_panel, container, false);
		whTickerText = (TickerTextView)hoardingView.findViewById(R.id.whTickerMiddle);
		whLogo = (ImageView)hoardingView.findViewById(R.id.whMiddle);
		return hoardingView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initialiseMenu();
	}
	
    /** 
     * Called on screen resume, sets data state listener and starts the logo/text rotation
     */
    @Override
    public void onResume() {
        super.onResume();
        DataStateCtr.getInstance().setDataStateListener(this);
        // Create timer
		hoardingChangeTimer = new Timer();
		startLogoTimer();
    }
    
    /**
     * Called on screen pause, removes the listener and cancels the timer
     */
    @Override
    public void onPause() {
        super.onPause();
        DataStateCtr.getInstance().removeDataStateListener(this);
        // Cancelling drops the pending switch task, so no task calls getActivity after the pause.
        hoardingChangeTimer.cancel();
    }
    
    /**
     * Called on screen destroy, removes the listener and cancels the timer
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DataStateCtr.getInstance().removeDataStateListener(this);
        hoardingChangeTimer.cancel();
    }
    
    /**
     * Requests the hoarding page from the page service if it hasn't been requested yet
     */
    protected void initialiseMenu () {
        // The page is requested once per fragment instance. serviceIntent stays set even after the
        // service is stopped.
        if(serviceIntent==null) {
            serviceIntent = new Intent(getActivity(), PageService.class);
            serviceIntent.putExtra("PG",HOARDING_KEY);
            serviceIntent.putExtra("PN", "Hoarding Ticker");
            serviceIntent.putExtra("PT", 1);
            getActivity().startService(serviceIntent);
        } 
    }
    
    /**
     * Schedules the switch from the logo to the ticker text
     */
    private void startLogoTimer() {
    	// startLogoTimer and startTextTimer schedule each other, so exactly one switch task is
    	// pending at a time. The tasks run on the Timer thread, so onPause may cancel the timer
    	// while one runs; then the next switch is not scheduled (onResume starts a new timer).
    	try {
    		hoardingChangeTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					setLogoVisibility(false);
					setTextVisibility(true);
					startTextTimer();
				}
			}, TIMER_LOGO);
    	} catch (IllegalStateException e) {
    	}
    }
    
    /**
     * Schedules the switch from the ticker text back to the logo
     */
    private void startTextTimer() {
    	try {
    		hoardingChangeTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					setTextVisibility(false);
					setLogoVisibility(true);
					startLogoTimer();
				}
			}, TIMER_TEXT);
    	} catch (IllegalStateException e) {
    	}
    }
    
    /**
     * Shows or hides the logo on the UI thread
     */ 
    private void setLogoVisibility (final boolean visible) {
        // Called from the Timer thread, so the view change is posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
				whLogo.setVisibility(visible ? ImageView.VISIBLE
						: ImageView.GONE);
            }
        });
    }
    
    /**
     * Shows or hides the ticker text on the UI thread
     */ 
    private void setTextVisibility (final boolean visible) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	whTickerText.setVisibility(visible ? View.VISIBLE
						: View.GONE);
            }
        });
    }
    
    @Override
    public void onDataStateChanged(final DataState dataState) {
        // PageService fires from its worker thread, so the view changes are posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
        // 1100: content page request
        if (dataState.requestType == DataState.REQ_PAGE_MENU) {
            switch (dataState.currentState) {
                case DataState.STATE_IN_PROGRESS:
                    break;
                case DataState.STATE_COMPLETED:
                    if(dataState!=null) {
                        if(dataState.requestObject!=null && dataState.requestObject instanceof PageObj) {
                            // Every type 1100 result reaches this listener. The name check keeps
                            // only the hoarding page.
                            if(((PageObj)dataState.requestObject).name!=null && ((PageObj)dataState.requestObject).name.equalsIgnoreCase(HOARDING_KEY)) {
                                if(((PageObj)dataState.requestObject).ticker!=null) {
                                    whTickerText.setText(((PageObj)dataState.requestObject).ticker.text);
                                    // Both click listeners read whLinkURL at click time, so a
                                    // later ticker update changes where they open.
                                    whLinkURL = ((PageObj)dataState.requestObject).ticker.url; 
                                    whTickerText.setOnClickListener(new View.OnClickListener() {
            							@Override
            							public void onClick(View v) {
            							    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(whLinkURL));
            							    startActivity(browserIntent);
            							}
            						});
                                  
                                    whLogo.setOnClickListener(new View.OnClickListener() {
            							@Override
            							public void onClick(View v) {
            							    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(whLinkURL));
            							    startActivity(browserIntent);
            							}
            						});
                                } 
                                // The service is stopped once the hoarding page arrives, with or
                                // without a ticker.
                                getActivity().stopService(serviceIntent);
                            }
                        }
                    }
                    break;
            }
        } 
            }
        });
    }

}
