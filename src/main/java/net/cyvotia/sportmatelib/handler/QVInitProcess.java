/*
 * Runs the quick-view start-up sequence: leagues for today, then today's matches, then leagues for
 * yesterday and tomorrow in parallel. Each step is reported through DataStateCtr.
 * initialiseProcess keeps the Context, fires an in-progress state and computes the three day
 * windows from the current time, and start then walks currentPhase from 0 up to 4. Each
 * ServiceAsync task builds a query from saved preferences and favourites and fetches LgOdds or
 * FxOdds off the UI thread. It returns through handleProcessResult, which fires the result via
 * setResult and, on success, calls nextPhase. The completed state is fired once both parallel
 * requests have answered.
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

public class QVInitProcess
    implements QVProcess
{
  /**
   * One task per request, so stop can cancel whichever ones are running. leagueNext and leaguePast
   * may both be in flight during phase 3.
   */
  private ServiceAsync leagueInit;
  private ServiceAsync matchInit;
  private ServiceAsync leagueNext;
  private ServiceAsync leaguePast;

  private long presStartDate;
  private long presEndDate;
  private long pastStartDate;
  private long pastEndDate;
  private long nextStartDate;
  private long nextEndDate;
  private int currentPhase;
  /**
   * Set to 5 when the matching phase-3 request starts and to 20 when its result arrives, whether
   * it succeeded or failed. nextPhase completes the sequence only when both flags are 20.
   */
  private int leagueNextState;
  private int leaguePastState;
  private DataState state;
  /**
   * Kept for the tasks, which read preferences and favourites through it on the background thread.
   */
  private Context context;
  public QVInitProcess()
  {
    super();
    presStartDate = 0;
    presEndDate = 0;
    pastStartDate = 0;
    pastEndDate = 0;
    nextStartDate = 0;
    nextEndDate = 0;
    currentPhase = 0;
    leagueNextState = 0;
    leaguePastState = 0;
    state = new DataState();
  }

  /**
   * Must run before start: the tasks need the context, and nextPhase reads the date fields that
   * setDates fills.
   */
  public void initialiseProcess(Context cont, Date runDate, long startLong,
                                long endLong, long upDate)
  {
    context = cont;
    // send out a running process to UI
    state.requestType = DataState.REQ_QUICKVIEW;
    state.currentState = DataState.STATE_IN_PROGRESS;

    DataStateCtr.getInstance().fireDataStateChange(state);
    setDates();

  }

  /**
   * Does not reset currentPhase, so it begins the sequence only when the phase is still 0. At
   * phase 4 nextPhase does nothing.
   */
  public void start()
  {
    nextPhase();
  }

  /**
   * Cancels each task that was created. A cancelled task skips onPostExecute, so it triggers no
   * further phase, and currentPhase is left as it was.
   */
  public void stop()
  {
    if (leagueInit != null)
    {
      leagueInit.cancel(true);
    }

    if (matchInit != null)
    {
      matchInit.cancel(true);
    }

    if (leagueNext != null)
    {
      leagueNext.cancel(true);
    }

    if (leaguePast != null)
    {
      leaguePast.cancel(true);
    }
  }

  /**
   * Called on the UI thread by each task. pageDataTarget chooses which window's bounds go with the
   * result: 1 is the present window, 2 the next and 3 the past.
   */
  public void handleProcessResult(int serviceType, int requestType,
                                  int pageDataTarget, Object[] result,
                                  int errorType, String errorMessage)
  {
    QVDataResult resultObj = new QVDataResult();
    resultObj.pageDataTarget = pageDataTarget;
    resultObj.requestType = requestType;
    resultObj.serviceType = serviceType;
    resultObj.errorType = errorType;
    resultObj.errorMessage = errorMessage;

    switch (pageDataTarget)
    {
      case 1:
      {
        resultObj.startDateLong = presStartDate;
        resultObj.endDateLong = presEndDate;
        break;
      }
      case 2:
      {

        resultObj.startDateLong = nextStartDate;
        resultObj.endDateLong = nextEndDate;
        // Marked as answered before the error check, so a failed next request still counts toward
        // completion.
        leagueNextState = 20;
        break;
      }
      case 3:
      {

        resultObj.startDateLong = pastStartDate;
        resultObj.endDateLong = pastEndDate;
        // Same for the past request.
        leaguePastState = 20;
        break;
      }
      default:
          break;
    }

    // Errors never call nextPhase, so a failure in phase 1 or 2 halts the sequence there with a
    // failed state.
    if (errorType == 1)
    {
      // Just send up without data.
      if (currentPhase != 2)
      {
        // The empty array matches the type the request would have returned. Only phase 2 asks for
        // matches (FxOdds); the other phases ask for leagues (LgOdds).
        resultObj.data = new LgOdds[0];
      }
      else
      {
        resultObj.data = new FxOdds[0];
      }
      setResult(resultObj);
    }
    else if (errorType >= 2)
    {
      if (currentPhase != 2)
      {
        resultObj.data = new LgOdds[0];
      }
      else
      {
        resultObj.data = new FxOdds[0];
      }

      setResult(resultObj);
    }
    else if (errorType == 0)
    {
      resultObj.data = result;
      setResult(resultObj);
      // In phase 3 this is called once for each successful parallel result, and the call that
      // finds both flags at 20 finishes the sequence. A failed result does not call it, so
      // completion then depends on the other request succeeding after it.
      nextPhase();
    }
  }

  /**
   * Checks the error code first, then phase 4 for completed, and otherwise reports in progress.
   * setResult(null) from phase 3 keeps the last result as requestObject and reports completion.
   */
  public void setResult(QVDataResult resultObj)
  {
    int errorType = 0;

    if (resultObj != null)
    {
      state.requestObject = resultObj;
      errorType = resultObj.errorType;
    }

    // fire current state up to UI
    if (errorType > 0)
    {
      state.currentState = DataState.STATE_FAILED;
    }
    else if (currentPhase == 4)
    {
      // finish sending up the state change
      state.currentState = DataState.STATE_COMPLETED;
    }
    else
    {
      state.currentState = DataState.STATE_IN_PROGRESS;
    }

    DataStateCtr.getInstance().fireDataStateChange(state);
  }

  public void cancelProcess()
  {
  }

  public int getCurrentState()
  {
    // Returns the phase, from 0 to 4, so callers can see how far the sequence got.
    return currentPhase;
  }

  private void nextPhase()
  {
    // Each branch sets the new phase before launching its task, so the result sees the phase it
    // belongs to. handleProcessResult relies on that phase to choose the empty array type.
    switch (currentPhase)
    {
      case 0:
      {
        currentPhase = 1;
        leagueInit = new ServiceAsync();
        // Service type 1, request type 1 (leagues) and page target 1 (present window).
        leagueInit.execute(String.valueOf(presStartDate),
                           String.valueOf(presEndDate),
                           String.valueOf(1),
                           String.valueOf(1),
                           String.valueOf(1),
                           "QUICKVIEW");
        break;
      }
      case 1:
      {
        currentPhase = 2;
        // request all matches to be refreshed for today
        matchInit = new ServiceAsync();
        // Request type 2 makes doInBackground query qvMatches.php and expect FxOdds.
        matchInit.execute(String.valueOf(presStartDate),
                          String.valueOf(presEndDate),
                          String.valueOf(1),
                          String.valueOf(2),
                          String.valueOf(1),
                          "QUICKVIEW_REFRESH");
        break;
      }
      case 2:
      {

        currentPhase = 3;
        // do next and past asynchronously and by themselves.
        leagueNextState = 5;
        leagueNext = new ServiceAsync();
        leagueNext.execute(String.valueOf(nextStartDate),
                           String.valueOf(nextEndDate),
                           String.valueOf(1),
                           String.valueOf(1),
                           String.valueOf(2),
                           "QUICKVIEW_NEXT");

        leaguePastState = 5;
        leaguePast = new ServiceAsync();
        leaguePast.execute(String.valueOf(pastStartDate),
                           String.valueOf(pastEndDate),
                           String.valueOf(1),
                           String.valueOf(1),
                           String.valueOf(3),
                           "QUICKVIEW_PREV");
        break;
      }
      case 3:
      {

        // Checked on every successful phase-3 result. The first one to arrive finds the other flag
        // still at 5, unless that request already failed, and returns without change.
        if (leagueNextState == 20 &&
            leaguePastState == 20)
        {
          // finish sending up the state change
          currentPhase = 4;
          // Null keeps the last result in state and carries no error, so setResult fires
          // completed.
          setResult(null);
        }
        break;
      }
      default:
        break;
    }
  }

  /**
   * Computes the present window, from today's midnight to tomorrow's. getTimeInMillis returns the
   * instant given to setTime, so the London calendar leaves the value unchanged and the bounds are
   * midnights in the device's default zone.
   */
  private void setDates()
  {
    TimeZone londonZone = TimeZone.getTimeZone("Europe/London");
    Calendar convCal = new GregorianCalendar(londonZone);
    Calendar now = Calendar.getInstance();
    now.setTime(new Date());
    now.set(Calendar.HOUR_OF_DAY, 0);
    now.set(Calendar.MINUTE, 0);
    now.set(Calendar.SECOND, 0);
    now.set(Calendar.MILLISECOND, 0);

    convCal.setTime(now.getTime());
    presStartDate = convCal.getTimeInMillis();

    // End date is one day later, at midnight.
    now.add(Calendar.DAY_OF_MONTH, 1);
    convCal.setTime(now.getTime());
    presEndDate = convCal.getTimeInMillis();

    setPastDates();
    setNextDates();

  }

  /**
   * Yesterday's window: with today's local midnight at T, pastStartDate is T less one day and
   * pastEndDate is T. It ends where the present window starts.
   */
  private void setPastDates()
  {
    TimeZone londonZone = TimeZone.getTimeZone("Europe/London");
    Calendar convCal = new GregorianCalendar(londonZone);
    Calendar now = Calendar.getInstance();
    now.setTime(new Date());
    now.set(Calendar.HOUR_OF_DAY, 0);
    now.set(Calendar.MINUTE, 0);
    now.set(Calendar.SECOND, 0);
    now.set(Calendar.MILLISECOND, 0);

    now.add(Calendar.DAY_OF_MONTH, -1);
    convCal.setTime(now.getTime());
    pastStartDate = convCal.getTimeInMillis();

    // End date is one day later, at midnight.
    now.add(Calendar.DAY_OF_MONTH, 1);
    convCal.setTime(now.getTime());
    pastEndDate = convCal.getTimeInMillis();
  }

  /**
   * Tomorrow's window, from T plus one day to T plus two days, starting where the present window
   * ends. Calendar day arithmetic keeps both ends at midnight, so on a clock-change day the window
   * spans 23 or 25 hours.
   */
  private void setNextDates()
  {
    TimeZone londonZone = TimeZone.getTimeZone("Europe/London");
    Calendar convCal = new GregorianCalendar(londonZone);
    Calendar now = Calendar.getInstance();
    now.setTime(new Date());
    now.set(Calendar.HOUR_OF_DAY, 0);
    now.set(Calendar.MINUTE, 0);
    now.set(Calendar.SECOND, 0);
    now.set(Calendar.MILLISECOND, 0);

    now.add(Calendar.DAY_OF_MONTH, 1);
    convCal.setTime(now.getTime());
    nextStartDate = convCal.getTimeInMillis();

    // End date is one day later, at midnight.
    now.add(Calendar.DAY_OF_MONTH, 1);
    convCal.setTime(now.getTime());
    nextEndDate = convCal.getTimeInMillis();

  }

  /**
   * Uses the same status steps as the single-request task, but fires no progress event of its own
   * and reads the toggle preference to shape the query.
   */
  private class ServiceAsync
      extends AsyncTask<String, Void, Void>
      implements ConnectionProcessor
  {

    private int serviceType;
    private int requestType;
    private int pageDataTarget;
    private int errorType;
    private int status;
    private String errorMessage;
    private DataState state;

    ServiceAsync()
    {
      super();
      state = new DataState();
    }

    @Override
    protected void onPreExecute()
    {
      if (status < 25)
      {
        status = 5;
        super.onPreExecute();
      }
    }

    @Override
    protected Void doInBackground(String... params)
    {
      long startDate = new Long(params[0]).longValue();
      long endDate = new Long(params[1]).longValue();
      serviceType = Integer.valueOf(params[2]).intValue();
      requestType = Integer.valueOf(params[3]).intValue();
      pageDataTarget = Integer.valueOf(params[4]).intValue();
      String pageName = params[5];

      try
      {
        SharedPreferences pref =
          PreferenceManager.getDefaultSharedPreferences(context);
        // An absent preference counts as 1, which selects the favourites-based query.
        int togBtn = pref.getInt(Constants.PREF_QVTOGBTN, 1);

        String faveParams = "";
        String typeParam = "";
        String matchParams = "";

        if (togBtn == 1)
        {
          faveParams = FavouriteUtils.getFavouritesParams(context);
          typeParam = "&t=1";
          matchParams =
            FavouriteUtils.getMatchWatchParams(context, startDate, endDate);
        }
        else
        {
          typeParam = "&t=2";
        }

        StringBuffer paramBuffer = new StringBuffer();
        Class returnClass;
        // requestType 1 picks the league endpoint and LgOdds; any other value picks matches and
        // FxOdds.
        if (requestType == 1)
        {
          paramBuffer.append("/qvLeagues.php");
          returnClass = LgOdds[].class;
        }
        else
        {
          paramBuffer.append("/qvMatches.php");
          returnClass = FxOdds[].class;
        }

        // Example: with the toggle off and bounds 100 and 200, a league request gives
        // /qvLeagues.php?&t=2&start=100&end=200. With the toggle on, the favourite and match-watch
        // parameters surround &t=1.
        paramBuffer.append("?");
        paramBuffer.append(faveParams);
        paramBuffer.append(typeParam);
        paramBuffer.append(matchParams);
        String dates = "&" + "start" + "=" + startDate + "&" +
                       "end" + "=" + endDate;
        paramBuffer.append(dates);

        // Registered before the network call and removed in finally, so the registration is undone
        // whatever the outcome.
        ConnectionStateController.getInstance().addConnectionAction(this);
        // try to perform network operation
        if (status < 25)
        {
          status = 10;

          Object[] page =
            SMJSCnxn.getSimpleArray("https://data.example/services",
                                    paramBuffer.toString(),
                                    returnClass, pageName);

          state.requestObject = page;

          // all good
          state.currentState = DataState.STATE_COMPLETED;
        }
        errorType = 0;

      }
      catch (ConnectException nex)
      {
        // no connectivity error
        state.currentState = DataState.STATE_FAILED;
        // ConnectException and ClientProtocolException both extend IOException, so their branches
        // must stay above the IOException one to keep codes 4 and 5.
        errorType = 4;

        errorMessage = nex.getMessage();
      }
      catch (NetworkConnectionException ex)
      {
        // no connectivity error
        state.currentState = DataState.STATE_FAILED;

        errorType = 1;
        errorMessage = ex.getMessage();
      }
      catch (InvalidResponseException ex)
      {
        // send out an error message with no connectivity
        state.currentState = DataState.STATE_FAILED;

        errorType = 1;
        errorMessage = ex.getMessage();
      }
      catch (ClientProtocolException e)
      {
        // client protocol error
        state.currentState = DataState.STATE_FAILED;
        errorType = 5;

        errorMessage = e.getMessage();
      }
      catch (IOException e)
      {
        // unable to get data error
        state.currentState = DataState.STATE_FAILED;
        errorType = 3;

        errorMessage = e.getMessage();
      }
      catch (Exception e)
      {
        // unknown error
        state.currentState = DataState.STATE_FAILED;
        errorType = 2;

        errorMessage = e.getMessage();
      }
      finally
      {
        ConnectionStateController.getInstance().removeConnectionAction(this);
      }

      if (status < 25)
      {
        // Reached after failures too, so their error codes are delivered to handleProcessResult.
        status = 20;
      }

      return null;
    }

    @Override
    protected void onPostExecute(Void result)
    {
      super.onPostExecute(result);

      if (status < 25)
      {
        if (status == 20)
        {
          // Runs on the UI thread, where handleProcessResult may start the next tasks;
          // AsyncTask.execute must be called from that thread.
          QVInitProcess.this.handleProcessResult(serviceType, requestType,
                                                pageDataTarget, (Object[])state.requestObject,
                                                errorType, errorMessage);
        }
      }
    }

    @Override
    protected void onCancelled()
    {
      super.onCancelled();
    }
  }
}
