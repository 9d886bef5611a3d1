/*
 * Stands in for GeoAPI's MathTransform, as GeoTools 8 uses it: converts points from the source's axis
 * order and unit to the target's, through proj4j.
 */
package org.opengis.referencing.operation;

import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.Proj4jException;
import org.locationtech.proj4j.ProjCoordinate;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

/**
 * Here this is a class built from two systems; in GeoAPI it is an interface, and GeoTools supplies
 * it from CRS.findMathTransform.
 */
public class MathTransform {
	private final CoordinateReferenceSystem source;
	private final CoordinateReferenceSystem target;
	private final CoordinateTransform transform;

	public MathTransform(CoordinateReferenceSystem source, CoordinateReferenceSystem target) {
		this.source = source;
		this.target = target;
		transform = new CoordinateTransformFactory().createTransform(source.proj4j, target.proj4j);
	}

	public void transform(double[] srcPts, int srcOff, double[] dstPts, int dstOff, int numPts) throws TransformException {
		for (int i = 0; i < 2 * numPts; i += 2) {
			int first = source.northFirst ? 1 : 0;
			ProjCoordinate point = new ProjCoordinate(srcPts[srcOff + i + first] * source.unit,
					srcPts[srcOff + i + 1 - first] * source.unit);
			ProjCoordinate result = new ProjCoordinate();
			try {
				transform.transform(point, result);
			} catch (Proj4jException e) {
				throw new TransformException(e.getMessage());
			}
			first = target.northFirst ? 1 : 0;
			dstPts[dstOff + i + first] = result.x / target.unit;
			dstPts[dstOff + i + 1 - first] = result.y / target.unit;
		}
	}
}
