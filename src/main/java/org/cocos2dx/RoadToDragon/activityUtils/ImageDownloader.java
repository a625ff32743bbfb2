/*
 * Downloads images on one long-lived worker thread and saves them as PNG files. loadImage wraps
 * its arguments in a Task, appends it to taskQueue under the runnable's lock and wakes the worker.
 * The worker removes tasks in arrival order, fetches each bitmap with NetTool and writes it to
 * PATH_FACE_IMG + tag + ".png". It then reports through InvokeHelper.invokeDonwloadImgOver with a
 * success flag.
 */
package org.cocos2dx.RoadToDragon.activityUtils;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.syvitia.HeroRush.InvokeHelper;

public class ImageDownloader {

	private static ImageDownloader instance = null;

	public static final String PATH_FACE_IMG = File.separator + "data"
			+ File.separator + "data" + File.separator + "com.igg.share"
			+ File.separator;

	private boolean isRunning = false;

	private List<Task> taskQueue = new ArrayList<Task>();
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			while (isRunning) {
				Task task;
				// The worker sleeps until loadImage queues a task; the queue is only touched
				// while holding this lock.
				synchronized (this) {
					while (taskQueue.isEmpty()) {
						try {
							wait();
						} catch (InterruptedException e) {
							return;
						}
					}
					task = taskQueue.remove(0);
				}
				Log.i("zq", "load start");
				try {
					Log.i("zq", "get bitmap");
					Bitmap bitmap = NetTool.getBitmap(task.url);
					Log.i("zq", "get bitmap over");
					if (bitmap == null) {
						Log.e("zq", "bit map ===== null");
						// skip this task but keep the worker alive
						continue;
					}
					// The file name depends only on tag, so two tasks with the same tag write to
					// the same file and the later one wins.
					FileOutputStream out = new FileOutputStream(PATH_FACE_IMG+task.tag+".png");
					try {
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.flush();
					} finally {
						out.close();
					}
					task.localpath = PATH_FACE_IMG + task.tag + ".png";
					Log.i("zq", "img down load over, path =" + task.localpath);
					InvokeHelper.invokeDonwloadImgOver(task.url, task.localpath,task.tag, true);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("zq", "img down load error");
					// On failure the callback gets the localpath passed to loadImage, since
					// task.localpath is changed only after a successful write.
					InvokeHelper.invokeDonwloadImgOver(task.url, task.localpath,task.tag, false);
				}
			}
		}
	};

	public ImageDownloader() {
		this.isRunning = true;
		new Thread(runnable).start();
	}

	/**
	 * Not synchronized; the first call constructs the instance, which starts the worker thread.
	 */
	public static ImageDownloader Instance() {
		if (instance == null) {
			instance = new ImageDownloader();
		}
		return instance;
	}

	/**
	 * Always returns null; results arrive only through the callback. Task has no equals, so
	 * contains compares references and a new Task never matches: repeated calls for one url each
	 * queue a download.
	 */
	public Bitmap loadImage(String url, String localpath,String tag) {
		Task task = new Task();
		task.url = url;
		task.localpath = localpath;
		task.tag = tag;
		synchronized (runnable) {
			if (!taskQueue.contains(task)) {
				taskQueue.add(task);
				runnable.notify();
			}
		}
		return null;
	}

}
