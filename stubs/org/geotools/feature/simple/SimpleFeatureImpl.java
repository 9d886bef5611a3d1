/* Stands in for GeoTools 8's SimpleFeatureImpl: the values of a feature, in its type's order. */
package org.geotools.feature.simple;

import java.util.List;

import org.opengis.feature.simple.SimpleFeature;

import com.vividsolutions.jts.geom.Geometry;

public class SimpleFeatureImpl implements SimpleFeature {
	private final List<Object> values;

	public SimpleFeatureImpl(List<Object> values) {
		this.values = values;
	}

	public Object getDefaultGeometry() {
		for (Object value : values)
			if (value instanceof Geometry)
				return value;
		return null;
	}

	public Object getAttribute(int index) {
		return values.get(index);
	}
}
