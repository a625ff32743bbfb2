/*
 * Signs a player in with a Google account, or binds one to an existing account, by getting an
 * OAuth token through GoogleAuthUtil and sending it to the server at IGG_GOOGLE_LOGIN_URL or
 * IGG_GOOGLE_BIND_URL. requestGoogleByType stores the flow in curState, which later picks the
 * server call in useToken and the InvokeHelper callback made on success or failure. LOGIN and
 * BINDING first choose an account on the handler; the other two types use the Email already set.
 * getToken then fetches the token, the display name and the server reply on a background thread.
 */
package org.cocos2dx.RoadToDragon.activityUtils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.facebook.android.Util;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.syvitia.HeroRush.InvokeHelper;
import org.syvitia.HeroRush.RoadToDragon;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleLoginUtil {
	/**
	 * Request code for the consent activity started on a recoverable auth error; the activity
	 * should route that result to handleAuthorizeResult.
	 */
	public static final int REQUEST_CODE_RECOVER_FROM_AUTH_ERROR = 1001;

	/**
	 * Static so the static getGoogleAccounts can reach it; it is null until getInstance has run
	 * once.
	 */
	private static RoadToDragon mActivity;
	private static GoogleLoginUtil instance;
	/**
	 * Account name read by getToken; set by the picker, requestToken, setEmail or
	 * requestIggIdBindToGoogle.
	 */
	public static String Email = "";
	private static String token = "";
	/**
	 * Existing account key stored by requestIggIdBindToGoogle and sent as access_key in the bind
	 * request.
	 */
	private static String mIggToken = "";
	/**
	 * Format slots: 1 Google token, 2 guest id, 3 timestamp key, 4 data from
	 * NetTool.getEncryptionKey, 5 game id.
	 */
	public static String IGG_GOOGLE_LOGIN_URL = "http://203.0.113.10:9000/public/google_plus_login_igg?m_google_plus_token=%1$s&m_guest=%2$s&m_key=%3$s&m_data=%4$s&m_game_id=%5$s";
	/**
	 * Format slots: 1 existing account key, 2 Google token, 3 game id.
	 */
	public static String IGG_GOOGLE_BIND_URL = "http://203.0.113.10:9000/public/GuestBind3rdByKey?access_key=%1$s&3rd_access_key=%2$s&s_type=GooglePlus&m_game_id=%3$s";

	private GoogleLoginUtil(RoadToDragon activity) {
		mActivity = activity;
	}

	public static GoogleLoginUtil getInstance(RoadToDragon activity) {
		if (instance == null) {
			instance = new GoogleLoginUtil(activity);
		}
		return instance;
	}

	/**
	 * Runs on the getToken thread: fetches the display name (empty on any error), then binds the
	 * token to mIggToken or performs the login exchange, depending on curState.
	 */
	private void useToken(String token) {
		Log.i("zq", "my token ==========");
		String userName = getName(token);
		Log.i("zq", "my name is : " + userName);

		Log.i("zq", "=======bind account==777===request google binding");
		if (curState == GoogleType.IGGID_BIND_GOOGLE) {
			Log.i("zq", "=======bind account==555===request google binding");
			onExecuteBindIggIdToGooglePlus(token, mIggToken);
		} else {
			Log.i("zq", "=======bind account==666===request google binding");
			onGetGoogleAccountFinishCallBack(token, userName);
		}

	}

	/**
	 * Set by requestGoogleByType and read by every later step and callback, so it must be set
	 * before any of them runs.
	 */
	GoogleType curState;

	/**
	 * LOGIN and BINDING post account selection to the handler because it may show a dialog; the
	 * other two types start getToken at once and rely on Email being set.
	 */
	public void requestGoogleByType(GoogleType type) {
		curState = type;
		switch (type) {
		case LOGIN:
		case BINDING:
			mActivity.handler.post(new Runnable() {
				@Override
				public void run() {
					requestToken();
				}
			});
			break;
		case ACCOUNTLOGIN:
		case IGGID_BIND_GOOGLE:
			getToken();
			break;
		}
	}

	/**
	 * Stores the key and account, then runs the IGGID_BIND_GOOGLE flow, which skips account
	 * selection.
	 */
	public void requestIggIdBindToGoogle(String strAccount, String iggToken) {
		Log.i("zq", "=======bind account===222==request google binding");
		mIggToken = iggToken;
		setEmail(strAccount);

		requestGoogleByType(GoogleType.IGGID_BIND_GOOGLE);
		Log.i("zq", "=======bind account==3333===request google binding");
	}

	/**
	 * Returns the names of the device's Google accounts, an empty array if there are none; needs
	 * getInstance to have run so mActivity is set.
	 */
	public static String[] getGoogleAccounts() {
		Account[] accounts = AccountManager.get(mActivity).getAccountsByType("com.google");
		int size = accounts.length;
		String[] names = new String[size];
		for (int i = 0; i < size; i++) {
			names[i] = accounts[i].name;
		}
		return names;
	}

	@SuppressWarnings("deprecation")
	private Dialog onCreateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("Select a Google account");
		final Account[] accounts = AccountManager.get(mActivity).getAccountsByType("com.google");
		int size = accounts.length;
		String[] names = new String[size];
		for (int i = 0; i < size; i++) {
			names[i] = accounts[i].name;
		}
		builder.setItems(names, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Email = accounts[which].name;
				getToken();
			}
		});
		return builder.create();
	}

	public void requestToken() {
		final Account[] accounts = AccountManager.get(mActivity).getAccountsByType("com.google");
		int size = accounts.length;
		String[] names = new String[size];
		for (int i = 0; i < size; i++) {
			names[i] = accounts[i].name;
		}

		Log.i("zq", "start token");

		// One account is used without asking, several show the picker, and none, or a null first
		// name, reports failure for the current flow.
		if (size == 1 && names[0] != null) {

			Email = names[0];
			getToken();
			
		} else if (size > 1 && names[0] != null) {
			onCreateDialog().show();
		} else {
			onGoogleFailedByType(curState);

		}

	}

	/**
	 * Starts a background fetch and returns at once with the token field as it was before this
	 * fetch, e.g. an empty string on the first call; the new token is consumed through useToken,
	 * not the return value.
	 */
	public String getToken() {
		Thread th = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// A null Email skips the fetch without reporting anything.
					if (Email != null) {
						token = GoogleAuthUtil.getToken(mActivity, Email,
								"oauth2:" + "https://www.googleapis.com/auth/userinfo.profile");
						Log.i("zq", "token string ============");
						if (token != null) {
							useToken(token);
						}

					}
				} catch (GooglePlayServicesAvailabilityException ex) {
					ex.printStackTrace();
					onGoogleFailedByType(curState);
				} catch (UserRecoverableAuthException e) {
					// The user must grant consent first; its result returns through
					// handleAuthorizeResult, and no failure is reported here.
					mActivity.startActivityForResult(e.getIntent(), REQUEST_CODE_RECOVER_FROM_AUTH_ERROR);
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					onGoogleFailedByType(curState);
				} catch (GoogleAuthException e) {
					e.printStackTrace();
					onGoogleFailedByType(curState);
				}
			}
		});

		th.start();

		return token;
	}

	/**
	 * Handles the consent activity's result: null data fails, RESULT_OK retries getToken,
	 * RESULT_CANCELED fails, and any other code does nothing.
	 */
	public void handleAuthorizeResult(int resultCode, Intent data) {
		if (data == null) {
			onGoogleFailedByType(curState);
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			Log.i("zq", "token succeed");
			getToken();
			Log.i("zq", "token ===================");

		} else if (resultCode == Activity.RESULT_CANCELED) {
			Log.i("zq", "token fail");
			onGoogleFailedByType(curState);
		}
	}

	/**
	 * Reads the name field from Google's userinfo endpoint; a 401 invalidates the token in
	 * GoogleAuthUtil's cache, and every non-200 or error path returns an empty string.
	 */
	private String getName(String token) {
		HttpURLConnection con = null;
		try {
			URL url = new URL("https://www.googleapis.com/oauth2/v1/userinfo?access_token=" + token);
			con = (HttpURLConnection) url.openConnection();

			int sc = con.getResponseCode();
			if (sc == 200) {
				InputStream is = con.getInputStream();
				String name = getFirstName(readResponse(is));
				is.close();
				return name;
			} else if (sc == 401) {
				GoogleAuthUtil.invalidateToken(mActivity, token);
				Log.i("zq", "Server auth error: " + readResponse(con.getErrorStream()));
			} else {
				Log.e("zq", "Server returned the following error code: " + sc, null);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including after the name has been returned.
			if (con != null) {
				con.disconnect();
			}
		}

		return "";

	}

	private String getFirstName(String jsonResponse) throws JSONException {
		JSONObject profile = new JSONObject(jsonResponse);
		return profile.getString("name");
	}

	/**
	 * Reads until read returns -1 and decodes the collected bytes as UTF-8; the stream is left for
	 * the caller to close.
	 */
	private static String readResponse(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		byte[] data = new byte[2048];
		int len = 0;
		while ((len = is.read(data, 0, data.length)) >= 0) {
			bos.write(data, 0, len);
		}
		return new String(bos.toByteArray(), "UTF-8");
	}

	/**
	 * Runs on the getToken thread; success depends only on the top-level errCode being 0, and the
	 * callback then gets empty strings for id, account and key.
	 */
	public void onExecuteBindIggIdToGooglePlus(String gToken, final String iggToken) {
		Log.i("zq", "=======bind account==888===request google binding");
		try {
			String tmpGameIdString = RoadToDragon.GameId;
			String strUrl = String.format(IGG_GOOGLE_BIND_URL, iggToken, gToken, tmpGameIdString);
			Log.i("zq", "=======bind account==888===request google binding=====");
			String iggResult = NetTool.getHtml(strUrl, "utf-8");
			// A null reply reports neither success nor failure.
			if (iggResult != null) {
				JSONObject json = Util.parseJson(iggResult.substring(0, iggResult.lastIndexOf("}") + 1));
				String errCodeStr = json.getString("errCode");
				Log.e("zq", "error code =====" + errCodeStr);
				// A non-numeric errCode makes Integer.valueOf throw, which the catch below turns
				// into a failure report.
				int errCode = Integer.valueOf(errCodeStr);
				if (errCode == 0) {
					JSONObject result = json.getJSONObject("result");
					JSONObject subResult = result.getJSONObject("0");
					String suberrCodeStr = json.getString("errCode");
					String subCodeStr = json.getString("errCode");

					Log.i("zq", "========google validate url======11222========google login success " + subCodeStr
							+ "====" + suberrCodeStr);

					mActivity.handler.post(new Runnable() {

						@Override
						public void run() {
							Log.i("zq", "========google validate url======11222========google login success ");
							Log.i("zq", "========google validate url=======11=======");
							onGoogleSucceedByType(curState, "", "", "");
						}
					});

				} else {
					// Failures are reported straight from the worker thread, while success is
					// posted to the handler.
					onGoogleFailedByType(curState);
				}

			}

		} catch (Exception e1) {
			e1.printStackTrace();
			onGoogleFailedByType(curState);
		}

	}

	/**
	 * gEmail receives the display name that useToken got from getName, and it is passed on as the
	 * account.
	 */
	public void onGetGoogleAccountFinishCallBack(String gToken, final String gEmail) {
		System.out.print("========google token==============");
		try {
			String tmpGameIdString = RoadToDragon.GameId;

			String guestID = mActivity.getAuid();
			// The current time in milliseconds is the key, and NetTool.getEncryptionKey derives
			// m_data from the guest id, that key and the game id.
			String key = String.valueOf(System.currentTimeMillis());

			String tmpData = NetTool.getEncryptionKey(guestID, key, tmpGameIdString);

			String strUrl = String.format(IGG_GOOGLE_LOGIN_URL, gToken, guestID, key, tmpData, tmpGameIdString);
			System.out.print("========google validate url============== ");
			String iggResult = NetTool.getHtml(strUrl, "utf-8");

			if (iggResult != null) {
				// Trimmed and parsed as in the bind request; here the id and key are read from the
				// "0" entry of result.
				JSONObject json = Util.parseJson(iggResult.substring(0, iggResult.lastIndexOf("}") + 1));
				String errCodeStr = json.getString("errCode");
				Log.e("zq", "error code =====" + errCodeStr);
				int errCode = Integer.valueOf(errCodeStr);
				if (errCode == 0) {
					JSONObject result = json.getJSONObject("result");
					JSONObject subResult = result.getJSONObject("0");
					final String iggId = subResult.getString("iggid");
					final String iggToken = subResult.getString("access_key");
					mActivity.handler.post(new Runnable() {

						@Override
						public void run() {
							Log.i("zq", "========google validate url======11222========google login success ");
							Log.i("zq", "========google validate url=======11=======");
							onGoogleSucceedByType(curState, iggId, gEmail, iggToken);
						}
					});

				} else {
					onGoogleFailedByType(curState);
				}

			}

		} catch (Exception e1) {
			e1.printStackTrace();
			onGoogleFailedByType(curState);
		}

	}

	/**
	 * BINDING and IGGID_BIND_GOOGLE share the binding callback, while ACCOUNTLOGIN has its own
	 * success callback.
	 */
	public void onGoogleSucceedByType(GoogleType type, String iggId, String account, String token) {
		switch (type) {
		case LOGIN:
			System.out.print("========google validate url==============google login success ===" + account);
			InvokeHelper.invokeGoogleLoginSuccess(iggId, account, token);
			break;
		case BINDING:
		case IGGID_BIND_GOOGLE:
			Log.i("zq", "===========google binding success");
			InvokeHelper.invokeGoogleBindingSuccess(iggId, account, token);
			break;
		case ACCOUNTLOGIN:
			Log.i("zq", "==============google login by account success===" + iggId + "========" + account);
			InvokeHelper.invokeGoogleLoginSuccessByAccount(iggId, account, token);
			break;
		}
	}

	/**
	 * ACCOUNTLOGIN failures use the same callback as LOGIN, although their successes differ.
	 */
	public void onGoogleFailedByType(GoogleType type) {
		switch (type) {
		case LOGIN:
			System.out.print("========google validate url==============google login failed ===");
			InvokeHelper.invokeGoogleLoginFailed();
			break;
		case BINDING:
		case IGGID_BIND_GOOGLE:
			Log.i("zq", "===========google binding failed");
			InvokeHelper.invokeGoogleBindingFailed();
			break;
		case ACCOUNTLOGIN:
			InvokeHelper.invokeGoogleLoginFailed();
			break;
		}

	}

	/**
	 * LOGIN and BINDING choose an account first; ACCOUNTLOGIN and IGGID_BIND_GOOGLE use the preset
	 * Email, and only IGGID_BIND_GOOGLE calls the bind URL.
	 */
	public enum GoogleType {
		LOGIN, BINDING, ACCOUNTLOGIN, IGGID_BIND_GOOGLE
	}

	/**
	 * Call before requestGoogleByType(ACCOUNTLOGIN), which fetches a token without choosing an
	 * account.
	 */
	public void setEmail(String account) {
		Email = account;
	}
	

}
