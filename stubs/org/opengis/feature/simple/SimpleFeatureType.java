/* Stands in for GeoAPI's SimpleFeatureType, as GeoTools 8 uses it: named, typed attributes and a CRS. */
package org.opengis.feature.simple;

import java.util.List;

import org.opengis.referencing.crs.CoordinateReferenceSystem;

/**
 * A class here, where GeoAPI declares SimpleFeatureType as an interface.
 */
public class SimpleFeatureType {
	private final List<String> names;
	private final List<Class<?>> bindings;
	private final CoordinateReferenceSystem crs;

	public SimpleFeatureType(List<String> names, List<Class<?>> bindings, CoordinateReferenceSystem crs) {
		this.names = names;
		this.bindings = bindings;
		this.crs = crs;
	}

	public int getAttributeCount() {
		return names.size();
	}

	public String getName(int index) {
		return names.get(index);
	}

	public Class<?> getBinding(int index) {
		return bindings.get(index);
	}

	public CoordinateReferenceSystem getCoordinateReferenceSystem() {
		return crs;
	}
}
