package com.torvaria.android.v1;

import java.util.Map;

/**
 * Serializes the free parameters of a registration the way SoapService writes a nested map: each
 * entry as an element named after its key, wrapped in <domAdditionalParams>.
 */
class MapSerializer {

	static String serializeMap(Map<String, Object> map) {
		return new SoapService(null, null).serializeMap(map);
	}
}
