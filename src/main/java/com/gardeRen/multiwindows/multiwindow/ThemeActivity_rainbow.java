/*
 * Theme picker opened from MainActivity_rainbow. Each of the six thumbnails records a theme number
 * in the static selectedTheme, changes the running overlay container's background at once, and
 * then closes the screen. Changes apply only while MultiWindowService_rainbow.running is true;
 * otherwise a toast is shown and nothing changes. The home-screen button is the only path that
 * sets RESULT_OK, which makes MainActivity_rainbow finish too.
 */
package com.gardeRen.multiwindows.multiwindow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.gardeRen.multiwindows.R;
import com.gardeRen.multiwindows.helpers.AdInitializer;
import com.gardeRen.multiwindows.helpers.BannerAdLoader;
import com.gardeRen.multiwindows.helpers.BaseActivity;
import com.gardeRen.multiwindows.helpers.ClickSoundPlayer;

public class ThemeActivity_rainbow extends BaseActivity implements View.OnClickListener {
	/**
	 * The service reads this when the app panel opens, to pick the panel's background. It is kept
	 * only in memory and starts at 0.
	 */
	public static int selectedTheme = 0;
	ImageView theme0View, theme1View, theme2View, theme3View, theme4View,theme5View;
	 private ImageView homescreenView;
	private Bundle extras;
	private void initViews() {

		theme0View = findViewById(R.id.theme0);
		theme0View.setOnClickListener(this);
		theme1View = findViewById(R.id.theme1);
		theme1View.setOnClickListener(this);

		theme2View = findViewById(R.id.theme2);
		theme2View.setOnClickListener(this);


		theme3View = findViewById(R.id.theme3);
		theme3View.setOnClickListener(this);

		theme4View = findViewById(R.id.theme4);
		theme4View.setOnClickListener(this);

		theme5View = findViewById(R.id.theme5);
		theme5View.setOnClickListener(this);

		homescreenView = findViewById(R.id.homescreen);
		homescreenView.setOnClickListener(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// Finishes this screen when a request-20 result carries ToHome = true.
				case 20:
					extras = data.getExtras();
					if (extras.getBoolean("ToHome"))
						finish();
					break;
			}
		}
	}

	@Override
	public void onBackPressed() {

		// No setResult is called, so Back returns a cancelled result and MainActivity_rainbow
		// stays open.
		super.onBackPressed();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.theme0:
				ClickSoundPlayer.play(getApplicationContext());
				// overlayContainer is set in the service's onCreate, so it is touched only while
				// running is true.
				if (MultiWindowService_rainbow.running) {

					selectedTheme = 0;
					MultiWindowService_rainbow.overlayContainer.setBackgroundResource(R.drawable.overlay0);

				} else
					Toast.makeText(this, "Please Turn on Multi Window Service", Toast.LENGTH_LONG).show();
				// Each theme tap finishes without setResult, so the caller receives a cancelled
				// result and stays open.
				finish();
				break;
			case R.id.theme1:
				ClickSoundPlayer.play(getApplicationContext());
				if (MultiWindowService_rainbow.running) {


					selectedTheme = 1;
					// Theme 1 pairs overlay1 on the container here with overlay_bg2 on the
					// service's app panel.
					MultiWindowService_rainbow.overlayContainer.setBackgroundResource(R.drawable.overlay1);

				} else
					Toast.makeText(this, "Please Turn on Multi Window Service", Toast.LENGTH_LONG).show();
				finish();
				break;
			case R.id.theme2:
				ClickSoundPlayer.play(getApplicationContext());
				if (MultiWindowService_rainbow.running) {


					selectedTheme = 2;
					MultiWindowService_rainbow.overlayContainer.setBackgroundResource(R.drawable.overlay2);

				} else
					Toast.makeText(this, "Please Turn on Multi Window Service", Toast.LENGTH_LONG).show();
				finish();
				break;
			case R.id.theme3:
				ClickSoundPlayer.play(getApplicationContext());
				if (MultiWindowService_rainbow.running) {


					selectedTheme = 3;
					MultiWindowService_rainbow.overlayContainer.setBackgroundResource(R.drawable.overlay3);

				} else
					Toast.makeText(this, "Please Turn on Multi Window Service", Toast.LENGTH_LONG).show();
				finish();
				break;

			case R.id.theme4:
				ClickSoundPlayer.play(getApplicationContext());
				if (MultiWindowService_rainbow.running) {


					selectedTheme = 4;
					MultiWindowService_rainbow.overlayContainer.setBackgroundResource(R.drawable.overlay4);

				} else
					Toast.makeText(this, "Please Turn on Multi Window Service", Toast.LENGTH_LONG).show();
				finish();
				break;
			case R.id.theme5:
				ClickSoundPlayer.play(getApplicationContext());
				if (MultiWindowService_rainbow.running) {


					selectedTheme = 5;
					MultiWindowService_rainbow.overlayContainer.setBackgroundResource(R.drawable.overlay5);

				} else
					Toast.makeText(this, "Please Turn on Multi Window Service", Toast.LENGTH_LONG).show();
				finish();
				break;


			case R.id.homescreen:
				ClickSoundPlayer.play(getApplicationContext());
				// RESULT_OK makes MainActivity_rainbow's request-111 handler finish as well, which
				// closes both screens.
				setResult(RESULT_OK);

				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.themesetting);
		setupAdContainer();

		// As in MainActivity_rainbow, the container from setupAdContainer feeds both ad helpers.
		AdInitializer.init(getApplicationContext(), adContainer);
		BannerAdLoader.load(getApplicationContext(), adContainer);

		// initViews looks up views in the themesetting layout, so it runs after setContentView.
		initViews();
	}

}
