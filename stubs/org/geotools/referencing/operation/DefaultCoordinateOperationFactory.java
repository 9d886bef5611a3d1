/* Stands in for GeoTools 8's DefaultCoordinateOperationFactory: the operation between two systems. */
package org.geotools.referencing.operation;

import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.operation.CoordinateOperation;
import org.opengis.referencing.operation.MathTransform;
import org.opengis.referencing.operation.OperationNotFoundException;

public class DefaultCoordinateOperationFactory {
	public CoordinateOperation createOperation(CoordinateReferenceSystem sourceCRS, CoordinateReferenceSystem targetCRS)
			throws OperationNotFoundException, FactoryException {
		// Unlike GeoTools, which searches for an operation path, this only pairs the two systems.
		return new CoordinateOperation(new MathTransform(sourceCRS, targetCRS));
	}
}
