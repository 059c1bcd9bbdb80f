/*
 * Builds the shared navigation menu. onCreateView inflates the menu layout, looks up its buttons
 * and calls setBtnsHome, which gives each button its label, icon and click handler based on the
 * menu type and the current page. The button for the page already on screen is hidden. Each click
 * handler starts the activity for its section; the main-menu handler also clears the screens above
 * the main one and closes the current one. type, pageType and hideTopbar are only read in
 * onCreateView, so they must be set before the view is created.
 */
package net.cyvotia.vsportmateclub.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import net.cyvotia.sportmatelib.controller.Constants;
import net.cyvotia.vsportmateclub.R;
import net.cyvotia.vsportmateclub.activity.CompetitionsViewFragmentActivity;
import net.cyvotia.vsportmateclub.activity.FavouritesViewFragmentActivity;
import net.cyvotia.vsportmateclub.activity.MenuFragmentActivity;
import net.cyvotia.vsportmateclub.activity.NewsFragmentActivity;
import net.cyvotia.vsportmateclub.activity.SpecialHomeViewFragmentActivity;
import net.cyvotia.vsportmateclub.activity.SpecialTablesFragmentActivity;
import net.cyvotia.vsportmateclub.activity.StatsLeagueFragmentActivity;
import net.cyvotia.vsportmateclub.activity.VirtualViewFragmentActivity;

public class MenuFragment extends Fragment {

	
    /**
     * Menu variant, MENU_HOME or MENU_EURO; in setBtnsHome only MENU_EURO changes anything, by
     * hiding the Euro button.
     */
    private int type = MENU_HOME;
    /**
     * The page the menu sits on, one of the PAGE_ constants; setBtnsHome hides the button that
     * matches it.
     */
    private int pageType = PAGE_MAIN_MENU;

    private View menuView;
    /**
     * Read only while the view is created; when true, the menuTop view is hidden.
     */
    private boolean hideTopbar = false;
    
    public static final int MENU_HOME = 1;
    public static final int MENU_EURO = 2;
    
    /**
     * Each of PAGE_MAIN_MENU to PAGE_MYSPORTMATE hides one of btnOne to btnSix. The numbers do not
     * follow button order: PAGE_COMPETITIONS (2) hides btnThree, while PAGE_FAVOURITES (3) hides
     * btnTwo.
     */
    public static final int PAGE_MAIN_MENU = 1;
    public static final int PAGE_COMPETITIONS = 2;
    public static final int PAGE_FAVOURITES = 3;
    public static final int PAGE_NEWS = 4;
    public static final int PAGE_STATS = 5;
    public static final int PAGE_MYSPORTMATE = 6;
    
    
    private Button btnOne, btnTwo, btnThree, btnFour, btnFive, btnSix, btnSeven, specialOne, specialTwo;

    
    /**
     * The system uses this constructor when it re-creates the fragment. Because the two-argument
     * form keeps its values only in fields and not in arguments, such an instance falls back to
     * MENU_HOME and PAGE_MAIN_MENU.
     */
    public MenuFragment() {}

    public MenuFragment(int type, int pageType) {
    	this.type = type;
    	this.pageType = pageType;
    }
    
    /**
     * Takes effect only if called before onCreateView; a later call does not change a view that is
     * already built.
     */
    public void hideTopBar(boolean isHidden){
    	hideTopbar = isHidden;
    }
    
	// set the activity layout
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		menuView = inflater.inflate(R.layout.menu, container, false);
		specialOne = (Button) menuView.findViewById(R.id.specialOne);
		specialTwo = (Button) menuView.findViewById(R.id.specialTwo);
		btnOne = (Button) menuView.findViewById(R.id.btnOne);
		btnTwo = (Button) menuView.findViewById(R.id.btnTwo);
		btnThree = (Button) menuView.findViewById(R.id.btnThree);
		btnFour = (Button) menuView.findViewById(R.id.btnFour);
		btnFive = (Button) menuView.findViewById(R.id.btnFive);
		btnSix = (Button) menuView.findViewById(R.id.btnSix);
		btnSeven = (Button) menuView.findViewById(R.id.btnSeven);
		
		// Must run after all the lookups above, since it configures every button found there.
		setBtnsHome();
		
		if(hideTopbar) {
			menuView.findViewById(R.id.menuTop).setVisibility(View.GONE);
		}
		
		return menuView;
	}

	

	////////////////
	//
	// HOME
	

	/*****************************
	 * 
	 * 		BUTTONS
	 * 
	 ****************************/
    // hides the button of the current page and sets up the others
    private void setBtnsHome() {
    	// The Euro button is hidden in the Euro menu; in any other menu it opens the special home
    	// screen.
    	if(type == MENU_EURO) {
    		specialOne.setVisibility(View.GONE);
    	} else {
			specialOne.setText("Euro 2012");
			specialOne.setOnClickListener(euroHomeOnClickListener());
			specialOne.setVisibility(View.VISIBLE);
    	}
    	
    	// specialTwo alone is checked for null before use; when present it is always emptied and
    	// hidden.
    	if(specialTwo != null) {
    		specialTwo.setText("");
    		specialTwo.setVisibility(View.GONE);
    	}
    	
		// Example: with pageType PAGE_NEWS, only btnFour is hidden. btnOne, btnTwo, btnThree,
		// btnFive and btnSix each get their label, icon and listener and are shown, and btnSeven
		// is set up as on every page.
		if(pageType == PAGE_MAIN_MENU) {
			btnOne.setVisibility(View.GONE);
		} else {
    		btnOne.setText(R.string.menu_mainmenu);
    		btnOne.setOnClickListener(mainMenuOnClickListener());
    		btnOne.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.home_mysportmate), null, null, null);
    		btnOne.setVisibility(View.VISIBLE);
    		// Each shown button is made visible and enabled explicitly here, so its state does not
    		// rely on what the layout declares.
    		btnOne.setEnabled(true);
		}
    	
		if(pageType == PAGE_FAVOURITES) {
			btnTwo.setVisibility(View.GONE);
		} else {
			btnTwo.setText(R.string.menu_favourites);
			btnTwo.setOnClickListener(favouritesOnClickListener());        
			btnTwo.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.home_favourites), null, null, null);
			btnTwo.setVisibility(View.VISIBLE);
			btnTwo.setEnabled(true);
		}
        
		if(pageType == PAGE_COMPETITIONS) {
			btnThree.setVisibility(View.GONE);
		} else {
			btnThree.setText(R.string.menu_comps);
			btnThree.setOnClickListener(competitionsOnClickListener());
			btnThree.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.home_competitions), null, null, null);
        	btnThree.setVisibility(View.VISIBLE);
        	btnThree.setEnabled(true);
		}

		if(pageType == PAGE_NEWS) {
			btnFour.setVisibility(View.GONE);
		} else {
			btnFour.setText(R.string.menu_news);
			btnFour.setOnClickListener(newsOnClickListener());
			btnFour.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.home_news), null, null, null);
			btnFour.setVisibility(View.VISIBLE);
			btnFour.setEnabled(true);
		}
        
		if(pageType == PAGE_STATS) {
			btnFive.setVisibility(View.GONE);
		} else {
			btnFive.setText(R.string.menu_stats);
			btnFive.setOnClickListener(statsScoringOnClickListener());
			btnFive.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.home_stats), null, null, null);
			btnFive.setVisibility(View.VISIBLE);
			btnFive.setEnabled(true);
		}
        
		if(pageType == PAGE_MYSPORTMATE) {
			btnSix.setVisibility(View.GONE);
		} else {
			btnSix.setText(R.string.menu_settings);
			btnSix.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.home_mysportmate), null, null, null);
			btnSix.setOnClickListener(mySportMateClickListener());
			btnSix.setVisibility(View.VISIBLE);
			btnSix.setEnabled(true);
		}
		
		
		// btnSeven has no page of its own, so it is never hidden and always opens the website.
		btnSeven.setText(R.string.website);
		btnSeven.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.quickview_globe_btn), null, null, null);
		btnSeven.setOnClickListener(sportMateWebClickListener());
		btnSeven.setVisibility(View.VISIBLE);
		btnSeven.setEnabled(true);
		
    }
    
    
    /*****************************
     * 
     * 		CLICK LISTENERS
     * 
     ****************************/
    
	/**
	 * Returns View.OnClickListener for the main menu button
	 */
	private View.OnClickListener mainMenuOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        Intent intent = new Intent(getActivity(), VirtualViewFragmentActivity.class);
		        // CLEAR_TOP removes the activities above an existing main screen in this task, and
		        // finish closes the current screen, so going home leaves nothing behind on the
		        // back stack.
		        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(intent);
		        getActivity().finish();			}
		};
	}    
    
	/**
	 * Returns View.OnClickListener for competitions main menu button
	 */
	private View.OnClickListener competitionsOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens on top of the current screen, which stays on the back stack so back
				// returns here.
				Intent intent = new Intent(getActivity(), CompetitionsViewFragmentActivity.class);
		        startActivity(intent);
			}
		};
	}    
	
	/**
	 * Returns View.OnClickListener for news main menu button
	 */
	private View.OnClickListener newsOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), NewsFragmentActivity.class);
		        startActivity(intent);
			}
		};
	}    

	/**
	 * Returns View.OnClickListener for favourites main menu button
	 */
	private View.OnClickListener favouritesOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), FavouritesViewFragmentActivity.class);
				startActivity(intent);
			}
		};
	}    

	/**
	 * Returns View.OnClickListener for stats main menu button
	 */
	private View.OnClickListener statsScoringOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), StatsLeagueFragmentActivity.class);
		        startActivity(intent);
			}
		};
	}    

	/**
	 * Returns View.OnClickListener for the Euro home button
	 */
	private View.OnClickListener euroHomeOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SpecialHomeViewFragmentActivity.class);
		        startActivity(intent);
			}
		};
	}    

	/**
	 * Returns View.OnClickListener for the Euro tables button
	 */
	private View.OnClickListener euroTablesOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SpecialTablesFragmentActivity.class);
		        startActivity(intent);
			}
		};
	}    
	
	/**
	 * Returns View.OnClickListener for the home button
	 */
	private View.OnClickListener homeOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        Intent intent = new Intent(getActivity(), VirtualViewFragmentActivity.class);
		        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(intent);
		        getActivity().finish();
			}
		};
	}    

	/**
	 * Returns View.OnClickListener for mysm main menu button
	 */
	private View.OnClickListener mySportMateClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        // Unlike the main-menu button, this neither clears the stack nor finishes the
		        // current screen; it passes 3 as the menu type under Constants.EXTRA_MENU_TYPE.
		        Intent intent = new Intent(getActivity(), MenuFragmentActivity.class);
		        intent.putExtra(Constants.EXTRA_MENU_TYPE, 3);
		        startActivity(intent);
			}
		};
	}    	
	
	/**
	 * Returns View.OnClickListener for our website
	 */
	private View.OnClickListener sportMateWebClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        // ACTION_VIEW with a web address hands the page to whichever installed app handles
		        // such links, typically a browser.
		        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.clubapp.example"));
		        startActivity(intent);
			}
		};
	}    	
   
}
