/* Stands in for GeoTools 8's DefaultTransaction. */
package org.geotools.data;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class DefaultTransaction implements Transaction {
	private final Map<Object, State> states = new LinkedHashMap<Object, State>();

	/**
	 * The handle is ignored here; GeoTools keeps it as the transaction's name.
	 */
	public DefaultTransaction(String handle) {
	}

	public void putState(Object key, State state) {
		states.put(key, state);
	}

	public void commit() throws IOException {
		for (State state : states.values())
			state.commit();
	}

	public void rollback() throws IOException {
		for (State state : states.values())
			state.rollback();
	}

	public void close() {
		states.clear();
	}
}
