package org.syvitia.HeroRush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.igg.HeroRush_tw.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends AppTest {

	private static List<String> adxEvents(String event) {
		List<String> events = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdX")) {
			if (item.msg.startsWith("event " + event + " ")) {
				events.add(item.msg);
			}
		}
		return events;
	}

	@Test
	public void startPublishesTheBridgeAndSendsTheEventsOnce() {
		List<Intent> shortcuts = new ArrayList<>();
		for (Intent intent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
			if (intent.getAction().equals("com.android.launcher.action.INSTALL_SHORTCUT")) {
				shortcuts.add(intent);
			}
		}
		assertEquals(1, shortcuts.size());
		assertEquals(activity.getString(R.string.app_name), shortcuts.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent.ShortcutIconResource icon = shortcuts.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		assertEquals(activity.getResources().getResourceName(R.drawable.ic_launcher), icon.resourceName);

		assertSame(activity, InvokeHelper.instance);
		assertTrue(gameLines().contains("initJVM()"));
		assertNotNull(InvokeHelper.invokeGetIggId());
		View panel = activity.getWindow().getDecorView().findViewById(R.id.web);
		assertEquals(View.INVISIBLE, ((View) panel.getParent()).getVisibility());
		assertEquals(1, adxEvents("signup").size());
		assertEquals(1, adxEvents("launch").size());

		ActivityController<RoadToDragon> again = Robolectric.buildActivity(RoadToDragon.class).create().start().resume();
		assertEquals(1, adxEvents("signup").size());
		assertEquals(2, adxEvents("launch").size());
		again.pause().stop().destroy();
		assertNull(InvokeHelper.instance);
	}
}
