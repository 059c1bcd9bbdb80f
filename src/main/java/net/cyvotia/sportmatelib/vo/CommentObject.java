/*
 * Represents one match commentary entry: an event code, the minute, team and player names, and a
 * type. It also holds static lookup tables that map event codes to icon and text resources. Cards
 * and substitutions use 2–7 and 15, goals use 1 and 8–10, and match phases use 50–160 and 199. As
 * a Comparator, it orders entries newest first for display.
 */
package net.cyvotia.sportmatelib.vo;

import java.util.Comparator;
import java.util.HashMap;

import net.cyvotia.sportmatelib.R;

public class CommentObject implements Comparator<CommentObject> {
	
	public int id;
	public int minute;
	public int event;
	public String teamName;
	public String playerName;
	public int type;
	
	public static final int YELLOW_CARD = 2;
	public static final int RED_CARD = 3;
	public static final int RED_YELLOW_CARD = 4;
	public static final int SUBSTITUTION_OFF = 6;
	public static final int SUBSTITUTION_ON = 7;
	public static final int SUBSTITUTION_ROTATE = 15;
	
	public static final int GOAL = 1;
	public static final int GOAL_OWNGOAL = 8;
	public static final int GOAL_PENALTY = 9;
	public static final int GOAL_HEADER = 10;
	
	public static final int FIRSTHALF = 50; // first half of normal time
	public static final int HALFTIME = 60; // halftime break
	public static final int SECONDHALF = 70; // second half of normal time
	
	public static final int NORMALTIME = 80; // end of normal time
	
	public static final int EXTRATIME =90; // start of extra time
	public static final int EXTRATIME_FIRSTHALF = 100; // first half of extra time
	public static final int EXTRATIME_HALFTIME = 110; // halftime during extra time
	public static final int EXTRATIME_SECONDHALF = 120; // second half of extra time
	
	public static final int END_EXTRATIME = 130; // end of extra time, either penalties or fixture ending.
	
	public static final int AWAITING_PENALTIES = 140; // wait period for penalties to commence
	public static final int PENALTIES = 150; // penalties
	
	public static final int FINISHED = 160; // finished
	
	public static final int ABANDONED = 199; // match abandoned
	
	/**
	 * The type says whether an entry belongs to the first team, the second team or the match as a
	 * whole.
	 */
	public static final int TYPE_TEAM1 = 1;
	public static final int TYPE_TEAM2 = 2;
	public static final int TYPE_MATCH = 3;
	
	/**
	 * Maps every event code declared above to a drawable. Most phase codes share the half-time
	 * whistle icon; the start has its own icon, and FINISHED and ABANDONED share the end whistle.
	 * The map is filled by an instance initializer in an anonymous HashMap subclass, and because
	 * HashMap is Serializable the subclass declares a serialVersionUID. A code missing from the
	 * map gives null from get.
	 */
	public static final HashMap<Integer,Integer> iconMap = new HashMap<Integer, Integer> () {
		private static final long serialVersionUID = 5409436324062573250L; 
		{
			put(YELLOW_CARD, R.drawable.ic_yellowcard);
			put(RED_CARD, R.drawable.ic_redcard);
			put(RED_YELLOW_CARD, R.drawable.ic_yellowred);
			put(SUBSTITUTION_OFF, R.drawable.ic_player_out);
			put(SUBSTITUTION_ON, R.drawable.ic_player_in);
			put(SUBSTITUTION_ROTATE, R.drawable.ic_in_out);
			
			put(GOAL, R.drawable.ic_goal);
			put(GOAL_OWNGOAL, R.drawable.ic_owngoal);
			put(GOAL_PENALTY, R.drawable.ic_penalty_goal);
			put(GOAL_HEADER, R.drawable.ic_headed_goal);
			
			put(FIRSTHALF, R.drawable.ic_whistlestart);
			put(HALFTIME, R.drawable.ic_whistlehalf);
			put(SECONDHALF, R.drawable.ic_whistlehalf);
			put(NORMALTIME, R.drawable.ic_whistlehalf);
			put(EXTRATIME, R.drawable.ic_whistlehalf);
			put(EXTRATIME_FIRSTHALF, R.drawable.ic_whistlehalf);
			put(EXTRATIME_HALFTIME, R.drawable.ic_whistlehalf);
			put(EXTRATIME_SECONDHALF, R.drawable.ic_whistlehalf);
			put(END_EXTRATIME, R.drawable.ic_whistlehalf);
			put(AWAITING_PENALTIES, R.drawable.ic_whistlehalf);
			put(PENALTIES, R.drawable.ic_whistlehalf);
			put(FINISHED, R.drawable.ic_whistleend);
			put(ABANDONED, R.drawable.ic_whistleend);
		}
	};
	
	/**
	 * Holds text only for the match-phase codes from FIRSTHALF to ABANDONED. Card, substitution
	 * and goal codes are absent, so get returns null for them.
	 */
	public static final HashMap<Integer,Integer> textMap = new HashMap<Integer, Integer> () {
		private static final long serialVersionUID = -5665911731401064820L;

		{
			put(FIRSTHALF, R.string.comment_firstHalf);
			put(HALFTIME, R.string.comment_halfTime);
			put(SECONDHALF, R.string.comment_secondHalf);
			put(NORMALTIME, R.string.comment_normalTime);
			put(EXTRATIME, R.string.comment_extraTimeStart);
			put(EXTRATIME_FIRSTHALF, R.string.comment_extraTimeFirst);
			put(EXTRATIME_HALFTIME, R.string.comment_extraTimeHalf);
			put(EXTRATIME_SECONDHALF, R.string.comment_extraTimeSecond);
			put(END_EXTRATIME, R.string.comment_extraTimeFinished);
			put(AWAITING_PENALTIES, R.string.comment_waitPenalties);
			put(PENALTIES, R.string.comment_penalties);
			put(FINISHED, R.string.comment_finished);
			put(ABANDONED, R.string.comment_abandoned);
		}
	};
	
	/**
	 * No args constructor
	 */
	public CommentObject () {
		
	}
	
	/**
	 * Instantiates parameterised object from various params.
	 * 
	 * @param id
	 * @param event
	 * @param minute
	 * @param team
	 * @param player
	 * @param type
	 */
	public CommentObject (int id, int event, int minute, String team, String player, int type) {
		// The parameters take the event before the minute, while the fields declare the minute
		// first.
		this.id = id;
		this.event = event;
		this.minute = minute;
		this.teamName = team;
		this.playerName = player;
		this.type = type;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getMinute() {
		return minute;
	}
	public void setMinute(int minute) {
		this.minute = minute;
	}
	public int getEvent() {
		return event;
	}
	public void setEvent(int event) {
		this.event = event;
	}
	public String getTeamName() {
		return teamName;
	}
	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}
	public String getPlayerName() {
		return playerName;
	}
	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Orders by minute descending, then by event code descending, then by id ascending. For
	 * example, minute 90 comes before minute 45. Two entries at minute 30 with events 7 and 6 put
	 * 7 first, and equal minute and event fall back to the lower id first. Integer.compareTo
	 * returns only -1, 0 or 1, so negating its result cannot overflow.
	 */
	@Override
	public int compare(CommentObject c1, CommentObject c2) {
		int result = -Integer.valueOf(c1.minute).compareTo(Integer.valueOf(c2.minute));
		if (result == 0) {
			result = -Integer.valueOf(c1.event).compareTo(Integer.valueOf(c2.event));
			if (result == 0)
				result = Integer.valueOf(c1.id).compareTo(Integer.valueOf(c2.id));
		}
		return result;
	}
}
