/* Stands in for GeoTools 8's SimpleFeatureBuilder: values added in the type's order make a feature. */
package org.geotools.feature.simple;

import java.util.ArrayList;
import java.util.List;

import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

public class SimpleFeatureBuilder {
	private final SimpleFeatureType featureType;
	private List<Object> values = new ArrayList<Object>();

	public SimpleFeatureBuilder(SimpleFeatureType featureType) {
		this.featureType = featureType;
	}

	public void add(Object value) {
		values.add(value);
	}

	/* The values not added are null; the builder then starts afresh. */
	public SimpleFeature buildFeature(String id) {
		while (values.size() < featureType.getAttributeCount())
			values.add(null);
		SimpleFeature feature = new SimpleFeatureImpl(values);
		values = new ArrayList<Object>();
		return feature;
	}
}
