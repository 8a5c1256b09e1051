package com.app.roche.util;

import android.graphics.Typeface;

/**
 * Values set once at the splash screen and read by the screens after it.
 */
public class Constants {
	public static Typeface booFont, medFont;
	public static int width, height;
}
