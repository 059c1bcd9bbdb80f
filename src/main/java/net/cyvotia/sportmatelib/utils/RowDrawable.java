package net.cyvotia.sportmatelib.utils;

import net.cyvotia.sportmatelib.R;

/**<br><b>RowDrawable</b><hr>Resource interrogation methods to return resource id for striped lists<hr>*/
public class RowDrawable {
	
	/**getListRowSquare(int,int) - Determines list row and selects square background by position;<br> Even position=list_bg_odd; Odd position=list_bg_even;
	 * @param position current item position
	 * @param numRows number of rows
	 * @return background reference - int*/
	public static int getListRowSquare(int position,int numRows){
		
		int bgRes;
		// Only parity decides the result. Every first-row and last-row branch picks the same
		// drawable as the general case: even positions use list_bg_odd and odd positions use
		// list_bg_even. For example, rows 0, 1, 2 give odd, even, odd.
		int calcRow = position%2;
		
		if (position==0){
			if (numRows==1){
				bgRes = R.drawable.list_bg_odd;
			} else {
				bgRes = R.drawable.list_bg_odd;
			}
		} else if (position==numRows-1) {
			if (calcRow==0){
				bgRes = R.drawable.list_bg_odd;
			} else {
				bgRes = R.drawable.list_bg_even;
			}
		}  else {
			if (calcRow==0){
				bgRes = R.drawable.list_bg_odd;
			} else {
				bgRes = R.drawable.list_bg_even;
			}
		}

		return bgRes;
	}
	
	
	/**getListRowQV(int,int) - Determines list row and selects background by position;<br> Even position=quickview_music_rule_1; Odd position=quickview_music_rule_2;
	 * @param position current item position
	 * @param numRows number of rows
	 * @return background reference - int*/
	public static int getListRowQV(int position,int numRows){
		
		int bgRes;
		// The same parity rule applies here: even positions use quickview_music_rule_1 and odd
		// positions use quickview_music_rule_2, whatever numRows is.
		int calcRow = position%2;
		
		if (position==0){
			if (numRows==1){
				bgRes = R.drawable.quickview_music_rule_1;
			} else {
				bgRes = R.drawable.quickview_music_rule_1;
			}
		} else if (position==numRows-1) {
			if (calcRow==0){
				bgRes = R.drawable.quickview_music_rule_1;
			} else {
				bgRes = R.drawable.quickview_music_rule_2;
			}
		}  else {
			if (calcRow==0){
				bgRes = R.drawable.quickview_music_rule_1;
			} else {
				bgRes = R.drawable.quickview_music_rule_2;
			}
		}

		return bgRes;
	}
}
