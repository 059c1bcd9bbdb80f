/*
 * Fetches the match list of one competition from the remote service on a background task and
 * reports its progress through the shared data-state controller. initialiseProcess stores the
 * competition id, which the task reads only when it runs, so it should be set before start. start
 * records running state 10 and launches a new task; stop cancels the latest task and records 20.
 * Each task fires an in-progress state, then fires the same object again marked completed or
 * failed.
 */
package net.cyvotia.sportmatelib.handler;

import android.os.AsyncTask;

import java.net.ConnectException;

import net.cyvotia.sportmatelib.connection.SMJSCnxn;
import net.cyvotia.sportmatelib.controller.ConnectionStateController;
import net.cyvotia.sportmatelib.controller.DataStateCtr;
import net.cyvotia.sportmatelib.exception.NetworkConnectionException;
import net.cyvotia.sportmatelib.listener.ConnectionProcessor;
import net.cyvotia.sportmatelib.vo.DataState;
import net.cyvotia.sportmatelib.vo.FxOdds;

public class SpecialMatchesProcess {
    
    /**
     * 0 before the first start, 10 after start and 20 after stop; exposed through getCurrentState.
     */
    private int runningState = 0;
    private int uniqueTournamentId=0;
    /**
     * Holds only the most recently started task, so stop can cancel only that one.
     */
    private ServiceAsync asyncProcess;

    public void initialiseProcess(int uniqueTournamentId) {
        this.uniqueTournamentId = uniqueTournamentId;
    }

    public void start() {

        runningState = 10;

        (asyncProcess = new ServiceAsync()).execute();
    }

    public void start(boolean forceCall) {

        start();
    }

    public void stop() {

        if (asyncProcess != null) {
            // cancel(true) interrupts the worker if it is running, but doInBackground here does
            // not check isCancelled before firing its final state.
            asyncProcess.cancel(true);
        }

        runningState = 20;
    }

    /**
     * The state goes 20 then 10, and a new task takes the place of the cancelled one.
     */
    public void restart() {
        stop();
        start();
    }

    public void cancelProcess() {
    }

    public int getCurrentState() {
        return runningState;
    }

    private class ServiceAsync extends AsyncTask<String, Void, Void> implements ConnectionProcessor {
        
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

            // One object is fired twice, at start and at end, so a listener that keeps the
            // reference sees its fields change.
            DataState state = new DataState();
            state.requestType = DataState.REQ_SPECIAL_MATCHES;
            // 2 = started, 50 = completed, 99 = error
            state.currentState = DataState.STATE_IN_PROGRESS;

            DataStateCtr.getInstance().fireDataStateChange(state);

            try {
                paramBuffer = new StringBuffer();
                returnClass = FxOdds[].class;

                // With uniqueTournamentId 42 the path becomes "/getCompMatches.php?uniqueLId=42",
                // passed separately from the base URL.
                paramBuffer.append("/getCompMatches.php");
                paramBuffer.append("?");
                paramBuffer.append("uniqueLId=");
                paramBuffer.append(uniqueTournamentId);

                if (status < 25) 
                {
                    status = 10;
                    
                    // The task stays registered for the length of the request; the finally block
                    // removes it on success and on every caught failure.
                    ConnectionStateController.getInstance().addConnectionAction(this);
                    state.requestObject = SMJSCnxn.createConnection("https://api.feedhost.example/services",paramBuffer.toString(),returnClass,"COMMENTARY");

                    state.currentState = DataState.STATE_COMPLETED;
                }
            }catch (ConnectException e) {
                state.currentState = DataState.STATE_FAILED;
            } catch (NetworkConnectionException e) {
                state.currentState = DataState.STATE_FAILED;
            } catch (Exception e) {
                state.currentState = DataState.STATE_FAILED;
            } finally {
                ConnectionStateController.getInstance().removeConnectionAction(this);
            }

            if (status < 25) {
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
