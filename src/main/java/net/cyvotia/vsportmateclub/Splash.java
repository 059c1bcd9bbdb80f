/*
 * Shows a full-screen splash for three seconds, then hands off to the match view or, on first run,
 * to the startup help screen, while a background task loads session state into the SelMgr
 * singleton. onCreate fills SelMgr's package, database and version fields, picks the default next
 * intent and schedules either the hand-off or, with no active network connection, finish().
 * onResume chooses the cache folder, swaps in the help screen when the intro flag is unset and
 * starts SessionUpdate. The help screen is started for a result; onActivityResult records the
 * intro as viewed and hands off to the match view, finishing the splash.
 */
package net.cyvotia.vsportmateclub;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;

import net.cyvotia.sportmatelib.controller.Constants;
import net.cyvotia.sportmatelib.controller.SelMgr;
import net.cyvotia.sportmatelib.handler.BuildHandler;
import net.cyvotia.sportmatelib.handler.WatchValidationHandler;
import net.cyvotia.sportmatelib.provider.SMDataAdapter;
import net.cyvotia.sportmatelib.service.ValidationService;
import net.cyvotia.sportmatelib.utils.NetworkUtils;
import net.cyvotia.sportmatelib.vo.SettingsNews;
import net.cyvotia.sportmatelib.vo.SportMateObject;
import net.cyvotia.vsportmateclub.activity.StartupHelpFragmentActivity;
import net.cyvotia.vsportmateclub.activity.VirtualViewFragmentActivity;
import net.cyvotia.vsportmateclub.controller.VersionConstants;

public class Splash extends FragmentActivity {

	/**
	 * Delay in milliseconds before either the hand-off or the finish posted in onCreate.
	 */
	private final int SPLASH_DISPLAY_LENGTH = 3000;
	
	private Context context;
	private SharedPreferences sharedPrefs;
	private Intent nextIntent;
	private ProgressDialog dialog;
	private Intent versionService;
	/**
	 * Read from preferences in onResume and rewritten in onActivityResult; commenceNextActivity
	 * uses it to decide whether the splash finishes or waits for a result.
	 */
	boolean introViewed = false;
	/**
	 * Set only in onCreate when a connection is active; onResume starts SessionUpdate only when
	 * this is true.
	 */
	private boolean hasConnection = false;
	/** Holds the delayed step below, which onDestroy drops if the splash closes first. */
	private final Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// These SelMgr fields are set first because later steps read them, such as settingsUpdate
		// looking up package info by packageName.
		SelMgr.getInstance().packageName = "net.cyvotia.vsportmateclub";
		SelMgr.getInstance().versionType = "SMIAP";
		SelMgr.getInstance().databaseName = "vsportmateclub";
		SelMgr.getInstance().databaseVersion = VersionConstants.DATABASE_VERSION;
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.splashscreen);

		// getActionBar exists only from Honeycomb on, so older devices skip this.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			if (getActionBar() != null) {
				getActionBar().hide();

			}
		}

		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		boolean startFlag = false;
		// The mere presence of EXTRA_STARTFLAG marks a launch for a specific match; its value is
		// never read.
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey(Constants.EXTRA_STARTFLAG)) {
				startFlag = true;
			}
		}
		initialiseNextIntentWithMatch(startFlag);
		
		// With no connection the splash still shows for the full delay, then closes without
		// starting any other screen.
		if(NetworkUtils.checkActiveConnection(this)) {
			hasConnection = true;
			// Splash shown but don't block the whole of UI
			handler.postDelayed(new Runnable() {
				public void run() {
					commenceNextActivity();
				}
			}, SPLASH_DISPLAY_LENGTH);			
		} else {
			Toast.makeText(this, getResources().getText(R.string.conCheck), Toast.LENGTH_SHORT).show();
			// Splash shown but don't block the whole of UI
			handler.postDelayed(new Runnable() {
				public void run() {
					finish();
				}
			}, SPLASH_DISPLAY_LENGTH);				
		}
		
	}

    @Override 
	protected void onResume(){
    	super.onResume();	
    	// Android delivers onActivityResult before onResume, so when this reruns after the help
    	// screen the flag is already true and nextIntent stays as onActivityResult set it, while
    	// SessionUpdate starts again when connected.
    	initialiseCache();
		introViewed = sharedPrefs.getBoolean(Constants.SM_INTRO_VIEWED, false);		
		if(!introViewed) {	
			// Replacing nextIntent drops any match id extra, so the help screen comes first
			// whatever the launch asked for.
			nextIntent = new Intent(this, StartupHelpFragmentActivity.class);
		}		
		if(hasConnection) {
			// The null array passes no parameters; doInBackground does not read them.
			new SessionUpdate().execute((Integer[])null);
		}
	}
    
    @Override
    protected void onPause(){
        super.onPause();
    }
    
    @Override
    protected void onDestroy(){
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);					
		// remove then put in one editor leaves SM_INTRO_VIEWED true, and commit writes it
		// synchronously so the following onResume reads true.
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.remove(Constants.SM_INTRO_VIEWED);
		editor.putBoolean(Constants.SM_INTRO_VIEWED, true);
		editor.commit();
		introViewed = sharedPrefs.getBoolean(Constants.SM_INTRO_VIEWED, false);
		// A fresh intent carries no EXTRA_MATCHID, so on this path a match id given to the splash
		// does not reach the match view; with introViewed now true, commenceNextActivity starts it
		// and finishes the splash.
		nextIntent = new Intent(this, VirtualViewFragmentActivity.class);
		commenceNextActivity();	
	}	
	
	/**
	 * Stores the folder in SelMgr.cacheFolder: the sportmate folder on external storage when it is
	 * mounted writable, created with a single mkdir when absent, otherwise sportmate under the
	 * app's internal cache directory, which this method does not create. A read-only mount also
	 * takes the internal path, because both flags must be true.
	 */
	private void initialiseCache() {
		boolean mExternalStorageAvailable = false;
		boolean mExternalStorageWriteable = false;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mExternalStorageAvailable = mExternalStorageWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} else {
			mExternalStorageAvailable = mExternalStorageWriteable = false;
		}

		File folder = null;
		if ((mExternalStorageAvailable) && (mExternalStorageWriteable)) {
			String path = Environment.getExternalStorageDirectory()
					+ "/sportmate/";
			if ((Environment.getExternalStorageDirectory().exists())
					&& ((new File(Environment.getExternalStorageDirectory()
							+ "/sportmate/").exists()))
					&& ((new File(Environment.getExternalStorageDirectory()
							+ "/sportmate/").isDirectory()))) {
				folder = new File(Environment.getExternalStorageDirectory()
						+ "/sportmate/");
			} else {

				folder = new File(path);
				folder.mkdir();
			}
		} else {
			folder = new File(context.getCacheDir() + "/sportmate/");
		}
		SelMgr.getInstance().cacheFolder = folder;	
	}

	/**
	 * Defaults to the match view; with startFlag the EXTRA_MATCHID int is copied over, and getInt
	 * gives 0 if that key is absent. Without the flag SelMgr.vvMatchId is reset to 0.
	 */
	private void initialiseNextIntentWithMatch(boolean startFlag) {
		nextIntent = new Intent(this, VirtualViewFragmentActivity.class);
		if(startFlag) {
			nextIntent.putExtra(Constants.EXTRA_MATCHID, getIntent().getExtras().getInt(Constants.EXTRA_MATCHID));
		} else {
			SelMgr.getInstance().vvMatchId = 0;
		}		
	}
	
	/**
	 * Reached from the delayed runnable and from onActivityResult, and posted to the UI thread. A
	 * viewed intro starts nextIntent and closes the splash; otherwise the help screen starts with
	 * request code 0 and the splash stays to receive its result.
	 */
	private void commenceNextActivity() {
		runOnUiThread(new Runnable() {
			public void run() {
				if(introViewed){
					startActivity(nextIntent);	
					finish();						
				} else {
					startActivityForResult(nextIntent, 0);
				} 				
			}
		});		
	}
	
	/**
	 * Runs the startup loaders in sequence on a background thread; the result is always true and
	 * onPostExecute does nothing, so nothing waits for it and the splash may hand off before it
	 * ends.
	 */
	private class SessionUpdate extends AsyncTask<Integer, Integer, Boolean> {

		protected Boolean doInBackground(Integer... tm) {
			// Only the ValidationService start depends on SelMgr.chkUp; the other four steps run
			// on every execution in this order.
			if(SelMgr.getInstance().chkUp) {
				versionUpdate();
			}
			settingsUpdate();
			sessionUpdate();
			newsSettingsUpdate();
			alertsValidation();
			return true;
		}

		/**
		 * Copies the first news settings row into SelMgr's ns fields; with no row they get
		 * whatever a new SettingsNews holds. inclImages turns true only for a stored 1, so 0 or 2
		 * leave the default.
		 */
		private void newsSettingsUpdate() {
			SMDataAdapter sm = new SMDataAdapter(context);
			sm.open();
			Cursor cur = sm.getNewsSettings();
			SettingsNews setting = new SettingsNews();
			if(cur != null) {
				if(cur.getCount() > 0) {
					cur.moveToFirst();
					setting.id = cur.getInt(cur.getColumnIndex("_id"));
					setting.catId = cur.getInt(cur.getColumnIndex("catId"));	
					setting.catName = cur.getString(cur.getColumnIndex("catName"));	
					setting.feedId = cur.getInt(cur.getColumnIndex("feedId"));	
					setting.feedName = cur.getString(cur.getColumnIndex("feedName"));	
					setting.itemCount = cur.getInt(cur.getColumnIndex("itemCount"));
					int inclImages = cur.getInt(cur.getColumnIndex("inclImages"));	
					if(inclImages == 1) {
						setting.inclImages = true;
					}
				}
			}	
			cur.close();
			sm.close();
			
			SelMgr.getInstance().nsSetId = setting.id;
			SelMgr.getInstance().nsCatId = setting.catId;
			SelMgr.getInstance().nsCatN = setting.catName;
			SelMgr.getInstance().nsFdId = setting.feedId;
			SelMgr.getInstance().nsFdN = setting.feedName;
			SelMgr.getInstance().nsInclImgs = setting.inclImages;
			SelMgr.getInstance().nsItemCt = setting.itemCount;		
		}
		
		/**
		 * Marks the session registered when the SM_REG_PREF int is above 0; a stored 0 leaves
		 * registered unchanged rather than clearing it.
		 */
		protected void sessionUpdate() {
			SelMgr.getInstance().setTimeZone();	
	      	SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(Splash.this);
	      	int regd = sharedPrefs.getInt("SM_REG_PREF", 0);	
	      	if(regd > 0) {
	      		SelMgr.getInstance().registered = true;
	      	}	
		}

		private void settingsUpdate() {
			String locale = Locale.getDefault().getLanguage();
			if(Locale.getDefault().getCountry() != null) {
				SelMgr.getInstance().cty = Locale.getDefault().getCountry();
			}
			// Only en, es and de are kept as the language; any other, such as fr, becomes en.
			if(locale.equalsIgnoreCase("en") || locale.equalsIgnoreCase("es") || locale.equalsIgnoreCase("de")) {
				SelMgr.getInstance().language = locale;
			} else {
				SelMgr.getInstance().language = "en";
			}
			SMDataAdapter sm = new SMDataAdapter(Splash.this);
			sm.open();
			SportMateObject build = new SportMateObject();
			int id = 0;			
			// Reads the first settings row; with an empty table id stays 0 and build keeps its
			// defaults.
			Cursor cur = sm.getSettings();
			if(cur != null) {
				if(cur.getCount() > 0) {
					cur.moveToFirst();
					id = cur.getInt(cur.getColumnIndex("_id"));
					build.buildRef = cur.getString(cur.getColumnIndex("buildRef"));	
					build.buildId = cur.getInt(cur.getColumnIndex("buildId"));	
				}
			}	
			cur.close();
			sm.close();
			try {
				PackageInfo pInfo = getPackageManager().getPackageInfo(SelMgr.getInstance().packageName, PackageManager.GET_META_DATA);
				build.version = pInfo.versionCode;	
				SelMgr.getInstance().versionCode = pInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {	}		
			// run() is a plain call, so BuildHandler's work happens on this background thread
			// before sessionUpdate begins.
			BuildHandler handler = new BuildHandler(Splash.this, build, id);
			handler.run();
		}

		private void versionUpdate() {
			versionService = new Intent(Splash.this, ValidationService.class);
			startService(versionService);
		}
		
		private void alertsValidation() {
			// The application context is used because the splash may finish while this work is
			// still running.
			WatchValidationHandler alertsValidation = new WatchValidationHandler(getApplicationContext());
			alertsValidation.execute();
		}
		
		protected void onPostExecute(Boolean result) {	}	

	}
	
}
