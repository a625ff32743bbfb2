package jp.naver.line.freecoins.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the LINE tracking SDK: it sends nothing anywhere and logs under the tag "LINE"
 * what it is told.
 */
public class LineTracker {
	private static LineTracker instance;
	private final String packageName;

	private LineTracker(String packageName) {
		this.packageName = packageName;
	}

	public static void startTracker(Activity activity) {
		instance = new LineTracker(activity.getPackageName());
		Log.i("LINE", "start tracker " + instance.packageName);
	}

	public static LineTracker getInstance() {
		return instance;
	}

	public void sendInstallEvent() {
		Log.i("LINE", "install event " + packageName);
	}

	public static void showLog(boolean show) {
		Log.i("LINE", "show log " + show);
	}
}
