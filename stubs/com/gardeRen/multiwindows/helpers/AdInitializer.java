/*
 * Stand-in for the ad network's start-up, which is not rebuilt here: it does nothing, so the
 * screens run without any ad service.
 */
package com.gardeRen.multiwindows.helpers;

import android.content.Context;
import android.view.ViewGroup;

public class AdInitializer {
	public static void init(Context context, ViewGroup adContainer) {
	}
}
