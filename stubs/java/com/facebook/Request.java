package com.facebook;

/** Stand-in for the Facebook SDK's request: only its callback type is used. */
public class Request {
	public interface Callback {
		void onCompleted(Response response);
	}
}
