/*
 * Registers the app build with the remote service and records the result in the SelMgr singleton
 * and the local database. processBuild first seeds SelMgr with the caller's build values. While
 * registered with ConnectionStateController, it fetches a SportMateObject and fills any missing
 * build id or ref from the response, then stores showAds and the session id and runs first-launch
 * setup once. Afterwards it writes the build ref, build id and current language to database row
 * id.
 */
package net.cyvotia.sportmatelib.handler;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import net.cyvotia.sportmatelib.connection.SMJSCnxn;
import net.cyvotia.sportmatelib.controller.ConnectionStateController;
import net.cyvotia.sportmatelib.controller.Constants;
import net.cyvotia.sportmatelib.controller.InitialiseController;
import net.cyvotia.sportmatelib.controller.SelMgr;
import net.cyvotia.sportmatelib.listener.ConnectionProcessor;
import net.cyvotia.sportmatelib.provider.SMDataAdapter;
import net.cyvotia.sportmatelib.vo.SportMateObject;

public class BuildHandler implements Runnable, ConnectionProcessor {
	// ==============================================================================
	// Static Variables
	// ==============================================================================
	private static final String PAGENAME = "SPLASH";

	// ==============================================================================
	// Variable Declaration
	// ==============================================================================
	private SharedPreferences sharedPrefs;
	/**
	 * Holds the caller's values; processBuild copies server-supplied build id and ref into it, so
	 * the database step sees them.
	 */
	private Context context;
	private SportMateObject obj;
	private int id;

	// ==============================================================================
	// Constructor
	// ==============================================================================
	public BuildHandler(Context _context, SportMateObject _obj, int _id) {
		this.context = _context;
		this.obj = _obj;
		this.id = _id;
	}

	// ==============================================================================
	// run()
	// ==============================================================================
	public void run() {
		processBuild();
	}

	// ==============================================================================
	// processBuild()
	// ==============================================================================
	private void processBuild() {
		// Seeding before the request means SelMgr keeps the caller's build values and an empty
		// session id if the request throws.
		SelMgr.getInstance().buildRef = this.obj.buildRef;
		SelMgr.getInstance().buildId = this.obj.buildId;
		SelMgr.getInstance().sesnId = "";

		// Registered only for the request; the finally block removes it whether the request
		// returns or throws.
		ConnectionStateController.getInstance().addConnectionAction(this);

		try {
			SportMateObject newObj = (SportMateObject) SMJSCnxn.createConnection(
					"https://cd.sportdata.example/services", "/regist.php",SportMateObject.class, PAGENAME);

			// Check build related data.
			// 1. Ensure the Build Id
			if (this.obj.buildId > 0) {
				// A positive caller id is kept. Otherwise a positive server id is used and copied
				// into obj, and 0 is stored when neither is positive; e.g. caller 0 and response
				// 42 gives 42 in both places.
				SelMgr.getInstance().buildId = this.obj.buildId;
			} else {
				if (newObj.buildId > 0) {
					SelMgr.getInstance().buildId = newObj.buildId;
					this.obj.buildId = newObj.buildId;
				} else {
					SelMgr.getInstance().buildId = 0;
				}
			}

			// 2. Ensure that build ref is supplied
			if (obj.buildRef != null && obj.buildRef.length() > 0) {
				SelMgr.getInstance().buildRef = this.obj.buildRef;
			} else {
				// Same order for the ref: a non-empty caller value wins, then a non-empty server
				// value (also copied into obj), otherwise an empty string.
				if (newObj.buildRef != null && newObj.buildRef.length() > 0) {
					SelMgr.getInstance().buildRef = newObj.buildRef;
					this.obj.buildRef = newObj.buildRef;
				} else {
					SelMgr.getInstance().buildRef = "";
				}
			}

			// showAds and the session id are taken from the response as returned, with no
			// fallback.
			SelMgr.getInstance().showAds = newObj.showAds;
			// 3. Ensure a session Id is available
			SelMgr.getInstance().sesnId = newObj.sessionId;

			// 5. Perform first time app initialisation
			this.sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);

			Log.w("SM:BUILD","Preference: " + Constants.SM_INTRO_VIEWED);
			boolean introViewed = this.sharedPrefs.getBoolean(Constants.SM_INTRO_VIEWED,
					false);

			// A missing flag reads as false, so this block runs on first launch; the committed
			// true value stops it running again while the preferences persist.
			if (introViewed == false) {
				setAlertPrefs();
				InitialiseController.execute(context);
				SharedPreferences.Editor editor = this.sharedPrefs.edit();
				editor.remove(Constants.SM_INTRO_VIEWED);
				editor.putBoolean(Constants.SM_INTRO_VIEWED, true);
				editor.commit();
			}
		} catch (Exception e) {
		} finally {
			ConnectionStateController.getInstance().removeConnectionAction(this);
		}

		// 3. Update database
		if (obj.buildRef != null && obj.buildRef.length() > 0) {
			// Access db
			SMDataAdapter dbA = new SMDataAdapter(context);

			// Wait until the database is released
			while (dbA.isLocked()) {
				// Polls every 2 ms until the adapter reports it unlocked; an interrupt is
				// swallowed and polling continues.
				try {
					Thread.sleep(2);
				} catch (InterruptedException e) {

				}
			}

			// Runs after the request whether or not it succeeded, provided obj ended with a
			// non-empty ref; the language comes from SelMgr, not the response.
			dbA.open();
			dbA.updateBuildRef(id, obj.buildRef, obj.buildId);
			dbA.updateLanguage(id, SelMgr.getInstance().language);
			dbA.close();
		}

	}

	/**
	 * Writes the three alert flags on a separate thread, so processBuild goes on to
	 * InitialiseController without waiting; each flag is committed as soon as it is set.
	 */
	private void setAlertPrefs() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.remove(Constants.ALERT_ENABLE);
				editor.putBoolean(Constants.ALERT_ENABLE, true);
				editor.commit();

				editor.remove(Constants.ALERT_GOALS);
				editor.putBoolean(Constants.ALERT_GOALS,true);
				editor.commit();
				
				editor.remove(Constants.ALERT_WHISTLE);
				editor.putBoolean(Constants.ALERT_WHISTLE,true);
				editor.commit();
				
			}
		});
		t.start();

	}
}
