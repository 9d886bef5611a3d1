/* Stands in for GeoTools 8's SimpleFeatureStore: a source that features are added to under a transaction. */
package org.geotools.data.simple;

import java.io.IOException;

import org.geotools.data.Transaction;
import org.geotools.feature.FeatureCollection;

public interface SimpleFeatureStore extends SimpleFeatureSource {
	void setTransaction(Transaction transaction);

	void addFeatures(FeatureCollection collection) throws IOException;
}
