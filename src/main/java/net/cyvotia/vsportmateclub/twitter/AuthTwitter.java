package net.cyvotia.vsportmateclub.twitter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;

import net.cyvotia.sportmatelib.controller.Constants;
import net.cyvotia.vsportmateclub.activity.TweetFragmentActivity;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class AuthTwitter extends Activity {
	private Twitter twitter = new TwitterFactory().getInstance();
	private RequestToken token;
	private String twitterMessage = "";
	/**
	 * Set together with result in storeAuth, so both always hold the same value.
	 */
	private boolean authorised = false;
	private boolean result = false;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");

		Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if(extras.containsKey(Constants.EXTRA_TWITTER_MESSAGE)){
            	twitterMessage = extras.getString(Constants.EXTRA_TWITTER_MESSAGE);
            }
        }
        // Network calls run off the main thread; the work resumes in each task's onPostExecute.
        new GetOAuthAsync().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri uri = intent.getData();
        // This prefix must match the callback URL passed when requesting the token, or the
        // verifier is never read.
        if (uri != null && uri.toString().startsWith("sportmate://twitterAuth")) {
            String oauthVerifier = uri.getQueryParameter("oauth_verifier");
            new GetOAuthAccess().execute(oauthVerifier);
        }
    }

    /**
     * A null token, from a failed exchange, leaves authorised false. initialAuthProcess then
     * reopens the authorization page, because the request token is still set.
     */
    private void storeAuth(final AccessToken at){
    	if (at != null){
    		twitter.setOAuthAccessToken(at);
    		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        	SharedPreferences.Editor et = sp.edit();
        	// The secret and the token are committed under separate preference keys, so other code
        	// can rebuild the AccessToken from them.
        	et.remove(Constants.PREF_TWITTER_OAUTH_SECRET);
        	et.putString(Constants.PREF_TWITTER_OAUTH_SECRET, at.getTokenSecret());
        	et.commit();
        	et.remove(Constants.PREF_TWITTER_OAUTH_TOKEN);
        	et.putString(Constants.PREF_TWITTER_OAUTH_TOKEN, at.getToken());
        	et.commit();
        	result = true;
        	authorised = true;
    	} else {
    		result = false;
        	authorised = false;
    	}
    	initialAuthProcess();
    }

    private void handleOAuthResponse() {
    	// Handles the case where the callback URI is in the intent that launched this activity;
    	// then the exchange's storeAuth goes on from there, and the page is not opened again here.
    	if (getIntent().getData() != null){
    		Uri uri = getIntent().getData();
    		if (uri != null && uri.toString().startsWith("sportmate://twitterAuth")){
    			String oauthVerifier = uri.getQueryParameter("oauth_verifier");
                new GetOAuthAccess().execute(oauthVerifier);
                return;
    		}
    	}
    	initialAuthProcess();
    }
    
	private void initialAuthProcess(){
		// If the request-token fetch threw, token stays null and neither branch runs, so the
		// activity stays open with nothing shown.
		if (authorised){
	    	Intent intent = new Intent(this, TweetFragmentActivity.class);
	        intent.putExtra("result", result);
	        intent.putExtra(Constants.EXTRA_TWITTER_MESSAGE, twitterMessage);
	        startActivity(intent);
			finish();
		} else if (token != null) {
			// Open the authorization page in the browser; it returns via the callback URL
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(token.getAuthorizationURL()));
			// NO_HISTORY keeps the browser page out of the back stack once the user leaves it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
		}
	}
	
	private class GetOAuthAsync extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			String callbackURL = "sportmate://twitterAuth";
			try {
				// On a TwitterException, token is left as it was, which is null on the first
				// fetch.
				token = twitter.getOAuthRequestToken(callbackURL);
			} catch (TwitterException e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Void v){
			handleOAuthResponse();
		}
	}

	private class GetOAuthAccess extends AsyncTask<String, Void, Void> {
		private AccessToken at = null;
		@Override
		protected Void doInBackground(String... oauthVerifier) {
			try {
				// Pairs the stored request token with the oauth_verifier query value from the
				// callback URI.
				at = twitter.getOAuthAccessToken(token, oauthVerifier[0]);
				} catch (TwitterException e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
        protected void onPostExecute(Void v) {
			storeAuth(at);
        }
	}
}
