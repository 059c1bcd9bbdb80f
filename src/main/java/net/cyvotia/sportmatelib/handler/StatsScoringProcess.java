/*
 * Fetches team scoring statistics for one league and one statistics type from the remote service
 * on a background task and reports progress through the data-state controller. initialiseProcess
 * sets the league id and type, and the statsSnId value is read from SelMgr each time a task runs.
 * start records state 10 and launches a new task per call. The final state carries the league id
 * as its tag.
 */
package net.cyvotia.sportmatelib.handler;

import android.os.AsyncTask;

import java.net.ConnectException;

import net.cyvotia.sportmatelib.connection.SMJSCnxn;
import net.cyvotia.sportmatelib.controller.ConnectionStateController;
import net.cyvotia.sportmatelib.controller.DataStateCtr;
import net.cyvotia.sportmatelib.controller.SelMgr;
import net.cyvotia.sportmatelib.exception.NetworkConnectionException;
import net.cyvotia.sportmatelib.listener.ConnectionProcessor;
import net.cyvotia.sportmatelib.vo.DataState;
import net.cyvotia.sportmatelib.vo.StatsScoringVO;

public class StatsScoringProcess {

    public int leagueId = 0;
    private ServiceAsync asyncTask;
    /**
     * Path prefix, joined with the query string when the request is made.
     */
    private static final String TEAMSCORING = "/getTeamStats.php";
    /**
     * Type sent as the "type" parameter; 1 until initialiseProcess sets another.
     */
    private int typeId = 1;
    private int runningState = 0;

    public void initialiseProcess(int lId, int type) {
        this.leagueId = lId;
        this.typeId = type;

    }

    public void start() {
        runningState = 10;
        ServiceAsync service = new ServiceAsync();
        service.execute();
    }

    public void stop() {
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
        runningState = 20;
    }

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

            DataState state = new DataState();
            state.requestType = DataState.REQ_TEAMSCORINGSTATS;
            // 2 = started, 50 = completed, 99 = error
            state.currentState = DataState.STATE_IN_PROGRESS;

            DataStateCtr.getInstance().fireDataStateChange(state);

            try 
            {
                Class returnClass = StatsScoringVO[].class;
                // These values are read when the task runs, not when start is called, so changes
                // made in between are what the request uses.
                int lId = StatsScoringProcess.this.leagueId;
                int sId = SelMgr.getInstance().statsSnId;

                StringBuffer paramBuffer = new StringBuffer();

                // With type 1, league 5 and statsSnId 20 the full path is
                // "/getTeamStats.php?type=1&lid=5&sid=20".
                paramBuffer.append("?type=" + StatsScoringProcess.this.typeId);
                paramBuffer.append("&lid=" + lId);
                paramBuffer.append("&sid=" + sId);

                if (status < 25) 
                {
                    status = 10;
                    ConnectionStateController.getInstance().addConnectionAction(this);
                    // The response is requested as a StatsScoringVO array.
                    state.requestObject = SMJSCnxn.getSimpleArray("https://api.feedhost.example/services",TEAMSCORING+ paramBuffer.toString(),returnClass, "Team Scoring Stats");
                    state.currentState = DataState.STATE_COMPLETED;
                }
            } catch (ConnectException e) 
            {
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
                // The tag reads the leagueId field again rather than lId, so a league changed
                // during the request shows in the tag but not in the fetched data.
                state.tag = String.valueOf(StatsScoringProcess.this.leagueId);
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
