/*
 * Gives an exponential easing curve for Android animations. getInterpolation sends progress to the
 * in, out or in-out formula chosen by the constructor's type, and any other type, such as null,
 * returns 0.
 */
package net.cyvotia.vsportmateclub.widget;

import android.view.animation.Interpolator;

import net.cyvotia.vsportmateclub.widget.EasingType.Type;

public class ExpoInterpolator implements Interpolator {

	private Type type;
	
	public ExpoInterpolator (Type type) {
		this.type = type;
	}
	
	@Override
	public float getInterpolation (float input) {
		return (
				type == Type.IN  ? in (input) :
				type == Type.OUT ? out (input) :
				type == Type.INOUT ? inout (input) : 0
				);
	}
	
	private float in (float ratio) {
		// Zero is special-cased because 2^-10 is about 0.00098, not 0. For example, in(0.5) = 2^-5
		// = 0.03125.
		return (float) (ratio == 0 ? 0 : Math.pow(2, 10* (ratio -1)));
	}
	
	private float out (float ratio) {
		return (float) (ratio >= 1 ? 1 : 1 + (-1* Math.pow(2, -10* ratio)));
	}
	
	private float inout (float ratio) {
	    return (float) (
	        ratio == 0 ? 0 :
	        ratio >= 1 ? 1 :
	        ratio < 0.5 ? 0.5* Math.pow(2, 10* (ratio * 2  - 1)) :
	    	0.5* (-1 * Math.pow(2, -10* (ratio * 2 - 1)) + 2)
				);
	}
	
}
