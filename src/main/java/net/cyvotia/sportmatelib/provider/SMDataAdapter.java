/*
 * Wraps one SQLite database holding data states, last session, settings, favourites, news
 * settings, watchlist items and quick view leagues, and exposes insert, update, query and delete
 * calls on them. Every data method uses the db field that open() sets, so open() must run first.
 * open() creates the nested SMDBHelper lazily and gets a writable handle only when there is none
 * or it was closed. SMDBHelper builds the tables and seeds default settings rows when the database
 * is first created, taking its name and version from SelMgr. Queries return raw Cursors for the
 * caller to read and close; updates return true when at least one row changed.
 */
package net.cyvotia.sportmatelib.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

import net.cyvotia.sportmatelib.controller.SelMgr;
import com.jakewharton.DiskLruCache;
import net.cyvotia.sportmatelib.vo.DataState;

public class SMDataAdapter {

	/**
	 * Table names shared by the query methods and SMDBHelper.onCreate, so each constant names both
	 * the table created and the table queried.
	 */
	private static final String FAVOURITES_TABLE = "favourites";
	private static final String LAST_SESSION_TABLE = "lastsession";
	private static final String SETTINGS_TABLE = "settings";
	private static final String DATA_STATE_TABLE = "datastate";
	private static final String NEWS_SETTINGS_TABLE = "newssettings";
	private static final String WATCH_TABLE = "watch";
	private static final String QV_LEAGUE_TABLE = "qvleagues";

	/**
	 * Kept only so open() can build the helper later; the constructor does no database work.
	 */
	private final Context context;
	/**
	 * Created on the first open() and reused after that; close() works through it, so it also
	 * needs open() to have run.
	 */
	private SMDBHelper smdbHelper;
	/**
	 * The handle every data method uses; it is null until open() runs, and after close() it stays
	 * set but reports not open.
	 */
	private SQLiteDatabase db;

	public SMDataAdapter(Context ctx) {
		context = ctx;
	}

	// ---opens the database---
	public SMDataAdapter open() throws SQLException {
		// Creating the helper only when it is missing means repeated open() calls share one helper
		// and one database file.
		if (smdbHelper == null) {
			smdbHelper = new SMDBHelper(context); // ...open once only upon app
													// initialisation
		}
		// ---open db from helper
		if (db == null || !db.isOpen())
			db = smdbHelper.getWritableDatabase();
		// Returning this lets callers chain the call, as in new SMDataAdapter(ctx).open().
		return this;
	}

	// ---closes the database---
	public void close() {
		// Closing the helper closes the database it handed out, so isOpen() then returns false and
		// the next open() gets a fresh handle.
		smdbHelper.close();
	}

	public boolean isLocked() {
		// Returns false before the first open(), when db is still null.
		return (db != null && db.isDbLockedByOtherThreads());
	}

	public boolean isOpen() {
		// False both before the first open() and after close().
		return (db != null && db.isOpen());
	}

	public void addBuildIdColumn(){
		// The settings table that onCreate builds already has buildId, and SQLite rejects adding a
		// column that exists, so this statement only succeeds on a settings table created without
		// that column.
		String sqlAddColumn = "ALTER TABLE settings ADD COLUMN buildId INTEGER;";
		db.execSQL(sqlAddColumn);
	}
	
	/**
	 * Read last session data
	 * 
	 * @param rowId
	 * @return
	 * @throws SQLException
	 */
	public Cursor getLastSession(int rowId) throws SQLException {
		// A distinct query for the single row whose _id equals rowId, with the id joined straight
		// into the where clause. The cursor is empty when no such row exists, and nothing in this
		// class inserts into lastsession.
		return db.query(true, LAST_SESSION_TABLE, new String[] {
				Tables.LastSessionDB._ID, Tables.LastSessionDB.REGIONID,
				Tables.LastSessionDB.REGION_NAME,
				Tables.LastSessionDB.INTLCOMPID,
				Tables.LastSessionDB.INTLCOMPNAME,
				Tables.LastSessionDB.COUNTRYID,
				Tables.LastSessionDB.COUNTRY_NAME,
				Tables.LastSessionDB.LEAGUEID, Tables.LastSessionDB.LEAGUE_NAME
		}, Tables.LastSessionDB._ID + "=" + rowId, null, null, null, null, null);
	}

	/**
	 * Read application settings
	 * 
	 * @return
	 * @throws SQLException
	 */
	public Cursor getSettings() throws SQLException {

		// No filter is applied, so every settings row comes back. On a freshly created database
		// that is the one row onCreate seeds, with language "en" and the other columns null. The
		// buildId column must exist or the query fails.
		return db.query(true, SETTINGS_TABLE, new String[] {
				Tables.Settings._ID, Tables.Settings.LANGUAGE,
				Tables.Settings.BUILDREF, Tables.Settings.BUILDID,
				Tables.Settings.ENABLE_ALERTS, Tables.Settings.ALERT_CARDS,
				Tables.Settings.ALERT_GOALS, Tables.Settings.ALERT_SUBS }, null,
				null, null, null, null, null);
	}

	/**
	 * Update UI language setting
	 * 
	 * @param rowId
	 * @param language
	 * @return
	 */
	public boolean updateLanguage(int rowId, String language) {
		// Putting _ID back to rowId leaves the key as it was. Only the row matching rowId changes,
		// so the result is false when no such row exists. In a fresh database the seeded row gets
		// _id 1 under AUTOINCREMENT, so updateLanguage(1, "fr") changes it.
		ContentValues args = new ContentValues();
		args.put(Tables.Settings._ID, rowId);
		args.put(Tables.Settings.LANGUAGE, language);
		return db.update(SETTINGS_TABLE, args, Tables.Settings._ID + " = "
				+ rowId, null) > 0;
	}

	/**
	 * Update App version reference
	 * 
	 * @param rowId
	 * @param buildRef
	 * @param buildId
	 * @return
	 */
	public boolean updateBuildRef(int rowId, String buildRef, int buildId) {
		// Writes the text reference and the numeric build id together on the row matching rowId;
		// the result is false when that row is missing.
		ContentValues args = new ContentValues();
		args.put(Tables.Settings._ID, rowId);
		args.put(Tables.Settings.BUILDREF, buildRef);
		args.put(Tables.Settings.BUILDID, buildId);
		return db.update(SETTINGS_TABLE, args, Tables.Settings._ID + " = "
				+ rowId, null) > 0;
	}

	/**
	 * Read data State
	 * 
	 * @param dstate
	 * @return
	 * @throws SQLException
	 */
	public Cursor getDataState(DataState dstate) throws SQLException {
		// The data state table keys each row by its request type, so this returns at most one row,
		// the row for dstate.requestType.
		return db.query(true, DATA_STATE_TABLE, new String[] {
				Tables.DataStateDB._ID, Tables.DataStateDB.STATE,
				Tables.DataStateDB.UPDATED, }, Tables.DataStateDB._ID + "="
				+ dstate.requestType, null, null, null, null, null);
	}

	/**
	 * Add new Data state
	 * 
	 * @param dstate
	 * @return
	 */
	public long insertDataState(DataState dstate) {
		// The request type becomes the primary key, so inserting a type that already has a row
		// breaks the key constraint and SQLiteDatabase.insert returns -1 instead of a row id. The
		// updated column receives the current epoch time in milliseconds.
		Long dt = System.currentTimeMillis();
		ContentValues initialValues = new ContentValues();
		initialValues.put(Tables.DataStateDB._ID, dstate.requestType);
		initialValues.put(Tables.DataStateDB.STATE, dstate.currentState);
		initialValues.put(Tables.DataStateDB.UPDATED, dt);
		return db.insert(DATA_STATE_TABLE, null, initialValues);
	}

	/**
	 * Update Data State
	 * 
	 * @param dstate
	 * @return
	 */
	public boolean updateDataState(DataState dstate) {
		// Returns false when no row exists yet for this request type; insertDataState is the
		// method that creates that row. Each successful update also refreshes the timestamp.
		Long dt = System.currentTimeMillis();
		ContentValues args = new ContentValues();
		args.put(Tables.DataStateDB._ID, dstate.requestType);
		args.put(Tables.DataStateDB.STATE, dstate.currentState);
		args.put(Tables.DataStateDB.UPDATED, dt);
		return db.update(DATA_STATE_TABLE, args, Tables.DataStateDB._ID + " = "
				+ dstate.requestType, null) > 0;
	}

	/**
	 * Add new Favourite
	 * 
	 * @param leagueid
	 * @return
	 */
	public long insertFavourite(int leagueid, String leaguename, int teamid,
			String teamname) {
		// Created and updated both receive the same timestamp. Nothing enforces uniqueness, so the
		// same league and team can be inserted twice as separate rows. The result is the new
		// autoincrement _id, or -1 on failure.
		Long dt = System.currentTimeMillis();
		ContentValues initialValues = new ContentValues();
		initialValues.put(Tables.FavouritesDB.LEAGUEID, leagueid);
		initialValues.put(Tables.FavouritesDB.LEAGUENAME, leaguename);
		initialValues.put(Tables.FavouritesDB.TEAMID, teamid);
		initialValues.put(Tables.FavouritesDB.TEAMNAME, teamname);
		initialValues.put(Tables.FavouritesDB.CREATE_DATE, dt);
		initialValues.put(Tables.FavouritesDB.UPDATE_DATE, dt);
		return db.insert(FAVOURITES_TABLE, null, initialValues);
	}

	/**
	 * Update Favourite for ID
	 * 
	 * @param rowId
	 * @param leagueid
	 * @return
	 */
	public boolean updateFavourite(int rowId, int leagueid, String leaguename,
			int teamid, String teamname) {
		// The created date is left untouched and only updated is refreshed, so the row keeps its
		// original creation time.
		Long dt = System.currentTimeMillis();
		ContentValues args = new ContentValues();
		args.put(Tables.FavouritesDB.LEAGUEID, leagueid);
		args.put(Tables.FavouritesDB.LEAGUENAME, leaguename);
		args.put(Tables.FavouritesDB.TEAMID, teamid);
		args.put(Tables.FavouritesDB.TEAMNAME, teamname);
		args.put(Tables.FavouritesDB.UPDATE_DATE, dt);
		return db.update(FAVOURITES_TABLE, args, Tables.FavouritesDB._ID
				+ " = " + rowId, null) > 0;
	}

	/**
	 * Get all favourites
	 * 
	 * @return
	 */
	public Cursor getFavourites() {
		// Under DEFAULT_SORT_ORDER the rows come back by ascending _id, which for an autoincrement
		// key is insertion order.
		String[] columns = new String[] { Tables.FavouritesDB._ID,
				Tables.FavouritesDB.LEAGUEID, Tables.FavouritesDB.LEAGUENAME,
				Tables.FavouritesDB.TEAMID, Tables.FavouritesDB.TEAMNAME };

		return db.query(FAVOURITES_TABLE, columns, null, null, null, null,
				Tables.FavouritesDB.DEFAULT_SORT_ORDER);
	}

	/**
	 * Get favourites for leagueId
	 * 
	 * @return
	 */
	public Cursor getLeagueFavourites(int leagueId) {
		// The league id is joined directly into the where clause, and the result is an empty
		// cursor when nothing matches.
		String whereClause = Tables.FavouritesDB.LEAGUEID + " = " + leagueId;
		String[] columns = new String[] { Tables.FavouritesDB._ID,
				Tables.FavouritesDB.LEAGUEID, Tables.FavouritesDB.LEAGUENAME,
				Tables.FavouritesDB.TEAMID, Tables.FavouritesDB.TEAMNAME };

		return db.query(FAVOURITES_TABLE, columns, whereClause, null, null,
				null, Tables.FavouritesDB.DEFAULT_SORT_ORDER);
	}

	/**
	 * Get favourites for teamId
	 * 
	 * @return
	 */
	public Cursor getTeamFavourites(int teamId) {
		// Same as the league filter, but it matches on teamid.
		String whereClause = Tables.FavouritesDB.TEAMID + " = " + teamId;
		String[] columns = new String[] { Tables.FavouritesDB._ID,
				Tables.FavouritesDB.LEAGUEID, Tables.FavouritesDB.LEAGUENAME,
				Tables.FavouritesDB.TEAMID, Tables.FavouritesDB.TEAMNAME };

		return db.query(FAVOURITES_TABLE, columns, whereClause, null, null,
				null, Tables.FavouritesDB.DEFAULT_SORT_ORDER);
	}

	
	/**
	 * Remove a favourite
	 * 
	 * @param rowId
	 * @return
	 */
	public int removeFavourite(int rowId) {

		// Returns how many rows were deleted. Since _id is the primary key, that is 1 when the
		// favourite existed and 0 otherwise.
		return db.delete(FAVOURITES_TABLE, Tables.FavouritesDB._ID + " = "
				+ rowId, null);
	}

	/**
	 * Add new quick view league
	 * 
	 * @param leagueid
	 * @return
	 */
	public long insertQVLeague(int leagueid, String leaguename) {
		Long dt = System.currentTimeMillis();
		ContentValues initialValues = new ContentValues();
		// These literal column names must stay in step with the literal CREATE statement for
		// qvleagues in onCreate, because Tables declares no constants for that table.
		initialValues.put("leagueid", leagueid);
		initialValues.put("leaguename", leaguename);
		initialValues.put("created", dt);
		initialValues.put("updated", dt);
		return db.insert(QV_LEAGUE_TABLE, null, initialValues);
	}

	/**
	 * NewsSettings Data
	 * 
	 * @return
	 * @throws SQLException
	 */
	public Cursor getNewsSettings() throws SQLException {
		// Returns every news settings row. On a new database that is the one default row onCreate
		// inserts.
		return db.query(true, NEWS_SETTINGS_TABLE, new String[] {
				Tables.NewsSettings._ID, Tables.NewsSettings.CAT_ID,
				Tables.NewsSettings.CAT_NAME, Tables.NewsSettings.FEED_ID,
				Tables.NewsSettings.FEED_NAME, Tables.NewsSettings.INCL_IMAGES,
				Tables.NewsSettings.ITEMCOUNT }, null, null, null, null, null,
				null);
	}

	/**
	 * Watch listener for leagues
	 * 
	 * @param leagueId
	 * @param isActive
	 * @return
	 */
	public long insertWatchLeague(int leagueId, int isActive) {
		// Only leagueid is set, leaving teamid and matchid null. Which id column is non-null is
		// what tells a league watch from a team or match watch.
		Long dt = System.currentTimeMillis();
		ContentValues initialValues = new ContentValues();
		initialValues.put(Tables.WatchDB.LEAGUEID, leagueId);
		initialValues.put(Tables.WatchDB.ACTIVE, isActive);
		initialValues.put(Tables.WatchDB.CREATE_DATE, dt);
		initialValues.put(Tables.WatchDB.UPDATE_DATE, dt);
		return db.insert(WATCH_TABLE, null, initialValues);
	}

	/**
	 * Watch listener for teams
	 * 
	 * @param teamId
	 * @param isActive
	 * @return
	 */
	public long insertWatchTeam(int teamId, int isActive) {
		// Creates a team watch row; leagueid, matchid and matchdate stay null.
		Long dt = System.currentTimeMillis();
		ContentValues initialValues = new ContentValues();
		initialValues.put(Tables.WatchDB.TEAMID, teamId);
		initialValues.put(Tables.WatchDB.ACTIVE, isActive);
		initialValues.put(Tables.WatchDB.CREATE_DATE, dt);
		initialValues.put(Tables.WatchDB.UPDATE_DATE, dt);
		return db.insert(WATCH_TABLE, null, initialValues);
	}

	/**
	 * Watch listener for matches
	 * 
	 * @param matchId
	 * @param matchDate
	 * @param isActive
	 * @return
	 */
	public long insertWatchMatch(int matchId, Long matchDate, int isActive) {
		// A null matchDate is stored as NULL. Such a row then never falls inside the date range
		// used by getWatchMatchItems.
		Long dt = System.currentTimeMillis();
		ContentValues initialValues = new ContentValues();
		initialValues.put(Tables.WatchDB.MATCHID, matchId);
		initialValues.put(Tables.WatchDB.MATCHDATE, matchDate);
		initialValues.put(Tables.WatchDB.ACTIVE, isActive);
		initialValues.put(Tables.WatchDB.CREATE_DATE, dt);
		initialValues.put(Tables.WatchDB.UPDATE_DATE, dt);
		return db.insert(WATCH_TABLE, null, initialValues);
	}

	/**
	 * Update Watch League
	 * 
	 * @param id
	 */
	public boolean updateWatchLeague(int id, int active) {
		// Matches rows on leagueid rather than _id, so every watch row for that league gets the
		// new active value. The result is true if at least one row changed.
		Long dt = System.currentTimeMillis();
		ContentValues args = new ContentValues();
		args.put(Tables.WatchDB.ACTIVE, active);
		args.put(Tables.WatchDB.UPDATE_DATE, dt);
		return db.update(WATCH_TABLE, args, Tables.WatchDB.LEAGUEID + " = "
				+ id, null) > 0;
	}

	/**
	 * Update Watch Team
	 * 
	 * @param id
	 */
	public boolean updateWatchTeam(int id, int active) {
		// Like the league update, but it matches every row with this teamid.
		Long dt = System.currentTimeMillis();
		ContentValues args = new ContentValues();
		args.put(Tables.WatchDB.ACTIVE, active);
		args.put(Tables.WatchDB.UPDATE_DATE, dt);
		return db.update(WATCH_TABLE, args, Tables.WatchDB.TEAMID + " = " + id,
				null) > 0;
	}

	/**
	 * Update Watch Match
	 * 
	 * @param id
	 */
	public boolean updateWatchMatch(int id, int active) {
		// Like the league update, but it matches every row with this matchid.
		Long dt = System.currentTimeMillis();
		ContentValues args = new ContentValues();
		args.put(Tables.WatchDB.ACTIVE, active);
		args.put(Tables.WatchDB.UPDATE_DATE, dt);
		return db.update(WATCH_TABLE, args, Tables.WatchDB.MATCHID + " = " + id,
				null) > 0;
	}

	/**
	 * Retrieve a watchlist item by id
	 * 
	 * @param id
	 * @param idType
	 * @return
	 */
	public Cursor getWatchItem(int id, String idType) {
		// idType is a column name joined into the where clause, so it should be one of the WatchDB
		// id constants. For example, getWatchItem(12, Tables.WatchDB.TEAMID) gives "teamid = 12".
		// Active and inactive rows both come back.
		String whereClause = idType + " = " + id;
		String[] columns = new String[] { Tables.WatchDB._ID,
				Tables.WatchDB.LEAGUEID, Tables.WatchDB.TEAMID,
				Tables.WatchDB.MATCHID, Tables.WatchDB.MATCHDATE,
				Tables.WatchDB.ACTIVE };

		return db.query(WATCH_TABLE, columns, whereClause, null, null, null,
				Tables.WatchDB.DEFAULT_SORT_ORDER);
	}

	/**
	 * Retrieve active watchlist items
	 * 
	 * @return
	 */
	public Cursor getWatchItems() {
		// Only rows with active equal to 1 are returned, following the 0 and 1 convention noted on
		// the watch table in onCreate.
		String whereClause = Tables.WatchDB.ACTIVE + " = 1";
		String[] columns = new String[] { Tables.WatchDB._ID,
				Tables.WatchDB.LEAGUEID, Tables.WatchDB.TEAMID,
				Tables.WatchDB.MATCHID, Tables.WatchDB.MATCHDATE,
				Tables.WatchDB.ACTIVE };

		return db.query(WATCH_TABLE, columns, whereClause, null, null, null,
				Tables.WatchDB.DEFAULT_SORT_ORDER);
	}

	/**
	 * Retrieve watchlist match items within a date range
	 * 
	 * @param id
	 * @param min_date
	 * @param max_date
	 * @return
	 */
	public Cursor getWatchMatchItems(int id, long min_date, long max_date) {
		// Both bounds are inclusive: min 1000 and max 2000 select matchdate values from 1000 to
		// 2000. League and team rows hold NULL there, and a comparison with NULL is never true, so
		// they are left out.
		String whereClause = Tables.WatchDB.MATCHDATE + " >= " + min_date
				+ " AND " + Tables.WatchDB.MATCHDATE + " <= " + max_date;
		String[] columns = new String[] { Tables.WatchDB._ID,
				Tables.WatchDB.MATCHID, Tables.WatchDB.MATCHDATE,
				Tables.WatchDB.ACTIVE };

		return db.query(WATCH_TABLE, columns, whereClause, null, null, null,
				Tables.WatchDB.DEFAULT_SORT_ORDER);
	}

	/**
	 * Remove watchlist item
	 * 
	 * @param rowId
	 * @return
	 */
	public int removeWatch(int rowId) {

		// Deletes by the autoincrement _id and returns 0 or 1.
		return db.delete(WATCH_TABLE, Tables.WatchDB._ID + " = " + rowId, null);
	}

	/**
	 * Reads the database name and version from the SelMgr singleton when it is constructed.
	 * SQLiteOpenHelper calls onCreate when the database file is new and onUpgrade when the stored
	 * version is lower than this one.
	 */
	private static class SMDBHelper extends SQLiteOpenHelper {
		SMDBHelper(Context context) {
			super(context, SelMgr.getInstance().databaseName, null,
					SelMgr.getInstance().databaseVersion);

		}

		/**
		 * Builds each table and inserts the default settings and news rows. IF NOT EXISTS leaves
		 * any table that already exists unchanged, although the default rows are still inserted.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			/**
			 * Table for storing the data state, updated is EPOCH time in
			 * milliseconds
			 */
			String sqlCreate = "CREATE TABLE IF NOT EXISTS " + DATA_STATE_TABLE
					+ " ( " + Tables.DataStateDB._ID
					+ " INTEGER PRIMARY KEY, " + Tables.DataStateDB.STATE
					+ " INTEGER NOT NULL, " + Tables.DataStateDB.UPDATED
					+ " INTEGER" + ");";
			// This _id is a plain INTEGER PRIMARY KEY without AUTOINCREMENT, so callers supply the
			// request type as the key.
			db.execSQL(sqlCreate);

			/**
			 * Table for storing last session details
			 */
			sqlCreate = "CREATE TABLE IF NOT EXISTS " + LAST_SESSION_TABLE
					+ " ( " + Tables.LastSessionDB._ID
					+ " INTEGER PRIMARY KEY, " + Tables.LastSessionDB.REGIONID
					+ " INTEGER, " + Tables.LastSessionDB.REGION_NAME
					+ " TEXT, " + Tables.LastSessionDB.INTLCOMPID
					+ " INTEGER, " + Tables.LastSessionDB.INTLCOMPNAME
					+ " TEXT, " + Tables.LastSessionDB.COUNTRYID + " INTEGER, "
					+ Tables.LastSessionDB.COUNTRY_NAME + " TEXT, "
					+ Tables.LastSessionDB.LEAGUEID + " INTEGER, "
					+ Tables.LastSessionDB.LEAGUE_NAME + " TEXT);";
			// The last session key is a plain integer key, so callers choose the row id that
			// getLastSession reads back.
			db.execSQL(sqlCreate);

			/**
			 * Table for storing favourites
			 */
			sqlCreate = "CREATE TABLE IF NOT EXISTS " + FAVOURITES_TABLE
					+ " ( " + Tables.FavouritesDB._ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ Tables.FavouritesDB.LEAGUEID
					+ " INTEGER, "
					+ Tables.FavouritesDB.LEAGUENAME
					+ " TEXT, "
					+ Tables.FavouritesDB.TEAMID
					+ " INTEGER, "
					+ Tables.FavouritesDB.TEAMNAME
					+ " TEXT, "
					+ Tables.FavouritesDB.CREATE_DATE
					+ " INTEGER, "
					+ Tables.FavouritesDB.UPDATE_DATE + " INTEGER);";
			db.execSQL(sqlCreate);

			/**
			 * Table for storing Application settings
			 */
			sqlCreate = "CREATE TABLE IF NOT EXISTS " + SETTINGS_TABLE
					+ " ( " + Tables.Settings._ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ Tables.Settings.LANGUAGE
					+ " TEXT, "
					+ Tables.Settings.BUILDID
					+ " INTEGER, "
					+ Tables.Settings.BUILDREF
					+ " TEXT, "
					+ Tables.Settings.ENABLE_ALERTS
					+ " INTEGER, "
					+ Tables.Settings.ALERT_CARDS
					+ " INTEGER, "
					+ Tables.Settings.ALERT_GOALS
					+ " INTEGER, "
					
					
					+ Tables.Settings.ALERT_SUBS + " INTEGER);";
			// buildId is part of this schema from the start, so addBuildIdColumn is not needed on
			// a database created here.
			db.execSQL(sqlCreate);
			// ---- insert default language
			ContentValues initialValues = new ContentValues();
			initialValues.put(Tables.Settings.LANGUAGE, "en");
			// Only language is set in this row; the build and alert columns start as NULL.
			db.insert(SETTINGS_TABLE, null, initialValues);

			/**
			 * Table for storing newssettings
			 */
			sqlCreate = "CREATE TABLE IF NOT EXISTS " + NEWS_SETTINGS_TABLE
					+ " ( " + Tables.NewsSettings._ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ Tables.NewsSettings.CAT_ID
					+ " INTEGER, "
					+ Tables.NewsSettings.CAT_NAME
					+ " TEXT, "
					+ Tables.NewsSettings.FEED_ID
					+ " INTEGER, "
					+ Tables.NewsSettings.FEED_NAME
					+ " TEXT, "
					+ Tables.NewsSettings.INCL_IMAGES
					+ " INTEGER, "
					+ Tables.NewsSettings.ITEMCOUNT + " INTEGER);";
			db.execSQL(sqlCreate);
			// ---- insert default settings
			ContentValues ivals = new ContentValues();
			ivals.put(Tables.NewsSettings.CAT_ID, 2);
			ivals.put(Tables.NewsSettings.CAT_NAME, "News in English");
			ivals.put(Tables.NewsSettings.FEED_ID, 13);
			ivals.put(Tables.NewsSettings.FEED_NAME, "News from the BBC");
			ivals.put(Tables.NewsSettings.ITEMCOUNT, 30);
			ivals.put(Tables.NewsSettings.INCL_IMAGES, 0);
			// Seeds one news settings row with fixed defaults: images off and 30 items.
			db.insert(NEWS_SETTINGS_TABLE, null, ivals);

			/**
			 * Table for storing watchlist items
			 * 
			 * Active: Boolean 0 = not active, 1 = active
			 */
			sqlCreate = "CREATE TABLE IF NOT EXISTS " + WATCH_TABLE + " ( "
					+ Tables.WatchDB._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ Tables.WatchDB.LEAGUEID + " TEXT, " + Tables.WatchDB.TEAMID
					+ " INTEGER, " + Tables.WatchDB.MATCHID + " INTEGER, "
					+ Tables.WatchDB.MATCHDATE + " INTEGER, "
					+ Tables.WatchDB.ACTIVE + " INTEGER, "
					+ Tables.WatchDB.CREATE_DATE + " INTEGER, "
					+ Tables.WatchDB.UPDATE_DATE + " INTEGER);";
			// leagueid is declared TEXT here while teamid and matchid are INTEGER. active holds 0
			// or 1, and getWatchItems depends on that.
			db.execSQL(sqlCreate);

			/**
			 * Table for storing quick view leagues
			 */
			sqlCreate = "CREATE TABLE IF NOT EXISTS " + QV_LEAGUE_TABLE
					+ " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, leagueid INTEGER, "
					+ "leaguename TEXT, created INTEGER, updated INTEGER);";
			// Column names are written literally here and must match the keys used in
			// insertQVLeague.
			db.execSQL(sqlCreate);

		}

		/**
		 * Only clears the disk cache. No table is dropped or altered, so tables from the old
		 * version keep their columns.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// SelMgr supplies the same version that was passed to the constructor, so this check
			// normally holds whenever onUpgrade is reached.
			if (oldVersion < SelMgr.getInstance().databaseVersion){
				// delete cache
		        try {
		            // Opens the cache in SelMgr's cache folder with app version 1, one value per
		            // entry and a 5 * 1024 * 1024 = 5,242,880 byte limit, then deletes its
		            // contents. An IOException is caught and ignored, so the upgrade finishes even
		            // when the cache cannot be opened or deleted.
		            DiskLruCache cache = DiskLruCache.open(SelMgr.getInstance().cacheFolder, 1, 1, 5 * 1024 * 1024);
		            cache.delete();
		        } catch (IOException e) {
		        }
			}
		}

	}

}
