package net.cyvotia.sportmatelib.utils;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import net.cyvotia.sportmatelib.R;
import net.cyvotia.sportmatelib.controller.FavouritesController;
import net.cyvotia.sportmatelib.controller.SelMgr;
import net.cyvotia.sportmatelib.controller.WatchNotificationController;
import net.cyvotia.sportmatelib.handler.WatchUpdateHandler;
import net.cyvotia.sportmatelib.provider.SMDataAdapter;
import net.cyvotia.sportmatelib.vo.AlertObject;
import net.cyvotia.sportmatelib.vo.FaveObject;
import net.cyvotia.sportmatelib.vo.LgOdds;

/**<br><b>FavouriteUtils</b><hr>Methods to manage favourite state of objects<br><hr>*/
public class FavouriteUtils {

	/** getFavouritesParams(Context) - Queries favourites in local storage and prepares for query string
	 * @param context calling activity
	 * @return favourites ordered list for query string*/
	public static String getFavouritesParams(Context context) {
		
		// The result is "" when no favourite row has a positive league or team id.
		boolean leagues = false;
		boolean teams = false;
		
		// build up favourite items
		StringBuffer paramString = new StringBuffer();

		// interrogate favourites for parameter string
		SMDataAdapter adapter = new SMDataAdapter(context).open();
		Cursor cur = adapter.getFavourites();

		// create string parts
		StringBuffer teamBuff = new StringBuffer();
		StringBuffer lgBuff = new StringBuffer();

		if (cur != null) {
			// A row can hold a league id, a team id or both. Only ids above 0 are collected, each
			// followed by ":".
			for (cur.moveToFirst();!cur.isAfterLast();cur.moveToNext()) {
				int leagueId = cur.getInt(cur.getColumnIndex("leagueid"));
				int teamId = cur.getInt(cur.getColumnIndex("teamid"));
				if (leagueId > 0) {
					lgBuff.append(leagueId);
					lgBuff.append(":");
					leagues = true;
				}

				if (teamId > 0) {
					teamBuff.append(teamId);
					teamBuff.append(":");
					teams = true;
				}
			}
		}

		if (!cur.isClosed()) {
			cur.close();
		}

		// The trailing ":" is dropped. For example, leagues 5 and 8 with team 12 give
		// "&leagueIds=5:8&teamIds=12".
		if (lgBuff.toString().length() > 0) {
			String t = lgBuff.toString();
			if (t.endsWith(":")) {
				t = t.substring(0, t.length() - 1);
			}
			paramString.append("&leagueIds=" + t);

		}

		if (teamBuff.toString().length() > 0) {
			String t = teamBuff.toString();
			if (t.endsWith(":")) {
				t = t.substring(0, t.length() - 1);
			}
			paramString.append("&teamIds=" + t);
		}

		adapter.close();

		// test params and dont proceed if not set
		if (!leagues && !teams) {
			return "";
		}

		return paramString.toString();
	}
	
	/** getMatchWatchParams(Context,long,long) - Queries watched items in local storage and prepares for query string<br>
	 * @param context calling activity
	 * @param start start of time range
	 * @param end end time range
	 * @return watched items ordered list for query string*/
	public static String getMatchWatchParams(Context context,long start, long end) {
		
		boolean matches = false;
		
		// build up favourite items
		StringBuffer paramString = new StringBuffer();

		// interrogate favourites for parameter string
		SMDataAdapter adapter = new SMDataAdapter(context).open();

		// Only match watch items between start and end are queried. The first argument is passed
		// as 0.
		Cursor cur = adapter.getWatchMatchItems(0, start, end);

		// create string parts
		StringBuffer matchBuff = new StringBuffer();

		if (cur != null) {
			for (cur.moveToFirst();!cur.isAfterLast();cur.moveToNext()){

				int matchId = cur.getInt(cur.getColumnIndex("matchid"));
				if (matchId > 0) {
					matchBuff.append(matchId);
					matchBuff.append(":");
					matches = true;
				}
			}
		}
		
		if (!cur.isClosed()) {
			cur.close();
		}

		// For example, watched matches 3 and 7 give "&matchIds=3:7".
		if (matchBuff.toString().length() > 0) {
			String t = matchBuff.toString();
			if (t.endsWith(":")) {
				t = t.substring(0, t.length() - 1);
			}
			paramString.append("&matchIds=" + t);
		}

		adapter.close();

		// test params and dont proceed if not set
		if (matches) {
			return paramString.toString();
		}

		// With no positive match ids, this returns the key with an empty value rather than "",
		// unlike getFavouritesParams.
		return "&matchIds=";
	}
	
	/**validateLeagueFave(Context,LgOdds[]) - Checks favourite status of passed array of leagues; sets return for display binding
	 * @param context calling activity
	 * @param leagues league parameter object array
	 * @return altered array to set favourite widget toggle - boolean*/
	public static LgOdds[] validateLeagueFave(Context context,LgOdds[] leagues){
		
		// open database for league preference
		SMDataAdapter adapter = new SMDataAdapter(context).open();

		// instantiate cursor
		Cursor cur = null;
		int curCount;
		
		// Each league needs its own query. isFv is only ever set to true here, and leagues without
		// a stored favourite keep their existing value.
		for (LgOdds league:leagues){
			cur = adapter.getLeagueFavourites(league.getLgId());
			curCount=0;
			if (cur!=null){
				curCount=cur.getCount();
			}
			cur.close();
			if (curCount>0){
				league.isFv=true;
			}
		}
		
		adapter.close();
		
		// The same array is returned, altered in place.
		return leagues;
	}
	
	/**validateLeagueFaveIndividual(Context,int) - Checks favourite status of individual league by unique id
	 * @param context calling activity
	 * @param leagueId unique league id
	 * @return boolean flag toggle for favourite widget binding*/
	public static boolean validateLeagueFaveIndividual(Context context,int leagueId){
		
		// default setting of favourite widget
		boolean toggleFlag = false;
				
		SMDataAdapter adapter = new SMDataAdapter(context).open();
		Cursor cur = adapter.getLeagueFavourites(leagueId);
		
		int curCount = 0;
		if (cur != null) {
			curCount = cur.getCount();
		}
		cur.close();
		
		adapter.close();
		
		if (curCount > 0) {
			toggleFlag = true;
		}		
		
		return toggleFlag;
	}
	
	/**validateTeamFave(Context,int) - Checks local storage for team favourite status
	 * @param context calling activity
	 * @param uniqueId unique team type id
	 * @return return boolean favourite status*/
	public static boolean validateTeamFave(Context context,int uniqueId){
		
		// default setting of favourite widget
		boolean toggleFlag = false;
		 
		SMDataAdapter adapter = new SMDataAdapter(context).open();
		Cursor cur = adapter.getTeamFavourites(uniqueId);
		int curCount = 0;
		if (cur != null) {
			curCount = cur.getCount();
		}
		cur.close();
		
		adapter.close();
		
		if (curCount > 0) {
			toggleFlag = true;
		}		
		
		return toggleFlag;
	}
	
	/**hasFavourites(Context) - validates at least 1 favourite exists in local storage
	 * @param context calling activity
	 * @return flag for favourites exist*/
	public static boolean hasFavourites(Context context){
		SMDataAdapter adapter = new SMDataAdapter(context).open();
		Cursor cur = adapter.getFavourites();
		// Any stored favourite row counts, whether it is for a league or a team.
		int favC = cur.getCount();
		cur.close();
		adapter.close();
		
		boolean hasFaves = false;
		if (favC>0){
			hasFaves = true;
		}
		return hasFaves;
	}

	/**postFavouriteTeamUpdate(Context,int,String,boolean) - Set team as favourite in local storage
	 * @param ctx calling activity
	 * @param uniqueteamId team unique instance id
	 * @param teamname team name
	 * @param isFav new favourite state*/
	public static void postFavouriteTeamUpdate(Context ctx, int uniqueteamId, String teamname, boolean isFav){

		SMDataAdapter adapter = new SMDataAdapter(ctx);
		adapter.open();

		// select stored favourite for this team
		Cursor cur = adapter.getTeamFavourites(uniqueteamId);
		// rowId stays 0 when the team has no stored favourite. Row ids above 0 mean a stored
		// favourite exists.
		int rowId=0;
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			rowId = cur.getInt(cur.getColumnIndex("_id"));
		}
		
		// close cursor
		cur.close();
		
		if (isFav) {
			// insert only if not already stored
			if (rowId <= 0) {
				// Team favourites are stored with league id 0 and an empty league name. League
				// favourites use the reverse shape.
				adapter.insertFavourite(0, "", uniqueteamId, teamname);
			}
		} else {
			if (rowId > 0) {
				adapter.removeFavourite(rowId);
			}
		}
		adapter.close();
		
		FaveObject fave = new FaveObject();
		fave.teamId = uniqueteamId;
		fave.isFave = isFav;
		// Listeners are notified even when the stored state already matched and nothing was
		// written.
		FavouritesController.getInstance().fireUpdate(fave);
	}
	
	/**postFavouriteUpdate(LgOdds,Context) - Sets league favourite in local storage
	 * @param selectedLeague league object and selected state
	 * @param ctx calling activity*/
	public static void postFavouriteUpdate(LgOdds selectedLeague, Context ctx) {
		SMDataAdapter adapter = new SMDataAdapter(ctx);
		adapter.open();

		// select stored favourite for this league
		Cursor cur = adapter.getLeagueFavourites(selectedLeague.getLgId());

		int rowId = 0;
		if (cur.getCount() > 0) {
			cur.moveToFirst();
			rowId = cur.getInt(cur.getColumnIndex("_id"));
		}
		// close cursor
		cur.close();

		// remove when no longer favourite, otherwise insert if missing
		if (!selectedLeague.isFv) {
			adapter.removeFavourite(rowId);
		} else {

			// insert only if not already stored
			if (rowId <= 0) {
				// League favourites are stored with team id 0 and an empty team name.
				adapter.insertFavourite(selectedLeague.getLgId(),
						selectedLeague.getLgN(), 0, "");
			}
		}
		// close connection
		adapter.close();
		
		FaveObject fave = new FaveObject();
		// Only leagueId is set, so teamId keeps whatever FaveObject starts with.
		fave.leagueId = selectedLeague.lgId;
		fave.isFave = selectedLeague.isFv;
		FavouritesController.getInstance().fireUpdate(fave);
	}
		
	/**setTeamFavouriteClickListener(final Context,final CheckBox,final int,final String) - creates onClick to set favourite team for view layouts
	 * @param context calling activity
	 * @param widget favourite widget
	 * @param uniqueTeamId unique team id
	 * @param uniqueTeamName team name
	 * @return OnClickListener*/
	public static View.OnClickListener setTeamFavouriteClickListener(
			final Context context,final CheckBox widget, final int uniqueTeamId, final String uniqueTeamName) {
		
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// event to decide sequence
				boolean isFave = FavouriteUtils.validateTeamFave(context,uniqueTeamId);
				// Toggles from the stored state rather than the CheckBox state. The widget is then
				// set to the new state ActionUtils returns.
				widget.setChecked(ActionUtils.setFavouriteTeam(context, isFave, uniqueTeamId, uniqueTeamName));

			}
		};
	}
	
	/**setFavouriteLeagueClickListener(final Context,final LgOdds,final CheckBox) - creates onClick to set league favourite for view layouts
	 * @param context calling activity
	 * @param league league object having favourite toggle
	 * @param widget favourite widget
	 * @return OnClickListener*/
	public static View.OnClickListener setFavouriteLeagueClickListener(final Context context,final LgOdds league,final CheckBox widget) {

		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// event to decide sequence
				String toastTxt = "";
				int watchInt = 0;
				// The league object is toggled in place, so every holder of this LgOdds sees the
				// new isFv.
				if (league.isFv) {
					league.isFv = false;
					toastTxt = context.getResources().getText(R.string.favouriteRemoved).toString();
				} else {
					league.isFv = true;
					watchInt = 1;
					toastTxt = context.getResources().getText(R.string.favouriteAdded).toString();
				}
				
				SelMgr.getInstance().lg=league;

				// post league update to favourites database
				FavouriteUtils.postFavouriteUpdate(league, context);
				
				// update watch - create setting object
				league.watching=league.isFv;
				
				AlertObject watch = new AlertObject();
				watch.leagueId=league.lgId;
				watch.isWatching=league.watching;
				
				// update watch - post through handler
				Integer[] fields = {0,0,watch.leagueId,watchInt};
				new WatchUpdateHandler().execute(fields);
				 
				// post watch state
				WatchUtils.postWatchUpdate(league.lgId, 0,"leagueid",AlertObject.ALERT_LEAGUE, league.watching, context);
				
				// create event to fire onStatusListener for input listeners
				WatchNotificationController.getInstance().fireStatusChange(watch);
				
				Toast.makeText(context,toastTxt, Toast.LENGTH_SHORT).show();
				
				// The widget is set last, after the database, the watch posts and the listeners
				// have been updated.
				widget.setChecked(league.isFv);

			}
		};
	}
}
