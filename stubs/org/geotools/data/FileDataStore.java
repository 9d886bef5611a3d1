/* Stands in for GeoTools 8's FileDataStore: a store of one file, so of one type. */
package org.geotools.data;

import java.io.IOException;

import org.geotools.data.simple.SimpleFeatureSource;

public interface FileDataStore extends DataStore {
	SimpleFeatureSource getFeatureSource() throws IOException;
}
