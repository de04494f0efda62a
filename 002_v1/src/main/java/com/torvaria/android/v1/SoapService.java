/*
 * Builds a SOAP RPC request from a method name and a parameter list, POSTs it to the router URL,
 * and parses the reply into a map from element name to typed value. callMethod wraps the output of
 * getMethodXml in the envelope constants. getMethodXml calls serializeObject for each parameter;
 * maps go through serializeMap, and text goes through escapeXMLString. parseSoapResponse then runs
 * a SoapResponseReader over the response stream. Encoding, parser-setup and parse failures come
 * back as null, while IOException from the HTTP call reaches the caller.
 */
package com.torvaria.android.v1;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.SAXException;

class SoapService {

	/**
	 * Begining of a SOAP RPC request.
	 */
	private static final String SOAP_ENVELOPE_BEGIN = "<?xml version='1.0' encoding='utf-8'?>"
														+ "<SOAP-ENV:Envelope "
														+ "xmlns:xsd='http://www.w3.org/2001/XMLSchema' "
														+ "xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' "
														+ "xmlns:ns='http://xml.apache.org/xml-soap' "
														+ "xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/'>"
														+ "<SOAP-ENV:Body>";
	/**
	 * End of a SOAP RPC request.
	 */
	private static final String SOAP_ENVELOPE_END = "</SOAP-ENV:Body></SOAP-ENV:Envelope>";

	/**
	 * Namespace of the Web Service we'll use.
	 */
	private String	_namespace;

	/**
	 * Address of the web server.
	 */
	private String	_soapRouterUrl;

	/**
	 * ns is used twice: as "ns#method" in the SOAPAction header and as "urn:ns" for the method
	 * element's default namespace.
	 */
	public SoapService(String ns, String SoapServerUrl) {
		_namespace = ns;
		_soapRouterUrl = SoapServerUrl;
	}

	/**
	 * For methodName "getUser" and params ["bob", 3], the body holds <getUser ...>, the session
	 * token element, then <param xsi:type='xsd:string'>bob</param><param
	 * xsi:type='xsd:int'>3</param>.
	 */
	public Map<String, Object> callMethod(String methodName, List<Object> params)
			throws ClientProtocolException, IOException {

		String soapContent = SoapService.SOAP_ENVELOPE_BEGIN
								+ getMethodXml(methodName, params)
								+ SoapService.SOAP_ENVELOPE_END;
		Log.d("android",soapContent);
		HttpPost	httpReq = new HttpPost(this._soapRouterUrl);
		httpReq.addHeader("SOAPAction", this._namespace + "#" + methodName);
		try {
			httpReq.setEntity(new StringEntity(soapContent, "text/plain", "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		// A new client is built for each call. The finally block shuts its connection manager
		// down, so parseSoapResponse has to read the whole stream inside the try, before that
		// shutdown runs.
		HttpClient	httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(httpReq);

			return parseSoapResponse(methodName, response.getEntity().getContent());
		} finally {
			// Closes the connection and with it the response stream.
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * The result holds only the children of the "<methodName>Response" element, keyed by local
	 * name. A repeated name keeps its last value.
	 */
	public Map<String, Object> parseSoapResponse(String methodName,
			InputStream respIs) {
		SAXParserFactory	fabrique = SAXParserFactory.newInstance();
		SAXParser			parseur = null;

		// Do not resolve external entities; parsers that lack the features keep their defaults
		try {
			fabrique.setFeature("http://xml.org/sax/features/external-general-entities", false);
			fabrique.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
		}

		// If no parser can be created, the method returns null without reading respIs.
		try {
			parseur = fabrique.newSAXParser();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return null;
		} catch (SAXException e) {
			e.printStackTrace();
			return null;
		}

		try {
			SoapResponseReader reader = new SoapResponseReader(methodName);
			parseur.parse(respIs, reader);
			return reader.get_result();
		} catch (SAXException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The session token element always comes first, followed by one element per parameter in list
	 * order. An empty list yields only the token.
	 */
	private String getMethodXml(String methodName, List<Object> params) {
		String methodXML = "<" + methodName
							+ " xmlns='urn:" + this._namespace
							+ "' SOAP-ENV:encodingStyle='http://schemas.xmlsoap.org/soap/encoding/'>";

		methodXML += "<__sessiontoken xsi:type='xsd:string'>internal/</__sessiontoken>";
		for (int i = 0; i < params.size(); i++) {
			methodXML += serializeObject(params.get(i));
		}
		methodXML += "</" + methodName + ">";
		return methodXML;
	}

	/**
	 * Top-level parameters are all named "param" and each carries an xsi:type attribute.
	 */
	private String serializeObject(Object o) {
		return serializeObject(o, "param", true);
	}

	@SuppressWarnings("unchecked")
	private String serializeObject(Object o, String objName, Boolean serializeType) {
		String type;
		String value;
		String name = objName;

		if (o instanceof String) {
			type   = "xsd:string";
			value  = escapeXMLString((String) o);
		} else if (o instanceof Integer) {
			type   = "xsd:int";
			value  = String.valueOf(o);
		} else if (o instanceof Float) {
			type   = "xsd:float";
			value  = String.valueOf(o);
		} else if (o instanceof Double) {
			type   = "xsd:double";
			value  = String.valueOf(o);
		} else if (o instanceof Long) {
			type   = "xsd:long";
			value  = String.valueOf(o);
		} else if (o instanceof Byte) {
			type   = "xsd:byte";
			value  = String.valueOf((int)(Byte) o);
		} else if (o instanceof Character) {
			type   = "xsd:byte";
			value  = String.valueOf((int)(Character) o);
		} else if (o instanceof Short) {
			type   = "xsd:short";
			value  = String.valueOf(o);
		} else if (o instanceof Boolean) {
			type   = "xsd:boolean";
			Boolean b = (Boolean) o;
			value = (b == true) ? "true" : "false";
		} else if (o instanceof Map) {
			type   = "ns:Element";
			value  = serializeMap((Map<String, Object>)o);
		} else {
			type   = "xsd:string";
			value  = escapeXMLString(o.toString());
		}
		name = escapeXMLString(name); 
		String element = "<" + name;
		// serializeMap passes false here, so entries inside a map carry no xsi:type.
		if(serializeType) {
			element += " xsi:type='" + type + "'";
		}	
		element += ">" + value + "</" + name + ">";
		return element;
	}

	/**
	 * {"age":5} becomes <domAdditionalParams><age>5</age></domAdditionalParams>. A nested map
	 * value gives <key><domAdditionalParams>...</domAdditionalParams></key>. Entry order follows
	 * the map's entrySet.
	 */
	String serializeMap(Map<String, Object> map) {
		String serializedMap = "";

		for (Map.Entry<String, Object> o : map.entrySet()) {
			serializedMap += this.serializeObject(o.getValue(), o.getKey(), false);
		}
		return "<domAdditionalParams>" + serializedMap + "</domAdditionalParams>";
	}

	/**
	 * Escape a character within an XML attribute value.
	 * 
	 * @param c
	 *            The char to escape.
	 * @return The escaped char (as a String).
	 */
	private String escapeXMLAttrChar(char c) {
		// CR and LF are removed rather than encoded, and '>' passes through unchanged.
		switch (c) {
		case '<':
			return "&lt;";
		case '&':
			return "&amp;";
		case '"':
			return "&quot;";
		case '\'':
			return "&#39;";
		case '\r':
			return "";
		case '\n':
			return "";
		}
		return String.valueOf(c);
	}

	/**
	 * Escape a string for an XML attribute.
	 * 
	 * @param toEscape
	 *            The String to escape.
	 * @return The escaped string.
	 */
	@SuppressWarnings("unused")
	private String escapeXMLAttrString(String toEscape) {
		StringBuilder result = new StringBuilder();

		StringCharacterIterator i = new StringCharacterIterator(toEscape);
		char c = i.current();
		while (c != CharacterIterator.DONE) {
			result.append(escapeXMLChar(c));
			c = i.next();
		}
		return result.toString();
	}

	/**
	 * Escape an XML character.
	 * 
	 * @param c
	 *            The char to escape.
	 * @return The escaped char (as a String).
	 */
	private String escapeXMLChar(char c) {
		// All five predefined XML entities are covered, so "a<b&c" becomes "a&lt;b&amp;c".
		switch (c) {
		case '<':
			return "&lt;";
		case '>':
			return "&gt;";
		case '&':
			return "&amp;";
		case '"':
			return "&quot;";
		case '\'':
			return "&apos;";
		}
		return String.valueOf(c);
	}

	/**
	 * Escape a string for the XML format.
	 * 
	 * @param toEscape
	 *            The String to escape.
	 * @return The escaped string.
	 */
	private String escapeXMLString(String toEscape) {
		StringBuilder result = new StringBuilder();

		// For an empty string, current() already returns DONE and the result is "". A null
		// argument makes the iterator constructor throw.
		StringCharacterIterator i = new StringCharacterIterator(toEscape);
		char c = i.current();
		while (c != CharacterIterator.DONE) {
			result.append(escapeXMLChar(c));
			c = i.next();
		}
		return result.toString();
	}
}
