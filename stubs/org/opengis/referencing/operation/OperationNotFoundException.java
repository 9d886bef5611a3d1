/* Stands in for GeoAPI's OperationNotFoundException, as GeoTools 8 uses it. */
package org.opengis.referencing.operation;

import org.opengis.referencing.FactoryException;

public class OperationNotFoundException extends FactoryException {
	private static final long serialVersionUID = 1L;

	public OperationNotFoundException(String message) {
		super(message);
	}
}
