/*
 * Computes where one player's shirt sits on a pitch drawing, as RelativeLayout parameters, from a
 * formation string such as "4-4-2" and the player's numbered position. The constructor parses the
 * formation into per-line counts. Each getParams call maps the position to a line (col) and a
 * place in that line (row). setStyle then picks a column handler, which aligns the shirt to the
 * right edge for the home side or the left edge for the away side and sets a column margin.
 * setHomeRow or setAwayRow then adds the vertical rule and margins, and may replace that
 * horizontal margin. All margins are dp values multiplied by scale and rounded.
 */
package net.cyvotia.sportmatelib.widget;

import android.widget.RelativeLayout;

import net.cyvotia.sportmatelib.vo.PlayerListObject;

public class Shirt {

	/**
	 * Player count of each formation line, in string order; an empty part counts as 0.
	 */
	private int[] form;
	/**
	 * numCols is the number of formation lines; numRows is the count of the line holding the
	 * current player, set by setPlayer.
	 */
	private int numCols, numRows;
	/**
	 * col is the 1-based line of the current player; row is the remainder left inside that line by
	 * setPlayer, which can be 0.
	 */
	private int col, row;
	private final boolean isHome;
	/**
	 * Rebuilt on every getParams call and filled in by the column and row handlers.
	 */
	private RelativeLayout.LayoutParams params;
	private PlayerListObject player;
	/**
	 * Multiplier applied to every dp margin before rounding to whole pixels.
	 */
	private final float scale;

	/**
	 * The formation is parsed once here; a null formation throws NullPointerException at split,
	 * and a non-numeric part makes Integer.valueOf throw NumberFormatException.
	 */
	public Shirt(boolean isHome, String formation, float scale) {
		this.isHome = isHome;
		this.scale = scale;
		parseFormation(formation);
	}

	/**
	 * Overwrites player, col, row, numRows and params on each call, so one Shirt can place many
	 * players in turn; each call hands back a new LayoutParams object.
	 */
	public RelativeLayout.LayoutParams getParams(PlayerListObject player) {
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		this.player = player;
		setPlayer();
		return params;
	}

	private void parseFormation(String formations) {
		// Example: "4-4-2" gives form {4, 4, 2} and numCols 3; "4--2" gives {4, 0, 2}.
		String parts[] = formations.split("-");
		this.form = new int[parts.length];
		int count = 0;
		for (String f : parts) {
			// An empty part comes from two adjacent dashes or a leading dash.
			if (f == null || f.equals(""))
				f = "0";
			this.form[count++] = Integer.valueOf(f);
		}
		this.numCols = count;
	}

	// Works out the formation line (col) and the place within it (row) for the player's position.
	private void setPlayer() {
		// Positions are 1-based; subtracting 1, then each line's count until the remainder fits,
		// gives col and row. With "4-4-2", position 1 gives col 1, row 0; position 6 gives 5,
		// minus 4 leaves 1, so col 2, row 1; position 11 gives 10, minus 4 and 4 leaves 2, so col
		// 3, row 2.
		int pos = player.getPlayerPos() - 1;
		boolean found = false;
		int i = 0;
		while (!found) {
			// The test is <=, so a remainder equal to the line count stays in that line; a
			// position beyond the sum of all counts runs i past form and throws
			// ArrayIndexOutOfBoundsException.
			if (pos <= form[i]) {
				this.col = i + 1;
				this.row = pos;
				this.numRows = form[i];
				found = true;
			} else {
				pos -= form[i];
				i++;
			}
		}
		// setStyle relies on col, row and numRows from the loop above and on params from
		// getParams.
		setStyle();
	}

	private void setStyle() {
		// A col above 4 matches no branch, leaving params as plain WRAP_CONTENT with no alignment
		// or margin.
		if (col == 1) {
			col1();
		} else if (col == 2) {
			col2();
		} else if (col == 3) {
			col3();
		} else if (col == 4) {
			col4();
		}
	}

	private void col1() {
		boolean front = false;
		int rightMargin = 140;
		// Home shirts are placed from the right edge and away shirts from the left with the same
		// margin; the row handler gets the unscaled margin so it can offset from it.
		if (isHome) {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			params.rightMargin = (int) ((rightMargin * scale) + 0.5f);
			setHomeRow(front, rightMargin);
		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			params.leftMargin = (int) ((rightMargin * scale) + 0.5f);
			setAwayRow(front, rightMargin);
		}
	}

	private void col2() {
		boolean front = false;
		int rightMargin = 75;
		// The second line sits slightly further in when the formation has four lines.
		if (numCols == 4)
			rightMargin = 80;
		if (isHome) {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			// Adding 0.5 before the int cast rounds to the nearest pixel: with scale 1.5, 75 gives
			// 112.5, then 113.0, then 113.
			params.rightMargin = (int) ((rightMargin * scale) + 0.5f);
			setHomeRow(front, rightMargin);
		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			params.leftMargin = (int) ((rightMargin * scale) + 0.5f);
			setAwayRow(front, rightMargin);
		}
	}

	private void col3() {
		boolean front = false;
		int rightMargin = 15;
		// front marks the last line of a three-line formation; in a four-line formation the third
		// line moves in to 40 and is not front.
		if (numCols == 3)
			front = true;
		else if (numCols == 4) {
			rightMargin = 40;
			front = false;
		}
		if (isHome) {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			params.rightMargin = (int) ((rightMargin * scale) + 0.5f);
			setHomeRow(front, rightMargin);

		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			params.leftMargin = (int) ((rightMargin * scale) + 0.5f);
			setAwayRow(front, rightMargin);
		}
	}

	private void col4() {
		// The fourth line is always front and uses the smallest column margin.
		boolean front = true;
		int rightMargin = 15;
		if (isHome) {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			params.rightMargin = (int) ((rightMargin * scale) + 0.5f);
			setHomeRow(front, rightMargin);

		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			params.leftMargin = (int) ((rightMargin * scale) + 0.5f);
			setAwayRow(front, rightMargin);
		}
	}

	/**
	 * Places an away shirt by numRows and row, using lm, the unscaled column margin, for
	 * left-margin overrides: front lines use lm - 10, others lm plus a per-row offset. Rows with
	 * no override keep the column handler's margin. A numRows outside 1 to 5, or a row with no
	 * branch such as 0, adds no vertical placement.
	 */
	private void setAwayRow(boolean front, int lm) {
		if (numRows == 1) {
			// A single-shirt line gets no alignment rule, so its top margin is measured from the
			// top edge.
			params.topMargin = (int) ((61 * scale) + 0.5f);
			if (front)
				params.leftMargin = (int) (((lm - 10) * scale) + 0.5f);
			else
				params.leftMargin = (int) (((lm + 6) * scale) + 0.5f);
		} else if (numRows == 2) {
			if (row == 1) {
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				params.topMargin = (int) ((30 * scale) + 0.5f);
				if (front)
					params.leftMargin = (int) (((lm - 10) * scale) + 0.5f);
				else
					params.leftMargin = (int) (((lm + 10) * scale) + 0.5f);
			} else if (row == 2) {
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				params.bottomMargin = (int) ((82 * scale) + 0.5f);
				if (front)
					params.leftMargin = (int) (((lm - 10) * scale) + 0.5f);
				else
					params.leftMargin = (int) (((lm + 25) * scale) + 0.5f);
			}
		} else if (numRows == 3) {
			if (row == 1) {
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				params.topMargin = (int) ((20 * scale) + 0.5f);
				if (front)
					params.leftMargin = (int) (((lm - 10) * scale) + 0.5f);
			} else if (row == 2) {
				// The middle of three has no parent rule, so its top margin counts from the top; a
				// front middle shirt keeps the column margin.
				params.topMargin = (int) ((65 * scale) + 0.5f);
				if (!front)
					params.leftMargin = (int) (((lm + 8) * scale) + 0.5f);
			} else if (row == 3) {
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				params.bottomMargin = (int) ((78 * scale) + 0.5f);
				if (front)
					params.leftMargin = (int) (((lm - 10) * scale) + 0.5f);
				else
					params.leftMargin = (int) (((lm + 17) * scale) + 0.5f);
			}
		} else if (numRows == 4) {
			if (row == 1) {
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				params.topMargin = (int) ((10 * scale) + 0.5f);
				if (front)
					params.leftMargin = (int) (((lm - 10) * scale) + 0.5f);
				else
					params.leftMargin = (int) (((lm - 10) * scale) + 0.5f);
			} else if (row == 2) {
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				// Row 2 of four keeps the column's left margin whether or not the line is front.
				params.topMargin = (int) ((45 * scale) + 0.5f);
			} else if (row == 3) {
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				params.bottomMargin = (int) ((97 * scale) + 0.5f);
				if (front)
					params.leftMargin = (int) (((lm - 10) * scale) + 0.5f);
				else
					params.leftMargin = (int) (((lm + 10) * scale) + 0.5f);
			} else if (row == 4) {
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				params.bottomMargin = (int) ((58 * scale) + 0.5f);
				if (front)
					params.leftMargin = (int) (((lm - 10) * scale) + 0.5f);
				else
					params.leftMargin = (int) (((lm + 25) * scale) + 0.5f);
			}
		} else if (numRows == 5) {
			if (row == 1) {
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				params.topMargin = (int) ((5 * scale) + 0.5f);
				if (front)
					params.leftMargin = (int) (((lm - 10) * scale) + 0.5f);
				else
					params.leftMargin = (int) (((lm - 10) * scale) + 0.5f);
			} else if (row == 2) {
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				params.topMargin = (int) ((40 * scale) + 0.5f);
			} else if (row == 3) {
				// The middle row of five has no alignment rule; its top margin counts from the top
				// edge and the column margin is kept.
				params.topMargin = (int) ((75 * scale) + 0.5f);
			} else if (row == 4) {
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				params.bottomMargin = (int) ((90 * scale) + 0.5f);
				if (front)
					params.leftMargin = (int) (((lm - 10) * scale) + 0.5f);
				else
					params.leftMargin = (int) (((lm + 10) * scale) + 0.5f);
			} else if (row == 5) {
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				params.bottomMargin = (int) ((45 * scale) + 0.5f);
				if (front)
					params.leftMargin = (int) (((lm - 10) * scale) + 0.5f);
				else
					params.leftMargin = (int) (((lm + 30) * scale) + 0.5f);
			}
		}
	}

	/**
	 * Mirror of setAwayRow for the home side, writing rightMargin with slightly different offsets.
	 * Example: home, "4-4-2", position 11 arrives with col 3, front true, lm 15, numRows 2 and row
	 * 2, giving a bottom rule, bottomMargin 85 and rightMargin 15 - 10 = 5, each times scale.
	 */
	private void setHomeRow(boolean front, int lm) {
		if (numRows == 1) {
			// Only a front single shirt moves in by 8; otherwise the line drops to 65 and keeps
			// the column margin.
			if (front) {
				params.topMargin = (int) ((61 * scale) + 0.5f);
				params.rightMargin = (int) (((lm - 8) * scale) + 0.5f);
			} else
				params.topMargin = (int) ((65 * scale) + 0.5f);
		} else if (numRows == 2) {
			if (row == 1) {
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				params.topMargin = (int) ((30 * scale) + 0.5f);
				if (front)
					params.rightMargin = (int) (((lm - 10) * scale) + 0.5f);
				else
					params.rightMargin = (int) (((lm + 5) * scale) + 0.5f);
			} else if (row == 2) {
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				params.bottomMargin = (int) ((85 * scale) + 0.5f);
				if (front)
					params.rightMargin = (int) (((lm - 10) * scale) + 0.5f);
				else
					params.rightMargin = (int) (((lm + 13) * scale) + 0.5f);
			}
		} else if (numRows == 3) {
			if (row == 1) {
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				params.topMargin = (int) ((20 * scale) + 0.5f);
				if (front)
					params.rightMargin = (int) (((lm - 10) * scale) + 0.5f);
			} else if (row == 2) {
				params.topMargin = (int) ((65 * scale) + 0.5f);
				// The middle of three always moves out by 3, front or not.
				params.rightMargin = (int) (((lm + 3) * scale) + 0.5f);
			} else if (row == 3) {
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				params.bottomMargin = (int) ((78 * scale) + 0.5f);
				if (front)
					params.rightMargin = (int) (((lm - 10) * scale) + 0.5f);
				else
					params.rightMargin = (int) (((lm + 13) * scale) + 0.5f);
			}
		} else if (numRows == 4) {
			if (row == 1) {
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				params.topMargin = (int) ((10 * scale) + 0.5f);
				if (front)
					params.rightMargin = (int) (((lm - 10) * scale) + 0.5f);
				else
					params.rightMargin = (int) (((lm - 15) * scale) + 0.5f);
			} else if (row == 2) {
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				params.topMargin = (int) ((45 * scale) + 0.5f);
			} else if (row == 3) {
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				params.bottomMargin = (int) ((97 * scale) + 0.5f);
				if (front)
					params.rightMargin = (int) (((lm - 10) * scale) + 0.5f);
				else
					params.rightMargin = (int) (((lm + 10) * scale) + 0.5f);
			} else if (row == 4) {
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				params.bottomMargin = (int) ((58 * scale) + 0.5f);
				if (front)
					params.rightMargin = (int) (((lm - 10) * scale) + 0.5f);
				else
					params.rightMargin = (int) (((lm + 22) * scale) + 0.5f);
			}
		} else if (numRows == 5) {
			if (row == 1) {
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				params.topMargin = (int) ((5 * scale) + 0.5f);
				if (front)
					params.rightMargin = (int) (((lm - 10) * scale) + 0.5f);
				else
					params.rightMargin = (int) (((lm - 10) * scale) + 0.5f);
			} else if (row == 2) {
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				params.topMargin = (int) ((40 * scale) + 0.5f);
				if (front)
					params.rightMargin = (int) (((lm - 10) * scale) + 0.5f);
				else
					params.rightMargin = (int) (((lm - 5) * scale) + 0.5f);
			} else if (row == 3) {
				// Row 3 of five gets only a top margin, measured from the top edge.
				params.topMargin = (int) ((70 * scale) + 0.5f);
			} else if (row == 4) {
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				params.bottomMargin = (int) ((90 * scale) + 0.5f);
				if (front)
					params.rightMargin = (int) (((lm - 10) * scale) + 0.5f);
				else
					params.rightMargin = (int) (((lm + 10) * scale) + 0.5f);
			} else if (row == 5) {
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				params.bottomMargin = (int) ((45 * scale) + 0.5f);
				if (front)
					params.rightMargin = (int) (((lm - 10) * scale) + 0.5f);
				else
					params.rightMargin = (int) (((lm + 20) * scale) + 0.5f);
			}
		}
	}

}
