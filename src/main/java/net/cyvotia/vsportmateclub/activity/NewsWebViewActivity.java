/*
 * Loads a web page whose address comes from the launching intent, shown full screen in an in-app
 * WebView under an action bar with an up button. The page is loaded in onResume, so it is fetched
 * again each time the activity returns to the foreground. While resumed, the activity is
 * registered with the shared ConnectionStateController, which tells it when to show or hide a
 * loading spinner; onPause removes the registration.
 */
package net.cyvotia.vsportmateclub.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import net.cyvotia.sportmatelib.controller.ConnectionStateController;
import net.cyvotia.sportmatelib.controller.Constants;
import net.cyvotia.sportmatelib.listener.ConnectionListener;
import net.cyvotia.vsportmateclub.R;

public class NewsWebViewActivity extends SherlockFragmentActivity implements ConnectionListener {
	
	private WebView webPage;
	/**
	 * Taken from the EXTRA_WEB_URL extra; stays null when the intent has no extras or no such
	 * string.
	 */
	private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sportmate_webview);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        layout.setBackgroundResource(R.drawable.menu_bg);
        
        if((getIntent().getExtras()!=null) && (getIntent().getExtras().getString(Constants.EXTRA_WEB_URL)!=null))
        {
        	url = getIntent().getExtras().getString(Constants.EXTRA_WEB_URL);
        }        
              
        ActionBar ab = getSupportActionBar();
		ab.setHomeButtonEnabled(true);
		ab.setDisplayShowHomeEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.menu_news);
		getSupportActionBar().setIcon(getResources().getDrawable(R.drawable.actionbar_mysm));
	    
        webPage = (WebView) findViewById(R.id.webview);
        // The custom client keeps followed links inside this view and reports load errors as a
        // toast.
        webPage.setWebViewClient(new SMWebViewClient());
        // Passwords and form data are not stored, while JavaScript and pinch zoom with built-in
        // controls are on.
        webPage.getSettings().setSavePassword(false);
        webPage.getSettings().setSaveFormData(false);
        webPage.getSettings().setJavaScriptEnabled(true);
        webPage.getSettings().setSupportZoom(true);
	    webPage.getSettings().setBuiltInZoomControls(true); 
        // Wide viewport with overview mode lays a page out at its declared width, then zooms out
        // so it first fits the screen.
        webPage.getSettings().setUseWideViewPort(true);
        webPage.getSettings().setLoadWithOverviewMode(true);
    }
    
    class SMWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	// Loading the link here and returning true keeps each followed link in this WebView
        	// instead of handing it to another app.
        	view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Only a short generic message is shown; the error code, description and failing
            // address are not used.
            Toast.makeText(NewsWebViewActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
	protected void onResume() {
    	super.onResume();
    	// Adding the listener here and removing it in onPause ties spinner updates to the time the
    	// activity is in the foreground.
    	ConnectionStateController.getInstance().addListener(this);
    	webPage.loadUrl(url); 	
	}
    
    @Override
	protected void onPause() {
    	ConnectionStateController.getInstance().removeListener(this);
    	super.onPause();
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {      
			
	        case android.R.id.home:
	            // Up in the action bar closes the page; returning true marks the item as handled,
	            // and other items go to the superclass.
	            finish();
	            super.onBackPressed();
	            return true;
        }
        return super.onOptionsItemSelected(item);
	}
    
    @Override
	public void onConnectionStateChange(final boolean isProcessing) 
	{
		// Views may only be changed on the UI thread, so the update is posted there and the
		// callback can arrive on any thread; true shows the spinner, false removes it from the
		// layout.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(isProcessing)
				{
					findViewById(R.id.loadingSpinner).setVisibility(View.VISIBLE);
				}
				else
				{
					findViewById(R.id.loadingSpinner).setVisibility(View.GONE);
				}
			}
		});
	}
}
