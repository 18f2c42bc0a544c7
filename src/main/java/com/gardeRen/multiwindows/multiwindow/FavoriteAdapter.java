package com.gardeRen.multiwindows.multiwindow;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.gardeRen.multiwindows.R;

import java.util.ArrayList;

/**
 * Shows each favourite as its app's icon. It wraps the service's own list, so changes to that list
 * show once the adapter is set again.
 */
public class FavoriteAdapter extends ArrayAdapter<FavoriteApp> {
	private final int layout;

	public FavoriteAdapter(Context context, int layout, ArrayList<FavoriteApp> favorites) {
		super(context, layout, favorites);
		this.layout = layout;
	}

	/**
	 * The favourite's installed app, or null when its package can no longer be resolved.
	 */
	public ApplicationInfo getAppInfo(int position) {
		// Resolved on every call, so an app uninstalled after it was added gives null here instead
		// of throwing.
		try {
			return getContext().getPackageManager().getApplicationInfo(getItem(position).packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused. The icon is always set, so no cell keeps a previous
		// favourite's icon.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		}
		PackageManager pManager = getContext().getPackageManager();
		ApplicationInfo app = getAppInfo(position);
		ImageView icon = convertView.findViewById(R.id.app_icon);
		// A favourite that no longer resolves still takes its cell and shows the system's default
		// app icon.
		icon.setImageDrawable(app == null ? pManager.getDefaultActivityIcon() : app.loadIcon(pManager));
		return convertView;
	}
}
