package net.cyvotia.vsportmateclub.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import net.cyvotia.sportmatelib.controller.Constants;
import net.cyvotia.sportmatelib.vo.ButtonObj;
import net.cyvotia.vsportmateclub.R;
import net.cyvotia.vsportmateclub.activity.HelpPagesFragmentActivity;
import net.cyvotia.vsportmateclub.activity.PreferencesFragmentActivity;
import net.cyvotia.vsportmateclub.activity.SimplePageActivity;

/**
 * Fills the button hooks of SectionMenuFragment for this section: ten buttons with text,
 * visibility and a click listener each.
 */
public class MySportMateSectionMenuFragment extends SectionMenuFragment {

    /**
     * Sent as the PG extra of the service intent to identify this page.
     */
    private static final String PAGE_CODE = "MYSM_VVA_ME";
    public static final String TUMBLR_URL = "http://clubnews.example";

    
    /*
     * Use to do stuff that is only done once really
     * Such as setting up params for the 
     * system data service call which is
     * done before or after our main 
     * page load functionality
     */
	@Override
	protected void setServiceParams() {
        // set page parameters for the service call
        serviceIntent.putExtra("PG", PAGE_CODE);
        serviceIntent.putExtra("PN", "MySportMate™");
        serviceIntent.putExtra("PT", 1);
        
	}

	/**
	 * Use to set each buttons text and visibility
	 * 
	 * @param btn
	 */
	@Override
	protected void setBtnValues(ButtonObj btn) {
		
        // Keys 1 to 7 keep their fixed localized text and only become visible. Keys 8 to 10 take
        // their text from btn.label. Any other key is ignored.
        switch(btn.key) {
            case 1:
        		btnOne.setText(getString(R.string.menu_sm_preferences));
        		btnOne.setVisibility(View.VISIBLE);
        		break;
            case 2:
        		btnTwo.setText(getString(R.string.menu_sm_share));
        		btnTwo.setVisibility(View.VISIBLE);
        		break;
            case 3:
        		btnThree.setText(getString(R.string.menu_sm_help));
        		btnThree.setVisibility(View.VISIBLE);
        		break;
            case 4:
        		btnFour.setText(getString(R.string.menu_sm_rate));
        		btnFour.setVisibility(View.VISIBLE);
        		break;
            case 5:
        		btnFive.setText(getString(R.string.menu_sm_contactus));
        		btnFive.setVisibility(View.VISIBLE);
        		break;
            case 6:
        		btnSix.setText(getString(R.string.website));
        		btnSix.setVisibility(View.VISIBLE);
        		break;
            case 7:
        		btnSeven.setText(getString(R.string.menu_sm_about));
        		btnSeven.setVisibility(View.VISIBLE);
        		break;
            case 8:
        		btnEight.setText(btn.label);
        		btnEight.setVisibility(View.VISIBLE);
        		break;
            case 9:
        		btnNine.setText(btn.label);
            	btnNine.setVisibility(View.VISIBLE);
        		break;
            case 10:
        		btnTen.setText(btn.label);
            	btnTen.setVisibility(View.VISIBLE);
        		break;
        }
		
	}
	
	/**
	 * Sets default menu button values
	 */
	@Override
	protected void setButtonsText() {
		// Default text. setBtnValues later replaces the text of buttons eight to ten with
		// btn.label when their keys are given.
		btnOne.setText(getString(R.string.menu_sm_preferences));
		btnTwo.setText(getString(R.string.menu_sm_share));
		btnThree.setText(getString(R.string.menu_sm_help));
		btnFour.setText(getString(R.string.menu_sm_rate));
		btnFive.setText(getString(R.string.menu_sm_contactus));
		btnSix.setText(getString(R.string.website));
		btnSeven.setText(getString(R.string.menu_sm_about));
		btnEight.setText("");
		btnNine.setText("SportMate™ News");
		btnTen.setText("");
	}

	/**
	 * Set de fault button visibility
	 */
	@Override
	protected void setButtonsVisibility() {
		
		// set default button visibilty
		btnEight.setVisibility(View.GONE);
		// Only buttons eight and ten are hidden by default. btnNine keeps the visibility set by
		// the layout, so its default text can show.
		btnTen.setVisibility(View.GONE);
		
	}

	
	// BUTTON ONE LISTENER
	/**
	 * Set click listener for 
	 * preferences
	 */
	@Override
	protected void setBtnOneListener() {
		// Each listener is kept in its field as well as attached to its button.
		btnOneListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        Intent intent = new Intent(getActivity(), PreferencesFragmentActivity.class);
		        startActivity(intent);
			}
		};
        btnOne.setOnClickListener(btnOneListener);	}
	
	// BUTTON TWO LISTENER
	/**
	 * Set click listener for 
	 * share
	 */
	@Override
	protected void setBtnTwoListener() {
		btnTwoListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// share setup code
				Intent share = new Intent(android.content.Intent.ACTION_SEND);
				// A plain-text chooser lets the user pick any app that accepts ACTION_SEND.
				share.setType("text/plain");
				share.putExtra(android.content.Intent.EXTRA_TEXT, "I'm using this great app called SportMate™. Check it out at http://m.clubapp.example");
				startActivity(Intent.createChooser(share, "Share SportMate™ Club Interactive"));
				
			}
		};
        btnTwo.setOnClickListener(btnTwoListener);	}
	
	// BUTTON THREE LISTENER
	/**
	 * Set click listener for 
	 * help
	 */
	@Override
	protected void setBtnThreeListener() {
		btnThreeListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), HelpPagesFragmentActivity.class);
		        startActivity(intent);
			}
		};
        btnThree.setOnClickListener(btnThreeListener);	}
	
	// BUTTON FOUR LISTENER
	/**
	 * Set click listener for 
	 * rate
	 */
	@Override
	protected void setBtnFourListener() {
		btnFourListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
                // The market scheme needs an installed app store to handle it; without one the
                // store's web page is opened instead.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=net.cyvotia.vsportmateclub"));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=net.cyvotia.vsportmateclub")));
				}
				
			}
		};
        btnFour.setOnClickListener(btnFourListener);	}
	
	// BUTTON FIVE LISTENER
	/**
	 * Set click listener for 
	 * contact us
	 */
	@Override
	protected void setBtnFiveListener() {
		btnFiveListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SimplePageActivity.class);
				// Buttons five and seven both open SimplePageActivity and differ only by
				// EXTRA_SIMPLE_PAGE_TYPE: 2 here, 1 for about.
				intent.putExtra(Constants.EXTRA_SIMPLE_PAGE_TYPE, 2);
		        startActivity(intent);
			}
		};
        btnFive.setOnClickListener(btnFiveListener);	}
	
	// BUTTON SIX LISTENER
	/**
	 * Set click listener for 
	 * website
	 */
	@Override
	protected void setBtnSixListener() {
		btnSixListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Same address as the website button in MenuFragment.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.clubapp.example"));
		        startActivity(intent);
			}
		};
        btnSix.setOnClickListener(btnSixListener);	}
	
	// BUTTON SEVEN LISTENER
	/**
	 * Set click listener for 
	 * about
	 */
	@Override
	protected void setBtnSevenListener() {
		btnSevenListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SimplePageActivity.class);
				intent.putExtra(Constants.EXTRA_SIMPLE_PAGE_TYPE, 1);
		        startActivity(intent);
			}
		};
        btnSeven.setOnClickListener(btnSevenListener);
	}
	
	// BUTTON EIGHT LISTENER
	@Override
	protected void setBtnEightListener() {
		btnEightListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};
        btnEight.setOnClickListener(btnEightListener);	}
	
	// BUTTON NINE LISTENER
	/**
	 * Set click listener for 
	 * news
	 */
	@Override
	protected void setBtnNineListener() {
		btnNineListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(TUMBLR_URL));
		        startActivity(intent);
			}
		};
        btnNine.setOnClickListener(btnNineListener);	}
	
	// BUTTON TEN LISTENER
	@Override
	protected void setBtnTenListener() {
		btnTenListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};
        btnTen.setOnClickListener(btnTenListener);	}

}
