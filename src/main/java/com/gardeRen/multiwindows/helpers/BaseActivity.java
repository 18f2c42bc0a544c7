package com.gardeRen.multiwindows.helpers;

import android.app.Activity;
import android.view.ViewGroup;

import com.gardeRen.multiwindows.R;

/**
 * Base of the app's screens: holds the ad slot of the layout each screen sets.
 */
public class BaseActivity extends Activity {
	/**
	 * Null until setupAdContainer runs, and null if the layout has no ad_container view.
	 */
	protected ViewGroup adContainer;

	/**
	 * Finds the ad slot in the layout just set, so it must follow setContentView.
	 */
	protected void setupAdContainer() {
		adContainer = findViewById(R.id.ad_container);
	}
}
