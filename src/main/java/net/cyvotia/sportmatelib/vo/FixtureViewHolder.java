/*
 * Groups the widgets of one fixture row with the match id the row currently shows. These include
 * team names, icons and scores, the favourite and alert checkboxes, and the odds buttons and row
 * layout.
 */
package net.cyvotia.sportmatelib.vo;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FixtureViewHolder {
	public CheckBox homeFave;
	public TextView homeTeamName;
	public ImageView homeIcon;
	public TextView awayTeamName;
	public CheckBox awayFave;
	public ImageView awayIcon;
	public TextView status;
	public TextView homeScore;
	public TextView awayScore;
	public CheckBox homeAlerts;
	public CheckBox awayAlerts;
	public CheckBox matchAlerts;
	public Button betNow;
	public Button oddsOne;
	public Button oddsDraw;
	public Button oddsTwo;
	public ImageView oddsLogo;
	public Button oddsPlus;
	public RelativeLayout oddsRow;
	public int matchId;
}
