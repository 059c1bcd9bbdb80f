/*
 * Polls the service for one day's quick view matches on a repeating Timer and publishes each
 * outcome as a DataState through the DataStateCtr singleton. initialiseProcess must run before
 * start, because start reads preferences through the stored Context and each poll uses the day
 * bounds computed there. Each timer tick resets currentPhase to 0 and calls nextPhase, which
 * launches a ServiceAsync task. The task's onPostExecute calls handleProcessResult, which on
 * success publishes the matches and calls nextPhase again to publish completion. Consecutive
 * failures stretch the timer and are published only on the third, and stop cancels the timer and
 * any task in flight.
 */
package net.cyvotia.sportmatelib.handler;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import net.cyvotia.sportmatelib.connection.SMJSCnxn;
import net.cyvotia.sportmatelib.controller.ConnectionStateController;
import net.cyvotia.sportmatelib.controller.Constants;
import net.cyvotia.sportmatelib.controller.DataStateCtr;
import net.cyvotia.sportmatelib.exception.InvalidResponseException;
import net.cyvotia.sportmatelib.exception.NetworkConnectionException;
import net.cyvotia.sportmatelib.listener.ConnectionProcessor;
import net.cyvotia.sportmatelib.utils.FavouriteUtils;
import net.cyvotia.sportmatelib.vo.DataState;
import net.cyvotia.sportmatelib.vo.FxOdds;
import net.cyvotia.sportmatelib.vo.QVDataResult;

import org.apache.http.client.ClientProtocolException;

/**
 * QVRefreshProcess is used when refreshing the quick view match list.
 * It runs on a timer, every 15 seconds by default or at the interval set in user preferences:
 * 1.) Request the present day matches
 * 2.) Report the results through the data state controller
 */
public class QVRefreshProcess implements QVProcess {

    /**
     * Minimum delay, in milliseconds, applied after a second consecutive failure; an interval
     * already at or above 60000 is kept.
     */
    private static final int ERROR_INTERVAL = 60 * 1000; //(1 min (60000ms))
    /**
     * The Interval default
     */
    private static final String INTERVAL_DEFAULT = "15000";
    private Context context;
    /**
     * presStartDate and presEndDate bound the polled day in epoch milliseconds; setDates
     * overwrites whatever initialiseProcess was given.
     */
    private Date presDate;
    private long presStartDate = 0;
    private long presEndDate = 0;
    private long updateDate = 0;
    /**
     * Poll step: 0 before a request, 2 while the match request runs, 4 once completion has been
     * published; setResult reports completed only at 4.
     */
    private int currentPhase = 0;
    /**
     * Returned by getCurrentState: 0 before start, 10 once started, 20 after stop.
     */
    private int runningState = 0;
    private ServiceAsync matchInit;
    /**
     * Read only when the quick view toggle preference is not 1, to build the leagueIds query
     * parameter.
     */
    private List<Integer> allLeagueIds = new ArrayList<Integer>();
    private Timer timer = new Timer();//task to run

    /**
     * Current timer spacing in milliseconds; start and resetTimerInterval reload it from the
     * preference string, and increaseConnectionInterval raises it to at least ERROR_INTERVAL.
     */
    private int interval = 15000;//millis
    /**
     * Consecutive failed polls, from 0 to 2; any success resets it to 0.
     */
    private int errorCount = 0;
    /**
     * Set in start; the backoff helpers read the interval preference through it, so they depend on
     * start having run.
     */
    SharedPreferences prefs;
    private DataState state = new DataState();

    @Override
    public void initialiseProcess(Context tcontext, Date initDate, long startLong, long endLong, long updateDate) {
        this.context = tcontext;

        state.requestType = DataState.REQ_QUICKVIEW;
        state.currentState = DataState.STATE_IN_PROGRESS;
        this.presDate = initDate;
        this.presStartDate = startLong;
        this.presEndDate = endLong;
        this.updateDate = updateDate;
        errorCount = 0;
        setDates();
    }

    @Override
    public void start() {
        runningState = 10;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The preference holds milliseconds as a string, e.g. "30000"; a non-numeric value makes
        // Integer.valueOf throw NumberFormatException.
        this.interval = Integer.valueOf(prefs.getString(Constants.PREF_REFRESH_QV, INTERVAL_DEFAULT));

        // The field is always non-null here, so start always schedules on a fresh Timer; this
        // matters after stop, because a cancelled Timer accepts no new tasks.
        if (this.timer != null) {
            timer = new Timer();
        }
        // The first tick fires after one interval and then every interval, on the Timer's own
        // thread; with the default 15000 ms the first poll runs 15 s after start.
        timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                currentPhase = 0;
                nextPhase();
            }
        }, interval, interval);// initial delay, then repeat interval
    }

    @Override
    public void stop() {
        // A cancelled AsyncTask never reaches onPostExecute, so a poll already in flight publishes
        // nothing.
        timer.cancel();
        if (matchInit != null) {
            matchInit.cancel(true);
        }
        runningState = 20;
    }


    /**
     * Handle process result.
     *
     * @param serviceType      the service type
     * @param requestType      the request type
     * @param pageDataTarget   the page data target
     * @param result           the result
     * @param errorType        the error type
     * @param errorMessage     the error message
     */
    @Override
    public void handleProcessResult(int serviceType, int requestType, int pageDataTarget, Object[] result, int errorType, String errorMessage) {
        // Called from the task's onPostExecute. Error types come from ServiceAsync: 0 success, 1
        // network or invalid response, 2 to 5 other failures.
        QVDataResult resultObj = new QVDataResult();
        resultObj.pageDataTarget = pageDataTarget;
        resultObj.requestType = requestType;
        resultObj.serviceType = serviceType;
        resultObj.startDateLong = this.presStartDate;
        resultObj.endDateLong = this.presEndDate;
        resultObj.errorType = errorType;

        resultObj.errorMessage = errorMessage;

        // Success clears the failure streak and publishes the matches as still in progress, since
        // currentPhase is 2, then nextPhase publishes completion.
        if (errorType == 0) {
            errorCount = 0;
            resultObj.data = result;
            setResult(resultObj);
            nextPhase();
        } else if (errorType == 1) {
            resultObj.data = new FxOdds[0];
            if (updateErrorCount()) {
                setResult(resultObj);
            }
        } else if (errorType >= 2) {
            resultObj.data = new FxOdds[0];
            if (updateErrorCount()) {
                setResult(resultObj);
            }
        }
    }

    /**
     * Set result.
     *
     * @param resultObj the result obj
     */
    @Override
    public void setResult(QVDataResult resultObj) {
        // A null result keeps the previous requestObject and counts as error type 0; any positive
        // error type marks the state failed whatever the phase.
        int errorType = 0;
        if (resultObj != null) {
            state.requestObject = resultObj;
            errorType = resultObj.errorType;
        }
        if (errorType > 0) {
            state.currentState = DataState.STATE_FAILED;
        } else {
            if (currentPhase == 4) {
                state.currentState = DataState.STATE_COMPLETED;
            } else {
                state.currentState = DataState.STATE_IN_PROGRESS;
            }
        }
        DataStateCtr.getInstance().fireDataStateChange(state);
    }

    @Override
    public void cancelProcess() {
    }

    @Override
    public int getCurrentState() {
        return runningState;
    }

    /**
     * A list containing all the Ids of all the Leagues - Also used to build the parameters for the Service requests.
     *
     * @param allLeagueIds the all league ids
     */
    public void updateAllLeagueIds(List<Integer> allLeagueIds) {
        // The list reference is stored as given, so later changes by the caller appear in the next
        // poll's query.
        this.allLeagueIds = allLeagueIds;
    }

    /**
     * Advances to the next phase: requests the present day matches, then reports completion.
     */
    private void nextPhase() {
        // Case 0 runs from each timer tick; case 2 runs from handleProcessResult after a
        // successful request, and any other phase does nothing.
        switch (currentPhase) {
            case 0: // Present day matches
                currentPhase = 2;
                this.matchInit = new ServiceAsync();
                // Arguments in the order doInBackground reads them: start, end, service type 4,
                // request type 2, page data target 1, page name, update date.
                this.matchInit.execute(new String[]{String.valueOf(presStartDate), String.valueOf(presEndDate), String.valueOf(4), String.valueOf(2), String.valueOf(1), "QUICKVIEW_REFRESH", String.valueOf(updateDate)});

                break;

            case 2: // Matches received - report completion
                // The completion result carries the same type codes as the request but no data or
                // day bounds; with currentPhase now 4, setResult reports it as completed unless it
                // carries a positive error type.
                currentPhase = 4;
                QVDataResult resultObj = new QVDataResult();
                resultObj.pageDataTarget = 1;
                resultObj.requestType = 2;
                resultObj.serviceType = 4;
                setResult(resultObj);

                break;
        }
    }

    /**
     * Truncates presDate to midnight in the device's default zone and takes the following midnight
     * as the end. Setting the London calendar from an instant and reading it back returns that
     * same instant, so the zone does not shift the bounds. Calendar.add keeps wall-clock midnight,
     * so across a daylight change the day spans 23 or 25 hours.
     */
    private void setDates() {
        TimeZone londonZone;
        londonZone = TimeZone.getTimeZone("Europe/London");
        Calendar londonCal = new GregorianCalendar(londonZone);

        Calendar cal = Calendar.getInstance();
        cal.setTime(presDate);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        londonCal.setTime(cal.getTime());
        presStartDate = londonCal.getTimeInMillis();
        cal.add(Calendar.DATE, 1);
        londonCal.setTime(cal.getTime());
        presEndDate = londonCal.getTimeInMillis();
    }

    /**
     * Joins the ids with a trailing colon, e.g. [3, 7] gives "3:7:"; an empty list gives an empty
     * string.
     */
    private String buildAllLeaguesList() {
        StringBuffer buff = new StringBuffer();
        for (Integer id : allLeagueIds) {
            buff.append(String.valueOf(id));
            buff.append(":");
        }
        return buff.toString();
    }

    /**
     * Backoff over consecutive failures. The first is silent. The second raises the delay to at
     * least 60000 ms and is also silent. The third restores the preference interval, clears the
     * count and returns true so the failure is published. With a 15000 ms preference: fail, fail
     * (next poll in 60 s, then every 15 s), fail (published, spacing back to 15 s).
     */
    private boolean updateErrorCount() {
        boolean returnValue = false;
        if (errorCount == 0) {
            errorCount++;
        } else if (errorCount == 1) {
            increaseConnectionInterval();
            errorCount++;
        } else if (errorCount == 2) {
            resetTimerInterval();
            returnValue = true;
        }
        return returnValue;
    }

    private void resetTimerInterval() {
        this.interval = Integer.valueOf(prefs.getString(Constants.PREF_REFRESH_QV, INTERVAL_DEFAULT));
        restartTimer(this.interval, this.interval);
        errorCount = 0;
    }

    private void increaseConnectionInterval() {
        if (this.interval < ERROR_INTERVAL) {
            this.interval = ERROR_INTERVAL;
        }
        // Only the first tick waits the raised interval; later ticks are spaced by the preference
        // value again.
        restartTimer(this.interval, Integer.valueOf(prefs.getString(Constants.PREF_REFRESH_QV, INTERVAL_DEFAULT)));
    }

    /**
     * Cancels the current Timer and schedules the tick on a new one, since a cancelled Timer
     * accepts no tasks; delay comes before the first tick, spacing between later ones.
     */
    private void restartTimer(int delay, int spacing) {
        if (this.timer != null) {
            timer.cancel();
            timer = new Timer();
        }
        timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                currentPhase = 0;
                nextPhase();
            }
        }, delay, spacing);// initial delay, then repeat interval
    }

    /**
     * The Class ServiceAsync.
     * Retrieves the present day matches from the service.
     */
    private class ServiceAsync extends AsyncTask<String, Void, Void> implements ConnectionProcessor {
        /**
         * Task-local state, separate from the outer field; it fires the in-progress change and
         * carries the fetched array to onPostExecute.
         */
        private DataState state = new DataState();
        private int pageDataTarget;

        /**
         * The Request type.
         */
        private int requestType;
        /**
         * The Service type.
         */
        private int serviceType;

        /**
         * The Error type.
         */
        private int errorType;
        /**
         * The Error message.
         */
        private String errorMessage;
        /**
         * The Status.
         */
        private int status;
        /**
         * Parsed from the seventh argument and shadows the outer field of the same name.
         */
        private long updateDate;

        @Override
        protected void onPreExecute() {
            // status moves 5 here, 10 during the request, 20 after it, and onPostExecute reports
            // only at 20.
            if (status < 25) {
                status = 5;
                super.onPreExecute();
            }
        }

        @Override
        protected Void doInBackground(String... params) {

            state.requestType = DataState.REQ_QUICKVIEW;
            state.currentState = DataState.STATE_IN_PROGRESS;
            // Fired from the worker thread before the request starts.
            DataStateCtr.getInstance().fireDataStateChange(state);

            long startDate = new Long(params[0]).longValue();
            long endDate = new Long(params[1]).longValue();
            serviceType = Integer.valueOf(params[2]);
            requestType = Integer.valueOf(params[3]);
            pageDataTarget = Integer.valueOf(params[4]);
            String pageName = params[5];
            updateDate = new Long(params[6]).longValue();

            try {

                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                int togBtn = pref.getInt(Constants.PREF_QVTOGBTN, 1);
                String faveParams = "";
                String matchParams = "";

                // Toggle 1, the default when unset, sends favourites and watched-match parameters;
                // any other value sends all league ids instead.
                if (togBtn == 1) {
                    faveParams = FavouriteUtils.getFavouritesParams(context);
                    matchParams = FavouriteUtils.getMatchWatchParams(context, startDate, endDate);
                } else {
                    String allLeaguesStr = buildAllLeaguesList();
                    if (allLeaguesStr.length() > 0) {
                        // Drops the trailing colon, so "3:7:" becomes the parameter
                        // "leagueIds=3:7".
                        if (allLeaguesStr.endsWith(":")) {
                            allLeaguesStr = allLeaguesStr.substring(0, allLeaguesStr.length() - 1);
                        }
                        faveParams = "leagueIds" + "=" + allLeaguesStr;
                    }
                }

                Class returnClass;
                StringBuffer paramBuffer = new StringBuffer();
                // Matches Present Day
                paramBuffer.append("/qvMatches.php");
                returnClass = FxOdds[].class;
                paramBuffer.append("?");
                paramBuffer.append(faveParams);
                paramBuffer.append(matchParams);
                // With toggle 0, leagues [3, 7], start 1000, end 2000 and update 0 the path
                // becomes "/qvMatches.php?leagueIds=3:7&start=1000&end=2000&update=0".
                String dates = "&" + "start" + "=" + startDate + "&" + "end" + "=" + endDate;
                paramBuffer.append(dates);
                paramBuffer.append("&update=" + updateDate);

                if (status < 25) {
                    status = 10;
                    // The task stays registered with ConnectionStateController for the length of
                    // the request; the finally block removes it whether the call returns or
                    // throws.
                    ConnectionStateController.getInstance().addConnectionAction(this);
                    Object[] page = SMJSCnxn.getSimpleArray("https://feeds.example/services", paramBuffer.toString(), returnClass, pageName);
                    state.requestObject = page;
                    state.currentState = DataState.STATE_COMPLETED;
                }
                errorType = 0;
            } catch (ConnectException nex) {
                state.currentState = DataState.STATE_FAILED;
                errorType = 4;
                errorMessage = nex.getMessage();
            } catch (NetworkConnectionException ex) {
                state.currentState = DataState.STATE_FAILED;
                errorType = 1;
                errorMessage = ex.getMessage();
            } catch (InvalidResponseException ex) {
                state.currentState = DataState.STATE_FAILED;
                errorType = 1;
                errorMessage = ex.getMessage();
            } catch (ClientProtocolException e) {
                state.currentState = DataState.STATE_FAILED;
                errorType = 5;
                errorMessage = e.getMessage();
            } catch (IOException e) {
                state.currentState = DataState.STATE_FAILED;
                errorType = 3;
                errorMessage = e.getMessage();
            } catch (Exception e) {
                // Any other exception, runtime ones included, maps to error type 2.
                state.currentState = DataState.STATE_FAILED;
                errorType = 2;
                errorMessage = e.getMessage();
            } finally {
                ConnectionStateController.getInstance().removeConnectionAction(this);
            }

            if (status < 25) {
                status = 20;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread and only for tasks that were not cancelled; a cancelled task
            // goes to onCancelled and reports nothing.
            if (status < 25) {
                if (status == 20) {
                    handleProcessResult(serviceType, requestType, pageDataTarget, (Object[]) state.requestObject, errorType, errorMessage);
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            //do nothing
        }
    }

}
