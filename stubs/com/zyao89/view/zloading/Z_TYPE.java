// Stand-in for the ZLoading library's animation types (the animations are not rebuilt).
package com.zyao89.view.zloading;

public enum Z_TYPE {
	/**
	 * Only two of the library's many animation types.
	 */
	STAR_LOADING, SNAKE_CIRCLE
}
