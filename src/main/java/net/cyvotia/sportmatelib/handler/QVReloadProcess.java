/*
 * Loads one day's quick view leagues and matches, plus the leagues of the day before and after, as
 * a chain of ServiceAsync requests whose results are published as DataState changes through the
 * DataStateCtr singleton. initialiseProcess must run first to store the Context and compute the
 * three day ranges; start then calls nextPhase once. Each successful result reaching
 * handleProcessResult calls nextPhase again, moving currentPhase from 0 through 1 or 2 to 3, where
 * the next and previous day league requests run together, and to 4 once both have answered. A
 * failed request publishes an empty result and does not advance the chain.
 */
package net.cyvotia.sportmatelib.handler;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.net.ConnectException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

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
import net.cyvotia.sportmatelib.vo.LgOdds;
import net.cyvotia.sportmatelib.vo.QVDataResult;

import org.apache.http.client.ClientProtocolException;

/**
 * The Class QVReloadProcess.
 * <p/>
 * QVReloadProcess reloads all quick view data for a date.
 * The process runs in the following order:
 * 1.) Present day league list
 * 2.) Present day matches (only when the quick view toggle is set to favourites)
 * 3.) Next day and previous day league lists, then completion is reported
 */
public class QVReloadProcess implements QVProcess {

    private Context context;
    private Date presDate;
    /**
     * Each pair bounds one day in epoch milliseconds, all computed by setDates from presDate.
     */
    private long presStartDate = 0;
    private long presEndDate = 0;
    private long pastStartDate = 0;
    private long pastEndDate = 0;
    private long nextStartDate = 0;
    private long nextEndDate = 0;
    /**
     * Next step of the chain: 1 while the present leagues load with matches still to fetch, 2 once
     * only the neighbour days remain, 3 while they load, 4 when complete; getCurrentState returns
     * it.
     */
    private int currentPhase = 0;
    /**
     * 5 while the next-day league request is in flight, 20 once any result for it, success or
     * failure, has arrived; leaguePastState works the same for the previous day.
     */
    private int leagueNextState = 0;
    private int leaguePastState = 0;
    private ServiceAsync matchInit;
    private ServiceAsync leagueInit;
    private ServiceAsync leagueNext;
    private ServiceAsync leaguePast;
    private DataState state = new DataState();

    @Override
    public void initialiseProcess(Context tcontext, Date initDate, long startLong, long endLong, long updateDate) {
        // Fires an in-progress state at once; the start and end passed in are replaced by
        // setDates, and updateDate is not stored.
        this.context = tcontext;
        state.requestType = DataState.REQ_QUICKVIEW;
        state.currentState = DataState.STATE_IN_PROGRESS;
        DataStateCtr.getInstance().fireDataStateChange(state);

        this.presDate = initDate;
        this.presStartDate = startLong;
        this.presEndDate = endLong;
        setDates();
    }

    @Override
    public void start() {
        // Starts only the first request; later phases are driven from handleProcessResult.
        nextPhase();
    }

    @Override
    public void stop() {
        // Cancelled tasks never call handleProcessResult, so an unfinished chain starts again
        // from its first request.
        if (currentPhase < 4) {
            currentPhase = 0;
        }
        if (this.leagueInit != null) {
            this.leagueInit.cancel(true);
        }
        if (this.matchInit != null) {
            this.matchInit.cancel(true);
        }
        if (this.leagueNext != null) {
            this.leagueNext.cancel(true);
        }
        if (this.leaguePast != null) {
            this.leaguePast.cancel(true);
        }
    }

    /**
     * Handle process result.
     *
     * @param serviceType    the service type
     * @param requestType    the request type
     * @param pageDataTarget the page data target
     * @param result         the result
     * @param errorType      the error type
     * @param errorMessage   the error message
     */
    @Override
    public void handleProcessResult(int serviceType, int requestType, int pageDataTarget, Object[] result, int errorType, String errorMessage) {
        QVDataResult resultObj = new QVDataResult();
        resultObj.pageDataTarget = pageDataTarget;
        resultObj.requestType = requestType;
        resultObj.serviceType = serviceType;
        resultObj.errorType = errorType;
        resultObj.errorMessage = errorMessage;

        // pageDataTarget picks the day the result belongs to; any other value leaves the bounds
        // unset. The neighbour states become 20 before the error check, so a failed neighbour
        // request still counts as answered.
        switch (pageDataTarget) {
            case 1: // present day
                resultObj.startDateLong = this.presStartDate;
                resultObj.endDateLong = this.presEndDate;
                break;
            case 2: // next day
                resultObj.startDateLong = this.nextStartDate;
                resultObj.endDateLong = this.nextEndDate;
                leagueNextState = 20;
                break;
            case 3: // previous day
                resultObj.startDateLong = this.pastStartDate;
                resultObj.endDateLong = this.pastEndDate;
                leaguePastState = 20;
                break;
        }

        // Only success advances the chain; after an error the chain stays at its current phase.
        if (errorType == 0) {
            resultObj.data = result;
            setResult(resultObj);
            nextPhase();
        } else if (errorType == 1) {
            // A failed league request gets an empty LgOdds array, a failed match request an
            // empty FxOdds array.
            if (requestType == 1) {
                resultObj.data = new LgOdds[0];
            } else {
                resultObj.data = new FxOdds[0];
            }
            setResult(resultObj);
        } else if (errorType >= 2) {
            if (requestType == 1) {
                resultObj.data = new LgOdds[0];
            } else {
                resultObj.data = new FxOdds[0];
            }
            setResult(resultObj);
        }
    }

    /**
     * Set result.
     *
     * @param resultObj the result obj
     */
    @Override
    public void setResult(QVDataResult resultObj) {

        // Called with null only at completion, which keeps the last published result as
        // requestObject and reports completed because currentPhase is 4.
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
        return currentPhase;
    }

    /**
     * Advances to the next phase and starts the requests belonging to it.
     */
    private void nextPhase() {
        // Case 0 reads the toggle on every run; with 1, the default, present-day matches load
        // next, otherwise that step is skipped.
        switch (currentPhase) {
            case 0: //Leagues - First time
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                int togBtn = pref.getInt(Constants.PREF_QVTOGBTN, 1);

                if (togBtn == 1) {
                    currentPhase = 1;
                } else {
                    currentPhase = 2;
                }
                this.leagueInit = new ServiceAsync();
                // Arguments: start, end, service type 5, request type 1 for leagues, page data
                // target 1 for the present day, page name.
                this.leagueInit.execute(new String[]{String.valueOf(presStartDate), String.valueOf(presEndDate), String.valueOf(5), String.valueOf(1), String.valueOf(1), "QUICKVIEW"});
                break;

            case 1: // Present day matches

                currentPhase = 2;
                this.matchInit = new ServiceAsync();
                // Request type 2 selects the match endpoint in ServiceAsync.
                this.matchInit.execute(new String[]{String.valueOf(presStartDate), String.valueOf(presEndDate), String.valueOf(5), String.valueOf(2), String.valueOf(1), "QUICKVIEW_REFRESH"});


                break;

            case 2: // Leagues for next and previous day
                currentPhase = 3;
                // Both states are set to 5 before their requests start, so case 3 waits until both
                // have reported 20.
                leagueNextState = 5;
                this.leagueNext = new ServiceAsync();
                this.leagueNext.execute(new String[]{String.valueOf(nextStartDate), String.valueOf(nextEndDate), String.valueOf(5), String.valueOf(1), String.valueOf(2), "QUICKVIEW_NEXT"});
                leaguePastState = 5;
                this.leaguePast = new ServiceAsync();
                this.leaguePast.execute(new String[]{String.valueOf(pastStartDate), String.valueOf(pastEndDate), String.valueOf(5), String.valueOf(1), String.valueOf(3), "QUICKVIEW_PREV"});

                break;
            case 3: // Completed once both next and previous day leagues are in

                // Reached after each successful neighbour result, and the first arrival finds the
                // other still at 5. If the previous-day request fails (state 20, no nextPhase) and
                // the next-day one then succeeds, this still completes; if the later of the two
                // fails, completion is never published.
                if (leagueNextState == 20
                        && leaguePastState == 20) {
                    currentPhase = 4;
                    setResult(null);
                }

                break;
        }
    }

    /**
     * For presDate on day D, present runs from midnight of D in the device zone to midnight of
     * D+1, past from D−1 to D and next from D+1 to D+2. The London calendar returns the instant it
     * was given, so the zone does not shift any bound.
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
        setPastDates();
        setNextDates();
    }

    private void setPastDates() {
        TimeZone londonZone;
        londonZone = TimeZone.getTimeZone("Europe/London");
        Calendar londonCal = new GregorianCalendar(londonZone);

        Calendar cal = Calendar.getInstance();
        cal.setTime(presDate);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // Stepping back before taking the start makes pastEndDate equal to presStartDate.
        cal.add(Calendar.DATE, -1);
        londonCal.setTime(cal.getTime());
        pastStartDate = londonCal.getTimeInMillis();
        cal.add(Calendar.DATE, 1);
        londonCal.setTime(cal.getTime());
        pastEndDate = londonCal.getTimeInMillis();
    }

    private void setNextDates() {
        TimeZone londonZone;
        londonZone = TimeZone.getTimeZone("Europe/London");
        Calendar londonCal = new GregorianCalendar(londonZone);

        Calendar cal = Calendar.getInstance();
        cal.setTime(presDate);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // Stepping forward first makes nextStartDate equal to presEndDate.
        cal.add(Calendar.DATE, 1);
        londonCal.setTime(cal.getTime());
        nextStartDate = londonCal.getTimeInMillis();
        cal.add(Calendar.DATE, 1);
        londonCal.setTime(cal.getTime());
        nextEndDate = londonCal.getTimeInMillis();
    }


    /**
     * One request of the chain; status moves 5, 10, 20, and onPostExecute passes the outcome to
     * handleProcessResult only at 20, so a cancelled task reports nothing.
     */
    private class ServiceAsync extends AsyncTask<String, Void, Void> implements ConnectionProcessor {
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

        @Override
        protected void onPreExecute() {
            if (status < 25) {
                status = 5;
                super.onPreExecute();
            }
        }

        @Override
        protected Void doInBackground(String... params) {

            // Six positional arguments, as built in nextPhase: start, end, service type, request
            // type, page data target, page name.
            long startDate = new Long(params[0]).longValue();
            long endDate = new Long(params[1]).longValue();
            serviceType = Integer.valueOf(params[2]);
            requestType = Integer.valueOf(params[3]);
            pageDataTarget = Integer.valueOf(params[4]);
            String pageName = params[5];

            try {

                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                int togBtn = pref.getInt(Constants.PREF_QVTOGBTN, 1);
                String faveParams = "";
                String typeParam = "";
                String matchParams = "";

                // Toggle 1 adds favourites, t=1 and watched-match parameters; any other value
                // sends only t=2.
                if (togBtn == 1) {
                    faveParams = FavouriteUtils.getFavouritesParams(context);
                    typeParam = "&t=1";

                    matchParams = FavouriteUtils.getMatchWatchParams(context, startDate, endDate);

                } else {
                    typeParam = "&t=2";
                }

                Class returnClass;
                StringBuffer paramBuffer = new StringBuffer();

                // Request type 1 fetches leagues as LgOdds[]; any other value fetches matches as
                // FxOdds[].
                if (requestType == 1) {
                    paramBuffer.append("/qvLeagues.php");
                    returnClass = LgOdds[].class;
                } else {
                    paramBuffer.append("/qvMatches.php");
                    returnClass = FxOdds[].class;
                }
                paramBuffer.append("?");
                paramBuffer.append(faveParams);
                paramBuffer.append(typeParam);
                paramBuffer.append(matchParams);
                // With toggle 0, request type 1, start 1000 and end 2000 the path becomes
                // "/qvLeagues.php?&t=2&start=1000&end=2000".
                String dates = "&" + "start" + "=" + startDate + "&" + "end" + "=" + endDate;
                paramBuffer.append(dates);
                if (status < 25) {
                    status = 10;
                    // Registered with ConnectionStateController only for the request; the finally
                    // block removes it whether the call returns or throws.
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
            // Runs on the main thread and only for tasks not cancelled, which is why stop resets
            // an unfinished chain.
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
