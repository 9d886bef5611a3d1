/* Stands in for GeoAPI's FactoryException, as GeoTools 8 uses it: an object a factory can't make. */
package org.opengis.referencing;

public class FactoryException extends Exception {
	private static final long serialVersionUID = 1L;

	public FactoryException(String message) {
		super(message);
	}
}
