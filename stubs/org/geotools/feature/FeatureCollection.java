/* Stands in for GeoTools 8's FeatureCollection: features, handed out as an array. */
package org.geotools.feature;

public interface FeatureCollection {
	Object[] toArray();
}
