package net.cyvotia.sportmatelib.utils;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;

import net.cyvotia.sportmatelib.controller.SelMgr;
import net.cyvotia.sportmatelib.controller.WatchNotificationController;
import net.cyvotia.sportmatelib.handler.WatchUpdateHandler;
import net.cyvotia.sportmatelib.provider.SMDataAdapter;
import net.cyvotia.sportmatelib.vo.AlertObject;
import net.cyvotia.sportmatelib.vo.FxOdds;
import net.cyvotia.sportmatelib.vo.LgOdds;

/**
 * Static helpers that read and change the watch table through SMDataAdapter. Each method opens and
 * closes its own adapter.
 */
public class WatchUtils {

	/**
	 * True when at least one watch row matches teamId in the teamid column. A null cursor counts
	 * as not watched.
	 */
	public static boolean validateTeamWatch(Context ctx, int teamId) {
		int curCount = 0;
		SMDataAdapter adapter = new SMDataAdapter(ctx).open();
		Cursor cur = adapter.getWatchItem(teamId, "teamid");
		if (cur != null)
			curCount = cur.getCount();
		if (cur != null)
			cur.close();
		adapter.close();
		return (curCount > 0);
	}
	
	/**
	 * Same check as validateTeamWatch, using the matchid column.
	 */
	public static boolean validateMatchWatch(Context ctx, int matchId) {
		int curCount = 0;
		SMDataAdapter adapter = new SMDataAdapter(ctx).open();
		Cursor cur = adapter.getWatchItem(matchId, "matchid");
		if (cur != null)
			curCount = cur.getCount();
		if (cur != null)
			cur.close();
		adapter.close();
		return (curCount > 0);
	}
	
	/**
	 * Same check as validateTeamWatch, using the leagueid column.
	 */
	public static boolean validateLeagueWatch(Context ctx, int leagueId) {
		int curCount = 0;
		SMDataAdapter adapter = new SMDataAdapter(ctx).open();
		Cursor cur = adapter.getWatchItem(leagueId, "leagueid");
		if (cur != null)
			curCount = cur.getCount();
		if (cur != null)
			cur.close();
		adapter.close();
		return (curCount > 0);
	}
	
	/**************************************************************************************************/
	/* SHARED WATCH UPDATE METHOD
	/**************************************************************************************************/
	/**
	 * Updates the DB with the latest watch selection update.
	 * 
	 * @param uniqueID	id of the watched league, team or match
	 * @param matchDate	match date, used for match watches
	 * @param column	column to look the item up by
	 * @param watchType	AlertObject.ALERT_LEAGUE, ALERT_TEAM or ALERT_MATCH
	 * @param alertWatch	whether the item should be watched
	 */
	public static void postWatchUpdate(int uniqueID, long matchDate, String column, int watchType, boolean alertWatch, Context ctx) {

		// Check current DB status.
		SMDataAdapter adapter = new SMDataAdapter(ctx);
		adapter.open();

		// Polls every 5 ms until the adapter reports unlocked. An interruption is swallowed and
		// polling goes on.
		while (adapter.isLocked()) {
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
			}
		}
		
		Cursor cur = adapter.getWatchItem(uniqueID, column);
		// Stays 0 when no row exists; an existing row's _id is taken to be positive.
		int dbId = 0;
		if (cur.getCount()>0) {
			cur.moveToFirst();
			dbId = cur.getInt(cur.getColumnIndex("_id"));
		}
		cur.close();

		// Changes state only when it differs: removes an existing row when unwatching, and inserts
		// only when watching and no row exists. Repeated calls therefore add no duplicate rows.
		if (!alertWatch && dbId > 0) {		
			adapter.removeWatch(dbId);
		}  else if (alertWatch && dbId <= 0) {
			// An unknown watchType inserts nothing. matchDate is stored only for match watches.
			switch (watchType) {
			case(AlertObject.ALERT_LEAGUE):
				adapter.insertWatchLeague(uniqueID, 1);
				break;
			case(AlertObject.ALERT_TEAM):
				adapter.insertWatchTeam(uniqueID, 1);
				break;
			case(AlertObject.ALERT_MATCH):
				adapter.insertWatchMatch(uniqueID, matchDate, 1);
				break;
			}
		}
		adapter.close();
	}

	/**************************************************************************************************/
	/* COMMON CLICK LISTENERS
	/**************************************************************************************************/
	/**
	 * Handles the checkbox click in the adapter.
	 * 
	 * @param league - matched to the adapter object.
	 * 
	 * @return OnClickListener
	 */
	public static View.OnClickListener setAlertLeagueClickListener(final Context context, final LgOdds league, final CheckBox widget) {

		return new View.OnClickListener() {
			public void onClick(View v) {
				// Set to 1 when the league becomes watched and 0 when it becomes unwatched; passed
				// to WatchUpdateHandler.
				int active = 0;
				if (league.watching)
					league.watching = false;
				else {
					league.watching = true;
					active = 1;
				}

				AlertObject watch = new AlertObject();
				watch.leagueId = league.lgId;
				watch.isWatching = league.watching;
				// For a league the first two entries are always 0, and the league id goes in the
				// third slot.
				Integer[] params = {0,0,watch.leagueId,active};
				(new WatchUpdateHandler()).execute(params);

				SelMgr.getInstance().lg = league;
				// The local DB is updated after the handler starts. The checkbox is set last, from
				// the toggled value.
				WatchUtils.postWatchUpdate(watch.leagueId, 0, "leagueid", AlertObject.ALERT_LEAGUE, league.watching, context);
				WatchNotificationController.getInstance().fireStatusChange(watch);
				widget.setChecked(watch.isWatching);
			}
		};
	}

	/**
	 * Handles the checkbox click in the fixture view.
	 * 
	 * @param uniqueTeamId
	 * @param isWatching
	 * @param teamName
	 * 
	 * @return OnClickListener
	 */
	public static View.OnClickListener setTeamAlertClickListener(final Context context, final int uniqueTeamId, final boolean isWatching, final String teamName, final CheckBox widget) {

		return new View.OnClickListener() {
			public void onClick(View v) {				
				// The checkbox shows whatever setTeamAlert returns. isWatching is fixed when the
				// listener is created and does not change between clicks.
				widget.setChecked(ActionUtils.setTeamAlert(context, isWatching, uniqueTeamId, teamName));
			}
		};
	}
	
	/**
	 * Add match to watch list.
	 * 
	 * @param context
	 * @param fixture
	 * 
	 * @return OnClickListener
	 */
	public static View.OnClickListener setMatchAlertListener(final Context context, final CheckBox widget, final FxOdds fixture) {

		return new View.OnClickListener() {
			public void onClick(View v) {
				widget.setChecked(ActionUtils.setWatchMatch(context, fixture));
			}
		};
	}
}
