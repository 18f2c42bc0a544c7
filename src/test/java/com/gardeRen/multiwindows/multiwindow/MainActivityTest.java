/*
 * Robolectric tests of the settings screen MainActivity_rainbow, launched each time through the
 * package's launcher intent. They check the service toggle, the overlay-permission request, the
 * three speed buttons and their tints, the theme picker round trip and the back result. The screen
 * reads static state on MultiWindowService_rainbow, so every test first sets running back to false
 * and grants overlay permission before launching.
 */
package com.gardeRen.multiwindows.multiwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.gardeRen.multiwindows.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void reset() {
		// The screen reads this static flag at launch to set its toggle, so it is cleared before
		// every launch.
		MultiWindowService_rainbow.running = false;
		ShadowSettings.setCanDrawOverlays(true);
	}

	/** Starts the settings screen as Android does, from the manifest's launcher intent. */
	static MainActivity_rainbow launch(Context context) {
		// This also proves that the manifest's launcher entry is this screen. setup() then runs
		// the screen through create, start and resume, so its views are shown.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(MainActivity_rainbow.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity_rainbow.class, launch).setup().get();
	}

	private void assertTint(ImageView view, int color) {
		// ImageView.setColorFilter(int) applies the colour in SRC_ATOP mode. An equal filter built
		// here therefore means the view was tinted with exactly that colour.
		assertEquals(new PorterDuffColorFilter(context.getColor(color), PorterDuff.Mode.SRC_ATOP), view.getColorFilter());
	}

	@Test
	public void opensWithEveryViewAndTheAdSlot() {
		MainActivity_rainbow activity = launch(context);
		for (int id : new int[]{R.id.service_activator, R.id.theme_selector, R.id.low, R.id.medium, R.id.high}) {
			assertTrue(activity.findViewById(id).isShown());
		}
		// After launch the ad slot found by setupAdContainer must hold exactly one view, the
		// loaded banner.
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ad_container)).getChildCount());
		assertFalse(activity.serviceToggle.isChecked());

		// When the flag is set before a second launch, the toggle starts checked.
		MultiWindowService_rainbow.running = true;
		assertTrue(launch(context).serviceToggle.isChecked());
	}

	@Test
	public void toggleStartsAndStopsTheService() {
		MainActivity_rainbow activity = launch(context);
		activity.serviceToggle.performClick();
		Intent started = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals(MultiWindowService_rainbow.class.getName(), started.getComponent().getClassName());

		// The low button is tinted first so that the stop click can be seen resetting it to
		// lightmerun.
		activity.lowButton.setColorFilter(context.getColor(R.color.white1));
		activity.serviceToggle.performClick();
		Intent stopped = shadowOf(activity.getApplication()).getNextStoppedService();
		assertEquals(MultiWindowService_rainbow.class.getName(), stopped.getComponent().getClassName());
		assertTint(activity.lowButton, R.color.lightmerun);
	}

	@Test
	public void withoutOverlayPermissionTheToggleAsksForIt() {
		// Without overlay permission, a toggle click must open the system permission screen and
		// start no service.
		ShadowSettings.setCanDrawOverlays(false);
		MainActivity_rainbow activity = launch(context);
		activity.serviceToggle.performClick();
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
		assertNull(shadowOf(activity.getApplication()).getNextStartedService());
	}

	@Test
	public void speedButtonsSetDurationsAndTintTheChosenOne() {
		// Creating the service sets running and the shared animations, so the clicks change
		// durations instead of warning.
		Robolectric.setupService(MultiWindowService_rainbow.class);
		MainActivity_rainbow activity = launch(context);
		ImageView[] buttons = {activity.lowButton, activity.mediumButton, activity.highButton};
		// Expected durations in milliseconds for low, medium and high. For example, clicking
		// medium sets both animations to 500.
		long[] durations = {750, 500, 200};
		for (int chosen = 0; chosen < 3; chosen++) {
			buttons[chosen].performClick();
			assertEquals(durations[chosen], MultiWindowService_rainbow.showAnimation.getDuration());
			assertEquals(durations[chosen], MultiWindowService_rainbow.hideAnimation.getDuration());
			// On each click only the chosen button carries white1, and the other two go back to
			// lightmerun.
			for (int i = 0; i < 3; i++) {
				assertTint(buttons[i], i == chosen ? R.color.white1 : R.color.lightmerun);
			}
		}
	}

	@Test
	public void speedButtonsWithTheServiceOffOnlyWarn() {
		MainActivity_rainbow activity = launch(context);
		for (ImageView button : new ImageView[]{activity.lowButton, activity.mediumButton, activity.highButton}) {
			// The toasts are cleared before each click, so the latest toast comes from this
			// button.
			ShadowToast.reset();
			button.performClick();
			assertEquals("Please Turn on Multi Window Service", ShadowToast.getTextOfLatestToast());
			assertTint(activity.lowButton, R.color.lightmerun);
			assertTint(activity.mediumButton, R.color.lightmerun);
			assertTint(activity.highButton, R.color.lightmerun);
		}
	}

	@Test
	public void themeSelectorOpensThePickerAndItsOkClosesThisScreen() {
		MainActivity_rainbow activity = launch(context);
		activity.findViewById(R.id.theme_selector).performClick();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// The theme selector must start the picker for a result with request code 111.
		assertEquals(111, started.requestCode);
		Intent picker = started.intent;
		assertEquals(ThemeActivity_rainbow.class.getName(), picker.getComponent().getClassName());

		// A cancelled result leaves the screen open; only RESULT_OK finishes it.
		shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
		assertFalse(activity.isFinishing());
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backReportsOkAndFinishes() {
		MainActivity_rainbow activity = launch(context);
		// Back must set RESULT_OK before finishing.
		activity.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}
}
