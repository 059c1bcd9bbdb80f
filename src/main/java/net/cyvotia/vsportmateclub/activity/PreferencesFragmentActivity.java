/*
 * Builds the push-alert settings screen from an XML preference resource. On creation it turns the
 * master alert switch on when a non-empty registration id is already stored, then syncs the
 * widgets with the saved values. While resumed it listens for preference changes: toggling the
 * master switch registers or unregisters with C2DM on a background thread and then refreshes the
 * widgets on the UI thread, while toggling one of the listed alert kinds registers or unregisters
 * just that key. On SDK level 7 or lower the alert sections are disabled and their boxes forced to
 * fixed values.
 */
package net.cyvotia.vsportmateclub.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceCategory;
import android.view.WindowManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;

import net.cyvotia.sportmatelib.controller.Constants;
import net.cyvotia.sportmatelib.utils.C2DMUtilities;
import net.cyvotia.vsportmateclub.R;

public class PreferencesFragmentActivity extends SherlockPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        final ActionBar ab = getSupportActionBar();
		ab.setHomeButtonEnabled(true);
		ab.setDisplayShowHomeEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setIcon(getResources().getDrawable(R.drawable.home_mysportmate));
		ab.setTitle(getResources().getString(R.string.menu_sm_preferences));
		
		addPreferencesFromResource(R.xml.preferences);
		
		//check for an existing C2DM registration id
		final SharedPreferences prefs = getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE);
		// The id lives in a separate private preferences file; a missing entry yields "", which
		// counts as not registered.
		String reg = prefs.getString("C2DM_REGISTRATION_ID_SMAV", "");
		if(reg!=null && !reg.equals(""))
		{
			//we are already registered so set the preference
			SharedPreferences.Editor editor = this.getPreferenceScreen().getSharedPreferences().edit();
			// This runs in onCreate, before onResume registers the change listener, so this commit
			// does not itself start a register thread; setPreferenceVisibility then reads the
			// value back.
			editor.remove(Constants.ALERT_ENABLE);
			editor.putBoolean(Constants.ALERT_ENABLE, true);
			editor.commit();
		}
		
		// Must follow addPreferencesFromResource, because it looks the preferences up by key.
		setPreferenceVisibility();
	}
	
	@Override
    protected void onResume() 
    {   
        // Listening only between onResume and onPause means changes are acted on only while this
        // screen is in the foreground.
        this.getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        super.onResume();
    }
	
	@Override
    protected void onPause() 
    {      
		this.getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }
	
	@Override
    protected void onDestroy() 
    {	
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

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
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, final String key) 
    {
		// Keys other than the master switch and the listed alert kinds are ignored.
		if(key.equals(Constants.ALERT_ENABLE))
		{             
	        // The value is read back from the store; a missing value counts as false and takes the
	        // unregister path.
	        if(sharedPreferences.getBoolean(key, false))
	    	{    		
	    		// C2DMUtilities.register runs on a new thread so it does not block the UI thread
	    		// that delivers this callback.
	    		new Thread(new Runnable() {
	                @Override
	                public void run() 
	                {
	                	C2DMUtilities.register(PreferencesFragmentActivity.this, key);
	                	
	                	// setPreferenceVisibility touches preference widgets, so it is posted back
	                	// to the UI thread once the call returns; it re-reads the master switch
	                	// and enables or disables the alert sections to match.
	                	runOnUiThread(new Runnable() {
	                		 @Override
			                 public void run() 
			                 {
	                    		setPreferenceVisibility();
			                 }
	                	});
	                }
	            }).start();
	    	}
	    	else
	    	{
	    		new Thread(new Runnable() {
	                @Override
	                public void run() 
	                {
	                	//clear the stored registration id then attempt to unregister
	                	C2DMUtilities.clearRegistrationId(PreferencesFragmentActivity.this);
	                	C2DMUtilities.unregister(PreferencesFragmentActivity.this, key);
	                	
	                	runOnUiThread(new Runnable() {
	                		 @Override
			                 public void run() 
			                 {
	                    		setPreferenceVisibility();
			                 }
	                	});
	                }
	            }).start();
	    	}             
		}
		else if(key.equals(Constants.ALERT_WHISTLE) || key.equals(Constants.ALERT_GOALS) || key.equals(Constants.ALERT_CARDS) || 
				key.equals(Constants.ALERT_SUBS) || key.equals(Constants.ALERT_GOAL_LEAGUE) || key.equals(Constants.ALERT_WHISTLE_LEAGUE) || key.equals(Constants.ALERT_LINEUPS))
		{
			// Each listed alert kind is registered or unregistered on its own, passing its key,
			// with no widget refresh afterwards.
			if(sharedPreferences.getBoolean(key, false))
	    	{    		
	    		new Thread(new Runnable() {
	                @Override
	                public void run() 
	                {
	                	C2DMUtilities.register(PreferencesFragmentActivity.this, key);
	                }
	            }).start();
	    	}
			else
			{
				new Thread(new Runnable() {
	                @Override
	                public void run() 
	                {
	                	C2DMUtilities.unregister(PreferencesFragmentActivity.this, key);
	                }
	            }).start();
			}
		}	
    }
	
	private void setPreferenceVisibility()
	{
		int mVersion = Build.VERSION.SDK_INT;
		
		// Every lookup is by key and cast to the type shown, so these keys and types must match
		// the preference XML.
		PreferenceCategory parent = (PreferenceCategory) findPreference(Constants.ALERTS_ACTIVATE);
		CheckBoxPreference alertEnable = (CheckBoxPreference) findPreference(Constants.ALERT_ENABLE);
		PreferenceCategory pcParent = (PreferenceCategory) findPreference(Constants.ALERTS_LEAGUE);
		CheckBoxPreference whistleLeague = (CheckBoxPreference) findPreference(Constants.ALERT_WHISTLE_LEAGUE);
		CheckBoxPreference goalLeague = (CheckBoxPreference) findPreference(Constants.ALERT_GOAL_LEAGUE);
		PreferenceCategory pcTeams = (PreferenceCategory) findPreference(Constants.ALERTS_TEAMS);
		CheckBoxPreference whistle = (CheckBoxPreference) findPreference(Constants.ALERT_WHISTLE);
		CheckBoxPreference goals = (CheckBoxPreference) findPreference(Constants.ALERT_GOALS);
		CheckBoxPreference cards = (CheckBoxPreference) findPreference(Constants.ALERT_CARDS);
		CheckBoxPreference subs = (CheckBoxPreference) findPreference(Constants.ALERT_SUBS);
		CheckBoxPreference teamLineups = (CheckBoxPreference) findPreference(Constants.SM_TEAM_EVENTS);
		PreferenceCategory notify = (PreferenceCategory) findPreference(Constants.NOTIFY_ALERTS);
		CheckBoxPreference notifyGroup = (CheckBoxPreference) findPreference(Constants.ALERT_GROUPED);
		CheckBoxPreference vibrate = (CheckBoxPreference) findPreference(Constants.ALERT_VIBRATE);
		CheckBoxPreference sound = (CheckBoxPreference) findPreference(Constants.ALERT_SOUND);
		CheckBoxPreference lights = (CheckBoxPreference) findPreference(Constants.ALERT_LIGHT);
		
		// On SDK level 7 or lower the master switch and the alert categories are disabled, and the
		// boxes are set to fixed values: league and team alerts off, grouping and vibration off,
		// sound and light on.
		if(mVersion<=7)
		{
			parent.setEnabled(false);
			alertEnable.setEnabled(false);
			
			pcParent.setEnabled(false);
			whistleLeague.setChecked(false);
			goalLeague.setChecked(false);
			
			pcTeams.setEnabled(false);
			whistle.setChecked(false);
			goals.setChecked(false);
			cards.setChecked(false);
			subs.setChecked(false);
			
			notify.setEnabled(false);
			notifyGroup.setChecked(false);
			vibrate.setChecked(false);
			sound.setChecked(true);
			lights.setChecked(true);
		}
		else
		{
			parent.setEnabled(true);
			alertEnable.setEnabled(true);
			
			// The stored master switch, default false, both checks the switch and enables the
			// league, team and notification categories, so sub-settings can only be changed while
			// alerts are on.
			boolean enabled = getPreferenceScreen().getSharedPreferences().getBoolean(Constants.ALERT_ENABLE, false);
			alertEnable.setChecked(enabled);
			pcParent.setEnabled(enabled);
			// Each box is re-checked from its stored value; alert kinds default to false, while
			// the notification style options on the lines below (grouped, vibrate, sound, light)
			// default to true.
			whistleLeague.setChecked(getPreferenceScreen().getSharedPreferences().getBoolean(Constants.ALERT_WHISTLE_LEAGUE, false));
			goalLeague.setChecked(getPreferenceScreen().getSharedPreferences().getBoolean(Constants.ALERT_GOAL_LEAGUE, false));
			
			pcTeams.setEnabled(enabled);
			whistle.setChecked(getPreferenceScreen().getSharedPreferences().getBoolean(Constants.ALERT_WHISTLE, false));
			goals.setChecked(getPreferenceScreen().getSharedPreferences().getBoolean(Constants.ALERT_GOALS, false));
			cards.setChecked(getPreferenceScreen().getSharedPreferences().getBoolean(Constants.ALERT_CARDS, false));
			subs.setChecked(getPreferenceScreen().getSharedPreferences().getBoolean(Constants.ALERT_SUBS, false));
			teamLineups.setChecked(getPreferenceScreen().getSharedPreferences().getBoolean(Constants.SM_TEAM_EVENTS, false));
	        
			notify.setEnabled(enabled);
			notifyGroup.setChecked(getPreferenceScreen().getSharedPreferences().getBoolean(Constants.ALERT_GROUPED, true));
			vibrate.setChecked(getPreferenceScreen().getSharedPreferences().getBoolean(Constants.ALERT_VIBRATE, true));
			sound.setChecked(getPreferenceScreen().getSharedPreferences().getBoolean(Constants.ALERT_SOUND, true));
			lights.setChecked(getPreferenceScreen().getSharedPreferences().getBoolean(Constants.ALERT_LIGHT, true));
		}
		
	}
}
