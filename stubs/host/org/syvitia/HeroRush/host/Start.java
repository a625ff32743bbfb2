package org.syvitia.HeroRush.host;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.google.android.gms.auth.GoogleAuthUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.RoadToDragon.activityUtils.ImageDownloader;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.syvitia.HeroRush.InvokeHelper;
import com.igg.HeroRush_tw.R;
import org.syvitia.HeroRush.RoadToDragon;

/**
 * The start: a host that stands for the game's side of the bridge and for the phone. It starts
 * the server stand-in and RoadToDragon under Robolectric (create, start, resume), then reads lines
 * from standard input, keeping the main looper running between them:
 * <ul>
 * <li>{@code NAME ARGS...} calls InvokeHelper's public static method NAME (the last text argument
 * takes the rest of the line) and prints what it returns;</li>
 * <li>{@code +account google EMAIL} or {@code +account facebook NAME} adds an account to the
 * device;</li>
 * <li>{@code +back} presses Back; {@code +type TEXT} types into the field of the dialog on top;
 * {@code +press LABEL} presses the button or list item of the dialog on top;</li>
 * <li>{@code +result REQUEST RESULT [data]} delivers an activity result;</li>
 * <li>{@code +screen} prints what the window shows.</li>
 * </ul>
 * Every line that the game side is sent (log tag "game") is printed, and the stand-ins' lines
 * too. At the end of input it pauses, stops and destroys the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	private static final String[] SHOWN_TAGS = { "game", "AdX", "LINE", "Facebook", "GCM", "Billing" };
	private static final String END = "\u0000end";
	private int shownLogs;

	public static void main(String[] args) {
		for (Failure failure : new JUnitCore().run(Start.class).getFailures()) {
			System.out.println(failure.getTrace());
			System.exit(1);
		}
		System.exit(0);
	}

	/** What a phone has that the app reads: a device id, storage and its folders. */
	public static void preparePhone() {
		Application app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b8c1e9a7d4036");
		File external = Environment.getExternalStorageDirectory();
		external.mkdirs();
		long block = 4096;
		ShadowStatFs.registerStats(external, (int) (external.getTotalSpace() / block),
				(int) (external.getFreeSpace() / block), (int) (external.getUsableSpace() / block));
		new File(ImageDownloader.PATH_FACE_IMG).mkdirs();
	}

	@Test
	public void run() throws Exception {
		StandInServer.start();
		preparePhone();
		ActivityController<RoadToDragon> controller = Robolectric.buildActivity(RoadToDragon.class);
		RoadToDragon activity = controller.create().start().resume().get();
		System.out.println("activity: created, started, resumed");
		settle();
		LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"))) {
				for (String line; (line = in.readLine()) != null;) {
					lines.add(line);
				}
			} catch (Exception e) {
				System.out.println("input: " + e);
			}
			lines.add(END);
		});
		reader.setDaemon(true);
		reader.start();
		for (String line; !(line = next(lines)).equals(END);) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			try {
				if (line.startsWith("+")) {
					phone(activity, line.substring(1).trim());
				} else {
					call(line.trim());
				}
			} catch (Exception e) {
				System.out.println("error: " + (e.getCause() != null ? e.getCause() : e));
			}
			settle();
			if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
				System.out.println("process: ended");
				return;
			}
			if (activity.isFinishing()) {
				System.out.println("activity: finished");
			}
		}
		controller.pause().stop().destroy();
		showLogs();
		System.out.println("activity: paused, stopped, destroyed");
	}

	/** The next input line; the main looper keeps running while none has come. */
	private String next(LinkedBlockingQueue<String> lines) throws InterruptedException {
		while (true) {
			String line = lines.poll(50, TimeUnit.MILLISECONDS);
			if (line != null) {
				return line;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			showLogs();
		}
	}

	/** Runs the main looper until the app has been quiet for a while. */
	private void settle() throws InterruptedException {
		long start = System.currentTimeMillis();
		long quietSince = start;
		while (System.currentTimeMillis() - quietSince < 700 && System.currentTimeMillis() - start < 10000) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (showLogs()) {
				quietSince = System.currentTimeMillis();
			}
			Thread.sleep(20);
		}
	}

	private boolean showLogs() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		boolean shown = false;
		for (; shownLogs < logs.size(); shownLogs++) {
			ShadowLog.LogItem item = logs.get(shownLogs);
			for (String tag : SHOWN_TAGS) {
				if (tag.equals(item.tag)) {
					System.out.println(item.tag + ": " + item.msg);
					shown = true;
				}
			}
		}
		return shown;
	}

	private static void call(String line) throws Exception {
		String[] words = line.split("\\s+");
		for (Method method : InvokeHelper.class.getMethods()) {
			Class<?>[] types = method.getParameterTypes();
			if (!method.getName().equals(words[0]) || words.length - 1 < types.length
					|| (words.length - 1 > types.length && (types.length == 0 || types[types.length - 1] != String.class))) {
				continue;
			}
			String[] rest = line.split("\\s+", types.length + 1);
			Object[] args = new Object[types.length];
			for (int i = 0; i < types.length; i++) {
				String word = rest[i + 1];
				args[i] = types[i] == int.class ? Integer.valueOf(word)
						: types[i] == long.class ? Long.valueOf(word)
						: types[i] == boolean.class ? Boolean.valueOf(word) : word;
			}
			Object answer = method.invoke(null, args);
			if (method.getReturnType() != void.class) {
				System.out.println("= " + answer);
			}
			return;
		}
		System.out.println("error: no InvokeHelper method " + words[0] + " takes " + (words.length - 1) + " words");
	}

	private void phone(RoadToDragon activity, String line) throws Exception {
		String[] words = line.split("\\s+", 3);
		Dialog dialog = ShadowDialog.getLatestDialog();
		boolean dialogOnTop = dialog != null && dialog.isShowing();
		switch (words[0]) {
		case "account":
			String type = words[1].equals("google") ? GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE : Facebook.ACCOUNT_TYPE;
			shadowOf(AccountManager.get(activity)).addAccount(new Account(words[2], type));
			System.out.println("phone: account " + words[2] + " (" + type + ") added");
			break;
		case "back":
			boolean handled = activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			System.out.println("phone: back " + (handled ? "handled" : "not handled"));
			break;
		case "type":
			EditText field = dialogOnTop ? find(dialog.getWindow().getDecorView(), EditText.class, null) : null;
			if (field == null) {
				System.out.println("phone: no text field on top");
				break;
			}
			field.setText(line.substring(4).trim());
			break;
		case "press":
			String label = line.substring(5).trim();
			View target = dialogOnTop ? find(dialog.getWindow().getDecorView(), TextView.class, label) : null;
			if (target == null) {
				System.out.println("phone: nothing labelled " + label + " on top");
			} else if (target.getParent() instanceof ListView) {
				ListView list = (ListView) target.getParent();
				list.performItemClick(target, list.getPositionForView(target), 0);
			} else {
				target.performClick();
			}
			break;
		case "result":
			String[] parts = line.split("\\s+");
			Intent data = parts.length > 3 && parts[3].equals("data") ? new Intent() : null;
			int result = parts[2].equals("ok") ? Activity.RESULT_OK
					: parts[2].equals("cancel") ? Activity.RESULT_CANCELED : Integer.parseInt(parts[2]);
			ReflectionHelpers.callInstanceMethod(Activity.class, activity, "onActivityResult",
					ReflectionHelpers.ClassParameter.from(int.class, Integer.parseInt(parts[1])),
					ReflectionHelpers.ClassParameter.from(int.class, result),
					ReflectionHelpers.ClassParameter.from(Intent.class, data));
			break;
		case "screen":
			screen(activity, dialogOnTop ? dialog : null);
			break;
		default:
			System.out.println("phone: unknown line; +account, +back, +type, +press, +result, +screen");
		}
	}

	private static void screen(RoadToDragon activity, Dialog dialog) {
		WebView web = (WebView) activity.getWindow().getDecorView().findViewById(R.id.web);
		View webPanel = (View) web.getParent();
		TextView title = (TextView) activity.getWindow().getDecorView().findViewById(R.id.titleText);
		String page = shadowOf(web).getLastLoadedUrl();
		if (shadowOf(web).getLastLoadDataWithBaseURL() != null) {
			page = shadowOf(web).getLastLoadDataWithBaseURL().data;
		} else if (shadowOf(web).getLastLoadData() != null && !shadowOf(web).getLastLoadData().data.isEmpty()) {
			page = shadowOf(web).getLastLoadData().data;
		}
		System.out.println("screen: web panel " + (webPanel.getVisibility() == View.VISIBLE ? "shown" : "hidden")
				+ ", title \"" + title.getText() + "\", page " + page);
		if (dialog != null) {
			StringBuilder texts = new StringBuilder();
			collect(dialog.getWindow().getDecorView(), texts);
			System.out.println("screen: dialog on top:" + texts);
		}
		Intent started = shadowOf(activity).peekNextStartedActivity();
		if (started != null) {
			System.out.println("screen: last started activity " + started.getAction() + " " + started.getData());
		}
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		if (clipboard.hasPrimaryClip()) {
			System.out.println("screen: clipboard \"" + clipboard.getPrimaryClip().getItemAt(0).getText() + "\"");
		}
		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		System.out.println("screen: wifi " + (wifi.isWifiEnabled() ? "on" : "off"));
	}

	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(view instanceof Button ? " [" : view instanceof EditText ? " field \"" : " \"")
					.append(((TextView) view).getText()).append(view instanceof Button ? "]" : "\"");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** The first visible view of the type under root, with the given text unless it is null. */
	private static <T extends View> T find(View root, Class<T> type, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
