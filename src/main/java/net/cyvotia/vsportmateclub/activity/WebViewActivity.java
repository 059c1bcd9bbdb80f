/*
 * Shows one web page full screen, with an action bar whose home icon closes the activity. onCreate
 * reads the address from the EXTRA_WEB_URL intent extra and configures the WebView. onResume loads
 * that address, so each return to the activity reloads it. The inner client keeps link navigation
 * inside the view, shows the promo view only on registration pages, and toasts load errors.
 */
package net.cyvotia.vsportmateclub.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import net.cyvotia.vsportmateclub.R;

public class WebViewActivity extends SherlockFragmentActivity {
	private WebView webPage;
	private String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		    	WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.sportmate_webview);
		
		if(getIntent().getExtras()!=null && getIntent().getExtras().getString(net.cyvotia.sportmatelib.controller.Constants.EXTRA_WEB_URL)!=null)
		{
			//url has been sent to this activity
			url = getIntent().getExtras().getString(net.cyvotia.sportmatelib.controller.Constants.EXTRA_WEB_URL);
		}
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(getResources().getDrawable(R.drawable.quickview_wh_logo));
		actionBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.actionbar_wh_bg));
		
		webPage = (WebView) findViewById(R.id.webview);

		webPage.setWebViewClient(new SMWebViewClient());

		// Password and form saving are off and JavaScript is on. Zoom uses the built-in controls,
		// and the wide viewport with overview mode lets pages fit the screen width.
		webPage.getSettings().setSavePassword(false);
		webPage.getSettings().setSaveFormData(false);
		webPage.getSettings().setJavaScriptEnabled(true);
		webPage.getSettings().setSupportZoom(true);
		webPage.getSettings().setBuiltInZoomControls(true);
		webPage.getSettings().setUseWideViewPort(true);
		webPage.getSettings().setLoadWithOverviewMode(true);

		
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Loading here instead of in onCreate reloads the page each time the activity resumes.
		webPage.loadUrl(url);

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	class SMWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// show the promo only on the registration page
			if(url.contains("action=GoRegister")){
				findViewById(R.id.wh_promo).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.wh_promo).setVisibility(View.GONE);
			}
			

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading the URL in this same view keeps link navigation inside
			// the activity instead of opening another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// The error description from WebView is appended to the toast text.
			Toast.makeText(WebViewActivity.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		// The action bar's home icon acts as back and closes this screen.
		case android.R.id.home: // this is for back button
			finish();
			super.onBackPressed();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	
	
}
