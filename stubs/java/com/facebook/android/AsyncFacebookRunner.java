package com.facebook.android;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's graph requests: "me" is answered on a background thread with
 * the id, first_name and name of the user that the session's token was issued to, or with an
 * error object for a token that was never issued.
 */
public class AsyncFacebookRunner {
	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	public void request(final String graphPath, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				try {
					listener.onComplete(graph(graphPath), null);
				} catch (JSONException e) {
					listener.onIOException(new IOException(e.getMessage()), null);
				}
			}
		}.start();
	}

	private String graph(String graphPath) throws JSONException {
		String name = Facebook.userOf(facebook.getAccessToken());
		if (!"me".equals(graphPath) || name == null) {
			JSONObject error = new JSONObject().put("type", "OAuthException").put("message",
					name == null ? "Invalid OAuth access token." : "Unknown path " + graphPath);
			return new JSONObject().put("error", error).toString();
		}
		String id = String.valueOf(100000000000L + (name.hashCode() & 0x7fffffffL));
		return new JSONObject().put("id", id).put("first_name", name.split(" ")[0]).put("name", name).toString();
	}

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}
}
