/*
 * Pushes a fixed starting set of leagues into the favourite and watch records on a background
 * task. execute keeps the given Context in a static field and starts FavouriteUpdate. Its
 * doInBackground walks the leagues array and, for each entry, posts a favourite record through
 * FavouriteUtils and a watch change through updateWatch. Entry 2137 is expanded into itself plus
 * four group ids, all of which reuse the parent's flags and category value.
 */
package net.cyvotia.sportmatelib.controller;

import android.content.Context;
import android.os.AsyncTask;

import net.cyvotia.sportmatelib.handler.WatchUpdateHandler;
import net.cyvotia.sportmatelib.utils.FavouriteUtils;
import net.cyvotia.sportmatelib.utils.WatchUtils;
import net.cyvotia.sportmatelib.vo.AlertObject;
import net.cyvotia.sportmatelib.vo.LgOdds;

public class InitialiseController {

    /**
     * This is shared by every task that execute starts; each call overwrites it, so a task that
     * runs after a later execute posts with the newer Context.
     */
    private static Context context;

    /**
     * When posting, only lgId, lgN, isFv, watching and catId are read back from these entries.
     */
    static LgOdds[] leagues = new LgOdds[]{new LgOdds(309,
            "South America - Copa Libertadores", false, false, true, false,
            392),
            new LgOdds(2137, "Europe - Euro Cup", false, false, true, false,
                    4),
            new LgOdds(36, "Spain - La Liga", false, false, true, false, 32),
            new LgOdds(18, "USA - Major League Soccer", false, false, true,
                    false, 18),
            new LgOdds(1, "England - Premier League", false, false, true,
                    false, 1),
            new LgOdds(4, "France - Ligue 1", false, false, true, false, 7),
            new LgOdds(42, "Germany - Bundesliga", false, false, true, false,
                    30),
            new LgOdds(33, "Italy - Serie A", false, false, true, false, 31),
            new LgOdds(23, "Europe - Champions League", false, false, true,
                    false, 392),
            new LgOdds(689, "South America - Copa Sudamericana", false,
                    false, true, false, 392),
            new LgOdds(16, "England - FA Cup", false, false, true, false, 1),
            new LgOdds(77, "France - Coupe de France", false, false, true,
                    false, 7),
            new LgOdds(6456, "Germany - Super Cup", false, false, true, false,
                    30),
            new LgOdds(35, "Italy - Coppa Italia", false, false, true, false,
                    31),
            new LgOdds(150, "Spain - Copa del Rey", false, false, true, false,
                    32)};



    public static void execute(Context context){

        InitialiseController.context = context;
        // A fresh task is made on each call because an AsyncTask instance can run only once.
        new FavouriteUpdate().execute();
    }


    private static class FavouriteUpdate extends AsyncTask< Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {


            for (LgOdds obj : leagues) {
                // The parent and groups 1688, 1685, 1686 and 1687 are posted first as favourites
                // and then as watch updates, all with this entry's isFv, watching and catId, so
                // the five stay in step.
                if (obj.lgId == 2137) { // Euro Cup has group sub-leagues
                    //put the data for the parent to the db
                    FavouriteUtils.postFavouriteUpdate(new LgOdds(2137, "Euro Cup",
                            false, false, obj.isFv, obj.watching, obj.catId),context);
                    //put the data for each subgroup to the db
                    FavouriteUtils.postFavouriteUpdate(new LgOdds(1688,
                            "Euro Cup Group A", false, false, obj.isFv,
                            obj.watching, obj.catId),context);
                    FavouriteUtils.postFavouriteUpdate(new LgOdds(1685,
                            "Euro Cup Group B", false, false, obj.isFv,
                            obj.watching, obj.catId),context);
                    FavouriteUtils.postFavouriteUpdate(new LgOdds(1686,
                            "Euro Cup Group C", false, false, obj.isFv,
                            obj.watching, obj.catId),context);
                    FavouriteUtils.postFavouriteUpdate(new LgOdds(1687,
                            "Euro Cup Group D", false, false, obj.isFv,
                            obj.watching, obj.catId),context);
                    // send watching update to sportmate
                    updateWatch(2137, obj);
                    updateWatch(1688, obj);
                    updateWatch(1685, obj);
                    updateWatch(1686, obj);
                    updateWatch(1687, obj);

                } else if (obj.lgId == 23) {
                    FavouriteUtils.postFavouriteUpdate(new LgOdds(obj.lgId, obj.lgN,
                            false, false, obj.isFv, obj.watching, obj.catId),context);
                    // send watching update to sportmate
                    updateWatch(obj.lgId, obj);

                } else if (obj.lgId == 309) {
                    FavouriteUtils.postFavouriteUpdate(new LgOdds(obj.lgId, obj.lgN,
                            false, false, obj.isFv, obj.watching, obj.catId),context);
                    // send watching update to sportmate
                    updateWatch(obj.lgId, obj);

                } else {
                    // A new LgOdds is posted rather than obj itself, with the two flags after the
                    // name set to false.
                    FavouriteUtils.postFavouriteUpdate(new LgOdds(obj.lgId, obj.lgN,
                            false, false, obj.isFv, obj.watching, obj.catId),context);
                    // send watching update to sportmate
                    updateWatch(obj.lgId, obj);
                }
            }
            // Every path that reaches this point returns true.
            return true;
        }

        /**
         * Sends one league's watch state two ways: as an Integer array to a new
         * WatchUpdateHandler, and through WatchUtils.postWatchUpdate with 0L in the second slot,
         * the key name leagueid and the league alert type.
         */
        private void updateWatch(int lgId, LgOdds obj) {

            int watching = 0;

            if (obj.watching) {
                watching = 1;
            }

            // The slots are {0, 0, league id, watching as 0 or 1}; for group 1688 with watching
            // true this gives {0, 0, 1688, 1}.
            Integer[] inputData = new Integer[]{0, 0, lgId, watching};
            new WatchUpdateHandler().execute(inputData);
            WatchUtils.postWatchUpdate(lgId, 0L, "leagueid", AlertObject.ALERT_LEAGUE, obj.watching,context);
        }
    }


}
