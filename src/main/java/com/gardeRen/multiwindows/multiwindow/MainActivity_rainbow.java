/*
 * Control screen for the floating overlay service. Its toggle starts or stops
 * MultiWindowService_rainbow, three buttons set the overlay's show and hide animation speed, and a
 * row opens ThemeActivity_rainbow. It reaches the service only through that class's static fields:
 * the running flag gates every speed change, and the speed buttons write straight into the
 * service's static showAnimation and hideAnimation. The theme picker is opened for result with
 * code 111, and an OK result from it also closes this screen.
 */
package com.gardeRen.multiwindows.multiwindow;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.gardeRen.multiwindows.R;
import com.gardeRen.multiwindows.helpers.AdInitializer;
import com.gardeRen.multiwindows.helpers.BannerAdLoader;
import com.gardeRen.multiwindows.helpers.BaseActivity;
import com.gardeRen.multiwindows.helpers.ClickSoundPlayer;
import com.gardeRen.multiwindows.multiwindow.a.OverlaySettings;

public class MainActivity_rainbow extends BaseActivity implements View.OnClickListener {
	ImageView highButton;
	ImageView mediumButton;
	ImageView lowButton;
	ToggleButton serviceToggle;
	private Bundle extras;
	private LinearLayout themeSelector;
	public static int overlayRequestCode;
	public static int defaultValue = 0;
	OverlaySettings overlaySettings;

	private void initViews() {
		serviceToggle = findViewById(R.id.service_activator);
		serviceToggle.setOnClickListener(this);
		// The toggle is set from the service flag only here. onResume does nothing, so later
		// changes to the flag are not shown until the activity is created again.
		serviceToggle.setChecked(MultiWindowService_rainbow.running);

		themeSelector = findViewById(R.id.theme_selector);
		themeSelector.setOnClickListener(this);

		highButton = findViewById(R.id.high);
		highButton.setOnClickListener(this);

		lowButton = findViewById(R.id.low);
		lowButton.setOnClickListener(this);

		mediumButton = findViewById(R.id.medium);
		mediumButton.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results other than RESULT_OK are ignored. For example, a theme tap in
		// ThemeActivity_rainbow finishes without setResult, so it comes back cancelled and this
		// screen stays open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 20:
					extras = data.getExtras();
					// Request 20 closes this screen only when its extras carry ToHome = true.
					if (extras.getBoolean("ToHome"))
						finish();
					break;
				// ThemeActivity_rainbow sets RESULT_OK only from its home-screen button, so that
				// button closes both screens.
				case 111: // returned from ThemeActivity_rainbow
					finish();
					break;
			}
		}
	}


	@Override
	public void onBackPressed() {
		// Back reports RESULT_OK to the caller before finishing, instead of the default cancelled
		// result.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.theme_selector:
				ClickSoundPlayer.play(getApplicationContext());
				Intent i = new Intent(MainActivity_rainbow.this, ThemeActivity_rainbow.class);

				startActivityForResult(i, 111);
				break;

			case R.id.low:
				// The animations are created in the service's onCreate, and this check stops them
				// being changed while the service is off. The new duration lasts only for the
				// current service instance. The service's onCreate recomputes durations from
				// OverlaySettings, and this handler never writes to it.
				if (MultiWindowService_rainbow.running) {

					MultiWindowService_rainbow.hideAnimation.setDuration(750);
					MultiWindowService_rainbow.showAnimation.setDuration(750);

					// The chosen speed is shown in white and the other two are dimmed. The medium
					// (500 ms) and high (200 ms) branches follow the same pattern.
					lowButton.setColorFilter(getResources().getColor(R.color.white1));
					mediumButton.setColorFilter(getResources().getColor(R.color.lightmerun));
					highButton.setColorFilter(getResources().getColor(R.color.lightmerun));

				} else{
					Toast.makeText(this, "Please Turn on Multi Window Service",Toast.LENGTH_LONG).show();
					// With the service off, all three buttons are dimmed so no speed appears
					// selected.
					highButton.setColorFilter(getResources().getColor(R.color.lightmerun));
					mediumButton.setColorFilter(getResources().getColor(R.color.lightmerun));
					lowButton.setColorFilter(getResources().getColor(R.color.lightmerun));
				}
				break;

			case R.id.medium:
				if (MultiWindowService_rainbow.running) {
					MultiWindowService_rainbow.hideAnimation.setDuration(500);
					MultiWindowService_rainbow.showAnimation.setDuration(500);

					mediumButton.setColorFilter(getResources().getColor(R.color.white1));
					lowButton.setColorFilter(getResources().getColor(R.color.lightmerun));
					highButton.setColorFilter(getResources().getColor(R.color.lightmerun));

				} else{
					Toast.makeText(this, "Please Turn on Multi Window Service",Toast.LENGTH_LONG).show();
					highButton.setColorFilter(getResources().getColor(R.color.lightmerun));
					mediumButton.setColorFilter(getResources().getColor(R.color.lightmerun));
					lowButton.setColorFilter(getResources().getColor(R.color.lightmerun));
				}
				break;

			case R.id.high:
				if (MultiWindowService_rainbow.running) {
					MultiWindowService_rainbow.hideAnimation.setDuration(200);
					MultiWindowService_rainbow.showAnimation.setDuration(200);

					highButton.setColorFilter(getResources().getColor(R.color.white1));
					mediumButton.setColorFilter(getResources().getColor(R.color.lightmerun));
					lowButton.setColorFilter(getResources().getColor(R.color.lightmerun));

				} else{
					Toast.makeText(this, "Please Turn on Multi Window Service",Toast.LENGTH_LONG).show();
					highButton.setColorFilter(getResources().getColor(R.color.lightmerun));
					mediumButton.setColorFilter(getResources().getColor(R.color.lightmerun));
					lowButton.setColorFilter(getResources().getColor(R.color.lightmerun));
				}
				break;

			case R.id.service_activator:
				// The overlay permission check runs from M on; before M the toggle starts or stops
				// the service directly.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

					// The service adds an overlay window that needs this permission, so the
					// service is started only once the permission is granted.
					if (!Settings.canDrawOverlays(this)) {


						//overlay permission ask
						Intent permissionIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
								Uri.parse("package:" + getPackageName()));
						// Without the permission the service is not started here, so the toggle is
						// switched back off; the user switches it on again once it is granted.
						startActivityForResult(permissionIntent, overlayRequestCode);
						serviceToggle.setChecked(false);


					} else {
						// By the time onClick runs the toggle has already flipped, so isChecked
						// gives the state the user just chose: checked starts the service,
						// unchecked stops it.
						if (serviceToggle.isChecked()) {
							startService(new Intent(getApplicationContext(), MultiWindowService_rainbow.class));
						}else {
							// Stopping the service also clears the speed highlight, matching the
							// all-dimmed look the speed buttons use when the service is off.
							lowButton.setColorFilter(getResources().getColor(R.color.lightmerun));
							mediumButton.setColorFilter(getResources().getColor(R.color.lightmerun));
							highButton.setColorFilter(getResources().getColor(R.color.lightmerun));

							stopService(new Intent(getApplicationContext(), MultiWindowService_rainbow.class));
						}
					}
				} else {

					if (serviceToggle.isChecked()) {
						startService(new Intent(getApplicationContext(), MultiWindowService_rainbow.class));
					}else {
						lowButton.setColorFilter(getResources().getColor(R.color.lightmerun));
						mediumButton.setColorFilter(getResources().getColor(R.color.lightmerun));
						highButton.setColorFilter(getResources().getColor(R.color.lightmerun));

						stopService(new Intent(getApplicationContext(), MultiWindowService_rainbow.class));
					}
				}
				break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews looks up its views in this layout, so the layout must be set first.
		setContentView(R.layout.activity_main);
		setupAdContainer();

		// The ad container prepared by setupAdContainer is passed to both ad helpers.
		AdInitializer.init(getApplicationContext(), adContainer);
		BannerAdLoader.load(getApplicationContext(), adContainer);
		initViews();
		overlaySettings = new OverlaySettings(getApplicationContext());


	}

	@Override
	protected void onResume() {
		super.onResume();

	}



}
