/* Stands in for GeoTools 8's FeatureCollections: makes feature collections, here lists of features. */
package org.geotools.feature;

import java.util.ArrayList;

import org.geotools.data.simple.SimpleFeatureCollection;
import org.opengis.feature.simple.SimpleFeature;

public class FeatureCollections {
	public static SimpleFeatureCollection newCollection() {
		return new Features();
	}

	private static class Features extends ArrayList<SimpleFeature> implements SimpleFeatureCollection {
		private static final long serialVersionUID = 1L;
	}
}
