package com.torvaria.android.v1;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * <p>
 * The Torvaria SDK allows to send informations about the clients to Torvaria
 * Marketing and tracks open and receive information to the applicative servers.
 * A singleton is used in order to share dynamic properties between activities.
 * </p>
 * <p>
 * The Torvaria API uses Exceptions to report encountered errors. Thus you must
 * catch the exception thrown by every call.
 * 
 */
public class Torvaria {
	/**
	 * Created eagerly, so every activity that calls getInstance() shares the same hosts,
	 * integration key and timeout.
	 */
	private static Torvaria instance = new Torvaria();

	private String mMarketingHost;
	private String mTrackingHost;
	private String mIntegrationKey;
	private int requestTimeout = 30000;

	private static final String TRACKING_URL = "r/";
	private static final String JSSP_REGISTER = "nms/mobile/1/registerAndroid.jssp";
	private static final String ANDROID_SHARED_PREFERENCE_PREFIX = "Torvaria_Android_SDK_";

	public synchronized String getMarketingHost() {
		return mMarketingHost;
	}

	public synchronized void setMarketingHost(String marketingServerHost) {
		mMarketingHost = marketingServerHost;
		if (!mMarketingHost.endsWith("/") && !mMarketingHost.endsWith("\\")) {
			mMarketingHost += '/';
		}
	}

	public synchronized String getTrackingHost() {
		return mTrackingHost;
	}

	/**
	 * Same rule as the marketing host. Paths such as "r/" are appended directly after this value.
	 */
	public synchronized void setTrackingHost(String trackingServerHost) {
		mTrackingHost = trackingServerHost;
		if (!mTrackingHost.endsWith("/") && !mTrackingHost.endsWith("\\")) {
			mTrackingHost += '/';
		}
	}

	public synchronized String getIntegrationKey() {
		return mIntegrationKey;
	}

	public synchronized void setIntegrationKey(String integrationKey) {
		mIntegrationKey = integrationKey;
	}
	
	/**
	 * The default value is 30s
	 * @return The connect timeout in milliseconds
	 */
	public int getRequestTimeout() {
		return requestTimeout;
	}

	/**
	 * A value of 0 or less leaves the connect timeout unset
	 * @param requestTimeout
	 */
	public void setRequestTimeout(int requestTimeout) {
		this.requestTimeout = requestTimeout;
	}

	private Torvaria() {
	}

	/**
	 * Returns a singleton of Torvaria
	 * 
	 * @return A Torvaria singleton
	 */
	public static Torvaria getInstance() {
		return instance;
	}

	/**
	 * Prefixing with "" turns a null ANDROID_ID into the text "null". Both UUID halves come from
	 * the same String hashCode, so the result depends only on that 32-bit hash and stays stable
	 * across calls.
	 */
	private String getUniqueDeviceId(Context context) {
		String android_id = ""
				+ Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
		return new UUID(android_id.hashCode(), android_id.hashCode()).toString();

	}

	/**
	 * Posts the map as a form body. Values are URL-encoded as UTF-8 and keys are sent as they are;
	 * a null value leaves its key out.
	 * The call succeeds only when the first response line equals "Success" in any case. Anything
	 * else becomes a TorvariaException. Network failures propagate as IOException.
	 */
	protected void httpPostSendData(Map<String, String> mapPostData,
			String urlPostfix) throws TorvariaException, IOException {
		HttpURLConnection con = null;
		String marketingHost = getMarketingHost();
		String integrationKey = getIntegrationKey();
		
		try {
			if (marketingHost == null) {
				throw new TorvariaException(
						TorvariaException.E_MISSING_MARKETING_SERVER_HOST);
			}

			if (integrationKey == null) {
				throw new TorvariaException(
						TorvariaException.E_MISSING_APP_UUID);
			}

			// Nothing is added between host and postfix because the host setter guarantees a
			// trailing separator.
			URL registerUrl = new URL(marketingHost + urlPostfix);
			StringBuilder buildParam = new StringBuilder("");
			for (String s : mapPostData.keySet()) {
				if (mapPostData.get(s) == null) {
					continue;
				}
				if (buildParam.length() > 0) {
					buildParam.append("&");
				}
				buildParam.append(s + "=");
				buildParam.append(URLEncoder.encode(mapPostData.get(s), "UTF-8"));
			}
			con = (HttpURLConnection) registerUrl.openConnection();
			con.setRequestMethod("POST");
			con.setRequestProperty("Accept-Language", "UTF-8");

			// Only the connect timeout is set, and only for positive values. Reads keep the
			// connection's default.
			if (getRequestTimeout() > 0) {
				con.setConnectTimeout(getRequestTimeout());
			}
			con.setDoOutput(true);

			OutputStreamWriter oWriter = new OutputStreamWriter(
					con.getOutputStream());
			oWriter.write(buildParam.toString());
			oWriter.flush();
			oWriter.close();

			// The server's status message goes into getErrorString(). This constructor leaves
			// getMessage() null.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new TorvariaException(TorvariaException.E_HTTP_FAULT, con
						.getResponseMessage());
			}
			BufferedReader iReader = new BufferedReader(new InputStreamReader(
					con.getInputStream()));
			String resp = iReader.readLine();
			iReader.close();
			con.disconnect();

			if (resp == null) {
				throw new TorvariaException(
						TorvariaException.E_MALFORMED_RESPONSE);
			}
			// "Error=" has 6 characters, so substring(6) is the numeric code. For example,
			// "Error=3" gives E_INTERNAL_ERROR. A non-numeric tail throws NumberFormatException.
			if (resp.startsWith("Error=")) {
				Integer errCode = Integer.valueOf(resp.substring(6));
				throw new TorvariaException(errCode.intValue());
			}
			if (!resp.equalsIgnoreCase("Success")) {
				throw new TorvariaException(
						TorvariaException.E_MISFORMATED_REQUEST);
			}

		} catch (MalformedURLException e) {
			throw new TorvariaException(TorvariaException.E_MALFORMED_URI);
		} catch (IOException ioe) {
			throw ioe;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	/**
	 * Preferences are stored in a file named after the integration key. A null token or user key
	 * skips that comparison. The parameter hash must always match the stored one, which defaults
	 * to 0. Any exception reads as "not registered", so registration is attempted again.
	 */
	private boolean hasBeenRegistered(String registrationToken,
			String userKey, int additionalParamHash, Context context) {
		if(mIntegrationKey == null) {
			return false;
		}
		SharedPreferences prefs = context.getSharedPreferences(
				mIntegrationKey, Context.MODE_PRIVATE);
		try {
			if (registrationToken != null
					&& !registrationToken.equals(prefs
							.getString(ANDROID_SHARED_PREFERENCE_PREFIX
									+ "registrationToken", null))) {
				return false;
			}	
			if (userKey != null && !userKey.equals(prefs.getString(ANDROID_SHARED_PREFERENCE_PREFIX
									+ "userKey", null))) {
				return false;
			}
			if (additionalParamHash != prefs
					.getInt(ANDROID_SHARED_PREFERENCE_PREFIX
							+ "additionalParameters", 0)) {
				return false;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Registers a device to a Torvaria instance.
	 * 
	 * @param registrationToken
	 *            The registration token of the device.
	 * @param userKey
	 *            The primary key of the client.
	 * @param additionalParams
	 *            Free parameters to synchronize. The keys represent the name of
	 *            the property. Acceptable values are String, Boolean, Byte,
	 *            Short, Integer, Float, Double, Long and nested Map<String,
	 *            Object> (or HashMap<String, Object>). The value can be omitted
	 *            (note setting to null do not omit the property).
	 * @throws TorvariaException
	 *             Throws a TorvariaException when an error occurs (a
	 *             TorvariaException contains an error code to bring
	 *             out the error type).
	 * @throws IOException
	 *             Throws an IOException if the request could not be send.
	 */
	public void registerDevice(String registrationToken,
			String userKey, Map<String, Object> additionalParams,
			Context context) throws TorvariaException, IOException {
		// A null map is serialized as an empty one, so the stored hash is the same on every call
		// with no parameters.
		String strAdditionalParams = MapSerializer
				.serializeMap((additionalParams == null) ? new HashMap<String, Object>()
						: additionalParams);
		int additionalParamHash = strAdditionalParams.hashCode();
		SharedPreferences prefs;
		SharedPreferences.Editor prefsEditor;
		// Without an integration key this returns silently instead of raising E_MISSING_APP_UUID.
		if (mIntegrationKey == null) {
			return;
		}
		// Skips the network call when the token, user key and parameters match the last successful
		// registration.
		if (hasBeenRegistered(registrationToken, userKey, additionalParamHash, context)) {
			return;
		}
		Map<String, String> mapPostData = new HashMap<String, String>();
		mapPostData.put("registrationToken", registrationToken);
		mapPostData.put("mobileAppUuid", mIntegrationKey);
		mapPostData.put("userKey", userKey);
		mapPostData.put("deviceImei", getUniqueDeviceId(context));
		mapPostData.put("deviceName", Build.DEVICE);
		mapPostData.put("deviceModel", Build.MODEL);
		mapPostData.put("deviceBrand", Build.BRAND);
		mapPostData.put("deviceManufacturer", Build.MANUFACTURER);
		mapPostData.put("osName", "android");
		mapPostData.put("osVersion", Build.VERSION.RELEASE);
		mapPostData.put("osLanguage", context.getResources()
				.getConfiguration().locale.getDisplayName());
		mapPostData.put("additionalParams", strAdditionalParams);

		// Preferences are written only after the post returns without exception. A failed
		// registration is therefore retried on the next call.
		httpPostSendData(mapPostData, JSSP_REGISTER);
		prefs = context.getSharedPreferences(
				mIntegrationKey, Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		if (registrationToken != null) {
			prefsEditor.putString(ANDROID_SHARED_PREFERENCE_PREFIX
							+ "registrationToken", registrationToken);
		}
		if (userKey != null) {
			prefsEditor.putString(ANDROID_SHARED_PREFERENCE_PREFIX	+ "userKey", userKey);
		}
		if (strAdditionalParams != null) {
			prefsEditor.putInt(ANDROID_SHARED_PREFERENCE_PREFIX + "additionalParameters",
							additionalParamHash);
		}
		prefsEditor.commit();
	}

	/**
	 * Indicates to the Torvaria server that the message has been opened by the
	 * user
	 * 
	 * @param messageId
	 *            The ID of the message to mark as opened
	 * @param deliveryId
	 *            The ID of the message delivery to mark as opened
	 * @throws TorvariaException
	 *             Torvaria error encountered while sending the "open" state to
	 *             Torvaria server
	 * @throws IOException
	 *             Network error encountered while sending the "open" state to
	 *             Torvaria server
	 */
	public void notifyOpening(Integer messageId, String deliveryId)
			throws TorvariaException, IOException {
		// Tag 2 marks the message as opened. notifyReceive uses tag 1.
		track(messageId, deliveryId, Integer.valueOf(2));
	}

	/**
	 * Indicates to the Torvaria server that the message has been received by the
	 * client
	 * 
	 * @param messageId
	 *            The ID of the message to mark as received
	 * @param deliveryId
	 *            The ID of the message delivery to mark as received
	 * @throws TorvariaException
	 *             Torvaria error encountered while sending the "receive" state to
	 *             Torvaria tracking servlet
	 * @throws IOException
	 *             Network error encountered while sending the "receive" state
	 *             to Torvaria tracking servlet
	 */
	public void notifyReceive(Integer messageId, String deliveryId)
			throws TorvariaException, IOException {
		track(messageId, deliveryId, Integer.valueOf(1));
	}

	/**
	 * Sends a GET to "<trackingHost>r/?id=h<hex messageId>,<deliveryId>,<tag>". For example,
	 * message 255, delivery "d1" and tag 1 give "?id=hff,d1,1". A null messageId throws
	 * NullPointerException.
	 */
	private void track(Integer messageId, String deliveryId, Integer tagId)
			throws TorvariaException, IOException {
		HttpURLConnection con;
		if (mTrackingHost == null) {
			throw new TorvariaException(
					TorvariaException.E_MISSING_TRACKING_SERVER_HOST);
		}
		String sURL = getTrackingHost() + TRACKING_URL + "?id=" + "h"
				+ Integer.toHexString(messageId.intValue()) + "," + deliveryId
				+ "," + String.valueOf(tagId);
		try {
			URL url = new URL(sURL);
			con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("GET");
			// Reading the response code is what makes the request actually go out. The status
			// itself is not checked, so any HTTP answer counts as delivered.
			con.getResponseCode();
			con.disconnect();
		} catch (MalformedURLException e) {
			throw new TorvariaException(TorvariaException.E_MALFORMED_URI);
		} catch (IOException ioe) {
			throw ioe;
		}
	}

}
