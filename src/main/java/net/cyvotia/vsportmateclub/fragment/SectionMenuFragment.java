/*
 * Abstract base for a menu screen of ten buttons whose click actions, labels and visibility come
 * from subclass hooks. onCreateView inflates the layout, finds each button and calls its listener
 * hook, then calls the text and visibility hooks. Each resume registers with DataStateCtr and
 * starts PageService with extras added by setServiceParams. A completed REQ_PAGE_MENU result is
 * unpacked into ButtonObj entries, each handed to setBtnValues. The service is stopped after any
 * data-state callback, and again on pause and destroy.
 */
package net.cyvotia.vsportmateclub.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockFragment;

import net.cyvotia.sportmatelib.controller.DataStateCtr;
import net.cyvotia.sportmatelib.listener.DataStateListener;
import net.cyvotia.sportmatelib.service.PageService;
import net.cyvotia.sportmatelib.vo.ButtonObj;
import net.cyvotia.sportmatelib.vo.DataState;
import net.cyvotia.sportmatelib.vo.PageObj;
import net.cyvotia.vsportmateclub.R;

public abstract class SectionMenuFragment extends SherlockFragment  implements DataStateListener {

	/**
	 * Built anew on each resume, so stopService in onPause, onDestroy and the callback targets the
	 * service started by that resume.
	 */
	protected Intent serviceIntent;
	
	protected Button btnOne;
	protected View.OnClickListener btnOneListener; 
	protected Button btnTwo;
	protected View.OnClickListener btnTwoListener;
	protected Button btnThree;
	protected View.OnClickListener btnThreeListener;
	protected Button btnFour;
	protected View.OnClickListener btnFourListener;
	protected Button btnFive;
	protected View.OnClickListener btnFiveListener;
	protected Button btnSix;
	protected View.OnClickListener btnSixListener;
	protected Button btnSeven;
	protected View.OnClickListener btnSevenListener;
	protected Button btnEight;
	protected View.OnClickListener btnEightListener;
	protected Button btnNine;
	protected View.OnClickListener btnNineListener;
	protected Button btnTen;
	protected View.OnClickListener btnTenListener;
	
	/**
	 * Not null before any page data has been applied; each starts as an empty string.
	 */
	protected String btnOneLink = "";
	protected String btnTwoLink = "";
	protected String btnThreeLink = "";
	protected String btnFourLink = "";
	protected String btnFiveLink = "";
	protected String btnSixLink = "";
	protected String btnSevenLink = "";
	protected String btnEightLink = "";
	protected String btnNineLink = "";
	protected String btnTenLink = "";
	
	protected View layoutView;
	
	public SectionMenuFragment(){
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layoutView =  inflater.inflate(R.layout.section_menu,container, false);
		
		// Each button is assigned before its listener hook runs, so a subclass can use the field
		// inside the hook. All ten exist before setButtonsText and setButtonsVisibility are
		// called.
		btnOne = (Button)layoutView.findViewById(R.id.button1);
		setBtnOneListener();

		btnTwo = (Button)layoutView.findViewById(R.id.button2);
		setBtnTwoListener();
		
		btnThree = (Button)layoutView.findViewById(R.id.button3);
		setBtnThreeListener();
		
		btnFour = (Button)layoutView.findViewById(R.id.button4);
		setBtnFourListener();
		
		btnFive = (Button)layoutView.findViewById(R.id.button5);
		setBtnFiveListener();
		
		btnSix = (Button)layoutView.findViewById(R.id.button6);
		setBtnSixListener();
		
		btnSeven = (Button)layoutView.findViewById(R.id.button7);
		setBtnSevenListener();
		
		btnEight = (Button)layoutView.findViewById(R.id.button8);
		setBtnEightListener();
		
		btnNine = (Button)layoutView.findViewById(R.id.button9);
		setBtnNineListener();
		
		btnTen = (Button)layoutView.findViewById(R.id.button10);
		setBtnTenListener();
		
		setButtonsText();
		
		setButtonsVisibility(); 
		
		return layoutView;
	}

	protected abstract void setBtnOneListener();
	
	protected abstract void setBtnTwoListener();
	
	protected abstract void setBtnThreeListener();
	
	protected abstract void setBtnFourListener();
	
	protected abstract void setBtnFiveListener();
	
	protected abstract void setBtnSixListener();
	
	protected abstract void setBtnSevenListener();
	
	protected abstract void setBtnEightListener();
	
	protected abstract void setBtnNineListener();
	
	protected abstract void setBtnTenListener();
	
	@Override
	public void onResume() {
		super.onResume();
		DataStateCtr.getInstance().setDataStateListener(this);

		serviceIntent = new Intent(this.getActivity(),PageService.class);
		// Runs after the intent exists and before startService, which is when a subclass can add
		// its extras.
		setServiceParams();
		getActivity().startService(serviceIntent);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with the registration in onResume, so a paused fragment gets no data-state
		// callbacks; stopService uses the intent from that same resume.
		DataStateCtr.getInstance().removeDataStateListener(this);
		getActivity().stopService(serviceIntent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Repeats the onPause cleanup.
		DataStateCtr.getInstance().removeDataStateListener(this);
		getActivity().stopService(serviceIntent);
	}
	
	protected abstract void setServiceParams();
	
	protected abstract void setButtonsText();
	
	protected abstract void setButtonsVisibility();
	
	protected void setPageData(Object obj){
		
		// The object must be a PageObj, or the cast throws ClassCastException. Each entry from
		// getBtns goes to setBtnValues in list order.
		PageObj pg = (PageObj)obj;
		for(ButtonObj button:pg.getBtns())
			setBtnValues(button);
	}

	protected abstract void setBtnValues(ButtonObj button);

	@Override
	public void onDataStateChanged(final DataState state) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
		        switch (state.requestType){
				case DataState.REQ_PAGE_MENU:
					switch (state.currentState){
					case DataState.STATE_COMPLETED:
						setPageData(state.requestObject);
						break;
					case DataState.STATE_FAILED:
					case DataState.STATE_IN_PROGRESS:
					default:
						break;
					}
					break;
				default:
					break;
		        }
		        // Runs for every request type and state, including failures and progress reports,
		        // so the page service is stopped as soon as any state reaches this listener.
		        SectionMenuFragment.this.getActivity().stopService(serviceIntent);
			}
		});
	}
}
