package com.torvaria.android.v1;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that collects the child elements of "<methodName>Response" into a map. Each entry is
 * keyed by the element's local name and converted according to its xsi:type attribute.
 */
class SoapResponseReader extends DefaultHandler {

	public Map<String, Object> get_result() {
		return _result;
	}

	/**
	 * Accumulate each character outputted from an XML element.
	 */
	private StringBuffer _buffer;

	/**
	 * Name of the Soap method being called.
	 */
	private String _xmlMethod;

	/**
	 * Used to know if the return value is in the correct method
	 * return node.
	 */
	private Boolean _inMethod;

	/**
	 * Type of the current parameter of the method.
	 */
	private String _paramType;

	/**
	 * Name of the current return value.
	 */
	private String _paramName;

	/**
	 * The Map of results.
	 */
	private Map<String, Object> _result;

	public SoapResponseReader(String methodName) {
		_xmlMethod	= methodName + "Response";
		_inMethod	= false;
		_result		= new HashMap<String, Object>();
	}

	/**
	 * This method is called for every node of the XML response.
	 */
	public void startElement(String uri, String localName,
			String qName, Attributes attributes) throws SAXException {
		if (localName.compareTo(this._xmlMethod) == 0) {
			this._inMethod = true;
		} else {
			if (_inMethod) {
				this._paramName = localName;
				// The attribute is looked up by qualified name, so the response must use the
				// literal prefix "xsi".
				this._paramType = attributes.getValue("xsi:type");
				this._buffer = new StringBuffer();
			}
		}
	}

	/**
	 * Called for each XML text node (value of an element).
	 */
	public void characters(char ch[], int start, int length)
			throws SAXException {

		String text = new String(ch, start, length);
		// SAX may deliver one text node in several chunks, so the text is appended rather than
		// replaced. Text outside a parameter is dropped because _buffer is null there.
		if (this._buffer != null)
			this._buffer.append(text);
	}

	/**
	 * Called on the end tag of each element.
	 */
	public void	endElement(java.lang.String uri, java.lang.String localName,
			java.lang.String qName) throws SAXException {
		if (localName.compareTo(this._xmlMethod) == 0) {
			this._inMethod = false;
		} else {
			if (_inMethod) {
				Object obj = null;

				// Every child element needs an xsi:type, or this throws NullPointerException. An
				// unrecognised type is stored with a null value. For booleans, only the exact text
				// "true" gives true.
				if (this._paramType.compareTo("xsd:string") == 0) {
					obj = new String(_buffer);
				} else if (this._paramType.compareTo("xsd:int") == 0) {
					obj = Integer.valueOf(_buffer.toString());
				} else if (this._paramType.compareTo("xsd:float") == 0) {
					obj = Float.valueOf(_buffer.toString());
				} else if (this._paramType.compareTo("xsd:double") == 0) {
					obj = Double.valueOf(_buffer.toString());
				} else if (this._paramType.compareTo("xsd:long") == 0) {
					obj = Long.valueOf(_buffer.toString());
				} else if (this._paramType.compareTo("xsd:byte") == 0) {
					obj = Byte.valueOf(_buffer.toString());
				} else if (this._paramType.compareTo("xsd:short") == 0) {
					obj = Short.valueOf(_buffer.toString());
				} else if (this._paramType.compareTo("xsd:long") == 0) {
					obj = Long.valueOf(_buffer.toString());
				} else if (this._paramType.compareTo("xsd:boolean") == 0) {
					obj = "true".equals(_buffer.toString()) ? true : false;
				}
				this._result.put(_paramName, obj);
				// Reset so text arriving after this element is not added to the next parameter.
				_buffer = null;
			}
		}
	}
}
