package com.evrira.net;

import org.codehaus.jackson.JsonNode;

/**
 * Turns the body of a reply into the object handed back to the caller. strHashCode names the
 * entry of the body that holds the data (see WebServiceController).
 *
 * @param <T> the kind of content the parser builds
 */
public interface IDataParser<T> {
	Object parse(String strHashCode, JsonNode jsonObject);
}
