/*
 * Fetches the statistics of one match from the remote service, once or repeatedly, and reports
 * each run's progress through the data-state controller. initialiseProcess sets the match id, the
 * interval in milliseconds and the refresh flag, and replaces the timer. With refresh on, start
 * schedules a fixed-rate timer whose every tick launches a new background task; otherwise it
 * launches one task. stop cancels the timer and the latest task and records state 20. A task
 * cancelled before it ends does not fire its final state.
 */
package net.cyvotia.sportmatelib.handler;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.net.ConnectException;
import java.util.Timer;
import java.util.TimerTask;

import net.cyvotia.sportmatelib.connection.SMJSCnxn;
import net.cyvotia.sportmatelib.controller.ConnectionStateController;
import net.cyvotia.sportmatelib.controller.DataStateCtr;
import net.cyvotia.sportmatelib.exception.NetworkConnectionException;
import net.cyvotia.sportmatelib.listener.ConnectionProcessor;
import net.cyvotia.sportmatelib.vo.DataState;
import net.cyvotia.sportmatelib.vo.MatchStat;

public class StatsProcess {

    /**
     * Read by each task when it runs, so a change here applies from the next tick.
     */
    public int matchId = 0;
    private int runningState = 0;
    private boolean refresh = false;
    /**
     * Milliseconds between ticks, 15000 giving one request every 15 s; Timer rejects a period of
     * zero or less with IllegalArgumentException.
     */
    private int interval = 15000;
    SharedPreferences prefs;
    private Timer timer = new Timer();
    /**
     * Overwritten on each tick, so stop cancels only the task launched last.
     */
    private ServiceAsync matchInit;

    public void initialiseProcess(int timeLapse, long updateDate, boolean refreshTimer, int matchId) {

    	this.matchId = matchId;
        this.refresh = refreshTimer;
        this.interval = timeLapse;

        // Cancelling the old timer ends any ticks it still had scheduled.
        timer.cancel();
        timer = new Timer();
    }

    public void start() 
    {
        runningState = 10;

        if (refresh) 
        {
            // A timer cancelled by stop() cannot schedule again, so each start gets a new one.
            timer.cancel();
            timer = new Timer();
            // With delay 0 and interval 15000, the first run starts at once and the next ones
            // every 15 s; at fixed rate, delayed ticks run in quick succession to catch up.
            timer.scheduleAtFixedRate(new TimerTask() 
            {
                public void run() 
                {
                    ServiceAsync service = matchInit = new ServiceAsync();
                    service.execute();
                }
            }, 0, interval);
        } else {
            ServiceAsync service = matchInit = new ServiceAsync();
            service.execute();
        }
    }

    /**
     * The flag is stored, so a later plain restart keeps the same mode.
     */
    public void start(boolean refresh) {
        this.refresh = refresh;
        start();
    }

    public void stop() {

        if (timer != null) {
            // Stops further ticks; a tick already running finishes.
            timer.cancel();
        }

        if (matchInit != null) {
            matchInit.cancel(true);
        }

        runningState = 20;
    }

    public void restart() {
        stop();
        timer = new Timer();
        start();
    }

    /**
     * Same as restart, but sets the refresh mode through start(boolean) first.
     */
    public void restart(boolean refresh) {
        stop();
        timer = new Timer();
        start(refresh);
    }

    public void cancelProcess() {
    }

    public int getCurrentState() {
        return runningState;
    }

    private class ServiceAsync extends AsyncTask<String, Void, Void> implements
            ConnectionProcessor {

        private int status;

        protected void onPreExecute() {
            if (status < 25) {
                status = 5;
                super.onPreExecute();
            }
        }

        @Override
        protected Void doInBackground(String... params) {

            StringBuffer paramBuffer;
            Class returnClass;

            DataState state = new DataState();
            state.requestType = DataState.REQ_STATS;
            // 2 = started, 50 = completed, 99 = error
            state.currentState = DataState.STATE_IN_PROGRESS;

            DataStateCtr.getInstance().fireDataStateChange(state);

            try 
            {

                paramBuffer = new StringBuffer();
                returnClass = MatchStat[].class;


                // With matchId 7 the path becomes "/getStats.php?match=7".
                paramBuffer.append("/getStats.php");
                paramBuffer.append("?");
                paramBuffer.append("match=");
                paramBuffer.append(matchId);


                if (status < 25) 
                {
                    status = 10;
                    ConnectionStateController.getInstance().addConnectionAction(this);
                    // The response is requested as a MatchStat array.
                    state.requestObject = SMJSCnxn.getSimpleArray("https://api.feedhost.example/services",paramBuffer.toString(),returnClass, "COMMENTARY");

                    state.currentState = DataState.STATE_COMPLETED;
                }
            } 
            catch (ConnectException e) {
                state.currentState = DataState.STATE_FAILED;
            } catch (NetworkConnectionException e) {
                state.currentState = DataState.STATE_FAILED;
            } catch (Exception e) {
                state.currentState = DataState.STATE_FAILED;
            } finally {
                ConnectionStateController.getInstance().removeConnectionAction(this);
            }

            // A task cancelled by stop skips this notice, so listeners keep the in-progress state
            // as the last one fired for that run.
            if (status < 25 && !isCancelled()) {
                status = 20;
                DataStateCtr.getInstance().fireDataStateChange(state);
            }

            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
