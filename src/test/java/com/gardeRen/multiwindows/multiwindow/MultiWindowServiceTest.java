/*
 * Robolectric tests of the floating overlay service. Starting the service adds one view to the
 * window manager, and the tests drive that view's buttons, app grid and favourites list directly.
 * A fake package manager installs two launchable apps and one without a launcher activity, so the
 * grid's filter can be checked. Favourites are added by tapping grid cells, and several tests
 * start fresh service instances to check what a later start shows. Static fields on
 * MultiWindowService_rainbow and ThemeActivity_rainbow hold the running flag, the theme, the
 * animations and the overlay container, so reset() puts the flag and the theme back first.
 */
package com.gardeRen.multiwindows.multiwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;

import com.gardeRen.multiwindows.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultiWindowServiceTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final ShadowPackageManager packages = shadowOf(context.getPackageManager());

	@Before
	public void reset() {
		MultiWindowService_rainbow.running = false;
		ThemeActivity_rainbow.selectedTheme = 0;
		// mail and maps get a launcher activity. keyboard is installed without one and must stay
		// out of the app grid.
		install("org.example.mail", true);
		install("org.example.maps", true);
		install("org.example.keyboard", false);
	}

	/**
	 * Only packages given a MAIN and LAUNCHER filter count as launchable. The component name is
	 * the package plus .Main, which the launch test expects back.
	 */
	private void install(String packageName, boolean launchable) {
		PackageInfo app = new PackageInfo();
		app.packageName = packageName;
		app.applicationInfo = new ApplicationInfo();
		app.applicationInfo.packageName = packageName;
		packages.installPackage(app);
		if (launchable) {
			ComponentName main = new ComponentName(packageName, packageName + ".Main");
			packages.addActivityIfNotPresent(main);
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			packages.addIntentFilterForActivity(main, filter);
		}
	}

	private ServiceController<MultiWindowService_rainbow> start() {
		// create() alone runs onCreate, which adds the overlay. destroy() on the returned
		// controller removes it again.
		return Robolectric.buildService(MultiWindowService_rainbow.class).create();
	}

	private View view(MultiWindowService_rainbow service, int id) {
		return service.overlayView.findViewById(id);
	}

	private GridView openAppGrid(MultiWindowService_rainbow service) {
		GridView grid = (GridView) view(service, R.id.app_grid);
		// Clicking the apps button opens the panel that holds the grid.
		view(service, R.id.apps_bt).performClick();
		return grid;
	}

	/** Taps the grid cell of the given app, as a user adding a favourite does. */
	private void tapApp(MultiWindowService_rainbow service, String packageName) {
		GridView grid = openAppGrid(service);
		// The cell is found by package name because the grid's order comes from the package
		// manager. performItemClick gets a null view and the position as the row id.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((ApplicationInfo) grid.getAdapter().getItem(i)).packageName.equals(packageName)) {
				grid.performItemClick(null, i, i);
				return;
			}
		}
		// The test fails loudly when the app was filtered out or never installed.
		throw new AssertionError(packageName + " is not in the grid");
	}

	private List<String> favourites(MultiWindowService_rainbow service) {
		List<String> names = new ArrayList<>();
		// Reads the favourites as the service's list adapter currently holds them, in display
		// order.
		Adapter adapter = ((ListView) view(service, R.id.favrt_app_container)).getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((FavoriteApp) adapter.getItem(i)).packageName);
		}
		return names;
	}

	/** Runs an animation to its end, which calls its listener's onAnimationEnd. */
	private void runToEnd(Animation animation) {
		// An unstarted animation takes its start time from its first getTransformation call. The
		// second call, at duration plus 1 ms later, therefore falls past the end.
		long now = SystemClock.uptimeMillis();
		animation.getTransformation(now, new Transformation());
		animation.getTransformation(now + animation.getDuration() + 1, new Transformation());
	}

	@Test
	public void startAddsTheOverlayWithStoredSettingsAndStopRemovesIt() throws IOException {
		// A stored speed of 2 and background of 6 must show as overlay6 and 750 ms animations once
		// the service starts.
		context.getSharedPreferences("overlay_settings", Context.MODE_PRIVATE).edit()
				.putInt("animationSpeed", 2).putInt("backgroundIndex", 6).commit();
		ServiceController<MultiWindowService_rainbow> controller = start();
		MultiWindowService_rainbow service = controller.get();
		// While the service runs, the overlay view must be the window manager's only view.
		ShadowWindowManagerImpl windowManager = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
		assertEquals(List.of(service.overlayView), windowManager.getViews());
		assertTrue(MultiWindowService_rainbow.running);
		assertEquals(R.drawable.overlay6, shadowOf(MultiWindowService_rainbow.overlayContainer.getBackground()).getCreatedFromResId());
		assertEquals(750, MultiWindowService_rainbow.showAnimation.getDuration());
		assertEquals(750, MultiWindowService_rainbow.hideAnimation.getDuration());
		assertTrue(MultiWindowService_rainbow.favorites.isEmpty());

		controller.destroy();
		assertTrue(windowManager.getViews().isEmpty());
		assertFalse(MultiWindowService_rainbow.running);
		// The shared list is dropped and appInfo.dat is replaced by three bytes that are not a
		// serialized list. The next start must then cope with the unreadable file and still show
		// no favourites.
		MultiWindowService_rainbow.favorites = null;
		Files.write(new File(context.getFilesDir(), "appInfo.dat").toPath(), new byte[]{1, 2, 3});
		MultiWindowService_rainbow unreadable = start().get();
		view(unreadable, R.id.show_hide_bt).performClick();
		assertTrue(favourites(unreadable).isEmpty());
	}

	@Test
	public void handleShowsThePanelAndDropsUninstalledFavourites() {
		MultiWindowService_rainbow service = start().get();
		tapApp(service, "org.example.mail");
		tapApp(service, "org.example.maps");
		// mail is uninstalled after it was added, to check that opening the panel drops favourites
		// whose package no longer resolves.
		packages.deletePackage("org.example.mail");
		View handle = view(service, R.id.show_hide_bt);

		// Showing the panel hides the handle, and running the hide animation to its end swaps them
		// back.
		handle.performClick();
		assertEquals(View.VISIBLE, MultiWindowService_rainbow.overlayContainer.getVisibility());
		assertEquals(View.GONE, handle.getVisibility());
		assertEquals(List.of("org.example.maps"), favourites(service));

		runToEnd(MultiWindowService_rainbow.hideAnimation);
		assertEquals(View.GONE, MultiWindowService_rainbow.overlayContainer.getVisibility());
		assertEquals(View.VISIBLE, handle.getVisibility());

		// A long press on the handle also hides it.
		handle.performLongClick();
		assertEquals(View.GONE, handle.getVisibility());
	}

	@Test
	public void appsButtonOpensThePanelOnTheThemeWithEveryLaunchableApp() {
		// Theme 3 must give the panel background overlay_bg4.
		ThemeActivity_rainbow.selectedTheme = 3;
		MultiWindowService_rainbow service = start().get();
		GridView grid = openAppGrid(service);
		assertEquals(View.VISIBLE, view(service, R.id.app_container).getVisibility());
		assertEquals(R.drawable.overlay_bg4, shadowOf(view(service, R.id.ll_bg).getBackground()).getCreatedFromResId());

		List<String> apps = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			apps.add(((ApplicationInfo) grid.getAdapter().getItem(i)).packageName);
		}
		// The app's own package is in the grid as well, since its settings screen is a launcher
		// activity.
		assertTrue(apps.containsAll(List.of("org.example.mail", "org.example.maps", context.getPackageName())));
		assertFalse(apps.contains("org.example.keyboard"));
	}

	@Test
	public void tappedAppsBecomeFavouritesInOrder() {
		MultiWindowService_rainbow service = start().get();
		tapApp(service, "org.example.maps");
		tapApp(service, "org.example.mail");
		// Favourites keep the order they were tapped in, not package order.
		assertEquals(List.of("org.example.maps", "org.example.mail"), favourites(service));
	}

	@Test
	public void tappedFavouriteLaunchesItsAppAsANewTask() {
		MultiWindowService_rainbow service = start().get();
		tapApp(service, "org.example.maps");
		ListView list = (ListView) view(service, R.id.favrt_app_container);
		list.performItemClick(null, 0, 0);
		Intent launched = shadowOf(service).getNextStartedActivity();
		assertEquals(new ComponentName("org.example.maps", "org.example.maps.Main"), launched.getComponent());
		// The launch comes from a service, outside any task, so the intent must carry
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((launched.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void closeAndOutsideTouchHideAndSaveFavouritesForTheNextStart() {
		MultiWindowService_rainbow service = start().get();
		tapApp(service, "org.example.maps");
		// The close button hides the grid and clears the panel background to transparent colour 0.
		view(service, R.id.ok_bt).performClick();
		assertEquals(View.GONE, view(service, R.id.app_container).getVisibility());
		assertEquals(0, ((ColorDrawable) view(service, R.id.ll_bg).getBackground()).getColor());

		// A second start, without destroying the first, must list maps again.
		MultiWindowService_rainbow next = start().get();
		assertEquals(List.of("org.example.maps"), favourites(next));
		view(next, R.id.show_hide_bt).performClick();
		tapApp(next, "org.example.mail");
		// Android sends ACTION_OUTSIDE for a tap outside the overlay window, and that touch must
		// hide the grid just as the close button does.
		next.overlayView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
		assertEquals(View.GONE, view(next, R.id.app_container).getVisibility());

		// mail, added after the reopen, must follow maps on a third start.
		assertEquals(List.of("org.example.maps", "org.example.mail"), favourites(start().get()));
	}

	@Test
	public void settingsButtonSavesHidesAndOpensTheSettingsScreen() {
		MultiWindowService_rainbow service = start().get();
		tapApp(service, "org.example.maps");
		// The settings button must hide the grid, keep the favourites for the next start and open
		// MainActivity_rainbow as a new task.
		view(service, R.id.setting_bt).performClick();
		assertEquals(View.GONE, view(service, R.id.app_container).getVisibility());
		assertEquals(List.of("org.example.maps"), favourites(start().get()));

		Intent settings = shadowOf(service).getNextStartedActivity();
		assertEquals(MainActivity_rainbow.class.getName(), settings.getComponent().getClassName());
		assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
