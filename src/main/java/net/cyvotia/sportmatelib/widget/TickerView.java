/*
 * A plain View that logs focus and window focus changes, passes only gains on to View, and always
 * reports itself focused. Losses are logged but never forwarded, so View's focus-loss handling
 * does not run for this view.
 */
package net.cyvotia.sportmatelib.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class TickerView extends View
{

	public TickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TickerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public TickerView(Context context)
	{
		super(context);
	}

	@Override
	public void onWindowFocusChanged(boolean focused) {

		if (focused)
		{
			Log.w("TICKERVEIW", "WindowFocusChanged : "+focused);
			super.onWindowFocusChanged(focused);
		}
		else
		{
			Log.w("TICKERVEIW", "WindowFocusChanged : "+focused);
		}
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)
	{
		// direction is logged for both gains and losses, but only a gain is handed to View.
		if (gainFocus)
		{
			Log.w("TICKERVEIW", "FocusChanged TRUE: direction: "+direction);
			super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		}
		else
		{
			Log.w("TICKERVEIW", "FocusChanged FALSE: direction: "+direction);
		}
	}

	/**
	 * Reported true even while another view holds focus.
	 */
	@Override
	public boolean isFocused()
	{
		return true;
	}
}
