/*
 * Sends one watch-item update to the remote service on a background thread and discards the
 * response. execute takes four integers in order: match id, team id, league id and active flag.
 */
package net.cyvotia.sportmatelib.handler;

import android.os.AsyncTask;

import net.cyvotia.sportmatelib.connection.SMJSCnxn;
import net.cyvotia.sportmatelib.controller.ConnectionStateController;
import net.cyvotia.sportmatelib.listener.ConnectionProcessor;

public class WatchUpdateHandler extends AsyncTask<Integer, Void, Void> implements ConnectionProcessor {

    private static final String PAGENAME = "WATCH";
    private static final String PATH = "/updateWatchItem.php";

    @Override
    protected Void doInBackground(Integer... params) {
        try {
            ConnectionStateController.getInstance().addConnectionAction(this);
            // execute(3, 0, 0, 1) sends
            // "/updateWatchItem.php?matchId=3&teamId=0&leagueId=0&active=1"; passing fewer than
            // four values throws here, inside the try, so it is swallowed.
            SMJSCnxn.createConnection("https://api.feedhost.example/services", PATH + "?matchId=" + params[0] + "&teamId=" + params[1]
                    + "&leagueId=" + params[2] + "&active=" + params[3],Integer.class, PAGENAME);
        } catch (Exception e) {
            // update failures are ignored
        } finally {
            ConnectionStateController.getInstance().removeConnectionAction(this);
        }
        return null;
    }
}
