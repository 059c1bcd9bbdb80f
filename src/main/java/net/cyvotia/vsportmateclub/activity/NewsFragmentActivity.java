/*
 * Shows a news list whose source is picked from a dropdown in the action bar. On resume a category
 * process is started; when its completed result arrives as an array of feeds, the feeds are stored
 * in cats, the current category's sources fill the dropdown and the process is stopped. Choosing a
 * source saves its id in the shared selection and tells the list fragment to load it. The category
 * menu item opens a dialog over the stored feeds, and updateCategory switches the dropdown to
 * another stored category. When ads are on, a bottom banner shows on each received ad and
 * collapses ten seconds later.
 */
package net.cyvotia.vsportmateclub.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.cyvotia.sportmatelib.controller.ConnectionStateController;
import net.cyvotia.sportmatelib.controller.DataStateCtr;
import net.cyvotia.sportmatelib.controller.SelMgr;
import net.cyvotia.sportmatelib.handler.NewsCategoryProcess;
import net.cyvotia.sportmatelib.listener.ConnectionListener;
import net.cyvotia.sportmatelib.listener.DataStateListener;
import net.cyvotia.sportmatelib.vo.DataState;
import net.cyvotia.sportmatelib.vo.NewsFeedsObject;
import net.cyvotia.sportmatelib.vo.NewsSourceObject;
import net.cyvotia.vsportmateclub.R;
import net.cyvotia.vsportmateclub.fragment.NewsDialogFragment;
import net.cyvotia.vsportmateclub.fragment.NewsListFragment;

public class NewsFragmentActivity extends SherlockFragmentActivity implements DataStateListener, ConnectionListener{
	private static final int AD_TIMER = 10000;
	/**
	 * Sources shown in the dropdown by position; updateData replaces the whole list, and both the
	 * adapter and the navigation listener index into it.
	 */
	protected List<NewsSourceObject> optionItems   =  new ArrayList<NewsSourceObject>();
	private NewsListFragment fragment;
	private NewsCategoryProcess categoryProcess;
	private Timer adTimer;
	private AdView adView;
	/**
	 * Every feed received so far, kept so that updateCategory can rebuild the dropdown without a
	 * new request.
	 */
	private List<NewsFeedsObject> cats = new ArrayList<NewsFeedsObject>();
	/**
	 * Dropdown position of the source whose id equals the saved source id, set anew by each
	 * OptionsAdapter that is built.
	 */
	private int selected = 0;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.simple_page); 
		
		categoryProcess = new NewsCategoryProcess();

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.menu_news);
		getSupportActionBar().setIcon(getResources().getDrawable(R.drawable.actionbar_mysm));
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		// optionItems is still empty here, so the first dropdown has no entries until updateData
		// rebuilds it.
		getSupportActionBar().setListNavigationCallbacks(new OptionsAdapter(this, new String[optionItems.size()]), optionsNavigationListener());
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		
		fragment = new NewsListFragment();
		
		ft.add(R.id.contentFrame, fragment);
        ft.commit();
		
		// adView exists only when showAds is 1 at this point; onResume and onPause test the same
		// flag before touching it.
		if(SelMgr.getInstance().showAds == 1){
			adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
			
			final RelativeLayout adHolder = (RelativeLayout) findViewById(R.id.adPanel);
			LinearLayout adPanel = (LinearLayout)adHolder.findViewById(R.id.adContent);
			
			adPanel.addView(adView);

			adView.setAdListener(new AdListener(){

				@Override
				public void onDismissScreen(Ad arg0) {}

				@Override
				public void onFailedToReceiveAd(Ad arg0, ErrorCode arg1) {
					// A failed request hides the whole holder, so no empty space remains at the
					// bottom.
					adHolder.setVisibility(View.GONE);
				}

				@Override
				public void onLeaveApplication(Ad arg0) {}

				@Override
				public void onPresentScreen(Ad arg0) {}

				@Override
				public void onReceiveAd(Ad arg0){
					adHolder.setVisibility(View.VISIBLE);
					// Pins the holder to the bottom centre at full width. This also undoes a
					// collapse: after the timer has set the size to 0 by 0, the next received ad
					// makes the holder visible again at full width.
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,1);
					params.addRule(RelativeLayout.CENTER_HORIZONTAL,1);
					
					params.rightMargin = 2;
					params.leftMargin = 0;
					params.topMargin = 2;
					adHolder.setLayoutParams(params);
					
					// collapse the ad panel after AD_TIMER ms, in place of a pending collapse
					if(adTimer != null){
						adTimer.cancel();
					}
					adTimer = new Timer();
					// Timer tasks run on a background thread, so the layout change is posted to
					// the UI thread. With AD_TIMER at 10000 ms, the holder shrinks to 0 by 0 ten
					// seconds after the ad arrived.
					adTimer.schedule(new TimerTask(){

						@Override
						public void run() {
							runOnUiThread(new Runnable(){

								@Override
								public void run() {
									RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
									adHolder.setLayoutParams(params);
								}
								
							});
							
						}
						
					}, AD_TIMER);
				}
			});
		}
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		DataStateCtr.getInstance().setDataStateListener(this);
		ConnectionStateController.getInstance().addListener(this);
		// onCreate has already created the process, so this makes one only if it is missing; each
		// resume initialises the process and starts it again after onPause stopped it.
		if(categoryProcess == null){
			categoryProcess = new NewsCategoryProcess();
		}
		categoryProcess.initialiseProcess();
		categoryProcess.start();

		if(SelMgr.getInstance().showAds == 1){
			adView.loadAd(new AdRequest());
		}
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if(SelMgr.getInstance().showAds == 1){
			// Cancelling drops a pending collapse, so no layout change is posted while the
			// activity is paused.
			if(adTimer != null){
				adTimer.cancel();
			}

			adView.stopLoading();
		}
	
		if(categoryProcess != null){
			categoryProcess.stop();
		}
		ConnectionStateController.getInstance().removeListener(this);
		DataStateCtr.getInstance().removeDataStateListener(this);
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		if(categoryProcess != null){
			categoryProcess.stop();
		}
		DataStateCtr.getInstance().removeDataStateListener(this);
		super.onDestroy();
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.news_menu, menu);

        return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch(item.getItemId()){
		case android.R.id.home:
            finish();
            super.onBackPressed();
            return true; 
		case R.id.category:
			Log.w("NEWSFRAGMENT", "Category clicked");
			NewsDialogFragment dialog = new NewsDialogFragment(cats);
			dialog.show(getSupportFragmentManager(), "LANGUAGES");
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
    /**
     * The backing array only sets the item count; getItem reads names from optionItems. While the
     * constructor walks optionItems, it records in selected the index of the source whose id
     * matches nsFdId. If none matches, selected is 0, the first source.
     */
    class OptionsAdapter extends ArrayAdapter<String> {

    	private String[] strings;
    	public OptionsAdapter(Context context, String[] objects) {
    		super(context, R.layout.simple_list_item, objects);
    		
    		if(optionItems != null){
    			strings = new String[objects.length];
    			selected = 0;
    			int i = 0;
    			for(NewsSourceObject nItem : optionItems){
    				strings[i] = nItem.name;
    				// Compared by id; when several sources match, the last one wins.
    				if(SelMgr.getInstance().nsFdId == nItem.id){
    					selected = i;
    				}
    				i++;
    			}
    			this.notifyDataSetChanged();
    		}
		}

		@Override
		public String getItem(final int position) {
		      // Reads the name from optionItems at the same position, not from the backing array,
		      // so the list and the adapter's count must stay the same length.
		      return optionItems.get(position).name; 
		}

    }

    private ActionBar.OnNavigationListener optionsNavigationListener(){
    	return new ActionBar.OnNavigationListener(){

    		@Override
    		public boolean onNavigationItemSelected(int itemPosition, long itemId) {

    			NewsSourceObject nItem = optionItems.get(itemPosition);
    			// Selecting the source that is already current does nothing, so rebuilding the
    			// dropdown and reselecting the saved source does not reload the list.
    			if(nItem.id != SelMgr.getInstance().nsFdId){
    				SelMgr.getInstance().nsFdId = nItem.id;
    				fragment.updateNewsItems(nItem.id);
    			}
				return true;
    		}

    	};
    }
    
    public class ListItem {
    	public int id;
    	public String label;
    }

    /**
     * Saves the new category and registers for data changes again, then reruns updateData on the
     * stored feeds. Every feed is already in cats, so nothing is added; only the dropdown is
     * rebuilt, from the feed whose catId equals the new category. For example, with feeds for
     * categories 1 and 2 stored, passing 2 fills the dropdown with category 2's sources.
     */
    public void updateCategory(int category){
    	SelMgr.getInstance().nsCatId = category;
    	DataStateCtr.getInstance().setDataStateListener(this);

    	updateData(cats.toArray(new NewsFeedsObject[]{}));
    }
    
	/**
	 * Adds each feed to cats unless it is already there. For a feed whose catId matches nsCatId,
	 * optionItems is replaced with that feed's sources, each name once, and the dropdown is
	 * rebuilt with the current source selected. If no feed matches, the dropdown is left as it was.
	 */
	private void updateData(NewsFeedsObject[] data){
    	for(NewsFeedsObject feedObj : data){
    		// Uses the feed objects' equals, so a feed equal to one already stored is not added
    		// twice.
    		if(!cats.contains(feedObj)){
    			cats.add(feedObj);
    		}

    		if(SelMgr.getInstance().nsCatId == feedObj.catId){
    			optionItems = new ArrayList<NewsSourceObject>();
    			for(NewsSourceObject source : feedObj.newsSourceObjects){
    				boolean listed = false;
    				for(NewsSourceObject item : optionItems){
    					// TextUtils.equals treats two null names as equal. With sources named A,
    					// B, A in that order, the list becomes A, B, and the first A keeps its id.
    					listed |= TextUtils.equals(item.name, source.name);
    				}
    				if(!listed){
    					optionItems.add(source);
    				}
    			}
    			
    			getSupportActionBar().setListNavigationCallbacks(new OptionsAdapter(this, new String[optionItems.size()]), optionsNavigationListener());
    			// Selects the saved source's position, or 0 when no source in the new list has the
    			// saved id.
    			getSupportActionBar().setSelectedNavigationItem(selected);
    		}
    	}
	}
	
	@Override
	public void onDataStateChanged(final DataState dataState){
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				// request type 70, ignored in state 2, handled in state 50
				if(dataState.requestType == DataState.REQ_NEWSCATS){
					// Only a completed request carrying an array of NewsFeedsObject is used;
					// in-progress and other states, and other request types, are ignored.
					if(dataState.currentState != DataState.STATE_IN_PROGRESS){
						if(dataState.currentState == DataState.STATE_COMPLETED){
							if(dataState.requestObject != null){
								if(dataState.requestObject instanceof NewsFeedsObject[]){
									NewsFeedsObject[] data = (NewsFeedsObject[])dataState.requestObject;
									updateData(data);
									// Stopping after the first usable result means the process
									// runs again only on the next resume.
									categoryProcess.stop();
								}
							}
						}
					}
				}
			}
		});
	}

	/* (non-Javadoc)
	 * @see net.cyvotia.sportmatelib.listener.ConnectionListener#onConnectionStateChange(boolean)
	 */
	@Override
	public void onConnectionStateChange(final boolean connecting) {
		// Posted to the UI thread like the other callbacks; true shows the spinner and false hides
		// it without keeping its space.
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				if(connecting){
					findViewById(R.id.loadingSpinner).setVisibility(View.VISIBLE);
				}else{
					findViewById(R.id.loadingSpinner).setVisibility(View.GONE);
				}
			}
			
		});
		
	}
}
