/*
 * Stand-in for the ad network's banner, which is not rebuilt here: it puts a plain placeholder
 * in the ad slot, so the slot shows where a banner would be.
 */
package com.gardeRen.multiwindows.helpers;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

public class BannerAdLoader {
	public static void load(Context context, ViewGroup adContainer) {
		TextView banner = new TextView(context);
		banner.setText("Ad");
		adContainer.addView(banner);
	}
}
