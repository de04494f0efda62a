package com.torvaria.android.v1;

import android.content.Context;

import java.io.IOException;
import java.util.Map;

/**
 * Runs Torvaria calls off the calling thread and reports each outcome to a RequestListener, on
 * the thread that ran the call.
 */
public class TorvariaAsyncRunner {

	/**
	 * Receives the outcome of one call. The calls answer no body and take no state, so response
	 * and state are null.
	 */
	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onTorvariaException(TorvariaException e, Object state);
	}

	private interface Request {
		void run() throws TorvariaException, IOException;
	}

	private final Torvaria mTorvaria;

	public TorvariaAsyncRunner(Torvaria torvaria) {
		mTorvaria = torvaria;
	}

	public void registerDevice(final String registrationToken, final String userKey,
			final Map<String, Object> additionalParams, final Context context,
			RequestListener listener) {
		run(new Request() {
			public void run() throws TorvariaException, IOException {
				mTorvaria.registerDevice(registrationToken, userKey, additionalParams, context);
			}
		}, listener);
	}

	public void notifyReceive(final Integer messageId, final String deliveryId,
			RequestListener listener) {
		run(new Request() {
			public void run() throws TorvariaException, IOException {
				mTorvaria.notifyReceive(messageId, deliveryId);
			}
		}, listener);
	}

	private void run(final Request request, final RequestListener listener) {
		new Thread(new Runnable() {
			public void run() {
				try {
					request.run();
					listener.onComplete(null, null);
				} catch (TorvariaException e) {
					listener.onTorvariaException(e, null);
				} catch (IOException e) {
					listener.onIOException(e, null);
				}
			}
		}).start();
	}
}
