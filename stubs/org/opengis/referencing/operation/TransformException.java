/* Stands in for GeoAPI's TransformException, as GeoTools 8 uses it: a point that can't be transformed. */
package org.opengis.referencing.operation;

public class TransformException extends Exception {
	private static final long serialVersionUID = 1L;

	public TransformException(String message) {
		super(message);
	}
}
