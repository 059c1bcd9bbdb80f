package net.cyvotia.vsportmateclub.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import net.cyvotia.vsportmateclub.R;

/**
 * A panel on one screen edge made of two direct children named in XML: a handle and a content
 * view (panel:handle, panel:content). A click on the handle slides the content open or shut.
 * Closed, the content is GONE and only the handle shows; open, the content is VISIBLE. The panel
 * starts closed.
 *
 * panel:position (top, bottom, left, right) sets the orientation and the child order: left puts
 * the content before the handle, right the handle before the content, bottom the handle above the
 * content and top the content above the handle. panel:animationDuration is the slide time in ms.
 */
public class SlidePanel extends LinearLayout {

	public interface OnPanelListener {
		void onPanelClosed(SlidePanel panel);
		void onPanelOpened(SlidePanel panel);
	}

	// values of the position attribute
	public static final int TOP = 0;
	public static final int BOTTOM = 1;
	public static final int LEFT = 2;
	public static final int RIGHT = 3;

	private final int handleId;
	private final int contentId;
	private final int position;
	private final int duration;

	private View handle;
	private View content;
	private OnPanelListener panelListener;
	private Interpolator interpolator;

	// the slide under way (null when none) and the state it ends in
	private Animation running;
	private boolean runningOpen;

	public SlidePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidePanel);
		handleId = a.getResourceId(R.styleable.SlidePanel_handle, 0);
		contentId = a.getResourceId(R.styleable.SlidePanel_content, 0);
		position = a.getInt(R.styleable.SlidePanel_position, BOTTOM);
		duration = a.getInteger(R.styleable.SlidePanel_animationDuration, 500);
		a.recycle();
		setOrientation(position == LEFT || position == RIGHT ? HORIZONTAL : VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		handle = findViewById(handleId);
		content = findViewById(contentId);
		if (handle == null || handle.getParent() != this || content == null || content.getParent() != this) {
			throw new IllegalArgumentException("SlidePanel needs panel:handle and panel:content naming two of its direct children");
		}
		// put the two in the order the position asks for
		removeView(handle);
		removeView(content);
		if (position == LEFT || position == TOP) {
			addView(content);
			addView(handle);
		} else {
			addView(handle);
			addView(content);
		}
		content.setVisibility(GONE);
		handle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setOpen(!isOpen(), true);
			}
		});
	}

	public void setOnPanelListener(OnPanelListener listener) {
		panelListener = listener;
	}

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	public View getHandle() {
		return handle;
	}

	/**
	 * Open while the content is VISIBLE; during a slide, the state the slide ends in.
	 */
	public boolean isOpen() {
		return running != null ? runningOpen : content.getVisibility() == VISIBLE;
	}

	/**
	 * Opens or shuts the panel, sliding when animate is true and the panel is on screen. The
	 * listener hears of the change when it is complete. Returns false when the panel was already
	 * in that state.
	 */
	public boolean setOpen(boolean open, boolean animate) {
		if (open == isOpen()) {
			return false;
		}
		// drop a slide under way; its end callback is ignored once it is no longer the running one
		running = null;
		content.clearAnimation();
		if (open) {
			content.setVisibility(VISIBLE);
		}
		if (animate && duration > 0 && isShown()) {
			slide(open);
		} else {
			finish(open);
		}
		return true;
	}

	private void slide(final boolean open) {
		// the content moves by its own size towards the screen edge the panel sits on
		float dx = position == LEFT ? -1f : position == RIGHT ? 1f : 0f;
		float dy = position == TOP ? -1f : position == BOTTOM ? 1f : 0f;
		Animation animation = open
				? new TranslateAnimation(Animation.RELATIVE_TO_SELF, dx, Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, dy, Animation.RELATIVE_TO_SELF, 0f)
				: new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, dx,
						Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, dy);
		animation.setDuration(duration);
		if (interpolator != null) {
			animation.setInterpolator(interpolator);
		}
		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (animation == running) {
					running = null;
					finish(open);
				}
			}
		});
		running = animation;
		runningOpen = open;
		content.startAnimation(animation);
	}

	private void finish(boolean open) {
		if (!open) {
			content.setVisibility(GONE);
		}
		if (panelListener != null) {
			if (open) {
				panelListener.onPanelOpened(this);
			} else {
				panelListener.onPanelClosed(this);
			}
		}
	}
}
