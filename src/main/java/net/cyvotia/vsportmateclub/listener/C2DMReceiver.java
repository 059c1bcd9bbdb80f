/*
 * Handles push-messaging broadcasts: registration replies update the stored registration id and
 * post it in the background, and incoming match alerts become status-bar notifications. onReceive
 * routes each broadcast by its action to handleRegistration or handleMessage. handleMessage parses
 * the message extras and drops messages from another build. It then maps the alert key to an icon
 * and title, applies the user's vibrate, sound, light and grouping preferences, and posts the
 * notification. A registration error clears the alert preferences through unsetPreferences, which
 * relies on the context field set at the start of onReceive.
 */
package net.cyvotia.vsportmateclub.listener;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.util.Date;

import net.cyvotia.sportmatelib.controller.Constants;
import net.cyvotia.sportmatelib.controller.NotificationController;
import net.cyvotia.sportmatelib.controller.SelMgr;
import net.cyvotia.sportmatelib.utils.BuildUtils;
import net.cyvotia.sportmatelib.utils.C2DMUtilities;
import net.cyvotia.sportmatelib.vo.AlertNote;
import net.cyvotia.vsportmateclub.R;
import net.cyvotia.vsportmateclub.Splash;
import net.cyvotia.vsportmateclub.controller.VersionConstants;

public class C2DMReceiver extends BroadcastReceiver {
	
	private static final String C2DM_EXTRA_ERROR = "error";
    private static final String C2DM_EXTRA_UNREGISTERED = "unregistered";
    private static final String C2DM_EXTRA_REGISTRATION = "registration_id";
    SharedPreferences sharedPrefs;
    /**
     * Kept from the latest onReceive so that unsetPreferences can reach the default preferences.
     */
    private Context context;
    
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		
		// Broadcasts with any other action are ignored.
		if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {
			handleRegistration(context, intent);
        } else if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
        	handleMessage(context, intent);
        }
	}
			
    private void handleRegistration(Context context, Intent intent) {
    	 
    	Log.w("C2DMRECEIVER", "handling registration");
    	String registrationId = intent.getStringExtra(C2DM_EXTRA_REGISTRATION); 
        String error = intent.getStringExtra(C2DM_EXTRA_ERROR);
        String unregistered = intent.getStringExtra(C2DM_EXTRA_UNREGISTERED);

        // The error extra is checked first, so a reply carrying both error and unregistered counts
        // as a failure; a reply with neither is taken as a new registration id.
        if (error != null) {
        	// Registration failed, try again later
        	unsetPreferences();
        	Toast.makeText(context, "Alert Registration Failed - Please try again.", Toast.LENGTH_SHORT).show();
		  	
        }else if (unregistered != null) {
            // unregistration done, new messages from the authorized sender will be rejected
            C2DMUtilities.clearRegistrationId(context);
            // An empty id is posted when alerts are switched off.
            C2DMUtilities.postRegBackground(context, "");
            Toast.makeText(context, "Alerts Disabled - You will now not receive alerts.", Toast.LENGTH_SHORT).show();
            
        }else {
        	C2DMUtilities.setRegistrationId(context, registrationId);
        	// The new id is stored locally and also posted in the background.
        	C2DMUtilities.postRegBackground(context, registrationId);
        	Toast.makeText(context, "Alerts Enabled - Set options below.", Toast.LENGTH_SHORT).show();
        	Log.w("C2DMLISTENER", "RegistrationId: "+ registrationId);
        }
        
    }
		 	
	private void handleMessage(Context context,Intent intent){
		
		int buildId = 0; 
		
		// Sets the shared SelMgr's database fields first, because a receiver can run in a process
		// where no activity has set them.
		SelMgr.getInstance().databaseVersion = VersionConstants.DATABASE_VERSION;
	   	SelMgr.getInstance().databaseName = "vsportmateclub";
		
		Bundle extras = intent.getExtras();
			
		if (extras != null) {
			
			AlertNote note = new AlertNote();
		
			// Extras t, m and b must hold numbers; a missing or non-numeric one makes
			// Integer.valueOf throw, and no notification is posted. Extra g is the message body
			// shown in the notification.
			note.alertKey = Integer.valueOf(extras.getString("t"));
			note.matchId = Integer.valueOf(extras.getString("m"));
			String message = extras.getString("g");
			buildId = Integer.valueOf(extras.getString("b"));
			
			// When no build id is known yet, BuildUtils is called before the comparison.
			if(SelMgr.getInstance().buildId == 0){
        		BuildUtils.getBuildId(context);
        	}
        	// Only alerts carrying this app's build id are shown; any other build id goes to
        	// cancelInvalidReg.
        	if(buildId == SelMgr.getInstance().buildId){
				int icon = 0;
				String tickerText = "";
				// Launch flag passed to Splash. Only keys 40 (giving 5) and 98 (giving 6) change
				// it, and every other key keeps 1. An unknown key leaves icon 0 and an empty
				// title.
				int startFlag = 1;
				switch(note.alertKey){
					case 1:
						icon = R.drawable.ic_yellowcard;
						tickerText = "Yellow Card";
						break;
					case 2:
						icon = R.drawable.ic_yellowred;
						tickerText = "2nd Yellow Card";
						break;
					case 3:
						icon = R.drawable.ic_redcard;
						tickerText = "Red Card";
						break;
					case 4:
						icon = R.drawable.ic_goal;
						tickerText = "GOAL!!";
						break;
					case 5:
						icon = R.drawable.ic_owngoal;
						tickerText = "Own Goal??";
						break;
					case 6:
						icon = R.drawable.ic_penalty_goal;
						tickerText = "PENALTY SCORED!!";
						break;
					case 7:
						icon = R.drawable.ic_in_out;
						tickerText = "Substitution";
						break;
					case 8:
						icon = R.drawable.ic_whistlestart;
						tickerText = "Kick Off";
						break;
					case 9:
						icon = R.drawable.ic_whistlehalf;
						tickerText = "Half Time";
						break;
					case 10:
						icon = R.drawable.ic_whistlehalf;
						tickerText = "2nd Half";
						break;
					case 11:
						icon = R.drawable.ic_whistleend;
						tickerText = "Game Over!";
						break;
					case 12:
						icon = R.drawable.ic_goal;
						tickerText = "GOAL!!";
						break;
					case 13: //upnext extratime
						icon = R.drawable.ic_whistlehalf;
						tickerText = "Up Next - Extra Time";
						break;
					case 14://extratime kickoff
						icon = R.drawable.ic_whistlestart;
						tickerText = "Extra Time Started";
						break;
					case 15: //extratime half	
						icon = R.drawable.ic_whistlehalf;
						tickerText = "Half Time - Extra Time";
						break;
					case 16: //extratime second half	
						icon = R.drawable.ic_whistlehalf;
						tickerText = "2nd Half - Extra Time";
						break;
					case 17: //upnext penalties
						icon = R.drawable.ic_whistleend;
						tickerText = "Up Next - PENALTIES!";
						break;	
					case 18: //postponed
						icon = R.drawable.ic_whistleend;
						tickerText = "Match Postponed";
						break;
					case 19: //delayed
						icon = R.drawable.ic_whistleend;
						tickerText = "Match Delayed";
						break;
					case 20: //cancelled
						icon = R.drawable.ic_whistleend;
						tickerText = "Match Cancelled";
						break;
					case 21: //interupted
						icon = R.drawable.ic_whistleend;
						tickerText = "Match Interrupted";
						break;
					case 22: //abandoned
						icon = R.drawable.ic_whistleend;
						tickerText = "Match Abandoned";
						break;
					case 23: //gameover
						icon = R.drawable.ic_whistleend;
						tickerText = "Game Over!";
						break;
					case 24: //gamedover
						icon = R.drawable.ic_whistleend;
						tickerText = "Gamed Over!";
						break;
					case 40:
						icon = R.drawable.button_bar_league;
						tickerText = "Team Sheet Available";
						startFlag = 5;
						break;
					case 99:
						icon = R.drawable.ic_whistleend;
						tickerText = "Test Alert Recieved";
						break;
					case 98:
						startFlag = 6;
						icon = R.drawable.ic_whistleend;
						tickerText = "Test Alert Recieved";
						break;
				}
				
				note.icon = icon;
				
	        	sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	        	
		    	// Vibration, sound and light default to off, and grouping defaults to on, when the
		    	// user has never set them.
		    	boolean vibrate =  sharedPrefs.getBoolean(Constants.ALERT_VIBRATE, false);
		    	boolean sound =  sharedPrefs.getBoolean(Constants.ALERT_SOUND, false);
		    	boolean ledlight =  sharedPrefs.getBoolean(Constants.ALERT_LIGHT, false);
		        boolean grouped =  sharedPrefs.getBoolean(Constants.ALERT_GROUPED, true);
				
		        Notification notification = new Notification(icon, tickerText,System.currentTimeMillis());
		        
		        if(vibrate){
		        	notification.defaults |= Notification.DEFAULT_VIBRATE;
		        }
		        
		        if(sound){
		        	notification.defaults |= Notification.DEFAULT_SOUND;
		        }
		        
		        if(ledlight){
		            // Green light, 300 ms on and 1000 ms off.
		            notification.ledARGB = Color.GREEN;
		            notification.ledOnMS = 300;
		            notification.ledOffMS = 1000;
		            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		         }
		        
		        // Tapping the notification removes it.
		        notification.flags |= Notification.FLAG_AUTO_CANCEL;
				
				// Drops the first five digits of the millisecond clock and keeps the fast-changing
				// low digits, so the value fits in an int: 1234567890123 becomes 67890123. It
				// serves as request code and notification id.
				String numVal = String.valueOf(new Date().getTime());
				numVal = numVal.substring(5);
				
				// Key 98 opens a web page instead of the app, is always posted under its own id
				// and does not call NotificationController.
				if(note.alertKey == 98){
					
					Intent notifyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://blog.example"));
		
					PendingIntent contentIntent = PendingIntent.getActivity(context, Integer.valueOf(numVal), notifyIntent, 0);
					
					notification.setLatestEventInfo(context, tickerText, message,contentIntent);
	      		
	      			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	      		
	      			notificationManager.notify(Integer.valueOf(numVal), notification);
	      			
				} else {
	            
	            	Intent notifyIntent = new Intent(context, Splash.class);
	            	notifyIntent.putExtra(Constants.EXTRA_STARTFLAG, startFlag);
	            	notifyIntent.putExtra(Constants.EXTRA_MATCHID, note.matchId);
	            	
	            	// A fresh request code keeps each alert's PendingIntent apart. With flags 0,
	            	// an intent equal to an earlier one (extras are ignored in that check) and the
	            	// same code would reuse the earlier PendingIntent and carry its old match id.
	            	PendingIntent contentIntent = PendingIntent.getActivity(context, Integer.valueOf(numVal), notifyIntent, 0);
	            	
	            	// For match alerts, a fixed app-name suffix is appended to the title.
	            	tickerText = tickerText +" - SportMate™ Club Interactive";
	            	
	            	notification.setLatestEventInfo(context, tickerText, message, contentIntent);
	            
	            	// Grouped alerts use the match id as notification id, so a newer alert for the
	            	// same match replaces the earlier one. Ungrouped alerts use numVal, so each
	            	// stays as its own notification.
	            	if(grouped){
	                	NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		    		
	                	notificationManager.notify(note.matchId, notification);
	            	} else {
	            		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				
	            		notificationManager.notify(Integer.valueOf(numVal), notification);
	            	}
	        
	            	// Hands the match id to NotificationController's fireUpdate after the
	            	// notification is posted.
	            	NotificationController.getInstance().fireUpdate(note.matchId);
				}	
			} else {
				C2DMUtilities.cancelInvalidReg(buildId);
			}
		}
	
	}
	/**
	 * Removes the six alert-choice keys (league goal and whistle, goals, whistle, cards, subs), so
	 * no alert options stay set after a failed registration. commit writes the removals
	 * synchronously.
	 */
	private void unsetPreferences(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	  	
		SharedPreferences.Editor ed = prefs.edit();

		ed.remove(Constants.ALERT_GOAL_LEAGUE);
		ed.remove(Constants.ALERT_WHISTLE_LEAGUE);
		
		ed.remove(Constants.ALERT_GOALS);
		ed.remove(Constants.ALERT_WHISTLE);
		ed.remove(Constants.ALERT_CARDS);
		ed.remove(Constants.ALERT_SUBS);
		ed.commit();
	}

}
