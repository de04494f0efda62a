package com.torvaria.android.v1;

/**
 * Exception class thrown by the Torvaria API
 */
public class TorvariaException extends Exception {	
	/**
	 * Carries an int error code, either one of the constants below or a number the server returned
	 * after "Error=", and optionally a server-supplied string.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * operation succeeded
	 */
	public static final int E_OK                   = 0;
	/**
	 * Unknown integration key
	 */
	public static final int E_UNKNOW_INTEGRATION_KEY = 1;
	/**
	 * Missing parameter
	 */
	public static final int E_MISSING_PARAMETER    = 2;
	/**
	 * Internal Server error
	 */
	public static final int E_INTERNAL_ERROR       = 3;
	/**
	 * Misformated request
	 */
	public static final int E_MISFORMATED_REQUEST  = 6;
	/**
	 * Error returned by the HTTP server (any code other than 200)
	 */
	public static final int E_HTTP_FAULT           = 7;
	/**
	 * The server returned a malformed response
	 */
	public static final int E_MALFORMED_RESPONSE   = 8;
	
	/**
	 * Missing marketing server host. Use Torvaria.setMarketingHost(String host)
	 */
	public static final int E_MISSING_MARKETING_SERVER_HOST    = 20;
	/**
	 * Missing tracking server host. Use Torvaria.setTrackingHost(String host)
	 */
	public static final int E_MISSING_TRACKING_SERVER_HOST    = 21;
	/**
	 * Missing application uuid for SDK requests
	 */
	public static final int E_MISSING_APP_UUID     = 23;
	/**
	 * Malformed URI exception
	 */
	public static final int E_MALFORMED_URI        = 24;
	/**
	 * The Torvaria location or one of its parameter is null
	 */
	public static final int E_LOCATION_IS_NULL     = 25;
	/**
	 * The HTTP request timed out
	 */
	public static final int E_REQUEST_TIMEOUT      = 30;
	/**
	 * The HTTP request was cancelled by the application
	 */
	public static final int E_REQUEST_CANCELLED    = 31;
	/**
	 * The HTTP request was interrupted by the application
	 */
	public static final int E_REQUEST_INTERRUPTED  = 32;
	/**
	 * Error during the HTTP request
	 */
	public static final int E_REQUEST_FAULT        = 33;
	
	/**
	 * Codes not defined here are kept as they are, so callers must handle values outside this
	 * list.
	 */
	private int mErrCode;
	/**
	 * Set only by the (int, String) constructor or by setErrorString(). Otherwise it stays null.
	 */
	private String mErrString;

	
	
	/**
	 * The message is looked up from the code. Codes without an entry get the generic "Unknow error
	 * " text.
	 */
	public TorvariaException(int err) {
		super(TorvariaExceptionDesc.getErrorDesc(Integer.valueOf(err)));
		mErrCode = err;
	}
	
	/**
	 * No message is passed to Exception, so getMessage() returns null. The detail is available
	 * through getErrorString() instead.
	 */
	public TorvariaException(int iErr, String strErr) {
		super();
		mErrCode = iErr;
		mErrString = strErr;
	}
	
	/**
	 * The message comes from the cause, and the error string stays null.
	 */
	public TorvariaException(int iErr, Exception cause) {
		super(cause);
		mErrCode = iErr;
	}
	
	public int getErrorCode() {
		return mErrCode;
	}
	
	public void setErrorCode(int iErrCode) {
		mErrCode = iErrCode;
	}
	
	public String getErrorString() {
		return mErrString;
	}
	
	public void setErrorString(String strErr) {
		mErrString = strErr;
	}
	
}
