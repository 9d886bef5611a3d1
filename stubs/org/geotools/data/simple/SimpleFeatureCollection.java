/* Stands in for GeoTools 8's SimpleFeatureCollection: a collection of simple features. */
package org.geotools.data.simple;

import org.geotools.feature.FeatureCollection;
import org.opengis.feature.simple.SimpleFeature;

public interface SimpleFeatureCollection extends FeatureCollection {
	boolean add(SimpleFeature feature);
}
