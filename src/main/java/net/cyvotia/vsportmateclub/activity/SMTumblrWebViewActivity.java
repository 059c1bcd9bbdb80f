/*
 * Opens a fixed blog address full screen in an in-app WebView under an action bar with an up
 * button, loading it again each time the activity resumes. While resumed, the activity is
 * registered with the shared ConnectionStateController and shows or hides a loading spinner as
 * that controller reports processing starting or stopping; onPause removes the registration.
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
import net.cyvotia.sportmatelib.listener.ConnectionListener;
import net.cyvotia.vsportmateclub.R;

public class SMTumblrWebViewActivity extends SherlockFragmentActivity implements ConnectionListener {
	
	/**
	 * Loaded on every onResume; unlike the news page, the address is not read from the intent.
	 */
	public static final String TUMBLR_URL = "http://club-blog.example";
	
	private WebView webPage;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sportmate_webview);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        layout.setBackgroundResource(R.drawable.menu_bg);
              
        ActionBar ab = getSupportActionBar();
		ab.setHomeButtonEnabled(true);
		ab.setDisplayShowHomeEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		// The title is a fixed string, not a string resource.
		getSupportActionBar().setTitle("SportMate on Tumblr");
		getSupportActionBar().setIcon(getResources().getDrawable(R.drawable.actionbar_mysm));
	    
        webPage = (WebView) findViewById(R.id.webview);
        // The client keeps followed links in this view and reports failures as a toast.
        webPage.setWebViewClient(new SMWebViewClient());
        webPage.getSettings().setSavePassword(false);
        webPage.getSettings().setSaveFormData(false);
        webPage.getSettings().setJavaScriptEnabled(true);
        webPage.getSettings().setSupportZoom(true);
	    webPage.getSettings().setBuiltInZoomControls(true); 
        // Wide viewport with overview mode lays the page out at full width and zooms it out to fit
        // the screen.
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
        	// Returning true after loading here stops the system from opening the link in another
        	// app.
        	view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The error details passed in are not shown; the user sees only the generic error
            // string.
            Toast.makeText(SMTumblrWebViewActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		ConnectionStateController.getInstance().addListener(this);
		// Loading here rather than in onCreate starts the page over from this address whenever the
		// activity returns to the foreground, dropping any links followed.
		webPage.loadUrl(TUMBLR_URL);		
	}
    
    @Override
	protected void onPause() {
    	// Removed before super.onPause so that, paired with addListener in onResume, the
    	// controller has no listener from this activity while it is paused.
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
	            finish();
	            super.onBackPressed();
	            return true;
        }
        return super.onOptionsItemSelected(item);
	}
    
    @Override
	public void onConnectionStateChange(final boolean isProcessing) 
	{
		// Posted to the UI thread because views may only be changed there; true shows the spinner,
		// false hides it and frees its space.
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
