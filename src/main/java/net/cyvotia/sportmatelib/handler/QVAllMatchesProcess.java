/*
 * Fetches every match between two epoch-millisecond bounds in one request and reports progress
 * through DataStateCtr. initialiseProcess stores the bounds and marks the shared DataState as a
 * quick-view request in progress. start then moves currentPhase from 0 to 2 and launches a
 * ServiceAsync task, which builds an allMatches.php query and fetches an FxOdds array off the UI
 * thread. The task hands its outcome back through handleProcessResult, which wraps it in a
 * QVDataResult for setResult. Success moves the phase to 4 and fires a completed state that still
 * carries the matches, while any error stops at a failed state.
 */
package net.cyvotia.sportmatelib.handler;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.ConnectException;
import java.util.Date;

import net.cyvotia.sportmatelib.connection.SMJSCnxn;
import net.cyvotia.sportmatelib.controller.ConnectionStateController;
import net.cyvotia.sportmatelib.controller.DataStateCtr;
import net.cyvotia.sportmatelib.exception.InvalidResponseException;
import net.cyvotia.sportmatelib.exception.NetworkConnectionException;
import net.cyvotia.sportmatelib.listener.ConnectionProcessor;
import net.cyvotia.sportmatelib.vo.DataState;
import net.cyvotia.sportmatelib.vo.FxOdds;
import net.cyvotia.sportmatelib.vo.QVDataResult;

import org.apache.http.client.ClientProtocolException;

public class QVAllMatchesProcess
    implements QVProcess
{
  /**
   * Task for the single request, kept so stop can cancel it. A new instance is made for each run
   * because an AsyncTask can be executed only once.
   */
  private ServiceAsync matchInit;

  private long presStartDate;
  private long presEndDate;
  private long updateDate;
  private int currentPhase;
  /**
   * Set to 10 by start and 20 by stop, and returned by getCurrentState. It is tracked separately
   * from currentPhase.
   */
  private int runningState;
  /**
   * One DataState object is reused for every event this process fires; setResult overwrites its
   * requestObject and currentState before each fire.
   */
  private DataState state;
  public QVAllMatchesProcess()
  {
    super();
    presStartDate = 0;
    presEndDate = 0;
    updateDate = 0;
    currentPhase = 0;
    runningState = 0;
    state = new DataState();
  }

  /**
   * Only stores the bounds and the update stamp, and fires nothing; context and runDate are not
   * kept. The first event comes once start runs.
   */
  public void initialiseProcess(Context context, Date runDate, long startLong,
                                long endLong, long upDate)
  {
    state.requestType = DataState.REQ_QUICKVIEW;
    state.currentState = DataState.STATE_IN_PROGRESS;

    presStartDate = startLong;
    presEndDate = endLong;
    updateDate = upDate;

  }

  /**
   * Resetting currentPhase to 0 makes nextPhase take its first branch, so calling start again
   * launches a fresh request.
   */
  public void start()
  {
    runningState = 10;
    currentPhase = 0;
    nextPhase();
  }

  /**
   * If the task has not finished, cancel(true) makes AsyncTask call onCancelled instead of
   * onPostExecute, so the cancelled request never reaches handleProcessResult.
   */
  public void stop()
  {
    if (matchInit != null)
    {
      matchInit.cancel(true);
    }

    runningState = 20;
  }

  /**
   * Called on the UI thread from ServiceAsync.onPostExecute. The date bounds come from the stored
   * fields rather than from the task, so they always match what initialiseProcess received.
   */
  public void handleProcessResult(int serviceType, int requestType,
                                  int pageDataTarget, Object[] result,
                                  int errorType, String errorMessage)
  {
    QVDataResult resultObj = new QVDataResult();
    resultObj.pageDataTarget = pageDataTarget;
    resultObj.requestType = requestType;
    resultObj.serviceType = serviceType;

    resultObj.startDateLong = presStartDate;
    resultObj.endDateLong = presEndDate;

    resultObj.errorType = errorType;
    resultObj.errorMessage = errorMessage;

    // Only 0 advances the phases. Codes 1 to 5 report an empty FxOdds array in an error state.
    if (errorType == 1)
    {
      // Assume no data to display
      resultObj.data = new FxOdds[0];
      // no connectivity error
      setResult(resultObj);

    }
    else if (errorType >= 2)
    {
      // Assume no data to display
      resultObj.data = new FxOdds[0];

      // unknown error
      setResult(resultObj);
    }
    else if (errorType == 0)
    {
      // The fetched array is passed through unchanged. setResult fires it while the phase is still
      // 2, and nextPhase then sends the final state.
      resultObj.data = result;
      setResult(resultObj);
      nextPhase();
    }
  }

  /**
   * The error code is checked before the phase, so an error is reported as failed even at phase 4.
   * A null argument leaves requestObject unchanged and counts as no error.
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
    return runningState;
  }

  /**
   * Phase 0 launches the fetch and jumps straight to 2, and phase 2 finishes at 4. Any other phase
   * does nothing, so a repeated call after completion has no effect.
   */
  private void nextPhase()
  {
    switch (currentPhase)
    {
      case 0:
      {
        currentPhase = 2;
        // request all matches in the date range
        matchInit = new ServiceAsync();
        matchInit.execute(String.valueOf(presStartDate),
                          String.valueOf(presEndDate),
                          String.valueOf(6),
                          String.valueOf(2),
                          String.valueOf(1),
                          "QUICKVIEW_REFRESH",
                          String.valueOf(updateDate));
        break;
      }
      case 2:
      {
        // finish sending up the state change
        currentPhase = 4;
        // The phase is already 4 here, so setResult fires 50 rather than 2. The fetched matches
        // are kept, so the done state still carries them.
        QVDataResult resultObj = new QVDataResult();
        resultObj.pageDataTarget = 1;
        resultObj.requestType = 2;
        resultObj.serviceType = 6;
        // state.requestObject holds the QVDataResult stored by the previous setResult, which is
        // why the cast succeeds. This must be read before setResult replaces it.
        resultObj.data = ((QVDataResult) state.requestObject).data;
        setResult(resultObj);
        break;
      }
      default:
        break;
    }
  }

  /**
   * Background fetch for one request. status goes from 0 to 5 in onPreExecute, to 10 before the
   * network call and to 20 at the end; onPostExecute delivers only at 20.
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
    /**
     * Separate from the outer state field. It first carries the in-progress event fired from the
     * background thread, then the fetched array.
     */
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
      state.requestType = DataState.REQ_QUICKVIEW;
      state.currentState = DataState.STATE_IN_PROGRESS;

      // Fired from the background thread before any parsing, so listeners see a progress event
      // even when the request later fails.
      DataStateCtr.getInstance().fireDataStateChange(state);

      // A non-numeric argument throws NumberFormatException here, outside the try, so none of the
      // error codes below gets set.
      long startDate = new Long(params[0]).longValue();
      long endDate = new Long(params[1]).longValue();
      serviceType = Integer.valueOf(params[2]).intValue();
      requestType = Integer.valueOf(params[3]).intValue();
      pageDataTarget = Integer.valueOf(params[4]).intValue();
      String pageName = params[5];

      try
      {

        StringBuffer paramBuffer = new StringBuffer();
        Class returnClass = FxOdds[].class;
        // Example: start 100 and end 200 give /allMatches.php?start=100&end=200, which is appended
        // to the service base URL.
        paramBuffer.append("/allMatches.php");
        paramBuffer.append("?");
        String dates = "start" + "=" + startDate + "&"
                       + "end" + "=" + endDate;
        paramBuffer.append(dates);

        // try to perform network operation
        if (status < 25)
        {
          status = 10;
          ConnectionStateController.getInstance().addConnectionAction(this);
          Object[] page =
            SMJSCnxn.getSimpleArray("https://data.example/services",
                                    paramBuffer.toString(),
                                    returnClass, pageName);
          state.requestObject = page;

          // all good
          state.currentState = DataState.STATE_COMPLETED;
        }
        // Reached only when no exception was thrown; every catch below sets a nonzero code
        // instead.
        errorType = 0;

      }
      catch (ConnectException nex)
      {
        // no connectivity error
        state.currentState = DataState.STATE_FAILED;
        // ConnectException and ClientProtocolException both extend IOException, so they must be
        // caught before the IOException branch to keep codes 4 and 5 apart from 3.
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
        // Runs on success and on failure, so the registration made before the network call is
        // undone whatever the outcome.
        ConnectionStateController.getInstance().removeConnectionAction(this);
      }

      if (status < 25)
      {
        // Set after the catches, so failed requests also reach 20 and their error code is
        // delivered.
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
          // On failure the passed array does not matter, because handleProcessResult substitutes
          // an empty FxOdds array.
          QVAllMatchesProcess.this.handleProcessResult(serviceType, requestType,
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
