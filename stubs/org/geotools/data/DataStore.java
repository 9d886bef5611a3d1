/* Stands in for GeoTools 8's DataStore: a store of features under type names. */
package org.geotools.data;

import java.io.IOException;

import org.geotools.data.simple.SimpleFeatureSource;
import org.opengis.feature.simple.SimpleFeatureType;

public interface DataStore {
	String[] getTypeNames() throws IOException;

	SimpleFeatureSource getFeatureSource(String typeName) throws IOException;

	void createSchema(SimpleFeatureType featureType) throws IOException;
}
