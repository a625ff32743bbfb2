package org.syvitia.HeroRush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;

public class PushTest extends AppTest {

	@Test
	public void firstRegistersWithGcmThenWithTheServer() throws Exception {
		InvokeHelper.registerPushToken();
		idle(100);
		assertFalse(GCMRegistrar.getRegistrationId(activity).isEmpty());
		assertFalse(GCMRegistrar.isRegisteredOnServer(activity));
		InvokeHelper.registerPushToken();
		for (int i = 0; i < 100 && !GCMRegistrar.isRegisteredOnServer(activity); i++) {
			idle(50);
		}
		assertTrue(GCMRegistrar.isRegisteredOnServer(activity));
	}

	@Test
	public void aRefusalUnregisters() throws Exception {
		InvokeHelper.registerPushToken();
		idle(100);
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			InvokeHelper.registerPushToken();
			for (int i = 0; i < 100 && !GCMRegistrar.getRegistrationId(activity).isEmpty(); i++) {
				idle(50);
			}
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		assertEquals("", GCMRegistrar.getRegistrationId(activity));
		assertFalse(GCMRegistrar.isRegisteredOnServer(activity));
	}
}
