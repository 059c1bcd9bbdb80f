package net.cyvotia.vsportmateclub.widget;

public class EasingType {

	// types for each family of easing function
	public enum Type {
		/**
		 * IN eases the start, OUT the end, INOUT both.
		 */
		IN, OUT, INOUT
	};

}
