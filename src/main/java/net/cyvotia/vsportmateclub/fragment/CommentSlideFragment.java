/*
 * Draws a horizontal match timeline in a panel one third of the screen height. One-pixel lines
 * mark kick-off, the end of the first half, the start of the second half and the end; whistle
 * icons appear as period comments arrive; each goal, card or substitution comment gets an icon on
 * a thin vertical line at its minute. onCreateView inflates the layout and caches the marker
 * views, and onResume queues two runnables: the first reads the button bar height, the second
 * computes the pixel geometry. setCommentData and setMatch then draw onto that geometry, which
 * setupNormalTime keeps in fields shared with setupCommentary and setMatchPointer, so calls made
 * before the posted setupLayout has run use zero positions and scales. Views added for comments
 * are remembered by tag, so clearCommentary can remove them when setMatch switches to another
 * match.
 */
package net.cyvotia.vsportmateclub.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.cyvotia.sportmatelib.vo.CommentObject;
import net.cyvotia.sportmatelib.vo.GFixturesObject;
import net.cyvotia.vsportmateclub.R;

public class CommentSlideFragment extends Fragment {

	// match period states
	private static final int COMMENT_FIRST_HALF = 1;
	private static final int COMMENT_HALF_TIME = 2;
	private static final int COMMENT_SECOND_HALF = 3;
	private static final int COMMENT_END_NORMAL = 4;
	private static final int COMMENT_FIRST_HALF_EXTRA = 5;
	private static final int COMMENT_HALF_TIME_EXTRA = 6;
	private static final int COMMENT_SECOND_HALF_EXTRA = 7;
	private static final int COMMENT_FINISHED = 99;
	
	/**
	 * Left pixel offset used as the first-half origin when comment icons are placed;
	 * setupNormalTime also puts the end line the same number of pixels in from the right of its
	 * width.
	 */
	private static final int START_MARGIN_LEFT = 35;
	
	/**
	 * When true, setupLayout gives normal time four fifths of the screen width and extra time the
	 * remaining fifth.
	 */
	private boolean extraTimePlayed = false;
	/**
	 * Pixel geometry filled in by setupNormalTime: the x positions of the four period lines, the
	 * width of each half, and the whole pixels per minute in each half.
	 */
	private int normalStartPoint = 0;
	private int normalHalfPoint = 0;
	private int normalSecondStartPoint = 0;
	private int normalEndPoint = 0;
	private int firstHalfWidth = 0;
	private int secondHalfWidth = 0;
	private int firstHalfMinute = 0;
	private int secondHalfMinute = 0;
	/**
	 * Three quarters of the button bar height, set by the first runnable onResume queues; it stays
	 * 0 until that runs.
	 */
	private int whistleMarkerHeight = 0;
	
	private DisplayMetrics metrics;
	private int screenWidth;
	private View layoutView;
	private RelativeLayout normalTime;
	private TextView start, normalEnd, firstEnd, secondStart;
	
	private int matchId;

	private ImageView pointer;
	
	/**
	 * Tags of every view setupMarker adds, so clearCommentary can find and remove them.
	 */
	private List<String> tags = new ArrayList<String>();
	/**
	 * Minutes already placed during the current setupCommentary pass, used to offset icons that
	 * share a minute.
	 */
	private List<Integer> minutes = new ArrayList<Integer>();
	
	public CommentSlideFragment() {
		super();
	}
	
	/**
	 * Lets the caller supply the metrics so onCreateView does not have to query the display.
	 */
	public CommentSlideFragment(DisplayMetrics metrics) {
		super();
		this.metrics = metrics;
	}
	
	/**
	 * Needs onCreateView to have run, because it looks up views in layoutView. Old comment views
	 * are cleared only when a match was already set (matchId above zero) and the new id differs,
	 * so repeated updates for the same match keep their icons.
	 */
	public void setMatch(GFixturesObject newMatch) {
		if(matchId > 0) {
			if(newMatch.matchId != matchId) {
				// new match so clear away the old comments
				clearCommentary();			
			} 
		}
		matchId = newMatch.matchId;
		// Status 9 or 2 shows the pointer at the minutes gone, at a height of whistleMarkerHeight,
		// which is 0 until onResume's first runnable has run; any other status hides it.
		if(newMatch.status == 9 || newMatch.status == 2) {
			setMatchPointer(whistleMarkerHeight, newMatch.minutesGone);
		} else {
			hideMatchPointer();
		}
	}
	
	/**
	 * Draws on top of what is already shown; setupMarker skips comments whose icon already exists,
	 * so calling again with a longer list adds only the new ones.
	 */
	public void setCommentData(CommentObject[] comments) {
		setupCommentary(comments);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// metrics is set by the DisplayMetrics constructor; an instance the system re-creates with
		// the empty constructor takes the display's.
		if(metrics == null) {
			metrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		}
		screenWidth = metrics.widthPixels;
		layoutView = inflater.inflate(R.layout.comment_graph, container, false);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layoutView.getLayoutParams());
		// The graph takes a third of the screen height, e.g. 640 of 1920 pixels.
		params.height = metrics.heightPixels / 3;
		layoutView.setLayoutParams(params);
		setMarkers();
		return layoutView;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// because the buttonBar is measured in the onResume() we need to wait until it has been measured
		getActivity().findViewById(R.id.buttonBar).post(new Runnable() {
            @Override
            public void run() {
            	// The runnable can run after the fragment is detached, when getActivity() returns
            	// null.
            	if(getActivity() != null) {
            		if(getActivity().findViewById(R.id.buttonBar) != null) {
            			whistleMarkerHeight = (int)(getActivity().findViewById(R.id.buttonBar).getHeight() * 0.75f);			
            		}
            	}
            }
       });
		
		// Queued after the height runnable, so when both views are attached setupLayout runs with
		// whistleMarkerHeight already set; the geometry reads laid-out widths, hence the post
		// rather than a direct call.
		layoutView.post(new Runnable() {
            @Override
            public void run() {
            	setupLayout();
            }
       });
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private void setupLayout() {
		// e.g. a 1080-pixel screen gives 864 pixels to normal time and 216 to extra time.
		if(extraTimePlayed) {
			setupNormalTime((screenWidth / 5) * 4);
			setupExtraTime(screenWidth / 5);
		} else {
			setupNormalTime(screenWidth);
			setupExtraTime(0);
		}
	}
	
	private void setupNormalTime(int width) {
		normalTime = (RelativeLayout)layoutView.findViewById(R.id.normalTime);
		
		normalStartPoint = ((RelativeLayout.LayoutParams)layoutView.findViewById(R.id.normalStart).getLayoutParams()).leftMargin;
		normalEndPoint = ((RelativeLayout.LayoutParams)layoutView.findViewById(R.id.normalEnd).getLayoutParams()).rightMargin;
		normalEndPoint = normalTime.getWidth() - normalEndPoint;
		
		// The half-time line sits left of the middle by firstEnd's right margin, and the
		// second-half line sits right of it by secondStart's right margin; width 1080 with 5-pixel
		// margins gives 535 and 545.
		normalHalfPoint = width / 2;
		normalHalfPoint = normalHalfPoint - ((RelativeLayout.LayoutParams)layoutView.findViewById(R.id.firstEnd).getLayoutParams()).rightMargin;
		normalSecondStartPoint = width / 2;
		normalSecondStartPoint = normalSecondStartPoint + ((RelativeLayout.LayoutParams)layoutView.findViewById(R.id.secondStart).getLayoutParams()).rightMargin;

		// Each period marker becomes a one-pixel-wide line anchored to the bottom and 1.75 times
		// whistleMarkerHeight tall, e.g. 60 + 45 = 105 pixels for a marker height of 60.
		RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(start.getLayoutParams());
		newParams.leftMargin = normalStartPoint;
		newParams.width = 1;
		newParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
		newParams.height = whistleMarkerHeight + (int)(whistleMarkerHeight * 0.75f);
		start.setVisibility(View.VISIBLE);
		start.setLayoutParams(newParams);
		
		newParams = new RelativeLayout.LayoutParams(normalEnd.getLayoutParams());
		// The end line is placed 35 pixels in from the right of width, replacing the value worked
		// out from the normalEnd margin above.
		normalEndPoint = width - 35;
		newParams.leftMargin = normalEndPoint;
		newParams.width = 1;
		newParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
		newParams.height = whistleMarkerHeight + (int)(whistleMarkerHeight * 0.75f);
		normalEnd.setVisibility(View.VISIBLE);		
		normalEnd.setLayoutParams(newParams);
		
		newParams = new RelativeLayout.LayoutParams(firstEnd.getLayoutParams());
		newParams.leftMargin = normalHalfPoint;
		newParams.width = 1;
		newParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
		newParams.height = whistleMarkerHeight + (int)(whistleMarkerHeight * 0.75f);
		firstEnd.setVisibility(View.VISIBLE);	
		firstEnd.setLayoutParams(newParams);
		
		newParams = new RelativeLayout.LayoutParams(secondStart.getLayoutParams());
		newParams.leftMargin = normalSecondStartPoint;
		newParams.width = 1;
		newParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
		newParams.height = whistleMarkerHeight + (int)(whistleMarkerHeight * 0.75f);		
		secondStart.setVisibility(View.VISIBLE);
		secondStart.setLayoutParams(newParams);
		
		firstHalfWidth = normalHalfPoint - normalStartPoint;
		// Whole pixels per minute by integer division: a 500-pixel half gives 11, so 45 minutes
		// cover 495 pixels and the remainder is dropped.
		firstHalfMinute = firstHalfWidth / 45;
		secondHalfWidth = normalEndPoint - normalSecondStartPoint;
		secondHalfMinute = secondHalfWidth / 45;		
	}
	
	/**
	 * Shows the whistle view imageMarker centred on startPoint, with imageId's drawable centred
	 * vertically on three quarters of startHeight and raised by h. For example, startHeight 80 and
	 * a 24-pixel drawable give a top margin of 60 - 12 = 48. The horizontal centring uses the
	 * view's current width, which is 0 before the view has been laid out.
	 */
	private void setWhistleImage(int imageMarker, int startHeight, int imageId, int startPoint, int w, int h) {
		ImageView startWhistle = (ImageView)layoutView.findViewById(imageMarker);		
		RelativeLayout.LayoutParams startWhistleParams = new RelativeLayout.LayoutParams(startWhistle.getLayoutParams());
		startWhistleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
		startWhistleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
		startWhistleParams.leftMargin = (startPoint - (startWhistle.getWidth() / 2));
		int imageTop = (int)(startHeight * 0.75f - (getResources().getDrawable(imageId).getIntrinsicHeight() / 2) - h);
		startWhistleParams.topMargin = imageTop;
		startWhistle.setVisibility(View.VISIBLE);
		startWhistle.setLayoutParams(startWhistleParams);
	}
	
	/**
	 * The pointer x is minute times the first-half scale from the left edge, minus half the
	 * pointer drawable's width so that it is centred; 11 pixels per minute at minute 30 with a
	 * 20-pixel pointer gives 330 - 10 = 320.
	 */
	private void setMatchPointer(int pointerMarkerHeight, int minute) {
		pointer = (ImageView)layoutView.findViewById(R.id.pointer);		
		RelativeLayout.LayoutParams pointerParams = new RelativeLayout.LayoutParams(pointer.getLayoutParams());
		pointerParams.leftMargin = (firstHalfMinute * minute) - (getResources().getDrawable(R.drawable.pointer).getIntrinsicWidth() / 2);
		pointerParams.topMargin = pointerMarkerHeight;
		pointer.setVisibility(View.VISIBLE);
		pointer.setLayoutParams(pointerParams);		
	}

	/**
	 * Does nothing until setMatchPointer has looked up the pointer view.
	 */
	private void hideMatchPointer() {
		if(pointer != null) {
			pointer.setVisibility(View.GONE);
		}
	}
	
	private void setupExtraTime(int width) {
	}
	
	/**
	 * Walks the comments in reverse of CommentObject's own ordering, on a clone so the caller's
	 * array keeps its order. Period comments set section and show their whistle. Event comments
	 * are placed using the section current at that point, so a period comment must come before its
	 * events in this order. If section is neither half (still 0, half time or extra time),
	 * currentMinutePosition keeps its previous value, which is START_MARGIN_LEFT before any event
	 * has been placed.
	 */
	private void setupCommentary(CommentObject[] comments) {
		minutes.clear();
		int currentMinutePosition = START_MARGIN_LEFT;
		int section = 0;
		int xIncr = 0;
		int yIncr = 0;
		
		// create a temp copy of comments and reverse sort it
		CommentObject[] tempComments = comments.clone();
		Arrays.sort(tempComments, Collections.reverseOrder(new CommentObject()));		
		
		for (CommentObject comment : tempComments) {
			// if comments for the same minute so offset X and Y coords
			if(minutes.contains(comment.minute)) {
				xIncr = xIncr + 10;
				yIncr = yIncr + 10;
			} else {
				xIncr = 0;
				yIncr = 0;
			}
			
			// setup an icon corresponding to the comment event minute on the graph
			switch(comment.event) {
				case CommentObject.GOAL: // goal
					if(section == COMMENT_FIRST_HALF) {
						// e.g. minute 20 at 11 pixels per minute gives 35 + 220 = 255.
						currentMinutePosition = START_MARGIN_LEFT + (firstHalfMinute * comment.minute);
					} else if(section == COMMENT_SECOND_HALF) {
						// Second-half minutes count from 45 at the second-half line, e.g. minute
						// 60 with normalSecondStartPoint 545 and 11 pixels per minute gives 545 +
						// 165 = 710.
						currentMinutePosition = normalSecondStartPoint + (secondHalfMinute * (comment.minute - 45));
					} 
					// yPos is the button bar's current height; the icon's vertical centre goes at
					// three quarters of it.
					setupMarker(R.drawable.comment_bar_goal, 
								currentMinutePosition, 
								getActivity().findViewById(R.id.buttonBar).getHeight(),
								whistleMarkerHeight,
								comment.id,
								xIncr,
								yIncr);
					break;
				case CommentObject.YELLOW_CARD: // yellow card
					if(section == COMMENT_FIRST_HALF) {
						currentMinutePosition = START_MARGIN_LEFT + (firstHalfMinute * comment.minute);
					} else if(section == COMMENT_SECOND_HALF) {
						currentMinutePosition = normalSecondStartPoint + (secondHalfMinute * (comment.minute - 45));
					}
					setupMarker(R.drawable.comment_bar_yellowcard, 
								currentMinutePosition, 
								getActivity().findViewById(R.id.buttonBar).getHeight(),
								whistleMarkerHeight,
								comment.id,
								xIncr,
								yIncr);
					break;
				case CommentObject.RED_CARD: // red card
					if(section == COMMENT_FIRST_HALF) {
						currentMinutePosition = START_MARGIN_LEFT + (firstHalfMinute * comment.minute);
					} else if(section == COMMENT_SECOND_HALF) {
						currentMinutePosition = normalSecondStartPoint + (secondHalfMinute * (comment.minute - 45));
					} 
					setupMarker(R.drawable.comment_bar_redcard, 
								currentMinutePosition, 
								getActivity().findViewById(R.id.buttonBar).getHeight(),
								whistleMarkerHeight,
								comment.id,
								xIncr,
								yIncr);
					break;
				case CommentObject.RED_YELLOW_CARD: // second yellow, red card
					if(section == COMMENT_FIRST_HALF) {
						currentMinutePosition = START_MARGIN_LEFT + (firstHalfMinute * comment.minute);
					} else if(section == COMMENT_SECOND_HALF) {
						currentMinutePosition = normalSecondStartPoint + (secondHalfMinute * (comment.minute - 45));
					} 
					setupMarker(R.drawable.comment_bar_yellowred, 
								currentMinutePosition, 
								getActivity().findViewById(R.id.buttonBar).getHeight(),
								whistleMarkerHeight,
								comment.id,
								xIncr,
								yIncr);
					break;
				case CommentObject.SUBSTITUTION_OFF: // substitution
					if(section == COMMENT_FIRST_HALF) {
						currentMinutePosition = START_MARGIN_LEFT + (firstHalfMinute * comment.minute);
					} else if(section == COMMENT_SECOND_HALF) {
						currentMinutePosition = normalSecondStartPoint + (secondHalfMinute * (comment.minute - 45));
					}
					setupMarker(R.drawable.comment_bar_substitute, 
								currentMinutePosition, 
								getActivity().findViewById(R.id.buttonBar).getHeight(),
								whistleMarkerHeight,
								comment.id,
								xIncr,
								yIncr);
					break;	
				case CommentObject.GOAL_OWNGOAL: // own goal
					if(section == COMMENT_FIRST_HALF) {
						currentMinutePosition = START_MARGIN_LEFT + (firstHalfMinute * comment.minute);
					} else if(section == COMMENT_SECOND_HALF) {
						currentMinutePosition = normalSecondStartPoint + (secondHalfMinute * (comment.minute - 45));
					}
					setupMarker(R.drawable.comment_bar_owngoal, 
								currentMinutePosition, 
								getActivity().findViewById(R.id.buttonBar).getHeight(),
								whistleMarkerHeight,
								comment.id,
								xIncr,
								yIncr);
					break;
				case CommentObject.GOAL_PENALTY: // penalty goal
					if(section == COMMENT_FIRST_HALF) {
						currentMinutePosition = START_MARGIN_LEFT + (firstHalfMinute * comment.minute);
					} else if(section == COMMENT_SECOND_HALF) {
						currentMinutePosition = normalSecondStartPoint + (secondHalfMinute * (comment.minute - 45));
					}
					setupMarker(R.drawable.comment_bar_penalty_goal, 
								currentMinutePosition, 
								getActivity().findViewById(R.id.buttonBar).getHeight(),
								whistleMarkerHeight,
								comment.id,
								xIncr,
								yIncr);
					break;
				case CommentObject.GOAL_HEADER: // headed goal
					if(section == COMMENT_FIRST_HALF) {
						currentMinutePosition = START_MARGIN_LEFT + (firstHalfMinute * comment.minute);
					} else if(section == COMMENT_SECOND_HALF) {
						currentMinutePosition = normalSecondStartPoint + (secondHalfMinute * (comment.minute - 45));
					}
					setupMarker(R.drawable.comment_bar_headed_goal, 
								currentMinutePosition, 
								getActivity().findViewById(R.id.buttonBar).getHeight(),
								whistleMarkerHeight,
								comment.id,
								xIncr,
								yIncr);
					break;
						
				// match period markers
				case CommentObject.EXTRATIME_FIRSTHALF: 
					// Extra-time periods only change section; no whistle is shown, and later
					// events keep the last computed position.
					section = COMMENT_FIRST_HALF_EXTRA;
					break; 
				case CommentObject.SECONDHALF: 
					section = COMMENT_SECOND_HALF;
					setWhistleImage(R.id.secondStartWhistle, 
							getActivity().findViewById(R.id.buttonBar).getHeight(),
							R.drawable.comment_bar_whistlehalf, 
							normalSecondStartPoint,
							0,
							0);
					break; 
				case CommentObject.EXTRATIME_SECONDHALF: 
					section = COMMENT_SECOND_HALF_EXTRA;
					break; 
				case CommentObject.HALFTIME: 
					section = COMMENT_HALF_TIME;
					setWhistleImage(R.id.halfWhistle, 
							getActivity().findViewById(R.id.buttonBar).getHeight(),
							R.drawable.comment_bar_whistlehalf, 
							normalHalfPoint,
							0,
							0);
					break; 
				case CommentObject.EXTRATIME_HALFTIME: 
					section = COMMENT_HALF_TIME_EXTRA;
					break; 
				// NORMALTIME and FINISHED both show the end whistle at normalEndPoint.
				case CommentObject.NORMALTIME: 
					section = COMMENT_END_NORMAL;
					setWhistleImage(R.id.normalEndWhistle, 
									getActivity().findViewById(R.id.buttonBar).getHeight(),
									R.drawable.comment_bar_whistleend, 
									normalEndPoint,
									0,
									0);
					break; 
				case CommentObject.FINISHED: 
					section = COMMENT_FINISHED;
					setWhistleImage(R.id.normalEndWhistle, 
							getActivity().findViewById(R.id.buttonBar).getHeight(),
							R.drawable.comment_bar_whistleend, 
							normalEndPoint,
							0,
							0);
					break; 
				case CommentObject.FIRSTHALF: // kick off
					section = COMMENT_FIRST_HALF;
					setWhistleImage(R.id.startWhistle, 
							getActivity().findViewById(R.id.buttonBar).getHeight(),
							R.drawable.comment_bar_whistlestart, 
							normalStartPoint,
							0,
							0);
					break; 
			}
			
			// Recorded after the switch, so a comment's own minute affects only the offsets of
			// later comments.
			minutes.add(comment.minute);
		}//for
	}
	
	/**
	 * The TEMPIMAGE tag check keeps a comment from being drawn twice when the list is set again.
	 * It adds a one-pixel, full-height line at xPos + xIncr, then the event icon centred on the
	 * same x with its vertical centre at three quarters of yPos, lifted by yIncr so that stacked
	 * icons step up and to the right. Both tags go into tags for clearCommentary.
	 */
	private void setupMarker(int imageId, int xPos, int yPos, int zPos, int commentId, int xIncr, int yIncr) {		
		if(normalTime.findViewWithTag("TEMPIMAGE"+commentId) == null) {
			ImageView markerLine = new ImageView(layoutView.getContext());
			markerLine.setImageDrawable(getResources().getDrawable(R.drawable.category_option));
			markerLine.setTag( "TEMPMARKER"+ commentId);
			tags.add("TEMPMARKER"+ commentId);
			RelativeLayout.LayoutParams gameTimeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			gameTimeParams.leftMargin = xPos + xIncr;
			gameTimeParams.width = 1;
			markerLine.setVisibility(View.VISIBLE);	
			normalTime.addView(markerLine, gameTimeParams);
			
			ImageView point = new ImageView(layoutView.getContext());
			point.setBackgroundDrawable(getResources().getDrawable(imageId));
			point.setScaleType(ImageView.ScaleType.FIT_XY);
			RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			layout.leftMargin = xPos - (getResources().getDrawable(imageId).getIntrinsicWidth() / 2) + xIncr;
			layout.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			layout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			layout.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
			int imageTop = (int)(yPos * 0.75f - (getResources().getDrawable(imageId).getIntrinsicHeight() / 2) - yIncr);
			layout.topMargin = imageTop;
			point.setVisibility(View.VISIBLE);		
			point.setTag("TEMPIMAGE"+commentId);
			tags.add("TEMPIMAGE"+ commentId);
			normalTime.addView(point, layout);
		}
	}
	
	/**
	 * Caches the container and the four period marker views; setupNormalTime reads them, so this
	 * must run in onCreateView before the posted setupLayout.
	 */
	private void setMarkers() {
		normalTime = (RelativeLayout)layoutView.findViewById(R.id.normalTime);
		start = (TextView)layoutView.findViewById(R.id.normalStart);
		normalEnd = (TextView)layoutView.findViewById(R.id.normalEnd);
		firstEnd = (TextView)layoutView.findViewById(R.id.firstEnd);
		secondStart= (TextView)layoutView.findViewById(R.id.secondStart);
	}
	
	/**
	 * Removes every tagged comment view and hides the four whistles; the pointer and the period
	 * lines stay as they are.
	 */
	private void clearCommentary() {
		for(String tag : tags) {
			if(normalTime.findViewWithTag(tag) != null) {
				normalTime.removeView(normalTime.findViewWithTag(tag));
			}
		}
		normalTime.findViewById(R.id.startWhistle).setVisibility(View.GONE);
		normalTime.findViewById(R.id.halfWhistle).setVisibility(View.GONE);
		normalTime.findViewById(R.id.secondStartWhistle).setVisibility(View.GONE);
		normalTime.findViewById(R.id.normalEndWhistle).setVisibility(View.GONE);

		// Emptied after the removals so the next match starts with no tags.
		tags.clear();
	}
}
