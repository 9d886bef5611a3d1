/* Stands in for GeoTools 8's Transaction: what the stores hold under it is written or dropped together. */
package org.geotools.data;

import java.io.IOException;

public interface Transaction {
	void putState(Object key, State state);

	void commit() throws IOException;

	void rollback() throws IOException;

	void close() throws IOException;

	/* What one store holds under the transaction. */
	interface State {
		void commit() throws IOException;

		void rollback() throws IOException;
	}
}
