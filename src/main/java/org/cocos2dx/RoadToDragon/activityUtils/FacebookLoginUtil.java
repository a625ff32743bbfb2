/*
 * Logs a player in with Facebook and exchanges the Facebook identity for an account id and key
 * from the server at IGG_URL. The singleton restores a saved token and expiry at construction.
 * requestFacebookLogin either reuses a valid session or runs the authorize dialog, and both paths
 * end in retrieveIggData. That method fetches the "me" profile, then saves the token and calls the
 * server on a new thread. Outcomes are posted to the activity's handler, where InvokeHelper gets
 * the success values or a failure; authorizeCallback must receive the activity's result for the
 * dialog flow.
 */
package org.cocos2dx.RoadToDragon.activityUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.syvitia.HeroRush.InvokeHelper;
import org.syvitia.HeroRush.RoadToDragon;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class FacebookLoginUtil {
	private static FacebookLoginUtil instance;
	/**
	 * Format slots: 1 is the Facebook user id, 2 the access token, 3 the source type, which
	 * retrieveIggData fills with "Facebook".
	 */
	private static String IGG_URL = "http://login.example:9000/public/3rd_guest_login_igg_by_key?platform_id=%1$s&platform_key=%2$s&s_type=%3$s";
	private String[] permissions = { "offline_access", "publish_stream", "photo_upload" };
	private Facebook facebook;
	private RoadToDragon mActivity;
	private String applicationId = "YOUR_FACEBOOK_APP_ID";
	private AsyncFacebookRunner asyncRunner;

	private FacebookLoginUtil(RoadToDragon activity) {
		mActivity = activity;
		facebook = new Facebook(applicationId);
		// Only a non-empty stored token and a non-zero stored expiry are applied; otherwise the
		// client keeps its own defaults.
		String access_token = PreferencesUtils.getString(mActivity, PreferencesUtils.FACEBOOK_ACCESS_TOKEN);
		long expires = PreferencesUtils.getLong(mActivity, PreferencesUtils.FACEBOOK_ACCESS_EXPIRES);
		if (!TextUtils.isEmpty(access_token)) {
			facebook.setAccessToken(access_token);
		}
		if (expires != 0) {
			facebook.setAccessExpires(expires);
		}
		asyncRunner = new AsyncFacebookRunner(facebook);

	}

	/**
	 * Not synchronized; the first activity passed is retained and later arguments are ignored.
	 */
	public static FacebookLoginUtil getInstance(RoadToDragon activity) {
		if (instance == null) {
			instance = new FacebookLoginUtil(activity);
		}
		return instance;
	}

	public void requestFacebookLogin() {
		mActivity.handler.post(new Runnable() {

			@Override
			public void run() {
				// A valid restored session skips the dialog and goes straight to the profile
				// request.
				if (facebook.isSessionValid()) {
					retrieveIggData();
				} else {
					facebook.authorize(mActivity, permissions, new Facebook.DialogListener() {
						@Override
						public void onComplete(Bundle values) {
							System.out.println("onComplete");
							retrieveIggData();
						}

						@Override
						public void onFacebookError(FacebookError e) {
							System.out.println("onFacebookError");
							// Each failure callback posts onFacebookLoginFailed to the handler, so
							// failures reach InvokeHelper on the same thread as the success path.
							mActivity.handler.post(new Runnable() {

								@Override
								public void run() {
									onFacebookLoginFailed();
								}
							});
						}

						@Override
						public void onError(DialogError e) {
							System.out.println("onError");
							mActivity.handler.post(new Runnable() {

								@Override
								public void run() {
									onFacebookLoginFailed();
								}
							});
						}

						@Override
						public void onCancel() {
							System.out.println("onCancel");
							mActivity.handler.post(new Runnable() {

								@Override
								public void run() {
									onFacebookLoginFailed();
								}
							});
						}
					});
				}
			}
		});
	}

	/**
	 * Requests the signed-in user's "me" profile asynchronously; the listener's I/O, file, URL and
	 * Facebook errors each report a failed login.
	 */
	private void retrieveIggData() {
		asyncRunner.request("me", new AsyncFacebookRunner.RequestListener() {
			@Override
			public void onComplete(final String response, Object state) {
				// The blocking server call runs on its own thread, and only the result is posted
				// back to the handler.
				Thread thread = new Thread() {
					@Override
					public void run() {
						try {
							JSONObject json = Util.parseJson(response);
							final String fbId = json.getString("id");
							String tmpName = json.getString("first_name");
							// An empty first_name falls back to the full name; a missing key
							// throws JSONException and ends in the failure post below.
							if (tmpName.length() <= 0) {
								tmpName = json.getString("name");
							}
							final String name = tmpName;
							String session = facebook.getAccessToken();
							// save fb facebook info into SharedPreferences
							PreferencesUtils.putString(mActivity, PreferencesUtils.FACEBOOK_ACCESS_TOKEN, session);
							PreferencesUtils.putLong(mActivity, PreferencesUtils.FACEBOOK_ACCESS_EXPIRES, facebook.getAccessExpires());
							// The token and expiry are saved before this call, so a later launch
							// can reuse the session even if this request fails.
							String iggResult = NetTool.getHtml(String.format(IGG_URL, fbId, session, "Facebook"),
									"utf-8");
							// A null body returns without posting anything, so neither callback
							// fires in that case.
							if (iggResult == null) {
								return;
							}
							// Cuts the body after its last closing brace before parsing, e.g.
							// {"result":{...}}xyz becomes {"result":{...}}; with no brace at all,
							// lastIndexOf gives -1, the substring is empty and parsing throws into
							// the failure path.
							JSONObject result = Util.parseJson(iggResult.substring(0, iggResult.lastIndexOf("}") + 1))
									.getJSONObject("result");
							final String iggId = result.getString("iggid");
							final String iggToken = result.getString("access_key");
							mActivity.handler.post(new Runnable() {

								@Override
								public void run() {
									onFacebookLoginSuccess(iggId, fbId, name, iggToken);
								}
							});
							// Returning here skips the shared failure post below, which every
							// caught exception falls through to.
							return;
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (FacebookError e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
						mActivity.handler.post(new Runnable() {

							@Override
							public void run() {
								onFacebookLoginFailed();
							}
						});
					}
				};
				thread.start();
			}

			@Override
			public void onIOException(IOException e, Object state) {
				System.out.println("Facebook nIOException");
				mActivity.handler.post(new Runnable() {

					@Override
					public void run() {
						onFacebookLoginFailed();
					}
				});
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e, Object state) {
				System.out.println("onIOException");
				mActivity.handler.post(new Runnable() {

					@Override
					public void run() {
						onFacebookLoginFailed();
					}
				});
			}

			@Override
			public void onMalformedURLException(MalformedURLException e, Object state) {
				System.out.println("onIOException");
				mActivity.handler.post(new Runnable() {

					@Override
					public void run() {
						onFacebookLoginFailed();
					}
				});

			}

			@Override
			public void onFacebookError(FacebookError e, Object state) {
				System.out.println("onIOException");
				mActivity.handler.post(new Runnable() {

					@Override
					public void run() {
						onFacebookLoginFailed();
					}
				});
			}
		});
	}

	private void onFacebookLoginFailed() {
		InvokeHelper.invokeFacebookLoginFailed();
	}

	/**
	 * The display name goes to InvokeHelper separately from the ids and key.
	 */
	private void onFacebookLoginSuccess(String iggId, String fbId, String name, String iggToken) {
		InvokeHelper.invokeFacebookLoginSuccess(iggId, fbId, iggToken);
		InvokeHelper.invokeUsername(name);
	}

	/**
	 * The activity forwards its result here so the authorize dialog's listener can be called.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		facebook.authorizeCallback(requestCode, resultCode, data);
	}
}
