package org.syvitia.HeroRush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class GoogleTest extends AppTest {
	private static final String A = "a@example.com";
	private static final String B = "b@example.com";

	@Test
	public void loginWithTheOnlyAccount() throws Exception {
		addAccount(A, "com.google");
		InvokeHelper.RequestGoogleLogin();
		String[] login = args(awaitGame("invokeGoogleLoginSuccess("));
		assertEquals(A, login[1]);
		assertEquals(login[0], InvokeHelper.invokeGetIggId());
	}

	@Test
	public void loginWithSeveralAccountsGoesThroughTheChooser() throws Exception {
		addAccount(A, "com.google");
		addAccount(B, "com.google");
		InvokeHelper.RequestGoogleLogin();
		idle(50);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(chooser.getListView()).performItemClick(1);
		assertEquals(B, args(awaitGame("invokeGoogleLoginSuccess("))[1]);
	}

	@Test
	public void bindingWithTheAccount() throws Exception {
		addAccount(A, "com.google");
		InvokeHelper.RequestGoogleBinding();
		assertEquals(A, args(awaitGame("invokeGoogleBindingSuccess("))[1]);
	}

	@Test
	public void loginByAccount() throws Exception {
		addAccount(A, "com.google");
		InvokeHelper.requestGoogleLoginByAccount(A);
		assertEquals(A, args(awaitGame("invokeGoogleLoginSuccessByAccount("))[1]);
	}

	@Test
	public void bindingTheIggidMakesTheAccountLogIntoIt() throws Exception {
		addAccount("bound@example.com", "com.google");
		InvokeHelper.RequestGuestLogin();
		String[] guest = args(awaitGame("invokeGuestLoginSuccess("));
		InvokeHelper.requestGoogleBindingByAccount("bound@example.com", guest[1]);
		assertEquals("invokeGoogleBindingSuccess(, , )", awaitGame("invokeGoogleBindingSuccess("));
		InvokeHelper.requestGoogleLoginByAccount("bound@example.com");
		assertEquals(guest[0], args(awaitGame("invokeGoogleLoginSuccessByAccount("))[0]);
	}

	@Test
	public void accountsAreJoinedWithBars() {
		assertEquals("", InvokeHelper.getGoogleAccounts());
		addAccount(A, "com.google");
		addAccount(B, "com.google");
		assertEquals(A + "|" + B, InvokeHelper.getGoogleAccounts());
	}

	@Test
	public void activityResultsGoToGoogleOrFacebook() throws Exception {
		addAccount(A, "com.google");
		InvokeHelper.RequestGoogleLogin();
		awaitGame("invokeGoogleLoginSuccess(");
		ShadowLog.clear();
		activity.onActivityResult(1001, Activity.RESULT_OK, new Intent());
		assertEquals(A, args(awaitGame("invokeGoogleLoginSuccess("))[1]);
		ShadowLog.clear();
		activity.onActivityResult(1001, Activity.RESULT_CANCELED, new Intent());
		awaitGame("invokeGoogleLoginFailed()");
		ShadowLog.clear();
		activity.onActivityResult(1001, Activity.RESULT_OK, null);
		awaitGame("invokeGoogleLoginFailed()");
		activity.onActivityResult(5, Activity.RESULT_OK, null);
		assertEquals("authorize callback 5 result -1", ShadowLog.getLogsForTag("Facebook").get(0).msg);
	}

	@Test
	public void failures() throws Exception {
		InvokeHelper.RequestGoogleLogin();
		awaitGame("invokeGoogleLoginFailed()");
		ShadowLog.clear();
		InvokeHelper.requestGoogleLoginByAccount("nobody@example.com");
		awaitGame("invokeGoogleLoginFailed()");
		addAccount(A, "com.google");
		InvokeHelper.requestGoogleBindingByAccount(A, "not-a-key");
		awaitGame("invokeGoogleBindingFailed()");
	}
}
