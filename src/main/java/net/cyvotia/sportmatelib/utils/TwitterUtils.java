/*
 * Checks and uses a Twitter session through twitter4j, reading the OAuth token and secret from
 * SharedPreferences. isAuthenticated verifies the stored credentials with a live request, and
 * sendTweet posts a status with whatever is stored.
 */
package net.cyvotia.sportmatelib.utils;

import android.content.SharedPreferences;

import net.cyvotia.sportmatelib.controller.Constants;
import net.cyvotia.sportmatelib.listener.ConnectionProcessor;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

public class TwitterUtils implements ConnectionProcessor {
	
	public static boolean isAuthenticated(SharedPreferences prefs){
		String token = prefs.getString(Constants.PREF_TWITTER_OAUTH_TOKEN, "");
		String secret = prefs.getString(Constants.PREF_TWITTER_OAUTH_SECRET, "");

		boolean isValid = false;
		// Both values default to "" when absent, so only a stored, non-empty token and secret lead
		// to a network check; otherwise the result is false.
		if ( !"".equals(token) && !"".equals(secret) ) {
			// connect to twitter
			AccessToken accessToken = new AccessToken(token, secret);
			Twitter twitter = new TwitterFactory().getInstance();
			twitter.setOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
			twitter.setOAuthAccessToken(accessToken);

			// Fetching the account settings serves as a probe: success marks the credentials
			// valid, and any TwitterException leaves isValid false.
			try {
				twitter.getAccountSettings();
				isValid = true;
			} catch (TwitterException e) {}
		}
		
		return isValid;
	}
	
	public static void sendTweet(SharedPreferences prefs, String msg) throws Exception {
		// No check is made here, so missing credentials become empty strings and the failure
		// surfaces as an exception from updateStatus.
		String token = prefs.getString(Constants.PREF_TWITTER_OAUTH_TOKEN, "");
		String secret = prefs.getString(Constants.PREF_TWITTER_OAUTH_SECRET, "");
		
		AccessToken accessToken = new AccessToken(token, secret);
		Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
		twitter.setOAuthAccessToken(accessToken);
		twitter.updateStatus(msg);
	}
}
