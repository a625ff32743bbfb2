package org.syvitia.HeroRush;

import java.io.File;

/**
 * The game's writable folder on external storage.
 */
public class Caches {

	private static Caches instance;

	public static Caches getInstance() {
		if (instance == null) {
			instance = new Caches();
		}
		return instance;
	}

	/**
	 * The app's folder on external storage, made if missing. Needs a live activity.
	 */
	public String getRoot() {
		File root = InvokeHelper.instance.getExternalFilesDir(null);
		root.mkdirs();
		return root.getAbsolutePath();
	}
}
