package org.syvitia.HeroRush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;

public class DeviceTest extends AppTest {

	private static AlertDialog dialog() throws InterruptedException {
		idle(50);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void keyboardSendsTheTypedTextOnly() throws Exception {
		InvokeHelper.showKeyBoard();
		AlertDialog keyboard = dialog();
		((EditText) shadowOf(keyboard).getView()).setText("Hero");
		keyboard.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("invokeKeyBoardRespone(Hero)", awaitGame("invokeKeyBoardRespone("));

		ShadowLog.clear();
		InvokeHelper.showKeyBoard();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(50);
		assertTrue(gameLines().isEmpty());
	}

	@Test
	public void remainSpaceIsTheFreeMegabytesOfExternalStorage() {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 5000, 2560);
		assertEquals(2560 * ShadowStatFs.BLOCK_SIZE / 1024 / 1024, InvokeHelper.GetRemainSpace());
	}

	@Test
	public void externalWritePathIsTheAppsFolder() {
		String path = InvokeHelper.getExternalWritePath();
		assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), path);
		assertTrue(new File(path).isDirectory());
		InvokeHelper.instance = null;
		assertEquals("sdcard/data", InvokeHelper.getExternalWritePath());
		InvokeHelper.instance = activity;
	}

	@Test
	public void adxEventReachesAdx() throws Exception {
		InvokeHelper.PostAdxInfo("purchase", "5");
		idle(50);
		assertTrue(ShadowLog.getLogsForTag("AdX").stream().anyMatch(log -> log.msg.equals("event purchase data=5 currency=")));
	}

	@Test
	public void languageAndDeviceInfo() {
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.FRANCE);
		assertEquals("fr", InvokeHelper.getLanguage());
		Locale.setDefault(before);
		assertEquals("model:" + Build.MODEL + "sdk:35release:" + Build.VERSION.RELEASE, InvokeHelper.getDeviceInfo());
	}

	@Test
	public void clipboardHoldsTheCopiedText() {
		InvokeHelper.copyToClipboard("hello");
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void wifiStateAndSwitch() {
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(InvokeHelper.isWifiNet());
		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		InvokeHelper.setWifiEnabled(false);
		assertFalse(wifi.isWifiEnabled());
		InvokeHelper.setWifiEnabled(true);
		assertTrue(wifi.isWifiEnabled());
	}

	@Test
	public void exitDialogBackDismissesAndOkEndsTheProcess() throws Exception {
		InvokeHelper.showFinishPopView("Quit?", "OK", "Back");
		AlertDialog exit = dialog();
		assertEquals(Gravity.CENTER, ((TextView) exit.findViewById(android.R.id.message)).getGravity());
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(50);
		assertFalse(exit.isShowing() || activity.isFinishing());

		InvokeHelper.showFinishPopView("Quit?", "OK", "Back");
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(50);
		assertTrue(activity.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));
	}
}
