/* Stands in for GeoAPI's CoordinateOperation, as GeoTools 8 uses it: from one system to another. */
package org.opengis.referencing.operation;

public class CoordinateOperation {
	private final MathTransform mathTransform;

	public CoordinateOperation(MathTransform mathTransform) {
		this.mathTransform = mathTransform;
	}

	public MathTransform getMathTransform() {
		return mathTransform;
	}
}
