package net.cyvotia.sportmatelib.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Declares database tables
 */
public final class Tables {

	/**
	 * Update Alerts
	 * 
	 */
	public static final class Alerts implements BaseColumns {
		/**
		 * All CONTENT_URIs in this class share one authority string; change them together.
		 * SMDataAdapter.onCreate creates no alerts table.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://net.cyvotia.vsportmateclub.aSportMate/alerts");
		/**
		 * Value to save Match alerts to watch list
		 */
		public static final String MATCH_ID = "match_id";
		/**
		 * Value to save League alerts ID to watch list
		 */
		public static final String LEAGUE_ID = "league_id";
		/**
		 * Value to save Team alerts to watch list
		 */
		public static final String TEAM_ID = "team_id";
		
	}
	
	/**
	 * Application settings 
	 */
	public static final class Settings implements BaseColumns{
		/**
		 * ESN and ENABLE_BETTING are declared here but are not among the settings columns created
		 * in SMDataAdapter.onCreate.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://net.cyvotia.vsportmateclub.aSportMate/settings");
		/**
		 * Field for storing the language
		 * Type: TEXT;
		 */
		public static final String LANGUAGE = "language";
		
		/**
		 * Field for storing an ESN code
		 */
		public static final String ESN = "esn";
		
		/**
		 * Field for storing App Build reference code
		 * Type: TEXT;
		 */
		public static final String BUILDREF = "buildRef";
		
		/**
		 * Field for storing App Build number
		 * Type: INTEGER;
		 */
		public static final String BUILDID = "buildId";
		
		
		/**
		 * Alerts setting
		 * 
		 * Tells if we must show alerts
		 */
		public static final String ENABLE_ALERTS = "enable_alerts";
		
		/**
		 * Alerts setting
		 * 
		 * Tells if we must show alerts cards
		 */
		public static final String ALERT_CARDS = "alert_cards";
		
		/**
		 * Alerts setting
		 * 
		 * Tells if we must show alerts for goals
		 */
		public static final String ALERT_GOALS = "alert_goals";

		/**
		 * Alerts setting
		 * 
		 * Tells if we must show alerts for substitutions
		 */
		public static final String ALERT_SUBS = "alert_subs";
		
		/**
		 * Betting tool usage
		 * 
		 * Tells if we should enable betting tool usage
		 */
		public static final String ENABLE_BETTING = "enable_betting";
	}
	
	/**
	 * Here _id holds the request type rather than a generated id, so each type has one row.
	 */
	public static final class DataStateDB implements BaseColumns {
		/**
		 * Field for storing data state
		 * Type: INTEGER;
		 */
		public static final String STATE = "state";

		/**
		 * Field for storing data updated Date
		 * Type: INTEGER;
		 */
		public static final String UPDATED = "updated";
		public static final Uri CONTENT_URI = Uri
				.parse("content://net.cyvotia.vsportmateclub.aSportMate/datastate");

		// Default sort order
		public static final String DEFAULT_SORT_ORDER = "_id ASC";
	}

	/**
	 * Table for LastSession data
	 * 
	 */
	public static final class LastSessionDB implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.parse("content://net.cyvotia.vsportmateclub.aSportMate/lastsession");
		/**
		 * Field for storing Region ID
		 * Type: INTEGER;
		 */
		public static final String REGIONID = "regionid";
		/**
		 * Field for storing Region name
		 * Type: TEXT;
		 */
		public static final String REGION_NAME = "regionName";
		/**
		 * Field for storing InternationalCompetition ID
		 * Type: INTEGER;
		 */
		public static final String INTLCOMPID = "intlCompId";
		/**
		 * Field for storing InternationalCompetition Name
		 * Type: TEXT;
		 */
		public static final String INTLCOMPNAME = "intlCompName";
		/**
		 * Field for storing Country ID
		 * Type: INTEGER;
		 */
		public static final String COUNTRYID = "countryid";
		/**
		 * Field for storing Country name
		 * Type: TEXT;
		 */
		public static final String COUNTRY_NAME = "countryName";
		/**
		 * Field for storing LeagueID
		 * Type: INTEGER;
		 */
		public static final String LEAGUEID = "leagueid";
		/**
		 * Field for storing League name
		 * Type: TEXT;
		 */
		public static final String LEAGUE_NAME = "leagueName";
		/**
		 * Field for storing creation date
		 */
		public static final String CREATE_DATE = "created";
		/**
		 * Field for storing updated date
		 */
		public static final String UPDATE_DATE = "updated";
		// Default sort order
		public static final String DEFAULT_SORT_ORDER = "name ASC";
	}

	/**
	 * Table for favourites data
	 * 
	 */
	public static final class FavouritesDB implements BaseColumns {
		/**
		 * _id is AUTOINCREMENT, so the default "_id ASC" order returns favourites in insertion
		 * order.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://net.cyvotia.vsportmateclub.aSportMate/favourites");
		/**
		 * Field for storing LeagueID
		 * Type: INTEGER;
		 */
		public static final String LEAGUEID = "leagueid";
		/**
		 * Field for storing League name
		 * Type: TEXT;
		 */
		public static final String LEAGUENAME = "leaguename";
		/**
		 * Field for storing TeamID
		 * Type: INTEGER;
		 */
		public static final String TEAMID = "teamid";
		/**
		 * Field for storing Team name
		 * Type: TEXT;
		 */
		public static final String TEAMNAME = "teamname";
		/**
		 * Field for storing favourite creation date
		 * Type: INTEGER;
		 */
		public static final String CREATE_DATE = "created";
		/**
		 * Field for storing favourite updated date
		 * Type: INTEGER;
		 */
		public static final String UPDATE_DATE = "updated";
		// Default sort order
		public static final String DEFAULT_SORT_ORDER = "_id ASC";
	}
	
	/**
	 * Table for News settings data
	 * 
	 */
	public static final class NewsSettings implements BaseColumns {
		/**
		 * Declares no DEFAULT_SORT_ORDER; the table normally holds the single row seeded by
		 * onCreate.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://net.cyvotia.vsportmateclub.aSportMate/newssettings");
		
		/**
		 * Selected News Category ID
		 * Type: INTEGER;
		 */
		public static final String CAT_ID = "catId";
		/**
		 * Selected News Category name
		 * Type: TEXT;
		 */
		public static final String CAT_NAME = "catName";
		/**
		 * Selected News Feed ID
		 * Type: INTEGER;
		 */
		public static final String FEED_ID = "feedId";
		/**
		 * Selected News Feed Name
		 * Type: TEXT;
		 */
		public static final String FEED_NAME = "feedName";
		/**
		 * Include news images
		 * Type: INTEGER;
		 */
		public static final String INCL_IMAGES = "inclImages";
		/**
		 * Number of (news) items to display
		 * Type: INTEGER;
		 */
		public static final String ITEMCOUNT = "itemCount";
	}
	
	/**
	 * Table for watchlist data
	 * 
	 */
	public static final class WatchDB implements BaseColumns {
		/**
		 * The insert methods set one of leagueid, teamid or matchid per row. The update methods
		 * select rows by that id, not by _id.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://net.cyvotia.vsportmateclub.aSportMate/watch");
		/**
		 * Field for storing LeagueID
		 * Type: TEXT;
		 */
		public static final String LEAGUEID = "leagueid";
		/**
		 * Field for storing TeamID
		 * Type: INTEGER;
		 */
		public static final String TEAMID = "teamid";
		/**
		 * Field for storing MatchID
		 * Type: INTEGER;
		 */
		public static final String MATCHID = "matchid";
		/**
		 * Field for storing Match Date
		 * Type: INTEGER;
		 */
		public static final String MATCHDATE = "matchdate";
		/**
		 * Field for storing if a watch is active
		 * Type: INTEGER;
		 */
		public static final String ACTIVE = "active";
		/**
		 * Field for storing watch creation date
		 * Type: INTEGER;
		 */
		public static final String CREATE_DATE = "created";
		/**
		 * Field for storing watch updated date
		 * Type: INTEGER;
		 */
		public static final String UPDATE_DATE = "updated";
		// Default sort order
		public static final String DEFAULT_SORT_ORDER = "_id ASC";
	}
}
