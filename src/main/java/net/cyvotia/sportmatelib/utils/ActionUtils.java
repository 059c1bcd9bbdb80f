package net.cyvotia.sportmatelib.utils;

import android.content.Context;

import net.cyvotia.sportmatelib.controller.SelMgr;
import net.cyvotia.sportmatelib.controller.SelectionController;
import net.cyvotia.sportmatelib.controller.WatchNotificationController;
import net.cyvotia.sportmatelib.handler.WatchUpdateHandler;
import net.cyvotia.sportmatelib.vo.AlertObject;
import net.cyvotia.sportmatelib.vo.FxOdds;
import net.cyvotia.sportmatelib.vo.LgOdds;

/**<br><b>ActionUtils</b><hr>Utilities to perform common actions<br><hr>*/
public class ActionUtils {
	
	/**setFavouriteTeam(Context,boolean,int,String) - Updates Team favourite 
	 * @param ctx calling activity
	 * @param isfaved setting state
	 * @param teamid unique team id
	 * @param teamname team name
	 * @return new isfaved setting state*/
	public static boolean setFavouriteTeam(Context ctx, boolean isfaved,int teamid,String teamname){
		
		// Toggles the state the caller passed in. The result is the opposite of isfaved, and
		// favint is 1 only when the team becomes a favourite.
		int favint = 0;
		if (isfaved) {
			isfaved = false;
		} else {
			isfaved = true;
			favint = 1;
		}

		// update local favourites and controller
		FavouriteUtils.postFavouriteTeamUpdate(ctx, teamid,
				teamname, isfaved);

		// Following a team as a favourite also sets its watch state to the same value.
		AlertObject watch = new AlertObject();
		watch.teamId = teamid;
		watch.isWatching = isfaved;

		// post watch state
		WatchUtils.postWatchUpdate(watch.teamId, 0, "teamid", AlertObject.ALERT_TEAM,
				watch.isWatching, ctx);

		// post watch update through handler
		Integer[] fields = { 0, watch.teamId, 0, favint };
		// The team id sits in the second slot, and the match and league slots stay 0.
		new WatchUpdateHandler().execute(fields);

		// create event to fire onStatusListener
		WatchNotificationController.getInstance().fireStatusChange(
				watch);
		
		// Callers bind this result to the favourite widget, so it must be the new state.
		return isfaved;
	}

	/**setTeamAlert(Context,boolean,int,String) - Updates Team notification 
	 * @param ctx calling activity
	 * @param isfaved setting state
	 * @param teamid unique team id
	 * @param teamname team name
	 * @return new isfaved setting state*/
	public static boolean setTeamAlert(Context ctx, boolean isfaved,int teamid,String teamname){
		// Changes only the team's watch state. Unlike setFavouriteTeam, the local favourites table
		// is left as it is.
		AlertObject watch = new AlertObject();

		int favint = 0;
		if (isfaved) {
			watch.isWatching = false;
		} else {
			watch.isWatching = true;
			favint = 1;
		}

		watch.teamId = teamid;

		// post watch state
		WatchUtils.postWatchUpdate(watch.teamId, 0, "teamid", AlertObject.ALERT_TEAM,
				watch.isWatching, ctx);

		Integer[] fields = { 0, watch.teamId, 0, favint };
		new WatchUpdateHandler().execute(fields);

		// create event to fire onStatusListener
		WatchNotificationController.getInstance().fireStatusChange(
				watch);
		
		// Returns the new watch state, which is the opposite of isfaved.
		return watch.isWatching;
	}
	
	/**setWatchMatch(Context,FxOdds) - Where FxOdds is a fixture object
	 * @param ctx calling activity
	 * @param obj selected fixture object
	 * @return watch state */
	public static boolean setWatchMatch(Context ctx, FxOdds obj){
		
		// Toggles obj.mWatching in place, so the caller's fixture object already holds the new
		// state when this returns.
		int favint = 0;
		if (obj.mWatching) {
			obj.mWatching = false;
		} else {
			obj.mWatching = true;
			favint = 1;
		}

		AlertObject watch = new AlertObject();
		watch.matchId = obj.matchId;
		watch.isWatching = obj.mWatching;

		// post watch state
		WatchUtils.postWatchUpdate(watch.matchId, obj.matchDate,
				"matchid", AlertObject.ALERT_MATCH, watch.isWatching, ctx);

		// post watch update through handler
		Integer[] fields = { watch.matchId, 0, 0, favint };
		// The match id sits in the first slot. For matches, the match date is also passed to
		// postWatchUpdate.
		new WatchUpdateHandler().execute(fields);

		// create event to fire onStatusListener
		WatchNotificationController.getInstance().fireStatusChange(watch);
		return obj.mWatching;
	}
	
	/**showMatchView(FxOdds) - Loads match detail view for the provided object
	 * @param fixture object to load match detail screen for*/
	public static void showMatchView(FxOdds fixture){
		// The selection is stored before the event fires, so "MAIN" listeners can read
		// SelMgr.match.
		SelMgr.getInstance().match = fixture;
		SelectionController.getInstance().fireSelection("MAIN");
	}
	
	
	/**showFixtureView(LgOdds) - Loads fixtures view for the provided object
	 * @param league object to load fixtures screen for*/
	public static void showFixtureView(LgOdds league){
		// SelMgr.lg is set before "FIXTURES" fires so listeners find the chosen league.
		SelMgr.getInstance().lg = league;
		SelectionController.getInstance().fireSelection("FIXTURES");
	}
}
