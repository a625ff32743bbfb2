package org.syvitia.HeroRush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.igg.HeroRush_tw.R;

import java.time.Duration;

import org.cocos2dx.RoadToDragon.activityUtils.UrlUtil;
import org.junit.Test;

public class WebTest extends AppTest {
	private static final String HELP = "http://www.publisher.example/help?lang=en";

	private View view(int id) {
		return activity.getWindow().getDecorView().findViewById(id);
	}

	private boolean panelShown() {
		return ((View) view(R.id.web).getParent()).getVisibility() == View.VISIBLE;
	}

	private static void slide() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Presses Back; answers whether the activity's default handling took it (it tracks the key). */
	private boolean back() {
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, down));
		return (down.getFlags() & KeyEvent.FLAG_START_TRACKING) != 0;
	}

	@Test
	public void loadUrlOpensTheBrowserOrThePanel() {
		InvokeHelper.LoadURL(0, "Web", "http://example.com/a");
		slide();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://example.com/a", browser.getDataString());
		assertFalse(panelShown());

		InvokeHelper.LoadURL(1, "Help", HELP);
		slide();
		assertTrue(panelShown() && UrlUtil.isWebViewShow);
		assertEquals("Help", ((TextView) view(R.id.titleText)).getText().toString());
		assertEquals(HELP, shadowOf((WebView) view(R.id.web)).getLastLoadedUrl());

		InvokeHelper.LoadURL(2, "Privacy", "");
		slide();
		assertEquals("http://www.publisher.example/about/privacy_policy.php",
				shadowOf((WebView) view(R.id.web)).getLastLoadedUrl());
	}

	@Test
	public void htmlContentShowsInThePanel() {
		InvokeHelper.loadWebViewWithHtmlContent(300, 400, "News", "<p>Hello</p>");
		slide();
		assertTrue(panelShown());
		assertEquals("News", ((TextView) view(R.id.titleText)).getText().toString());
		assertEquals("<p>Hello</p>", shadowOf((WebView) view(R.id.web)).getLastLoadData().data);
	}

	@Test
	public void backKeyBackImageAndCloseWebViewCloseThePanel() {
		InvokeHelper.LoadURL(1, "Help", HELP);
		slide();
		assertFalse(back());
		assertFalse(panelShown() || UrlUtil.isWebViewShow);

		InvokeHelper.LoadURL(1, "Help", HELP);
		slide();
		view(R.id.back).performClick();
		assertFalse(panelShown() || UrlUtil.isWebViewShow);

		InvokeHelper.LoadURL(1, "Help", HELP);
		slide();
		InvokeHelper.closeWebView();
		slide();
		assertFalse(panelShown() || UrlUtil.isWebViewShow);

		assertTrue(back());
	}
}
