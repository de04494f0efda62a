/*
 * Turns error codes into messages through a SparseArray that is built lazily on the first lookup,
 * under the class lock. The one-argument getErrorDesc passes E_UNKNOW_MSG as the fallback, and
 * TorvariaException(int) uses it to set its message.
 */
package com.torvaria.android.v1;

import android.util.SparseArray;

/**
 * Maps TorvariaException codes to readable descriptions. E_OK, E_MALFORMED_URI and
 * E_LOCATION_IS_NULL have no entry here, so they resolve to the default text.
 */
class TorvariaExceptionDesc {
	
	/**
	 * This text is returned exactly as written, trailing space included; the code itself is never
	 * appended to it.
	 */
	private static final String E_UNKNOW_MSG = "Unknow error ";
	
	public static final String E_UNKNOW_INTEGRATION_KEY_STR = "Torvaria doesn't know this integration key (application uuid)";
	public static final String E_MISSING_PARAMETER_STR      = "A parameter is missing"; 
	public static final String E_INTERNAL_ERROR_STR         = "Internal error";
	public static final String E_MISFORMATED_REQUEST_STR    = "Misformated request";
	public static final String E_MISSING_MARKETING_SERVER_HOST_STR = "Torvaria marketing server host is missing";
	public static final String E_MISSING_TRACKING_SERVER_HOST_STR = "Torvaria tracking server host is missing";
	public static final String E_MISSING_APP_UUID_STR       = "Torvaria integration key (application uuid) is missing";
	public static final String E_HTTP_FAULT_STR             = "The HTTP server returned an HTTP error code";
	public static final String E_MALFORMED_RESPONSE_STR     = "The server returned a malformed response";
	
	public static final String E_REQUEST_TIMEOUT_STR        = "The request duration exceeded that of the timeout"; 
	public static final String E_REQUEST_CANCELLED_STR      = "The request was cancelled by the application";
	public static final String E_REQUEST_INTERRUPTED_STR    = "The request was interrupted by the application";
	public static final String E_REQUEST_FAULT_STR          = "Error during the request";
	
	/**
	 * The map stays null until the first lookup. Only the synchronized getErrorDesc calls
	 * initErrorMap, so the map is built once.
	 */
	private static SparseArray<String> errorDesc = null;
	
	/**
	 * The class lock means that two threads making their first lookup together cannot both build
	 * the map. errCode is unboxed, so a null errCode throws NullPointerException. For example,
	 * code 7 returns E_HTTP_FAULT_STR, while code 24 returns defaultValue.
	 */
	public static synchronized String getErrorDesc(Integer errCode, String defaultValue) {
		if(errorDesc == null) {
			initErrorMap();			
		}
		return errorDesc.get(errCode.intValue(), defaultValue);
	}

	/**
	 * Falls back to E_UNKNOW_MSG. TorvariaException(int) relies on this to always get a non-null
	 * message.
	 */
	public static String getErrorDesc(Integer errCode) {
		// This overload holds no lock of its own; it relies on the synchronized overload it
		// delegates to.
		return getErrorDesc(errCode, E_UNKNOW_MSG);
	}
	
	/**
	 * Keys are the int constants from TorvariaException. Adding a new code there needs a matching
	 * line here, or its description falls back to the default.
	 */
	private static void initErrorMap() {

		// The field is assigned before the entries are filled in. Readers still see the filled
		// map, because they only reach it through the synchronized lookup.
		errorDesc = new SparseArray<String>();
		
		errorDesc.put(TorvariaException.E_UNKNOW_INTEGRATION_KEY, E_UNKNOW_INTEGRATION_KEY_STR);
		errorDesc.put(TorvariaException.E_MISSING_PARAMETER,      E_MISSING_PARAMETER_STR);
		errorDesc.put(TorvariaException.E_INTERNAL_ERROR,         E_INTERNAL_ERROR_STR);
		errorDesc.put(TorvariaException.E_MISFORMATED_REQUEST,    E_MISFORMATED_REQUEST_STR);
		errorDesc.put(TorvariaException.E_HTTP_FAULT,             E_HTTP_FAULT_STR);
		errorDesc.put(TorvariaException.E_MALFORMED_RESPONSE,     E_MALFORMED_RESPONSE_STR);
		
		errorDesc.put(TorvariaException.E_MISSING_MARKETING_SERVER_HOST,  E_MISSING_MARKETING_SERVER_HOST_STR);
		errorDesc.put(TorvariaException.E_MISSING_TRACKING_SERVER_HOST,    E_MISSING_TRACKING_SERVER_HOST_STR);
		errorDesc.put(TorvariaException.E_MISSING_APP_UUID,       E_MISSING_APP_UUID_STR);
		
		// Codes 30 to 33 have entries here, although httpPostSendData and track never raise them.
		errorDesc.put(TorvariaException.E_REQUEST_TIMEOUT,        E_REQUEST_TIMEOUT_STR);
		errorDesc.put(TorvariaException.E_REQUEST_CANCELLED,      E_REQUEST_CANCELLED_STR);
		errorDesc.put(TorvariaException.E_REQUEST_INTERRUPTED,    E_REQUEST_INTERRUPTED_STR);
		errorDesc.put(TorvariaException.E_REQUEST_FAULT,          E_REQUEST_FAULT_STR);
	}
}
