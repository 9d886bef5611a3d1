/* Stands in for GeoTools 8's SchemaException: a feature type spec that can't be read. */
package org.geotools.feature;

public class SchemaException extends Exception {
	private static final long serialVersionUID = 1L;

	public SchemaException(String message) {
		super(message);
	}
}
