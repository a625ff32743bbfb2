package org.cocos2dx.RoadToDragon.activityUtils;

import android.graphics.Bitmap;

/**
 * Holds one ImageDownloader request; the downloader uses url, localpath and tag.
 */
class Task {
	long iggid;
	String url;
	String localpath;
	String tag;
	Bitmap bitmap;

}
