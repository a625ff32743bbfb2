package org.cocos2dx.RoadToDragon.activityUtils;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free space of the device's storage.
 */
public class MemoryStatus {

	/**
	 * Bytes free for the app on external storage.
	 */
	public static long getAvailableExternalMemorySize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return (long) stat.getAvailableBlocks() * stat.getBlockSize();
	}
}
