/*
 * Binds a list of ApplicationInfo to grid cells. Each cell is inflated from the given layout once
 * and then reused, and on every bind it is filled with the app's icon and label, both loaded
 * through the package manager.
 */
package com.gardeRen.multiwindows.multiwindow;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardeRen.multiwindows.R;

import java.util.ArrayList;

/**
 * Shows each launchable app as its icon and name.
 */
public class AppGridAdapter extends ArrayAdapter<ApplicationInfo> {
	/**
	 * The layout resource that every cell is inflated from, kept here because getView needs it to
	 * inflate new cells.
	 */
	private final int layout;

	public AppGridAdapter(Context context, int layout, ArrayList<ApplicationInfo> apps) {
		super(context, layout, apps);
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused cell already holds the inflated layout, so only a fresh cell is inflated.
		// attachToRoot is false because the grid adds the cell itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		}
		PackageManager pManager = getContext().getPackageManager();
		ApplicationInfo app = getItem(position);
		((ImageView) convertView.findViewById(R.id.app_icon)).setImageDrawable(app.loadIcon(pManager));
		((TextView) convertView.findViewById(R.id.app_name)).setText(app.loadLabel(pManager));
		return convertView;
	}
}
