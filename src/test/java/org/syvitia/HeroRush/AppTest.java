package org.syvitia.HeroRush;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.RoadToDragon.activityUtils.AdxUtil;
import org.cocos2dx.RoadToDragon.activityUtils.FacebookLoginUtil;
import org.cocos2dx.RoadToDragon.activityUtils.GoogleLoginUtil;
import org.cocos2dx.RoadToDragon.activityUtils.GuestLoginUtil;
import org.cocos2dx.RoadToDragon.activityUtils.ImageDownloader;
import org.cocos2dx.RoadToDragon.activityUtils.KeyBoardUtil;
import org.cocos2dx.RoadToDragon.activityUtils.ShortCutUtil;
import org.cocos2dx.RoadToDragon.activityUtils.UrlUtil;
import org.cocos2dx.RoadToDragon.v3.Pay_V3_Util;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.syvitia.HeroRush.host.StandInServer;
import org.syvitia.HeroRush.host.Start;

/**
 * Shared setup of the tests: the server stand-in, a phone as the start prepares it, the app's
 * singletons cleared, and RoadToDragon created, started and resumed as Android does it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ActivityController<RoadToDragon> controller;
	protected RoadToDragon activity;

	@Before
	public void startApp() throws Exception {
		StandInServer.start();
		Start.preparePhone();
		for (Class<?> singleton : new Class<?>[] { UrlUtil.class, GuestLoginUtil.class, FacebookLoginUtil.class,
				GoogleLoginUtil.class, KeyBoardUtil.class, AdxUtil.class, ShortCutUtil.class, ImageDownloader.class,
				Pay_V3_Util.class }) {
			ReflectionHelpers.setStaticField(singleton, "instance", null);
		}
		UrlUtil.isWebViewShow = false;
		controller = Robolectric.buildActivity(RoadToDragon.class).create().start().resume();
		activity = controller.get();
	}

	@After
	public void stopApp() {
		controller.pause().stop().destroy();
	}

	protected void addAccount(String name, String type) {
		shadowOf(AccountManager.get(activity)).addAccount(new Account(name, type));
	}

	/** The game lines logged so far. */
	protected static List<String> gameLines() {
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game")) {
			lines.add(item.msg);
		}
		return lines;
	}

	/** Runs the main looper until the game is told the call that starts with prefix. */
	protected static String awaitGame(String prefix) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			for (String line : gameLines()) {
				if (line.startsWith(prefix)) {
					return line;
				}
			}
			Thread.sleep(10);
		}
		fail("the game was not told " + prefix + "; it was told " + gameLines());
		return null;
	}

	/** The arguments of a game line such as "name(a, b)". */
	protected static String[] args(String line) {
		return line.substring(line.indexOf('(') + 1, line.length() - 1).split(", ", -1);
	}

	/** Runs the main looper for a while, for work that tells the game nothing. */
	protected static void idle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
	}
}
