/*
 * Checks the installed app version against a VersionController and stores the controller's answer
 * in default shared preferences. It fires an in-progress REQ_VERSIONCODE DataState, then on a new
 * thread reads the installed version code, calls getPageData, and saves the integer result under
 * "VERSION_UPDATE". The final DataState carries that result on success. In every case the service
 * then stops itself, so each start runs one check.
 */
package net.cyvotia.sportmatelib.service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.preference.PreferenceManager;

import net.cyvotia.sportmatelib.controller.DataStateCtr;
import net.cyvotia.sportmatelib.controller.SelMgr;
import net.cyvotia.sportmatelib.controller.VersionController;
import net.cyvotia.sportmatelib.exception.NetworkConnectionException;
import net.cyvotia.sportmatelib.vo.DataState;

/**
 * Application version validation service.
 */
public class ValidationService extends SMService{

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        checkVersionNumber();

        return super.onStartCommand(intent, flags, startId);
    }

    private void checkVersionNumber(){

        // Fetched on the calling thread and captured as final so the worker thread can write the
        // result.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final DataState d = new DataState();
        d.requestType = DataState.REQ_VERSIONCODE;
        d.currentState = DataState.STATE_IN_PROGRESS;
        DataStateCtr.getInstance().fireDataStateChange(d);

        new Thread(){
            @Override
            public void run() {

                // Built inside the thread, so the package lookup also runs off the main thread.
                final VersionController controller = new VersionController(getVersionCode());

                try {

                    // The controller's answer must be an Integer; any other type throws a
                    // ClassCastException, which the generic catch reports as STATE_FAILED.
                    final int result = (Integer) controller.getPageData();
                    SharedPreferences.Editor edit = prefs.edit();
                    // commit writes synchronously, so the stored value is in place before the
                    // completed event fires.
                    edit.remove("VERSION_UPDATE");
                    edit.putInt("VERSION_UPDATE", result);
                    edit.commit();

                    d.currentState = DataState.STATE_COMPLETED;
                    // The result is attached only on success; a failed check leaves requestObject
                    // unset.
                    d.requestObject = result;

                } catch (NetworkConnectionException e) {
                    e.printStackTrace();
                    d.currentState = DataState.STATE_FAILED;
                } catch (Exception e) {
                    d.currentState = DataState.STATE_FAILED;
                    e.printStackTrace();
                } finally {
                    // Running in finally guarantees that listeners get a final state and the
                    // service stops, even when the check throws.
                    DataStateCtr.getInstance().fireDataStateChange(d);
                    stopSelf();
                }
            }
        }.start();


    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean stopService(Intent name) {
        return super.stopService(name);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * @return The version currently installed on the device.
     */
    private int getVersionCode(){

        // Reads the version of the package named in SelMgr, not necessarily this service's own
        // package.
        PackageManager manager = this.getPackageManager();
        int versionNo = 0;
        try {
            // GET_META_DATA is requested, but only versionCode is read from the result.
            PackageInfo info = manager.getPackageInfo(SelMgr.getInstance().packageName ,PackageManager.GET_META_DATA);
            versionNo = info.versionCode;
            // Also caches the code in SelMgr, for code that reads it there later.
            SelMgr.getInstance().versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Unknown package: report version 0
        }

        // Stays 0 when the package is not found, and SelMgr's versionCode is then left unchanged.
        return versionNo;

    }

}
