package com.gardeRen.multiwindows.multiwindow;

import java.io.Serializable;

/**
 * A favourite app, kept by package name; the service saves the list of them with
 * ObjectOutputStream.
 */
public class FavoriteApp implements Serializable {
	/**
	 * Pinned so that lists saved earlier still deserialize after compatible edits to this class.
	 */
	private static final long serialVersionUID = 1L;

	final String packageName;

	FavoriteApp(String packageName) {
		this.packageName = packageName;
	}
}
