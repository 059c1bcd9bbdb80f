/*
 * Gives preference screens, stored settings and intents one shared set of string keys, so a value
 * written under a key in one place is read back under the same key elsewhere. It also holds a
 * lookup from category id to flag drawable, which a static block fills once when the class loads.
 */
package net.cyvotia.sportmatelib.controller;

import java.util.HashMap;
import java.util.Map;

import net.cyvotia.sportmatelib.R;

/**
 * Preference, preference category and intent extra keys, and the flag drawable of each category.
 * All preference keys share the default preferences file, so each is distinct, except that the
 * line-ups alert is stored under one key (ALERT_LINEUPS and SM_TEAM_EVENTS).
 */
public class Constants {

    // Alert preferences
    public static final String ALERT_ENABLE = "alert_enable";
    public static final String ALERT_WHISTLE = "alert_whistle";
    public static final String ALERT_GOALS = "alert_goals";
    public static final String ALERT_CARDS = "alert_cards";
    public static final String ALERT_SUBS = "alert_subs";
    public static final String SM_TEAM_EVENTS = "sm_team_events";
    /**
     * An alias, not a separate key: changing the string of SM_TEAM_EVENTS moves both names to the
     * new stored value, and a setting saved under either name is read through both.
     */
    public static final String ALERT_LINEUPS = SM_TEAM_EVENTS;
    public static final String ALERT_WHISTLE_LEAGUE = "alert_whistle_league";
    public static final String ALERT_GOAL_LEAGUE = "alert_goal_league";
    public static final String ALERT_GROUPED = "alert_grouped";
    public static final String ALERT_LIGHT = "alert_light";
    public static final String ALERT_SOUND = "alert_sound";
    public static final String ALERT_VIBRATE = "alert_vibrate";

    // Preference categories
    public static final String ALERTS_ACTIVATE = "alerts_activate";
    public static final String ALERTS_LEAGUE = "alerts_league";
    public static final String ALERTS_TEAMS = "alerts_teams";
    public static final String NOTIFY_ALERTS = "notify_alerts";

    // Other preferences
    public static final String SM_INTRO_VIEWED = "sm_intro_viewed";
    public static final String PREF_DEFAULT_MATCHID = "pref_default_matchid";
    public static final String PREF_QVTOGBTN = "pref_qvtogbtn";
    public static final String PREF_REFRESH_QV = "pref_refresh_qv";
    public static final String PREF_REFRESH_COMMENTS = "pref_refresh_comments";
    public static final String PREF_REFRESH_FIXTURES = "pref_refresh_fixtures";
    /**
     * These two keys lack the pref_ prefix that the keys above them carry, so the stored name
     * cannot be rebuilt from the constant's name; go through the constants.
     */
    public static final String PREF_TWITTER_OAUTH_TOKEN = "twitter_oauth_token";
    public static final String PREF_TWITTER_OAUTH_SECRET = "twitter_oauth_secret";

    // Intent extras
    public static final String EXTRA_MATCHID = "matchId";
    /**
     * Extras live in each intent's own bundle, so these keys only need to differ from each other,
     * not from the preference keys above.
     */
    public static final String EXTRA_STARTFLAG = "startFlag";
    public static final String EXTRA_HISTORY_TYPE = "historyType";
    public static final String EXTRA_HISTORY_FIRST_TEAM = "historyFirstTeam";
    public static final String EXTRA_HISTORY_SECOND_TEAM = "historySecondTeam";
    public static final String EXTRA_MENU_TYPE = "menuType";
    public static final String EXTRA_SIMPLE_PAGE_TYPE = "simplePageType";
    public static final String EXTRA_TEAMNAME = "teamName";
    public static final String EXTRA_TEAM_UNIQUEID = "teamUniqueId";
    public static final String EXTRA_TWITTER_MESSAGE = "twitterMessage";
    public static final String EXTRA_WEB_URL = "webUrl";

    /**
     * Category (country) id to flag drawable.
     */
    public static final Map<Integer, Integer> flagMap = new HashMap<Integer, Integer>();

    static {
        // Only these eight ids have a flag; flagMap.get returns null for any other id, e.g. 2, and
        // unboxing that null into an int throws NullPointerException.
        flagMap.put(1, R.drawable.flag_1);
        flagMap.put(4, R.drawable.flag_4);
        flagMap.put(7, R.drawable.flag_7);
        flagMap.put(18, R.drawable.flag_18);
        flagMap.put(30, R.drawable.flag_30);
        flagMap.put(31, R.drawable.flag_31);
        flagMap.put(32, R.drawable.flag_32);
        flagMap.put(392, R.drawable.flag_392);
    }
}
