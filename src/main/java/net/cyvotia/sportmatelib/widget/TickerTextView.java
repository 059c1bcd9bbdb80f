/*
 * A TextView that always reports itself focused, window-focused and selected, and ignores focus
 * change callbacks. Focus-dependent TextView behaviour such as marquee scrolling therefore keeps
 * running when focus moves elsewhere.
 */
package net.cyvotia.sportmatelib.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

public class TickerTextView extends TextView
{
	@Override
	public void onWindowFocusChanged (boolean focused)
	{
		// Only a gained window focus reaches TextView; a loss is logged and dropped.
		if (focused)
		{
			Log.w("TICKERTEXTVEIW", "WindowFocusChanged : "+focused);
			super.onWindowFocusChanged(focused);
		}
		else
		{
			Log.w("TICKERTEXTVEIW", "WindowFocusChanged : "+focused);
		}
	}
	
	public TickerTextView (Context context, AttributeSet attrs) {
	    super(context, attrs);
	}

	public TickerTextView (Context context) {
	    super(context);       
	}

	/**
	 * Empty, so window focus changes dispatched to this view stop here.
	 */
	@Override
	public void dispatchWindowFocusChanged (boolean hasFocus) {
	}

	@Override
	public boolean isFocused() {
	    return true;
	}

	@Override
	public boolean hasWindowFocus() {
	    return true;
	}

	@Override
	public boolean isSelected() {
	    return true;
	}

	@Override
	protected void onFocusChanged (boolean focused, int direction, Rect previouslyFocusedRect) {
	}
}
