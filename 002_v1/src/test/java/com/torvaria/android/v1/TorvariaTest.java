/*
 * Checks the Torvaria SDK over HTTP. It covers the registration form and the fact that it is sent
 * only once for unchanged values, the SOAP envelope's UTF-8 encoding, the tracking paths for
 * receive and open, the error codes that server answers and missing settings give, and
 * TorvariaAsyncRunner's callbacks on a worker thread. Before each test the key and both hosts are
 * set on the instance from getInstance, so a test that clears them leaves nothing behind for the
 * next one.
 */
package com.torvaria.android.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK against MockWebServer playing the marketing and tracking servers.
 */
@RunWith(RobolectricTestRunner.class)
public class TorvariaTest {

	private final MockWebServer server = new MockWebServer();
	private final Context context = RuntimeEnvironment.getApplication();
	private final Torvaria torvaria = Torvaria.getInstance();

	@Before
	public void pointHostsAtServer() throws IOException {
		server.start();
		torvaria.setIntegrationKey("key-1");
		// Both hosts point at the server's root URL, so the paths asserted below are exactly what
		// the SDK appends.
		torvaria.setMarketingHost(server.url("/").toString());
		torvaria.setTrackingHost(server.url("/").toString());
	}

	@After
	public void stopServer() throws IOException {
		server.shutdown();
	}

	@Test
	public void registrationPostsTheFormOnceForTheSameValues() throws Exception {
		server.enqueue(new MockResponse().setBody("Success"));
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("age", 26);

		torvaria.registerDevice("tok-1", "user@mail.example", params, context);
		// The second call repeats the token, user key and parameters, so it sends nothing, and the
		// request count stays at 1.
		torvaria.registerDevice("tok-1", "user@mail.example", params, context);

		RecordedRequest request = server.takeRequest();
		assertEquals("POST", request.getMethod());
		assertEquals("/nms/mobile/1/registerAndroid.jssp", request.getPath());
		String body = request.getBody().readUtf8();
		assertTrue(body, body.contains("registrationToken=tok-1"));
		assertTrue(body, body.contains("mobileAppUuid=key-1"));
		// The form is URL-encoded, so the @ in the user key arrives as %40.
		assertTrue(body, body.contains("userKey=user%40mail.example"));
		assertTrue(body, body.contains("additionalParams=" + URLEncoder.encode(
				"<domAdditionalParams><age>26</age></domAdditionalParams>", "UTF-8")));
		assertEquals(1, server.getRequestCount());

		server.enqueue(new MockResponse().setBody("Success"));
		// A different user key is sent again, and a null token leaves the registrationToken field
		// out of the form entirely.
		torvaria.registerDevice(null, "other@mail.example", params, context);
		body = server.takeRequest().getBody().readUtf8();
		assertFalse(body, body.contains("registrationToken"));
		assertTrue(body, body.contains("userKey=other%40mail.example"));
	}

	@Test
	public void soapCallSendsTheEnvelopeAsUtf8() throws Exception {
		server.enqueue(new MockResponse());
		// The argument mixes an accented Latin letter with CJK characters, so it comes back intact
		// only if the envelope is written as UTF-8.
		new SoapService("xtk:session", server.url("/soaprouter.jsp").toString()).callMethod("Logon",
				Arrays.<Object>asList("Zürich 東京"));
		String body = server.takeRequest().getBody().readUtf8();
		assertTrue(body, body.contains("<param xsi:type='xsd:string'>Zürich 東京</param>"));
	}

	@Test
	public void trackingSendsMessageDeliveryAndTag() throws Exception {
		server.enqueue(new MockResponse());
		server.enqueue(new MockResponse());

		torvaria.notifyReceive(255, "d1");
		torvaria.notifyOpening(255, "d1");

		// The id is the message id in hexadecimal after an h (255 gives hff), then the delivery
		// id, then 1 for receive and 2 for opening.
		assertEquals("/r/?id=hff,d1,1", server.takeRequest().getPath());
		assertEquals("/r/?id=hff,d1,2", server.takeRequest().getPath());
	}

	@Test
	public void serverAnswersAndMissingSettingsGiveTheirCodes() throws Exception {
		// An Error=N body is read as an error code; 3 gives E_INTERNAL_ERROR with the message
		// Internal error.
		server.enqueue(new MockResponse().setBody("Error=3"));
		assertRegistrationFails(TorvariaException.E_INTERNAL_ERROR, "Internal error");
		// A 500 status fails with E_HTTP_FAULT even though the body says Success; the message is
		// null, and the error string is the reason phrase MockWebServer sends with a 500.
		server.enqueue(new MockResponse().setResponseCode(500).setBody("Success"));
		assertEquals("Server Error", assertRegistrationFails(TorvariaException.E_HTTP_FAULT, null).getErrorString());
		// A 200 body that is neither Success nor Error=N counts as a misformed request.
		server.enqueue(new MockResponse().setBody("Registered"));
		assertRegistrationFails(TorvariaException.E_MISFORMATED_REQUEST, "Misformated request");

		// From here the settings are removed one at a time; each check fails before any request is
		// sent, which the final count of 3 confirms.
		torvaria.setIntegrationKey(null);
		assertPostFails(TorvariaException.E_MISSING_APP_UUID, "Torvaria integration key (application uuid) is missing");
		// The host fields are set to null through reflection, bypassing setMarketingHost and
		// setTrackingHost.
		clear("mMarketingHost");
		assertPostFails(TorvariaException.E_MISSING_MARKETING_SERVER_HOST, "Torvaria marketing server host is missing");
		clear("mTrackingHost");
		try {
			torvaria.notifyReceive(1, "d1");
			fail();
		} catch (TorvariaException e) {
			assertEquals(TorvariaException.E_MISSING_TRACKING_SERVER_HOST, e.getErrorCode());
			assertEquals("Torvaria tracking server host is missing", e.getMessage());
		}
		assertEquals(3, server.getRequestCount());
	}

	@Test
	public void asyncRunnerReportsEachOutcomeOffTheCallingThread() throws Exception {
		// Each callback adds one item: the running thread on success, the exception otherwise.
		final BlockingQueue<Object> outcomes = new ArrayBlockingQueue<Object>(3);
		TorvariaAsyncRunner.RequestListener listener = new TorvariaAsyncRunner.RequestListener() {
			public void onComplete(String response, Object state) {
				outcomes.add(Thread.currentThread());
			}

			public void onIOException(IOException e, Object state) {
				outcomes.add(e);
			}

			public void onTorvariaException(TorvariaException e, Object state) {
				outcomes.add(e);
			}
		};
		TorvariaAsyncRunner runner = new TorvariaAsyncRunner(torvaria);
		server.enqueue(new MockResponse().setBody("Success"));
		runner.registerDevice("tok-2", "user@mail.example", null, context, listener);
		// poll waits up to ten seconds, and the success callback must have run on a thread other
		// than the test's.
		assertNotSame(Thread.currentThread(), outcomes.poll(10, TimeUnit.SECONDS));
		assertTrue(server.takeRequest().getBody().readUtf8().contains("registrationToken=tok-2"));

		server.enqueue(new MockResponse().setBody("Error=1"));
		runner.registerDevice("tok-3", "user@mail.example", null, context, listener);
		assertEquals(TorvariaException.E_UNKNOW_INTEGRATION_KEY,
				((TorvariaException) outcomes.poll(10, TimeUnit.SECONDS)).getErrorCode());

		// With the server shut down the call cannot connect, so the outcome must come through
		// onIOException.
		server.shutdown();
		runner.notifyReceive(7, "d1", listener);
		assertTrue(outcomes.poll(10, TimeUnit.SECONDS) instanceof IOException);
	}

	/**
	 * Registers with fixed values and returns the thrown exception, so the caller can check
	 * further fields such as the error string.
	 */
	private TorvariaException assertRegistrationFails(int code, String message) throws IOException {
		try {
			torvaria.registerDevice("tok-1", "user@mail.example", null, context);
			fail();
			return null;
		} catch (TorvariaException e) {
			assertEquals(code, e.getErrorCode());
			assertEquals(message, e.getMessage());
			return e;
		}
	}

	private void assertPostFails(int code, String message) throws IOException {
		try {
			// Posts an empty form straight to the registration path, so that only the settings
			// checks can make it fail.
			torvaria.httpPostSendData(new HashMap<String, String>(), "nms/mobile/1/registerAndroid.jssp");
			fail();
		} catch (TorvariaException e) {
			assertEquals(code, e.getErrorCode());
			assertEquals(message, e.getMessage());
		}
	}

	/**
	 * Sets the named private field of this Torvaria instance to null.
	 */
	private void clear(String host) throws Exception {
		Field field = Torvaria.class.getDeclaredField(host);
		field.setAccessible(true);
		field.set(torvaria, null);
	}
}
