/* Stands in for GeoTools 8's FeatureSource: where features are read from. */
package org.geotools.data;

import java.io.IOException;

import org.geotools.feature.FeatureCollection;

public interface FeatureSource {
	FeatureCollection getFeatures() throws IOException;
}
