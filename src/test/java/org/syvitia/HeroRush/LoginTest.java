package org.syvitia.HeroRush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.provider.Settings;

import com.facebook.android.Facebook;

import org.cocos2dx.RoadToDragon.activityUtils.FacebookLoginUtil;
import org.cocos2dx.RoadToDragon.activityUtils.GuestLoginUtil;
import org.cocos2dx.RoadToDragon.activityUtils.PreferencesUtils;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

public class LoginTest extends AppTest {

	@Test
	public void guestLoginKeepsTheIggidAndGivesAFreshToken() throws Exception {
		// The login travels over TLS only: plain HTTP finds no server.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			InvokeHelper.RequestGuestLogin();
			String[] first = args(awaitGame("invokeGuestLoginSuccess("));
			ShadowLog.clear();
			InvokeHelper.RequestGuestLogin();
			String[] second = args(awaitGame("invokeGuestLoginSuccess("));
			assertEquals(first[0], second[0]);
			assertNotEquals(first[1], second[1]);
			assertEquals(second[0], InvokeHelper.invokeGetIggId());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void guestLoginFailsOnARefusedSignatureWithoutServerOrOnAnotherAnswer() throws Exception {
		// The id goes into the URL as it is, so the server reads "+" as a space and the signature fails.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "guest+1");
		InvokeHelper.RequestGuestLogin();
		awaitGame("invokeGuestLoginFailed()");

		ShadowLog.clear();
		String port = System.getProperty("https.proxyPort");
		System.setProperty("https.proxyPort", "1");
		try {
			InvokeHelper.RequestGuestLogin();
			awaitGame("invokeGuestLoginFailed()");
		} finally {
			System.setProperty("https.proxyPort", port);
		}

		// An answer that is not the login's JSON, here the pay callback's "2".
		ShadowLog.clear();
		String url = ReflectionHelpers.getStaticField(GuestLoginUtil.class, "IGG_GUEST");
		ReflectionHelpers.setStaticField(GuestLoginUtil.class, "IGG_GUEST",
				"https://pay.example/android/callback.php?m_guest=%1$s&m_key=%2$s&m_data=%3$s");
		try {
			InvokeHelper.RequestGuestLogin();
			awaitGame("invokeGuestLoginFailed()");
		} finally {
			ReflectionHelpers.setStaticField(GuestLoginUtil.class, "IGG_GUEST", url);
		}
	}

	@Test
	public void facebookLoginSignsInTheDeviceAccountAndSavesTheSession() throws Exception {
		addAccount("Ada Lovelace", Facebook.ACCOUNT_TYPE);
		InvokeHelper.RequestFacebookLogin();
		assertEquals("invokeUsername(Ada)", awaitGame("invokeUsername("));
		String iggid = args(awaitGame("invokeFacebookLoginSuccess("))[0];
		assertEquals(iggid, InvokeHelper.invokeGetIggId());
		assertTrue(PreferencesUtils.getLong(activity, "fb_access_expires") > System.currentTimeMillis());

		// A later start reads the saved session back and needs no sign-in.
		shadowOf(AccountManager.get(activity)).removeAllAccounts();
		ReflectionHelpers.setStaticField(FacebookLoginUtil.class, "instance", null);
		ShadowLog.clear();
		InvokeHelper.RequestFacebookLogin();
		assertEquals(iggid, args(awaitGame("invokeFacebookLoginSuccess("))[0]);
	}

	@Test
	public void facebookLoginFailsWithoutAnAccount() throws Exception {
		InvokeHelper.RequestFacebookLogin();
		awaitGame("invokeFacebookLoginFailed()");
	}
}
