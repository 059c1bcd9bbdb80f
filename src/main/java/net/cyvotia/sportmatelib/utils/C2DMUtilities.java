package net.cyvotia.sportmatelib.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import net.cyvotia.sportmatelib.connection.SMJSCnxn;
import net.cyvotia.sportmatelib.controller.Constants;
import net.cyvotia.sportmatelib.controller.DataStateCtr;
import net.cyvotia.sportmatelib.controller.SelMgr;
import net.cyvotia.sportmatelib.exception.NetworkConnectionException;
import net.cyvotia.sportmatelib.vo.Alert;
import net.cyvotia.sportmatelib.vo.DataState;

/**<b>C2DMUtilities</b><hr>Class that contains all of the static data, and methods for interfacing with google's C2DM service.<hr>*/
public class C2DMUtilities {

	// local===================================================================
	/**Sender email address*/
	public static final String SENDER = "alerts.sender@mail.example";
	
	/**Shared preference file name*/
	public static final String C2DM_PREFS="com.google.android.c2dm";

	/**Registration in constant*/
	public static final String REGISTER_INTENT ="com.google.android.c2dm.intent.REGISTER";
	
	/**Registration un constant*/
	public static final String UNREGISTER_INTENT ="com.google.android.c2dm.intent.UNREGISTER";
	
	/**Application key for intent*/
	public static final String INTENT_EXTRA_APP_KEY="app";
	
	/**Sender key for intent*/
	public static final String INTENT_EXTRA_SENDER_KEY="sender";

	/**Name of C2DM registration id in shared preferences*/
	public static final String C2DM_REG_ID ="C2DM_REGISTRATION_ID_SMAV";
	

	private static final String ALERTS_PAGE = "ALERTS";
	private static final String ALERTS_PAGE_CANCEL = "ALERTS_CANCEL";
	private static final String ALERTS_UPDATE = "/alertsCk.php";
	private static final String ALERTS_CANCEL = "/alertsCancel.php";
	
	/**getRegistrationId(Context) - Retreives device specific id used by C2DM
	 * @param pContext calling activity
	 * @return returns registration id string*/
	public static String getRegistrationId(Context pContext){
		// Returns "" when no registration id is stored yet. That "" is what postRegBackground then
		// sends.
		SharedPreferences prefs = pContext.getSharedPreferences(C2DM_PREFS, 0);
		return prefs.getString(C2DM_REG_ID, "");		
	}
	
	/**setRegistrationId(Context,String) - Store device specific id used by C2DM in shared preferences
	 * @param pContext calling activity
	 * @param pRegistrationId registration id from C2DM*/
	public static void setRegistrationId(Context pContext,String pRegistrationId){
					
		SharedPreferences prefs = pContext.getSharedPreferences(C2DM_PREFS, 0);
    	SharedPreferences.Editor editor = prefs.edit();
    	// The remove and the put go into one commit. commit() writes synchronously and the stored
    	// value is replaced whole.
    	editor.remove(C2DM_REG_ID);
    	editor.putString(C2DM_REG_ID, pRegistrationId);
    	editor.commit();
	}

	public static void clearRegistrationId(Context pContext){
		SharedPreferences prefs = pContext.getSharedPreferences(C2DM_PREFS, 0);
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.remove(C2DM_REG_ID);
    	// Clearing stores "" rather than deleting the key, which matches the default
    	// getRegistrationId returns.
    	editor.putString(C2DM_REG_ID, "");
    	editor.commit();
	}

	// server side =============================================================	
	
	/**postRegBackground(Context,String) - Posts registration id and alert preferences to server
	 * @param context calling activity
	 * @param regid registration id*/
	public static void postRegBackground(Context context,String regid){
		
		// Every alert preference that is unset counts as false and is sent as 0. Each flag goes to
		// the server as 1 or 0.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean whistle = prefs.getBoolean(Constants.ALERT_WHISTLE, false);
		boolean goals = prefs.getBoolean(Constants.ALERT_GOALS, false);
		boolean cards = prefs.getBoolean(Constants.ALERT_CARDS, false);
		boolean subs = prefs.getBoolean(Constants.ALERT_SUBS, false);
		boolean lup = prefs.getBoolean(Constants.ALERT_LINEUPS, false);
		boolean wLeagues = prefs.getBoolean(Constants.ALERT_WHISTLE_LEAGUE, false);
		boolean gLeagues = prefs.getBoolean(Constants.ALERT_GOAL_LEAGUE, false);
		
		Alert obj = new Alert();
		obj.setCs(cards ? 1 : 0);
		obj.setGs(goals ? 1 : 0);
		obj.setWh(whistle ? 1 : 0);
		obj.setSb(subs ? 1 : 0);
		obj.setLup(lup ? 1 : 0);
		obj.setwLg(wLeagues ? 1 : 0);
		obj.setgLg(gLeagues ? 1 : 0);
		obj.setRegId(regid);
		// The build reference comes from SelMgr, so BuildUtils.getBuildId must have run for a
		// non-zero value to be sent.
		obj.setBldId(SelMgr.getInstance().buildId);
		
		// No thread is started here, so the request runs on the calling thread. Any exception is
		// swallowed and the caller gets no result.
		try {
			SMJSCnxn.postRequest(
					"https://alerts.example/services", ALERTS_UPDATE, obj, ALERTS_PAGE, Integer.class);
			
		} catch (Exception e) {
			// failures are ignored
		}

	}	
	
	/**enableAlerts(Context) - reads the alert enable preference
	 * @param context calling activity
	 * @return flag for enabled alerts*/
	private static boolean enableAlerts(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(Constants.ALERT_ENABLE, false);
	}
	
	/**cancelInvalidReg(int) - Passes build reference to server to cancel registration
	 * @param bldId build reference of instance to close*/
	public static void cancelInvalidReg(int bldId){
		
		final DataState state = new DataState();
		
		// Listeners see the same DataState object twice: first with state 2 on the calling thread,
		// then with 50 (success) or 99 (failure) fired from the background thread.
		state.requestType = DataState.REQ_USER_REG;
		state.currentState = DataState.STATE_IN_PROGRESS;
		DataStateCtr.getInstance().fireDataStateChange(state);
		
		final Alert al = new Alert();
		al.bldId = bldId;
		
		// run thread process in background ======================================
		Thread bgTask = new Thread() {

			@Override
			public void run() {

				try {
					
					// The server reply is kept in requestObject for the listeners of the final
					// state. It is not set when the request fails.
					state.requestObject = SMJSCnxn.postRequest(
							"https://alerts.example/services",
							ALERTS_CANCEL, al, ALERTS_PAGE_CANCEL, Integer.class);
					
					state.currentState = DataState.STATE_COMPLETED;
				
				} catch (NetworkConnectionException e) {
					state.currentState = DataState.STATE_FAILED;
					e.printStackTrace();
				}  catch (Exception e) {
					state.currentState = DataState.STATE_FAILED;
					e.printStackTrace();
				}

				// post final state
				DataStateCtr.getInstance().fireDataStateChange(state);
			}
		};
		// The method returns at once. The outcome is reported only through DataStateCtr.
		bgTask.start();
	}
	
	// register/unregister C2DM ===============================================================
	/**register(Context,String) - Register method called by auto alert switch/subs
	 * @param ctx called activity
	 * @param key preference key*/
	public static void register(Context ctx, String key){
		
		// C2DM registration starts only when the master ALERT_ENABLE switch changes and alerts are
		// now on. Any other key, or a switch turned off, only re-posts the current preferences
		// with the stored id.
		if (key.equals(Constants.ALERT_ENABLE)){
			if (C2DMUtilities.enableAlerts(ctx)){
				Log.w("C2DMUTILITIES", "Enabling alerts");

				// register
				Intent registrationIntent = new Intent(REGISTER_INTENT);
				// The C2DM service uses this PendingIntent to identify the requesting application.
				registrationIntent.putExtra(INTENT_EXTRA_APP_KEY,PendingIntent.getBroadcast(ctx, 0, new Intent(), 0));
				registrationIntent.putExtra(INTENT_EXTRA_SENDER_KEY, SENDER);
				ctx.startService(registrationIntent);
				
			} else {
				C2DMUtilities.postRegBackground(ctx, C2DMUtilities.getRegistrationId(ctx));
			}
		} else {
			C2DMUtilities.postRegBackground(ctx, C2DMUtilities.getRegistrationId(ctx));
		}
	}
	
	/**unregister(Context,String) - Unregister method called by auto alert switch/subs
	 * @param ctx called activity
	 * @param key preference key*/
	public static void unregister(Context ctx, String key){
		
		// Mirrors register(): the unregister intent goes out only when ALERT_ENABLE changed and
		// alerts are now off.
		if (key.equals(Constants.ALERT_ENABLE)){
			if (!C2DMUtilities.enableAlerts(ctx)){

				// unregister
				Intent registrationIntent = new Intent(UNREGISTER_INTENT);
				// Unregistration sends no sender extra, only the application PendingIntent.
				registrationIntent.putExtra(INTENT_EXTRA_APP_KEY,
						PendingIntent.getBroadcast(ctx, 0, new Intent(), 0));
				ctx.startService(registrationIntent);
				
			} else {
				C2DMUtilities.postRegBackground(ctx, C2DMUtilities.getRegistrationId(ctx));
			}
		} else {
			C2DMUtilities.postRegBackground(ctx, C2DMUtilities.getRegistrationId(ctx));
		}
	}
	
}
