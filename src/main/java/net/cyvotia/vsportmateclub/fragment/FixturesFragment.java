/*
 * Shows one day of fixtures for the selected league and pages back and forward between days with
 * two buttons or a horizontal fling. Three pages (previous, present and next) live in the shared
 * SelMgr.getInstance().fxDayPg. Each move shifts the pages one slot, sets SelMgr.fxProc and
 * restarts FixturesDayService, and completed fixture requests come back through
 * onDataStateChanged. Two ListViews in a ViewFlipper alternate, with isList1 telling which one is
 * on screen, so a new day can be bound to the hidden list and slid in. onDestroyView stops the
 * service and resets the shared page state.
 */
package net.cyvotia.vsportmateclub.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.cyvotia.sportmatelib.controller.Constants;
import net.cyvotia.sportmatelib.controller.DataStateCtr;
import net.cyvotia.sportmatelib.controller.SelMgr;
import net.cyvotia.sportmatelib.controller.SelectionController;
import net.cyvotia.sportmatelib.controller.WatchNotificationController;
import net.cyvotia.sportmatelib.listener.DataStateListener;
import net.cyvotia.sportmatelib.listener.SelectionListener;
import net.cyvotia.sportmatelib.listener.WatchListener;
import net.cyvotia.sportmatelib.service.FixturesDayService;
import net.cyvotia.sportmatelib.vo.AlertObject;
import net.cyvotia.sportmatelib.vo.DataState;
import net.cyvotia.sportmatelib.vo.FxOdDyPg;
import net.cyvotia.sportmatelib.vo.FxOdds;
import net.cyvotia.sportmatelib.vo.LgOdds;
import net.cyvotia.vsportmateclub.R;
import net.cyvotia.vsportmateclub.activity.BaseFragmentActivity;
import net.cyvotia.vsportmateclub.adapter.FixtureListDayAdapter;

public class FixturesFragment extends Fragment implements DataStateListener,
		ViewSwitcher.ViewFactory, GestureDetector.OnGestureListener, WatchListener, SelectionListener {
	
	private LgOdds league;
	private FxOdds[] fixtures;
	/**
	 * An empty textDateVal makes notifyListAdapter rewrite the date header from fxDayPg.
	 */
	private String textDateVal = "",tag ="";
	private int countryId;
	private Button prevDate,nextDate;
	private ViewFlipper flipper;
	private TextSwitcher dateText;
	private ListView list1,list2;
	private FixtureListDayAdapter listAdapter1,listAdapter2;
	private Animation inLeft, outRight, inRight, outLeft;
	/**
	 * isList1 is true while list1 is the flipper's shown child; hasNext and hasPrevious gate fling
	 * paging and mirror the visibility of the date buttons.
	 */
	private boolean hasNext = false, hasPrevious = false,isList1 = true;
	private GestureDetector detector;
	/**
	 * Minimum horizontal travel, in pixels, for a fling to page. At 0 a rightward fling of any
	 * length pages back (>=), while a leftward one needs travel above 0 (>).
	 */
	private int swipeSize=0;
	private View layoutView;
	private String dateFormat="EEE dd MMM yyyy";
	private Intent serviceIntent;
	/**
	 * True until the first notifyListAdapter pass after a league selection; it forces the header
	 * refresh and binds the visible list rather than the hidden one.
	 */
	private boolean updateList = true;

	/**
	 * Placeholders so that onResume and setLeague can read league and fixtures before any
	 * selection; countryId 0 skips the flag lookup.
	 */
	public FixturesFragment() {
		league = new LgOdds();
		fixtures = new FxOdds[]{};
		countryId = 0;	
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layoutView = inflater.inflate(
				R.layout.fixtureviewday, container, false);
		serviceIntent = new Intent(getActivity(), FixturesDayService.class);
		flipper = (ViewFlipper)layoutView.findViewById(R.id.flipper);
		// Both adapters start from the same empty array; which list takes the next day depends on
		// isList1.
		listAdapter1 = new FixtureListDayAdapter(layoutView.getContext(),R.layout.selectorlistitem,fixtures,((BaseFragmentActivity)getActivity()).cache);
		listAdapter2 = new FixtureListDayAdapter(layoutView.getContext(),R.layout.selectorlistitem,fixtures,((BaseFragmentActivity)getActivity()).cache);
		list1 = (ListView)layoutView.findViewById(R.id.list1);
		list2 = (ListView)layoutView.findViewById(R.id.list2);
		inLeft = AnimationUtils.loadAnimation(layoutView.getContext(),android.R.anim.slide_in_left);
        outRight = AnimationUtils.loadAnimation(layoutView.getContext(),android.R.anim.slide_out_right);
        inRight = AnimationUtils.loadAnimation(layoutView.getContext(),R.anim.slide_in_right);
        outLeft = AnimationUtils.loadAnimation(layoutView.getContext(),R.anim.slide_out_left);
        dateText = (TextSwitcher)layoutView.findViewById(R.id.dateText);
        dateText.setFactory(this);
        nextDate = (Button)layoutView.findViewById(R.id.dateRight);
        nextDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				nextDateAction();
			}
		});
        prevDate = (Button)layoutView.findViewById(R.id.dateLeft);
        prevDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				prevDateAction();
			}
		});
        // Touches on either list go to this one detector, which calls back into this fragment's
        // onFling.
        detector = new GestureDetector(this);
		View.OnTouchListener listener = new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		};
		list1.setAdapter(listAdapter1);
		list2.setAdapter(listAdapter2);
		list1.setOnTouchListener(listener);
		list2.setOnTouchListener(listener);
        
		return layoutView;
	}
	
	@Override
	public void onResume() {

		super.onResume();
		DataStateCtr.getInstance().setDataStateListener(this);
		WatchNotificationController.getInstance().addListener(this);
		SelectionController.getInstance().setSelectionListener(this);
		listAdapter1.setCache(((BaseFragmentActivity)getActivity()).cache);
		listAdapter2.setCache(((BaseFragmentActivity)getActivity()).cache);
		Date today = new Date();
		// With fixtures already shown, the mode becomes FIXTURES_REFRESH only if now lies strictly
		// between dtPresLgSt and dtPresLgEnd, compared as epoch milliseconds; otherwise fxProc is
		// left as it was. With no fixtures it becomes FIXTURES_INIT.
		if(fixtures != null && fixtures.length !=0 ){
		 if(SelMgr.getInstance().fxDayPg.dtPresLgSt < today.getTime() && SelMgr.getInstance().fxDayPg.dtPresLgEnd > today.getTime()){
			 SelMgr.getInstance().fxProc = SelMgr.FIXTURES_REFRESH;
		 }
		}
		else{
			SelMgr.getInstance().fxProc = SelMgr.FIXTURES_INIT;
		}
		if(league != null){
			((TextView)layoutView.findViewById(R.id.leagueText)).setText(league.lgN.toUpperCase());
		}

	
		// The flag shows only for a positive countryId found in Constants.flagMap; it is not
		// hidden again here when there is no match.
		if(countryId >0 && Constants.flagMap.containsKey(countryId)){
			Drawable draw = getResources().getDrawable(Constants.flagMap.get(countryId));
			ImageView img = (ImageView)layoutView.findViewById(R.id.flagIcon);
			img.setImageDrawable(draw);
			img.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onPause() {
		DataStateCtr.getInstance().removeDataStateListener(this);
		WatchNotificationController.getInstance().removeListener(this);
		SelectionController.getInstance().removeSelectionListener(this);
		super.onPause();
	}
	
	@Override
	public void onDestroyView() {
		// Resets the shared paging state so that a later view starts from empty pages.
		SelMgr.getInstance().fxRef = false;
		getActivity().stopService(serviceIntent);
		SelMgr.getInstance().fxDayPg = new FxOdDyPg();
		DataStateCtr.getInstance().removeDataStateListener(this);
		SelectionController.getInstance().removeSelectionListener(this);
		super.onDestroyView();
	}

	@Override
	public void onWatchStatusChange(AlertObject alert,
			boolean isActive) {
		notifyWatchItemChange(alert,isActive);
		
	}
	
	private void notifyWatchItemChange(AlertObject alert,
			boolean isActive) {
		// A positive teamId takes priority: htWatching is set when hTmUqId matches, otherwise
		// atWatching when aTmUqId matches. Only without one is matchId used, for mWatching. An
		// alert with neither positive changes no flags but still rebinds.
		if(  alert.teamId > 0){
			if(fixtures != null){
			for (int i=0; i<this.fixtures.length;i++) {
				if(this.fixtures[i] != null){
				 if(this.fixtures[i].hTmUqId == alert.teamId){
					this.fixtures[i].htWatching = isActive;
				}else if(this.fixtures[i].aTmUqId == alert.teamId){
					this.fixtures[i].atWatching = isActive;
				}
				}
			}
            }
		}else if(  alert.matchId > 0){
			if(fixtures != null){
            for (int i=0; i<this.fixtures.length;i++) {
            	if(this.fixtures[i] != null){
				 if(this.fixtures[i].matchId == alert.matchId){
					this.fixtures[i].mWatching = isActive;
				 }
            	}
			}
			}
		 }
		// Only the visible list's adapter is rebound, so the hidden list keeps its older data
		// until it is paged in.
		if(isList1){
			if(fixtures != null){
				listAdapter1.data = fixtures;
			}
			listAdapter1.notifyDataSetChanged();
		}else{
			if(fixtures != null){
				listAdapter2.data = fixtures;
			}
			listAdapter2.notifyDataSetChanged();
		}
		
	}

	/**
	 * These gesture callbacks do nothing and return false, so the touched list still handles its
	 * own taps and scrolls.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Both events are null-checked before use. Left-to-right travel pages back and
		// right-to-left pages forward, each only when that neighbouring page exists; false leaves
		// the event unconsumed.
		if(e1 !=null && e2 !=null){
		
		if ((e1.getX() < e2.getX())&& ((e2.getX() -e1.getX())>=swipeSize)) {	
			if(hasPrevious ){
				prevDateAction();
			}
			}else if((e1.getX() > e2.getX()) && ((e1.getX()-e2.getX())>swipeSize)){
			if(hasNext){
			nextDateAction();
			}
		}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
    
	@Override
	public View makeView() {
		// Called by the TextSwitcher through setFactory for each view it alternates; it reads
		// layoutView, so setFactory has to come after inflation.
		TextView t = new TextView(layoutView.getContext());
        t.setGravity(Gravity.CENTER_VERTICAL);
        t.setTextSize(16);
        t.setTextColor(Color.BLACK);
        t.setSingleLine();
        t.setTypeface(Typeface.DEFAULT_BOLD);
        return t;
	}
	
	@Override
	public void onDataStateChanged(final DataState dataState) {
		getActivity().runOnUiThread(new Runnable(){
			public void run() {
				if (dataState.requestType ==  DataState.REQ_FIXTURES) {
					switch (dataState.currentState) {
					case DataState.STATE_IN_PROGRESS :

						break;
					case DataState.STATE_COMPLETED :
						// updateData chooses the page, notifyListAdapter binds it, and
						// checkServices then stops the service unless fxRef is set.
						updateData();
						notifyListAdapter();
						checkServices();
						break;
					case DataState.STATE_FAILED :
						checkServices();
						break;
					default :
					}
				}
			}
		});
	}

	private void updateData() {
		if(SelMgr.getInstance().fxDayPg != null){
			// If the present page is empty but a previous page exists and this is not the first
			// load, the previous day moves into present and the service is restarted in
			// FIXTURES_PREV mode. With neither, the header shows today's date and fixtures is left
			// unchanged.
			if(SelMgr.getInstance().fxDayPg.fxPres != null && SelMgr.getInstance().fxDayPg.fxPres.length > 0){
				setPresentData();
			}else if(SelMgr.getInstance().fxDayPg.fxPrev != null && SelMgr.getInstance().fxDayPg.fxPrev.length > 0  && SelMgr.getInstance().fxProc != SelMgr.FIXTURES_INIT){
				moveFixturesPrev();
				setPresentData();
				SelMgr.getInstance().fxProc = SelMgr.FIXTURES_PREV;
				checkServices();
				getActivity().startService(serviceIntent);
			}else{
				Date today = new Date(); 
				textDateVal = today.toString();
				String strDate = parseLocalDate(today);
				dateText.setText(strDate);
			}
		}
	}
	private void notifyListAdapter(){

		if(fixtures != null){
			// The header is rewritten on the first pass or after a league selection; the paging
			// actions set textDateVal first, so it is skipped for them.
			if(textDateVal.equals("")|| updateList){
			textDateVal = SelMgr.getInstance().fxDayPg.dtPres;
			Date pre = new Date(SelMgr.getInstance().fxDayPg.dtPresLgSt );
			String strDate = parseLocalDate(pre);
			dateText.setText(strDate);
			}
			// Paging and later loads bind the hidden list, which the flipper then shows; while
			// listAdapter1 is still empty, list1 gets the data. Refreshes and the first pass after
			// a selection bind the visible list instead.
			if(SelMgr.getInstance().fxProc != SelMgr.FIXTURES_REFRESH && !updateList){
			if(listAdapter1.data.length >0){
				
				if(isList1){
					listAdapter2.data = fixtures;
					listAdapter2.notifyDataSetChanged();
				}else{
					listAdapter1.data = fixtures;
					listAdapter1.notifyDataSetChanged();
				}
			}else{
				listAdapter1.data = fixtures;
				listAdapter1.notifyDataSetChanged();
			}
			}else{
				if(isList1){
					listAdapter1.data = fixtures;
					listAdapter1.notifyDataSetChanged();
				}else{
					listAdapter2.data = fixtures;
					listAdapter2.notifyDataSetChanged();
				}
			}
			
		}

		// A button shows, and its flag is set, only when its neighbouring page holds a non-empty
		// array.
		if( (SelMgr.getInstance().fxDayPg.fxPrev != null && SelMgr.getInstance().fxDayPg.fxPrev.length > 0 )){
				prevDate.setVisibility(View.VISIBLE);
				hasPrevious = true;
		 }else{
				 prevDate.setVisibility(View.GONE);
				 hasPrevious = false;
			}
		//check for next here
		if(SelMgr.getInstance().fxDayPg.fxNext != null && SelMgr.getInstance().fxDayPg.fxNext.length > 0 ){
			nextDate.setVisibility(View.VISIBLE);
			hasNext = true;
		}else{
			 nextDate.setVisibility(View.GONE);
			 hasNext = false;
		}
		// Cleared so later passes bind the hidden list and keep the header text.
		updateList = false;
	}
	
	private String parseLocalDate(Date localDateValue){
		// Formats with dateFormat in the device locale: abbreviated weekday, two-digit day,
		// abbreviated month and four-digit year.
		DateFormat newForm = new SimpleDateFormat(this.dateFormat, Locale.getDefault());
		return newForm.format(localDateValue);
	}
	private void setPresentData() {
		fixtures = SelMgr.getInstance().fxDayPg.fxPres;
	}
    
	private void nextDateAction() {
		// Pages shift first, then the slide animations are set before the text changes and the
		// flip, so the new day enters from the right. notifyListAdapter runs before the flip, so
		// the hidden list already holds the new day when it slides in.
		moveFixturesNext();
		dateText.setInAnimation(inRight);
		dateText.setOutAnimation(outLeft);
		flipper.setInAnimation(inRight);
		flipper.setOutAnimation(outLeft);
		// dtNxLgSt is read after moveFixturesNext has copied it into present without clearing it,
		// so it holds the new present day's start.
		Date pre = new Date(SelMgr.getInstance().fxDayPg.dtNxLgSt );
		textDateVal = pre.toString();
		String strDate = parseLocalDate(pre);
		dateText.setText(strDate);
		fixtures = SelMgr.getInstance().fxDayPg.fxPres;
        notifyListAdapter();
        if(isList1){
            flipper.showNext();
            isList1 = false;
        }else{
        	flipper.showPrevious();
        	isList1 = true;
        }
	}

	private void prevDateAction() {
		moveFixturesPrev();
		dateText.setInAnimation(inLeft);
		dateText.setOutAnimation(outRight);
		flipper.setInAnimation(inLeft);
		flipper.setOutAnimation(outRight);

		// dtPrevLgSt is read after moveFixturesPrev has copied it into present without clearing
		// it, so it holds the new present day's start.
		Date pre = new Date(SelMgr.getInstance().fxDayPg.dtPrevLgSt );
		textDateVal = pre.toString();
		String strDate = parseLocalDate(pre);
		dateText.setText(strDate);
		fixtures = SelMgr.getInstance().fxDayPg.fxPres;
        notifyListAdapter();
        if(isList1){
            flipper.showNext();
            isList1 = false;
        }else{
        	flipper.showPrevious();
        	isList1 = true;
        }
	}
	
	/**
	 * Rotates the pages back one slot: present becomes next, previous becomes present, and the
	 * previous array and date are emptied while its start and end times stay. The service is
	 * stopped unless fxRef is set, then started with fxProc set to FIXTURES_PREV.
	 */
	private void moveFixturesPrev(){
		SelMgr.getInstance().fxDayPg.fxNext = SelMgr.getInstance().fxDayPg.fxPres;
		SelMgr.getInstance().fxDayPg.dtNxt = SelMgr.getInstance().fxDayPg.dtPres;
		SelMgr.getInstance().fxDayPg.dtNxLgSt = SelMgr.getInstance().fxDayPg.dtPresLgSt;
		SelMgr.getInstance().fxDayPg.dtNxLgEnd = SelMgr.getInstance().fxDayPg.dtPresLgEnd;
		
		SelMgr.getInstance().fxDayPg.fxPres = SelMgr.getInstance().fxDayPg.fxPrev;
		SelMgr.getInstance().fxDayPg.dtPres = SelMgr.getInstance().fxDayPg.dtPrev;
		SelMgr.getInstance().fxDayPg.dtPresLgSt = SelMgr.getInstance().fxDayPg.dtPrevLgSt;
		SelMgr.getInstance().fxDayPg.dtPresLgEnd = SelMgr.getInstance().fxDayPg.dtPrevLgEnd;
		
		SelMgr.getInstance().fxDayPg.dtPrev = "";
		SelMgr.getInstance().fxDayPg.fxPrev = new FxOdds[]{};
		SelMgr.getInstance().fxProc = SelMgr.FIXTURES_PREV;
		checkServices();
		getActivity().startService(serviceIntent);
		
	}
	/**
	 * Mirror of moveFixturesPrev: present becomes previous, next becomes present, and the next
	 * array and date are emptied before the service is restarted in FIXTURES_NEXT mode.
	 */
	private void moveFixturesNext(){
		SelMgr.getInstance().fxDayPg.fxPrev = SelMgr.getInstance().fxDayPg.fxPres;
		SelMgr.getInstance().fxDayPg.dtPrev = SelMgr.getInstance().fxDayPg.dtPres;
		SelMgr.getInstance().fxDayPg.dtPrevLgSt = SelMgr.getInstance().fxDayPg.dtPresLgSt;
		SelMgr.getInstance().fxDayPg.dtPrevLgEnd = SelMgr.getInstance().fxDayPg.dtPresLgEnd;
		
		SelMgr.getInstance().fxDayPg.fxPres = SelMgr.getInstance().fxDayPg.fxNext;
		SelMgr.getInstance().fxDayPg.dtPres = SelMgr.getInstance().fxDayPg.dtNxt;
		SelMgr.getInstance().fxDayPg.dtPresLgSt = SelMgr.getInstance().fxDayPg.dtNxLgSt;
		SelMgr.getInstance().fxDayPg.dtPresLgEnd = SelMgr.getInstance().fxDayPg.dtNxLgEnd;
		SelMgr.getInstance().fxProc = SelMgr.FIXTURES_NEXT;
		SelMgr.getInstance().fxDayPg.dtNxt = "";
		SelMgr.getInstance().fxDayPg.fxNext = new FxOdds[]{};
		checkServices();
		getActivity().startService(serviceIntent);
	}
	
	/**
	 * Stops the service whenever SelMgr.fxRef is false and leaves it running otherwise.
	 */
	private void checkServices(){
		if(!SelMgr.getInstance().fxRef){
			getActivity().stopService(serviceIntent);
		}
	}
	
	private void setLeague(LgOdds league){
		// Acts only when the league id differs. countryId takes catId for the flag lookup in
		// onResume, the service is stopped, the pages are reset to FIXTURES_INIT, and the service
		// is started again; the flag image itself changes only on the next onResume.
		if(this.league.lgId != league.lgId){
			this.countryId = league.catId;
				((TextView)layoutView.findViewById(R.id.leagueText)).setText(league.lgN.toUpperCase());
				getActivity().stopService(serviceIntent);
				SelMgr.getInstance().fxDayPg = new FxOdDyPg();
				SelMgr.getInstance().fxProc = SelMgr.FIXTURES_INIT;
				getActivity().startService(serviceIntent);
				this.league = league;
		}
	}
	@Override
	public void onSelectionMade() {
		// Set before setLeague so the next completed load rewrites the header and binds the
		// visible list, even when the league is unchanged.
		updateList=true;
		setLeague(SelMgr.getInstance().lg);
		
	}
	@Override
	public String getFragmentTag() {
		return this.tag;
	}
	@Override
	public void setFragmentTag(String tag) {
		this.tag = tag;
	}
}
