/*
 * Reads every stored watch item from the local database, sorts the ids into league, team and match
 * lists, and sends all three to the remote validation service in one request whose response is
 * discarded. Each row adds to one list only: its league id if positive, otherwise its team id,
 * otherwise its match id, and rows with none positive are skipped.
 */
package net.cyvotia.sportmatelib.handler;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import net.cyvotia.sportmatelib.connection.SMJSCnxn;
import net.cyvotia.sportmatelib.controller.ConnectionStateController;
import net.cyvotia.sportmatelib.listener.ConnectionProcessor;
import net.cyvotia.sportmatelib.provider.SMDataAdapter;

public class WatchValidationHandler extends AsyncTask<Void, Void, Void> implements ConnectionProcessor {

    private static final String PAGENAME = "WATCH";
    private static final String PATH = "/validateWatchItems.php";
    /**
     * Used to open the local data adapter from the background thread.
     */
    private final Context context;

    public WatchValidationHandler(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        StringBuffer leaguesBuffer = new StringBuffer();
        StringBuffer teamsBuffer = new StringBuffer();
        StringBuffer matchesBuffer = new StringBuffer();
        SMDataAdapter adapter = new SMDataAdapter(context);
        adapter.open();
        Cursor cur = adapter.getWatchItems();
        // An empty cursor skips the loop, so the request still goes out with all three lists
        // empty.
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                // A row with leagueid 0, teamid 12 and matchid 99 lands in the team list only.
                if (cur.getInt(cur.getColumnIndex("leagueid")) > 0) {
                    // The colon goes only between entries, so ids 4 and 9 give "4:9".
                    if (leaguesBuffer.length() > 0) {
                        leaguesBuffer.append(":");
                    }
                    leaguesBuffer.append(cur.getInt(cur.getColumnIndex("leagueid")));
                } else if (cur.getInt(cur.getColumnIndex("teamid")) > 0) {
                    if (teamsBuffer.length() > 0) {
                        teamsBuffer.append(":");
                    }
                    teamsBuffer.append(cur.getInt(cur.getColumnIndex("teamid")));
                } else if (cur.getInt(cur.getColumnIndex("matchid")) > 0) {
                    if (matchesBuffer.length() > 0) {
                        matchesBuffer.append(":");
                    }
                    matchesBuffer.append(cur.getInt(cur.getColumnIndex("matchid")));
                }
                cur.moveToNext();
            }
        }
        // The cursor and adapter are closed before the network call, so the database is not held
        // open during the request.
        cur.close();
        adapter.close();
        try {
            ConnectionStateController.getInstance().addConnectionAction(this);
            // For example "/validateWatchItems.php?matchId=99&teamId=12:15&leagueId=" when no
            // league items are stored.
            final String path = PATH + "?matchId=" + matchesBuffer.toString() + "&teamId=" + teamsBuffer.toString() + "&leagueId=" + leaguesBuffer.toString();
            SMJSCnxn.createConnection("https://api.feedhost.example/services", path,
                    Integer.class, PAGENAME);
        } catch (Exception e) {
            // validation failures are ignored
        } finally {
            ConnectionStateController.getInstance().removeConnectionAction(this);
        }
        return null;
    }
}
