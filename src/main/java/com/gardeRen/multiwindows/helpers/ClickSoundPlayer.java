package com.gardeRen.multiwindows.helpers;

import android.content.Context;
import android.media.AudioManager;

/**
 * Plays the system's key click, so taps on image views sound like button presses.
 */
public class ClickSoundPlayer {
	/**
	 * Looks up the audio service on every call, so any non-null context will do.
	 */
	public static void play(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
	}
}
