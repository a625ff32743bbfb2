/*
 * Puts a home-screen shortcut for the app through the launcher's INSTALL_SHORTCUT broadcast,
 * guarded by a stored flag. showShortCut reads a "shortCut" boolean from a separate preferences
 * file. If it is unset, showShortCut stores true and calls addShortCut, which sends the app's
 * launch intent, label and launcher icon. onCreateDialog builds an ok/cancel prompt whose ok
 * button also calls addShortCut.
 */
package org.cocos2dx.RoadToDragon.activityUtils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.igg.HeroRush_tw.R;

import org.syvitia.HeroRush.RoadToDragon;

public class ShortCutUtil {

	private static ShortCutUtil instance;
	private RoadToDragon activity;

	private ShortCutUtil(RoadToDragon activity) {
		this.activity = activity;
	}

	public static ShortCutUtil getInstance(RoadToDragon activity) {
		if (instance == null) {
			instance = new ShortCutUtil(activity);
		}

		return instance;
	}

	private void addShortCut() {
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 快捷方式的动作
		Intent shortcutIntent = activity.getPackageManager()
				.getLaunchIntentForPackage(activity.getPackageName());

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		// 获取当前应用名称
		String title = null;
		try {
			final PackageManager pm = activity.getPackageManager();
			title = pm.getApplicationLabel(
					pm.getApplicationInfo(activity.getPackageName(),
							PackageManager.GET_META_DATA)).toString();
		} catch (Exception e) {
		}
		// 快捷方式名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
		shortcut.putExtra("duplicate", false); // 不允许重复创建
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(activity, R.drawable.ic_launcher);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
		// A broadcast returns no result, so the code cannot tell whether a shortcut was made.
		activity.sendBroadcast(shortcut);
	}

	/**
	 * Returns the dialog without showing it; the cancel listener is empty, so cancel only
	 * dismisses.
	 */
	private Dialog onCreateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Do you want to create the short cut ?");
		builder.setNegativeButton("canel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setPositiveButton("ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								addShortCut();
							}
						});
		return builder.create();
	}

	public void showShortCut() {
		getSysSdkVersionNumber();
		SharedPreferences sp = activity.getSharedPreferences("HeroRush", activity.MODE_PRIVATE);
		Boolean isExist = sp.getBoolean("shortCut", false);
		// The flag is committed before the broadcast, so later calls skip it even if no shortcut
		// appeared.
		if(!isExist){
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("shortCut", true);
			editor.commit();
			addShortCut();
		}
	}

	private int getSysSdkVersionNumber() {
		int tmpSdkVersion = 0;
		try {
			// A non-numeric SDK string leaves the result at 0.
			tmpSdkVersion = Integer.valueOf(Build.VERSION.SDK)
					.intValue();
		} catch (NumberFormatException e) {
		}
		return tmpSdkVersion;
	}
}
