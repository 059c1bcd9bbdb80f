/*
 * Lays out up to eleven shirt buttons on a pitch from a formation string such as "4-4-2". Each
 * dash-separated number is the count of outfield players in one column, starting from the goal.
 * The home team is placed from the left edge and the away team is mirrored from the right. The
 * players array must hold the goalkeeper at index 0 and the outfield players after it in order.
 * Width and height are taken in a runnable posted from onCreateView, which also calls setLineup
 * when players are already set. updateComments shows substitution and extra-event markers, and the
 * hasComments flag makes setLineup reapply them from the activity's event maps. Clicking a shirt
 * passes that player's details and on-screen position to BaseFragmentActivity.
 */
package net.cyvotia.vsportmateclub.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.List;
import java.util.Map;

import net.cyvotia.sportmatelib.vo.CommentObject;
import net.cyvotia.sportmatelib.vo.PlayerListObject;
import net.cyvotia.vsportmateclub.R;
import net.cyvotia.vsportmateclub.activity.BaseFragmentActivity;

public class PitchLayoutFragment extends Fragment {

	/**
	 * Tagged 1 to 11 in initPlayerBtns, and picked in setLineup by the same numbers through
	 * getPlayerButton.
	 */
	private Button goalie, player1, player2, player3, player4, player5, player6, player7, player8, player9, player10;
	private boolean isHomeTeam = true;
	private View layoutView;
	private String teamFormation = "4-4-2";
	private PlayerListObject[] players = new PlayerListObject[0];
	/**
	 * Both stay 0 until the posted runnable in onCreateView measures the view, and setLineup
	 * divides these sizes into columns and rows.
	 */
	private int width = 0;
	private int height = 0;
	/**
	 * Treated as dp: multiplying by density and adding 0.5 rounds it to pixels, so at density 1.5
	 * it is 38 * 1.5 + 0.5 = 57.5, which becomes 57.
	 */
	private static final int GOAL_MARGIN_BASE_HDPI = 38; //margin from edge of goal where goalies usually stand
	private float scale;
	/**
	 * Set by updateComments and cleared by resetFormation; when true, setLineup shows the markers
	 * again after placing the shirts.
	 */
	private boolean hasComments = false;

	public PitchLayoutFragment(){

	}

	public PitchLayoutFragment(boolean isHomeTeam){
		this.isHomeTeam = isHomeTeam;
	}

	public void setIsHomeTeam(boolean isHomeTeam){
		this.isHomeTeam = isHomeTeam;
	}

	/**
	 * A null or empty array hides every shirt and marker; otherwise the shirts are placed using
	 * the current formation and size.
	 */
	public void setPlayers(PlayerListObject[] pls) {
		players = pls;
		if (players != null && players.length > 0 && teamFormation != null && teamFormation != "") {
			setLineup();
		} else {
			resetFormation();
		}
	}

	/**
	 * Only stores the formation and does not place the shirts again, so it must be called before
	 * setPlayers for the new shape to be used; a null or empty value keeps the old formation but
	 * hides all buttons.
	 */
	public void setTeamFormation(String formation) {
		if (formation != null && !formation.equals("")) {
			teamFormation = formation;
		} else {
			resetFormation();
		}
	}
	
	/**
	 * Only starting players (substitute == 0) are checked, and their events are found by player
	 * name; playerPos picks which of the eleven marker pairs to show.
	 */
	public void updateComments(Map<String, List<CommentObject>> events) {
		//update player button - event results - use plusEvent and isSub
		hasComments = true;
		if (players == null) {
			return;
		}
		for (PlayerListObject pl : players) {
			if (pl.substitute == 0) {
				if (events.containsKey(pl.playerName)) {
					List<CommentObject> commentList = events.get(pl.playerName);
					for (CommentObject comment : commentList) {
						// Being substituted off shows the substitution marker; any other event
						// code below 20 that is not one of the substitution codes shows the
						// extra-event marker.
						if (comment.event == CommentObject.SUBSTITUTION_OFF) {
							updateExtrasButton(pl.playerPos, true, false);
							continue;
						} else if (comment.event < 20 && comment.event != CommentObject.SUBSTITUTION_OFF && comment.event != CommentObject.SUBSTITUTION_ON && comment.event != CommentObject.SUBSTITUTION_ROTATE) {
							updateExtrasButton(pl.playerPos, false, true);
						}
					}
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		layoutView = inflater.inflate(R.layout.team_pitch_panel, container, false);

		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Screen density, used to turn the dp margins into pixels.
		scale = metrics.density;

		// Must run before the posted runnable and before any reset, since both use the button
		// fields.
		initPlayerBtns();
		// Posted so that it runs after the view has been laid out, when getWidth and getHeight
		// return real sizes instead of 0.
		layoutView.post(new Runnable() {
			public void run() {
				width = layoutView.getWidth();
				height = layoutView.getHeight();
				if (players != null && players.length > 0) {
					setLineup();
				}
			}
		});
		return layoutView;
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Example, home, width 800, scale 1.5, shirt width 40, "4-4-2": colCount 4, goalPadding 57 +
	 * 40 = 97, avColSize (400 - 97) / 4 = 75, so the first column's left margin is 75 - 20 + 97 =
	 * 152 plus its shift. Only half the width is used, so the team fills its own half.
	 */
	private void setLineup() {
		String[] lineupStr = teamFormation.split("-");

		Drawable d;
		if (isHomeTeam) {
			d = getResources().getDrawable(R.drawable.pitchview_shirt1);
		} else {
			d = getResources().getDrawable(R.drawable.pitchview_shirt2);
		}
		int h = d.getIntrinsicHeight(); // button height
		int w = d.getIntrinsicWidth(); //button width


		// One column per formation part plus one for the goalkeeper.
		int colCount = lineupStr.length + 1; //inc goalie
		int goalPadding = (int) (GOAL_MARGIN_BASE_HDPI * scale + 0.5f) + w; // margin + buttonwidth

		int avColSize = ((width / 2) - goalPadding) / colCount;

		// Counter 1 is the goalkeeper; it is incremented before each outfield shirt, so the first
		// one uses button 2 and players[1]. The formation numbers therefore must sum to at most
		// ten, and players must hold one more entry than that sum.
		int counter = 1; //start at 1 for goalie in array

		int col = 1;

		// Layout only happens when the first entry is in position 1, the goalkeeper; otherwise the
		// buttons keep their current state.
		if (players[0].playerPos == 1) {

			for (String row : lineupStr) {

				// A formation part that isn't a number throws NumberFormatException here.
				int lineCount = Integer.valueOf(row);

				// Splits the height into lineCount + 1 gaps, so for height 600 and four players
				// the rows are 120 px apart.
				int vertSpread = height / (lineCount + 1);

				for (int i = 0; i < lineCount; i++) {

					counter++;

					Button btn = getPlayerButton(counter);
					RelativeLayout.LayoutParams rlParams = 
							(RelativeLayout.LayoutParams) btn.getLayoutParams();

					if (isHomeTeam) {
						// Home rows are filled from the bottom: with spread 120 and four players,
						// i = 0 gives 480 - h and i = 3 gives 120 - h.
						rlParams.topMargin = ((lineCount - i) * vertSpread) - h;
						int shift = homePlayerShift(col, rlParams.topMargin, i + 1, colCount, lineCount);
						// Home shirts are measured from the left edge, which reset set as their
						// anchor.
						rlParams.leftMargin = ((col * avColSize) - (w / 2)) + goalPadding + shift;
					} else {
						// Away rows are filled from the top, i = 0 giving spread - h.
						rlParams.topMargin = ((i + 1) * vertSpread) - h;
						// Passing lineCount - i makes pos refer to the same height on the pitch
						// for both teams, since away rows are walked top to bottom while home rows
						// are walked bottom to top.
						int shift = awayPlayerShift(col, rlParams.topMargin,  (lineCount - i), colCount, lineCount);
						// Away shirts are measured from the right edge, which reset anchors them
						// to, so the home layout is mirrored.
						rlParams.rightMargin = ((col * avColSize) - (w / 2)) + goalPadding + shift;
					}

					btn.setLayoutParams(rlParams);
					btn.setBackgroundDrawable(d);
					btn.setOnClickListener(setOnClickListener(btn, String.valueOf(players[counter-1].number), players[counter-1].playerName, players[counter-1].playerId, w));
					btn.setText(String.valueOf(players[counter-1].number));
					btn.setVisibility(View.VISIBLE);

					btn.requestLayout();
				}

				col++;

			}

			//goalkeeper
			Button btn = getPlayerButton(1);

			btn.setOnClickListener(setOnClickListener(btn, String.valueOf(players[0].number), players[0].playerName, players[0].playerId, w));
			btn.setText(String.valueOf(players[0].number));

			RelativeLayout.LayoutParams rlParams = 
					new RelativeLayout.LayoutParams(btn.getLayoutParams());
			// 53 dp rounded to pixels, 80 at density 1.5.
			rlParams.topMargin = (int) (53 * scale + 0.5f);

			if (isHomeTeam) {
				rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
				rlParams.leftMargin = (int) (GOAL_MARGIN_BASE_HDPI * scale + 0.5f);
			} else {
				// Only the away goalkeeper's background is set here; the home goalkeeper's
				// background is left as it is.
				btn.setBackgroundResource(R.drawable.pitchview_shirt2_goalie);
				rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
				rlParams.rightMargin = (int) (GOAL_MARGIN_BASE_HDPI * scale + 0.5f);
			}


			btn.setLayoutParams(rlParams);
			btn.setVisibility(View.VISIBLE);
			btn.requestLayout();

			// Shows the event markers again from the activity's stored map for this side.
			if (hasComments) {
				if (isHomeTeam) {
					updateComments(((BaseFragmentActivity) getActivity()).homePlayerEvents);
				} else {
					updateComments(((BaseFragmentActivity) getActivity()).awayPlayerEvents);
				}
			}
		}

		layoutView.requestLayout();
	}

	/**
	 * Gives an extra horizontal nudge in raw pixels, not scaled by density, from the column and
	 * from pos, where 1 is the lowest row. In the last column, rows in the lower half get 20, plus
	 * 15 when there are three columns. In columns 1 and 2, the top row gets 25 and lower-half rows
	 * get (n - pos) * -15 + pos * 3. Then column 1 subtracts 5, and column 2 subtracts 2 with more
	 * than three columns or adds 10 otherwise. Example: column 1 with four rows gives pos 1 -47,
	 * pos 2 -29, pos 3 -5 and pos 4 20.
	 */
	private int homePlayerShift (int col, int topMargin, int pos, int numCols, int numRowsInCol) {

		int shift = 0;

		if (col == numCols) {
			if (numRowsInCol > 1 && pos <= numRowsInCol / 2) {
				shift = 20; 
			} else if (pos <= numRowsInCol / 2) {
				shift = 20; 
			}
			if (numCols == 3) {
				shift = shift + 15;
			}
		} else if (col <= 2) {
			if (pos == numRowsInCol && numRowsInCol > 1) {
				shift = 25;
			} else if (pos <= numRowsInCol / 2){
				shift = ((numRowsInCol - pos) * -15) + (pos * 3);
			}
			if (col == 1) {
				shift = shift - 5;
			} else if(numCols > 3) {
				shift = shift - 2;
			} else {
				shift = shift + 10;
			}
		} else if (col > 2 && col < numCols){
			if (pos == numRowsInCol){
				shift = 20;
			} else if (pos <= numRowsInCol / 2){
				shift = ((numRowsInCol - pos) * -10) + (pos * 3);
			}
			if (col == 1) {
				shift = shift - 5;
			} else if(numCols > 3) {
				shift = shift - 3;
			}
		}

		return shift;
	}

	/**
	 * Same arithmetic as homePlayerShift, but the result is added to rightMargin, so a positive
	 * value moves an away shirt left, toward the centre.
	 */
	private int awayPlayerShift (int col, int topMargin, int pos, int numCols, int numRowsInCol) {
		int shift = 0;

		if (col == numCols) {
			if (numRowsInCol > 1 && pos <= numRowsInCol / 2) {
				shift = 20; 
			} else if (pos <= numRowsInCol / 2) {
				shift = 20; 
			}
			if (numCols == 3) {
				shift = shift + 15;
			}
		} else if (col <= 2) {
			if (pos == numRowsInCol && numRowsInCol > 1) {
				shift = 25;
			} else if (pos <= numRowsInCol / 2){
				shift = ((numRowsInCol - pos) * -15) + (pos * 3);
			}
			if (col == 1) {
				shift = shift - 5;
			} else if(numCols > 3) {
				shift = shift - 2;
			} else {
				shift = shift + 10;
			}
		} else if (col > 2 && col < numCols){
			if (pos == numRowsInCol){
				shift = 20;
			} else if (pos <= numRowsInCol / 2){
				shift = ((numRowsInCol - pos) * -10) + (pos * 3);
			}
			if (col == 1) {
				shift = shift - 5;
			} else if(numCols > 3) {
				shift = shift - 3;
			}
		}

		return shift;
	}

	/**
	 * Maps 1 to the goalkeeper and 2 to 11 to player1 to player10; any other value gives null.
	 */
	private Button getPlayerButton(int counter) {

		Button btn = null;

		switch (counter) {

		case 1: 
			btn = goalie;
			break;
		case 2:
			btn = player1;
			break;
		case 3: 
			btn = player2;
			break;
		case 4: 
			btn = player3;
			break;
		case 5: 
			btn = player4;
			break;
		case 6:
			btn = player5;
			break;
		case 7:
			btn = player6;
			break;
		case 8:
			btn = player7;
			break;
		case 9:
			btn = player8;
			break;
		case 10:
			btn = player9;
			break;
		case 11:
			btn = player10;
			break;

		default: 
			break;
		}

		return btn;
	}
	
	/**
	 * pos 1 to 11 picks the goalkeeper's or a shirt's marker pair; this only ever shows markers,
	 * and resetFormation is what hides them. It posts to the UI thread, so it needs the fragment
	 * to be attached to an activity.
	 */
	private void updateExtrasButton(final int pos, final boolean isSub, final boolean plusEvent) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				switch (pos) {
				case 1: 
					if (plusEvent) {
						layoutView.findViewById(R.id.goalieMore).setVisibility(View.VISIBLE);
					}
					if (isSub) {
						layoutView.findViewById(R.id.goalieSub).setVisibility(View.VISIBLE);
					}
					break;
				case 2:
					if (plusEvent) {
						layoutView.findViewById(R.id.oneMore).setVisibility(View.VISIBLE);
					}
					if (isSub) {
						layoutView.findViewById(R.id.oneSub).setVisibility(View.VISIBLE);
					}
					break;
				case 3: 
					if (plusEvent) {
						layoutView.findViewById(R.id.twoMore).setVisibility(View.VISIBLE);
					}
					if (isSub) {
						layoutView.findViewById(R.id.twoSub).setVisibility(View.VISIBLE);
					}
					break;
				case 4: 
					if (plusEvent) {
						layoutView.findViewById(R.id.threeMore).setVisibility(View.VISIBLE);
					}
					if (isSub) {
						layoutView.findViewById(R.id.threeSub).setVisibility(View.VISIBLE);
					}
					break;
				case 5: 
					if (plusEvent) {
						layoutView.findViewById(R.id.fourMore).setVisibility(View.VISIBLE);
					}
					if (isSub) {
						layoutView.findViewById(R.id.fourSub).setVisibility(View.VISIBLE);
					}
					break;
				case 6:
					if (plusEvent) {
						layoutView.findViewById(R.id.fiveMore).setVisibility(View.VISIBLE);
					}
					if (isSub) {
						layoutView.findViewById(R.id.fiveSub).setVisibility(View.VISIBLE);
					}
					break;
				case 7:
					if (plusEvent) {
						layoutView.findViewById(R.id.sixMore).setVisibility(View.VISIBLE);
					}
					if (isSub) {
						layoutView.findViewById(R.id.sixSub).setVisibility(View.VISIBLE);
					}
					break;
				case 8:
					if (plusEvent) {
						layoutView.findViewById(R.id.sevenMore).setVisibility(View.VISIBLE);
					}
					if (isSub) {
						layoutView.findViewById(R.id.sevenSub).setVisibility(View.VISIBLE);
					}
					break;
				case 9:
					if (plusEvent) {
						layoutView.findViewById(R.id.eightMore).setVisibility(View.VISIBLE);
					}
					if (isSub) {
						layoutView.findViewById(R.id.eightSub).setVisibility(View.VISIBLE);
					}
					break;
				case 10:
					if (plusEvent) {
						layoutView.findViewById(R.id.nineMore).setVisibility(View.VISIBLE);
					}
					if (isSub) {
						layoutView.findViewById(R.id.nineSub).setVisibility(View.VISIBLE);
					}
					break;
				case 11:
					if (plusEvent) {
						layoutView.findViewById(R.id.tenMore).setVisibility(View.VISIBLE);
					}
					if (isSub) {
						layoutView.findViewById(R.id.tenSub).setVisibility(View.VISIBLE);
					}
					break;

				default: 
					break;
				}
			}
		});
	}

	private void initPlayerBtns() {

		goalie = (Button) layoutView.findViewById(R.id.goalie);
		// The tags 1 to 11 follow the same numbering as getPlayerButton and playerPos.
		goalie.setTag(1);
		player1 = (Button) layoutView.findViewById(R.id.shirt1);
		player1.setTag(2);
		player2 = (Button) layoutView.findViewById(R.id.shirt2);
		player2.setTag(3);
		player3 = (Button) layoutView.findViewById(R.id.shirt3);
		player3.setTag(4);
		player4 = (Button) layoutView.findViewById(R.id.shirt4);
		player4.setTag(5);
		player5 = (Button) layoutView.findViewById(R.id.shirt5);
		player5.setTag(6);
		player6 = (Button) layoutView.findViewById(R.id.shirt6);
		player6.setTag(7);
		player7 = (Button) layoutView.findViewById(R.id.shirt7);
		player7.setTag(8);
		player8 = (Button) layoutView.findViewById(R.id.shirt8);
		player8.setTag(9);
		player9 = (Button) layoutView.findViewById(R.id.shirt9);
		player9.setTag(10);
		player10 = (Button) layoutView.findViewById(R.id.shirt10);
		player10.setTag(11);

		// Starts with every shirt and marker hidden until players arrive.
		resetFormation();
	}

	/**
	 * Clears the comment flag, hides every shirt and marker, and puts each outfield shirt back at
	 * the top corner on its team's side.
	 */
	public void resetFormation() {
		hasComments = false;
		resetGoalie();
		layoutView.findViewById(R.id.goalieMore).setVisibility(View.GONE);
		layoutView.findViewById(R.id.goalieSub).setVisibility(View.GONE);
		
		reset(player1);
		layoutView.findViewById(R.id.oneMore).setVisibility(View.GONE);
		layoutView.findViewById(R.id.oneSub).setVisibility(View.GONE);
		
		reset(player2);
		layoutView.findViewById(R.id.twoMore).setVisibility(View.GONE);
		layoutView.findViewById(R.id.twoSub).setVisibility(View.GONE);
		
		reset(player3);
		layoutView.findViewById(R.id.threeMore).setVisibility(View.GONE);
		layoutView.findViewById(R.id.threeSub).setVisibility(View.GONE);
		
		reset(player4);
		layoutView.findViewById(R.id.fourMore).setVisibility(View.GONE);
		layoutView.findViewById(R.id.fourSub).setVisibility(View.GONE);
		
		reset(player5);
		layoutView.findViewById(R.id.fiveMore).setVisibility(View.GONE);
		layoutView.findViewById(R.id.fiveSub).setVisibility(View.GONE);
		
		reset(player6);
		layoutView.findViewById(R.id.sixMore).setVisibility(View.GONE);
		layoutView.findViewById(R.id.sixSub).setVisibility(View.GONE);
		
		reset(player7);
		layoutView.findViewById(R.id.sevenMore).setVisibility(View.GONE);
		layoutView.findViewById(R.id.sevenSub).setVisibility(View.GONE);
		
		reset(player8);
		layoutView.findViewById(R.id.eightMore).setVisibility(View.GONE);
		layoutView.findViewById(R.id.eightSub).setVisibility(View.GONE);
		
		reset(player9);
		layoutView.findViewById(R.id.nineMore).setVisibility(View.GONE);
		layoutView.findViewById(R.id.nineSub).setVisibility(View.GONE);
		
		reset(player10);
		layoutView.findViewById(R.id.tenMore).setVisibility(View.GONE);
		layoutView.findViewById(R.id.tenSub).setVisibility(View.GONE);
		
		layoutView.requestLayout();
	}

	/**
	 * Only the text and visibility are cleared; the goalkeeper's layout params are set in
	 * setLineup.
	 */
	private void resetGoalie() {
		goalie.setText("");
		goalie.setVisibility(View.INVISIBLE);
	}

	/**
	 * Anchors the shirt to the top and to the team's side with a top margin of 0; setLineup later
	 * edits these same params in place, so its margins are counted from those edges.
	 */
	private void reset(Button btn) {

		btn.setText("");

		RelativeLayout.LayoutParams rlParams = 
				new RelativeLayout.LayoutParams(btn.getLayoutParams());
		rlParams.topMargin = 0;
		rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
		if (isHomeTeam) {
			rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
		} else {
			rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
		}
		btn.setLayoutParams(rlParams);
		btn.setVisibility(View.INVISIBLE);

		btn.requestLayout();

	}

	/**
	 * The position is read when the shirt is clicked, after layout: its top edge, plus the right
	 * edge for home or the left edge for away, passed with the pitch width to setPlayerInfo.
	 */
	private View.OnClickListener setOnClickListener(final Button button, final String number, final String name, final int playerId, final int imgWidth) {

		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int topMargin = button.getTop();
				int hMargin;
				if (isHomeTeam) {
					hMargin = button.getRight();
				} else {
					hMargin = button.getLeft();
				}
				((BaseFragmentActivity) getActivity()).setPlayerInfo(isHomeTeam, width, number, name, playerId, hMargin, topMargin);
			}
		};
	}

}
