/*
 * Robolectric tests of the theme picker, opened the way the settings screen opens it. Each of the
 * six theme buttons must set selectedTheme and the overlay's background while the service runs,
 * and only show a warning while it is off. Every choice closes the picker.
 */
package com.gardeRen.multiwindows.multiwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.gardeRen.multiwindows.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * themes[n] must give overlays[n] as the overlay container's background.
	 */
	private final int[] themes = {R.id.theme0, R.id.theme1, R.id.theme2, R.id.theme3, R.id.theme4, R.id.theme5};
	private final int[] overlays = {R.drawable.overlay0, R.drawable.overlay1, R.drawable.overlay2, R.drawable.overlay3, R.drawable.overlay4, R.drawable.overlay5};

	@Before
	public void reset() {
		MultiWindowService_rainbow.running = false;
		ThemeActivity_rainbow.selectedTheme = 0;
	}

	/** Opens the picker the way the settings screen's theme selector does. */
	private ThemeActivity_rainbow openPicker() {
		MainActivity_rainbow settings = MainActivityTest.launch(context);
		settings.findViewById(R.id.theme_selector).performClick();
		// The picker is built from the intent that the selector actually started.
		Intent picker = shadowOf(settings).getNextStartedActivity();
		return Robolectric.buildActivity(ThemeActivity_rainbow.class, picker).setup().get();
	}

	@Test
	public void eachThemeIsSelectedAndShownOnTheRunningPanel() {
		Robolectric.setupService(MultiWindowService_rainbow.class);
		// Counting down from 5 makes each click move selectedTheme away from its current value,
		// starting from the 0 set by reset. A click that did nothing would therefore fail.
		for (int n = 5; n >= 0; n--) {
			ThemeActivity_rainbow picker = openPicker();
			picker.findViewById(themes[n]).performClick();
			assertEquals(n, ThemeActivity_rainbow.selectedTheme);
			assertEquals(overlays[n], shadowOf(MultiWindowService_rainbow.overlayContainer.getBackground()).getCreatedFromResId());
			assertTrue(picker.isFinishing());
		}
	}

	@Test
	public void themesWithTheServiceOffOnlyWarn() {
		for (int n = 0; n < 6; n++) {
			ShadowToast.reset();
			ThemeActivity_rainbow picker = openPicker();
			picker.findViewById(themes[n]).performClick();
			assertEquals("Please Turn on Multi Window Service", ShadowToast.getTextOfLatestToast());
			// With the service off the theme stays 0, yet the picker still finishes.
			assertEquals(0, ThemeActivity_rainbow.selectedTheme);
			assertTrue(picker.isFinishing());
		}
	}

	@Test
	public void homescreenReportsOkAndFinishes() {
		ThemeActivity_rainbow picker = openPicker();
		// The home screen button reports RESULT_OK, and the settings screen finishes itself on
		// that result too.
		picker.findViewById(R.id.homescreen).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertTrue(picker.isFinishing());
	}
}
