/*
 * Holds one match statistic: its name, the home and away values, a total and the match id. The
 * static textMap maps English statistic names to Android string resource ids.
 */
package net.cyvotia.sportmatelib.vo;

import java.util.HashMap;

import net.cyvotia.sportmatelib.R;

public class MatchStat {

	/**
	 * Filled once, in the instance initializer of an anonymous HashMap subclass, which is why it
	 * declares a serialVersionUID. Lookups match the key exactly and case matters: "Goals" finds
	 * R.string.goals, but "goals" gives null.
	 */
	public static final HashMap<String, Integer> textMap = new HashMap<String, Integer>() {
		private static final long serialVersionUID = -3314206208896430461L;

		{
			put("Goals", R.string.goals);
			put("Ball Possession", R.string.ballPossession);
			put("Yellow Cards", R.string.yellowCards);
			put("Red Cards", R.string.redCards);
			put("Corner Kicks", R.string.cornerKicks);
			put("Throw Ins", R.string.throwIns);
			put("Fouls", R.string.fouls);
			put("Free Kicks", R.string.freeKicks);
			put("Offsides", R.string.offsides);
			put("Shots On Goal", R.string.shotsOnGoal);
			put("Shots Off Goal", R.string.shotsOffGoal);
			put("Goalkeeper Saves", R.string.goalkeeperSaves);
			put("Goal Kicks", R.string.goalKicks);
		}
	};
	public String name = "";
	public int homeValue = 0;
	public int awayValue = 0;
	/**
	 * total is stored exactly as it is given; nothing here checks it against homeValue plus
	 * awayValue.
	 */
	public int total = 0;
	public int matchId = 0;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getHomeValue() {
		return homeValue;
	}

	public void setHomeValue(int homeValue) {
		this.homeValue = homeValue;
	}

	public int getAwayValue() {
		return awayValue;
	}

	public void setAwayValue(int awayValue) {
		this.awayValue = awayValue;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getMatchId() {
		return matchId;
	}

	public void setMatchId(int matchId) {
		this.matchId = matchId;
	}
}
