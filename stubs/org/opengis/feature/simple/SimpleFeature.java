/* Stands in for GeoAPI's SimpleFeature, as GeoTools 8 uses it: a geometry and its attribute values. */
package org.opengis.feature.simple;

public interface SimpleFeature {
	Object getDefaultGeometry();

	Object getAttribute(int index);
}
