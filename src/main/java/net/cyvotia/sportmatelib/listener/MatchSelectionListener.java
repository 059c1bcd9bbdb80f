/*
 * Selection callback with two overloads, taking either an FxOdds object or an int match id.
 */
package net.cyvotia.sportmatelib.listener;

import net.cyvotia.sportmatelib.vo.FxOdds;

public interface MatchSelectionListener {
	public void onMatchSelection(FxOdds oddsVo);
	public void onMatchSelection(int matchId);
}
