package com.evrotia.goscreenlock.theme.tk725.getjar.util;

/**
 * Screen size and the factors that scale the 720 x 1280 design to it; set at start.
 */
public final class DisplayScale {
	public static int width = 720;
	public static int screenHeight = 1280;
	/** Width / 720: scales every size of the design. */
	public static float scale = 1f;
	/** Height / 1280. */
	public static float verticalScale = 1f;
	public static int touchSlop = 8;
}
