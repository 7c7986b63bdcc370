package server;

import org.codehaus.jackson.node.ArrayNode;

/** Test access to the stand-in web service's store: what a request left there. */
public class StoreProbe {

	public static ArrayNode table(StubServer server, String name) {
		return server.table(name);
	}
}
