/*
 * Runs a floating panel over other apps. onCreate loads saved favourites, inflates overlay_layout
 * and attaches it through WindowManager, and onDestroy removes it and saves again. The apps button
 * opens a panel with a grid of launchable installed apps and a favourites list: tapping a grid
 * item adds a favourite, and tapping a favourite launches that app. Favourites are Java-serialized
 * to appInfo.dat whenever the panel collapses and on destroy. The static fields running, the two
 * animations and overlayContainer are shared with the two activities, and
 * ThemeActivity_rainbow.selectedTheme picks the panel background.
 */
package com.gardeRen.multiwindows.multiwindow;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.gardeRen.multiwindows.R;
import com.gardeRen.multiwindows.multiwindow.a.OverlaySettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MultiWindowService_rainbow extends Service implements View.OnClickListener {

	/**
	 * Set in onCreate before loadFavorites runs. saveFavorites writes to the same path.
	 */
	static String dataPath;

	/**
	 * True from onCreate until onDestroy. Both activities check it before touching the static
	 * animations or overlayContainer.
	 */
	static boolean running = false;
	LinearLayout backgroundLayout;
	Animation bounceAnimation;
	/**
	 * Static so that MainActivity_rainbow can change the durations while the service runs.
	 */
	static Animation hideAnimation;
	static Animation showAnimation;
	protected int overlayIndex = 0;
	/**
	 * True while the app panel is gone. Each collapse path checks it, so favourites are saved once
	 * per close rather than on every hide.
	 */
	static boolean panelHidden;
	public static LinearLayout overlayContainer;
	static LinearLayout appContainer;

	static ListView favoriteList;
	static FavoriteAdapter favoriteAdapter;
	/**
	 * A single list backs favoriteAdapter and is changed in place. After each change the code
	 * calls setAdapter again to redraw the list.
	 */
	static ArrayList<FavoriteApp> favorites;

	WindowManager windowManager;
	WindowManager.LayoutParams layoutParams;

	Button showHideButton;

	View overlayView;
	OverlaySettings overlaySettings;
	int overlayDrawables[] = new int[]{R.drawable.overlay0, R.drawable.overlay1, R.drawable.overlay2, R.drawable.overlay3, R.drawable.overlay4, R.drawable.overlay5, R.drawable.overlay6};

	public static void scrollToBottom() {
		// Posted so the selection is applied after the list has taken in the new item. With three
		// favourites it selects index 2.
		favoriteList.post(new Runnable() {
			@Override
			public void run() {
				favoriteList.setSelection(favoriteAdapter.getCount() - 1);
			}
		});

	}

	/**
	 * Reads the favorites list serialized by saveFavorites. A missing file or a null result both
	 * give an empty list. On any other failure a toast is shown and favorites keeps its previous
	 * value, or is an empty list on first start.
	 */
	private void loadFavorites() {
		try {
			File dataF = new File(dataPath);
			if (dataF.exists()) {
				try (FileInputStream file = new FileInputStream(dataPath);
						ObjectInputStream input = new ObjectInputStream(file)) {
					favorites = (ArrayList<FavoriteApp>) input.readObject();
				}
				if (favorites == null) {
					favorites = new ArrayList<>();
				}
			} else {
				favorites = new ArrayList<>();

			}

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Failed to load data", Toast.LENGTH_LONG).show();
			if (favorites == null) {
				favorites = new ArrayList<>();
			}
		}
	}

	private void saveFavorites() {
		// The whole list is written each time, replacing the file. A failure shows a toast and
		// leaves the in-memory list unchanged.
		try (FileOutputStream file = new FileOutputStream(dataPath);
				ObjectOutputStream output = new ObjectOutputStream(file)) {
			output.writeObject(favorites);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Failed to save data", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started with startService; it offers no binding.
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.setting_bt:

				// If the app panel is open, it is collapsed and saved first, using the same steps
				// as CloseClickListener.
				if (!panelHidden) {
					appContainer.setVisibility(View.GONE);
					panelHidden = true;
					saveFavorites();
					backgroundLayout.setBackgroundColor(Color.TRANSPARENT);
					favoriteList.setAdapter(favoriteAdapter);
				}

				// Both views play the shared hide animation. HideAnimationListener then hides the
				// container and shows the button again.
				overlayContainer.startAnimation(hideAnimation);
				showHideButton.startAnimation(hideAnimation);
				Intent settings = new Intent(MultiWindowService_rainbow.this, MainActivity_rainbow.class);
				// A service has no task of its own, so starting an activity from it needs
				// FLAG_ACTIVITY_NEW_TASK.
				settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(settings);
				break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate() {
		super.onCreate();
		overlaySettings = new OverlaySettings(getApplicationContext());
		// The app panel starts collapsed.
		panelHidden = true;
		dataPath = getFilesDir() + "/appInfo.dat";
		System.out.println("alden i don't know " + dataPath);
		// loadFavorites must run before favoriteAdapter is built below, because the adapter takes
		// the list it leaves in favorites.
		loadFavorites();


		running = true;

		// Touches outside the overlay pass through to the apps below and are reported as outside events
		layoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
				PixelFormat.RGBA_8888);
		// The window's width follows its content and its height fills the screen, pinned to the
		// left edge.
		layoutParams.gravity = Gravity.LEFT;

		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		showAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.show_anim);
		// The speed level maps to 250 ms steps starting at 250 ms: level 0 gives 250 ms and level
		// 2 gives 750 ms.
		showAnimation.setDuration(overlaySettings.animationSpeed() * 250 + 250);
		hideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.hide_anim);
		hideAnimation.setDuration(overlaySettings.animationSpeed() * 250 + 250);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		overlayView = inflater.inflate(R.layout.overlay_layout, null);

		showHideButton = overlayView.findViewById(R.id.show_hide_bt);

		overlayContainer = overlayView.findViewById(R.id.ll_multi_window_container);
		// The container's background comes from the saved index into overlayDrawables, not from
		// ThemeActivity_rainbow.selectedTheme.
		overlayContainer.setBackgroundResource(overlayDrawables[overlaySettings.backgroundIndex()]);
		LinearLayout buttonLayout = overlayView.findViewById(R.id.ll_bt);
		bounceAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_anim);
		backgroundLayout = overlayView.findViewById(R.id.ll_bg);
		GridView appGrid = overlayView.findViewById(R.id.app_grid);


		appContainer = overlayView.findViewById(R.id.app_container);
		favoriteList = overlayView.findViewById(R.id.favrt_app_container);
		Button appsButton = overlayView.findViewById(R.id.apps_bt);
		Button settingsButton = overlayView.findViewById(R.id.setting_bt);
		Button closeButton = overlayView.findViewById(R.id.ok_bt);

		// Only apps that can be launched are offered in the grid
		PackageManager pManager = getPackageManager();
		List<PackageInfo> packages = pManager.getInstalledPackages(0);
		ArrayList<ApplicationInfo> appList = new ArrayList<ApplicationInfo>();
		for (PackageInfo p : packages) {
			if (pManager.getLaunchIntentForPackage(p.packageName) != null) {
				appList.add(p.applicationInfo);
			}
		}

		AppGridAdapter appAdapter = new AppGridAdapter(getApplicationContext(), R.layout.grid_app_layout, appList);
		// favoriteAdapter holds the same list object that the later click handlers change.
		favoriteAdapter = new FavoriteAdapter(getApplicationContext(), R.layout.fav_list_layout, favorites);
		appGrid.setAdapter(appAdapter);
		favoriteList.setAdapter(favoriteAdapter);


		// A tap on the button expands the container. A long press hides the button itself.
		showHideButton.setOnClickListener(new ShowHideClickListener(showHideButton));
		showHideButton.setOnLongClickListener(new LongClickHider(showHideButton));

		// Touches on the button strip are swallowed there, so they never reach overlayView's
		// listener, which would collapse the overlay.
		buttonLayout.setOnTouchListener(new TouchConsumer(showHideButton));

		appsButton.setOnClickListener(new ShowPanelClickListener(appContainer, backgroundLayout));

		appGrid.setOnItemClickListener(new GridItemClickListener());

		favoriteList.setOnItemClickListener(new FavoriteItemClickListener());
		closeButton.setOnClickListener(new CloseClickListener(appContainer, backgroundLayout));
		settingsButton.setOnClickListener(this);
		// Any touch that reaches overlayView unhandled collapses the overlay, including outside
		// touches reported through FLAG_WATCH_OUTSIDE_TOUCH.
		overlayView.setOnTouchListener(new OverlayTouchListener(appContainer, backgroundLayout));


		// The static hideAnimation keeps this listener, so any view that plays it ends with the
		// container gone and the button back.
		hideAnimation.setAnimationListener(new HideAnimationListener(showHideButton));
		showAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});

		// Added last, once every listener is in place.
		windowManager.addView(overlayView, layoutParams);

	}


	@Override
	public void onDestroy() {
		super.onDestroy();

		// overlayView is cleared after removal, so it is removed at most once.
		if (overlayView != null) {


			windowManager.removeView(overlayView);
			overlayView = null;

		}
		// Favourites are saved on every stop, whatever state the panel is in.
		saveFavorites();
		running = false;

	}

	/**
	 * A long press hides the button. Returning true consumes the press, so ShowHideClickListener
	 * does not also fire. The button reappears only when HideAnimationListener ends a hide
	 * animation.
	 */
	class LongClickHider implements View.OnLongClickListener {
		Button button;

		LongClickHider(Button button) {
			this.button = button;
		}

		@Override
		public boolean onLongClick(View v) {
			button.setVisibility(View.GONE);
			return true;
		}
	}

	class ShowHideClickListener implements View.OnClickListener {
		Button button;

		ShowHideClickListener(Button button) {
			this.button = button;
		}

		@Override
		public void onClick(View v) {
			overlayContainer.setVisibility(View.VISIBLE);
			// Drop favorites the adapter can no longer resolve
			for (int index = 0; index < favorites.size(); index++) {
				if (favoriteAdapter.getAppInfo(index) == null) {
					favorites.remove(index);
					// Stepping back keeps the loop on the element that slid into the removed slot.
					// With [A, B, C] and B gone, index 1 is removed and C, now at index 1, is
					// checked next.
					index--;
					favoriteList.setAdapter(favoriteAdapter);
				}
			}
			overlayContainer.startAnimation(showAnimation);
			// The button stays hidden while the container is out. The end of the hide animation
			// brings it back.
			button.setVisibility(View.GONE);
		}
	}

	class HideAnimationListener implements Animation.AnimationListener {
		Button button;

		HideAnimationListener(Button button) {
			this.button = button;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			overlayContainer.setVisibility(View.GONE);
			button.setVisibility(View.VISIBLE);
		}
	}

	class GridItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Items are the ApplicationInfo objects from the launchable list built in onCreate.
			ApplicationInfo app = (ApplicationInfo) parent.getItemAtPosition(position);
			// There is no duplicate check, so tapping the same app twice adds two entries. The
			// list reaches the file only when the panel collapses or the service stops.
			favorites.add(new FavoriteApp(app.packageName));
			favoriteList.setAdapter(favoriteAdapter);
			scrollToBottom();
		}
	}

	class FavoriteItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes favorites directly, because the adapter is built on the same
			// list.
			Intent launch = getPackageManager().getLaunchIntentForPackage(favorites.get(position).packageName);
			launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(launch);
		}
	}


	class CloseClickListener implements Button.OnClickListener {
		final LinearLayout panel;
		final LinearLayout backgroundLayout;

		CloseClickListener(LinearLayout panelView, LinearLayout layoutView) {
			panel = panelView;
			backgroundLayout = layoutView;
		}

		@Override
		public void onClick(View v) {
			// These are the collapse steps shared with the settings button and
			// OverlayTouchListener: hide the panel, mark it hidden, save, clear the background,
			// and redraw the list.
			panel.setVisibility(View.GONE);
			panelHidden = true;
			saveFavorites();
			backgroundLayout.setBackgroundColor(Color.TRANSPARENT);
			favoriteList.setAdapter(favoriteAdapter);
		}
	}

	class TouchConsumer implements View.OnTouchListener {
		final Button button;

		TouchConsumer(Button button) {
			this.button = button;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Consuming every event keeps taps on the strip from falling through to overlayView.
			return true;
		}
	}

	class ShowPanelClickListener implements View.OnClickListener {
		final LinearLayout panel;
		final LinearLayout backgroundLayout;

		ShowPanelClickListener(LinearLayout panelView, LinearLayout layoutView) {
			panel = panelView;
			backgroundLayout = layoutView;
		}

		@Override
		public void onClick(View v) {
			panel.setVisibility(View.VISIBLE);

			// Themes 0 to 5 each pick a background. Any other value leaves the current background
			// in place.
			if (ThemeActivity_rainbow.selectedTheme == 0) {
				backgroundLayout.setBackgroundResource(R.drawable.background1);
				backgroundLayout.setBackgroundResource(R.drawable.overlay_bg1);

			} else if (ThemeActivity_rainbow.selectedTheme == 1) {
				backgroundLayout.setBackgroundResource(R.drawable.overlay_bg2);

			} else if (ThemeActivity_rainbow.selectedTheme == 2) {
				backgroundLayout.setBackgroundResource(R.drawable.overlay_bg3);

			} else if (ThemeActivity_rainbow.selectedTheme == 3) {
				backgroundLayout.setBackgroundResource(R.drawable.overlay_bg4);

			} else if (ThemeActivity_rainbow.selectedTheme == 4) {
				backgroundLayout.setBackgroundResource(R.drawable.overlay_bg5);

			} else if (ThemeActivity_rainbow.selectedTheme == 5) {
				backgroundLayout.setBackgroundResource(R.drawable.overlay_bg6);

			}

			panel.startAnimation(bounceAnimation);
			// Clearing the flag makes the next collapse save the favourites.
			panelHidden = false;
			favoriteList.setAdapter(favoriteAdapter);


		}
	}

	class OverlayTouchListener implements View.OnTouchListener {
		final LinearLayout panel;
		final LinearLayout backgroundLayout;

		OverlayTouchListener(LinearLayout panelView, LinearLayout layoutView) {
			panel = panelView;
			backgroundLayout = layoutView;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Acts only while the container is shown. The action type is not checked, so both an
			// outside touch and a touch on the overlay collapse it.
			if (overlayContainer.getVisibility() == View.VISIBLE) {
				overlayContainer.startAnimation(hideAnimation);
				if (!panelHidden) {
					panel.setVisibility(View.GONE);
					panelHidden = true;
					saveFavorites();
					backgroundLayout.setBackgroundColor(Color.TRANSPARENT);
					favoriteList.setAdapter(favoriteAdapter);
				}
			}
			// Returning false leaves the event unconsumed.
			return false;
		}
	}
}
