package com.gardeRen.multiwindows.multiwindow.a;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The overlay's stored settings, read from the app's shared preferences. Unset values read as 0.
 */
public class OverlaySettings {
	private final SharedPreferences preferences;

	public OverlaySettings(Context context) {
		// Private to this app. The file name and the keys below must match whatever writes them.
		preferences = context.getSharedPreferences("overlay_settings", Context.MODE_PRIVATE);
	}

	/**
	 * The speed step of the show and hide animations.
	 */
	public int animationSpeed() {
		return preferences.getInt("animationSpeed", 0);
	}

	/**
	 * The index of the overlay container's background, 0..6.
	 */
	public int backgroundIndex() {
		return preferences.getInt("backgroundIndex", 0);
	}
}
