/* Stands in for GeoTools 8's SimpleFeatureSource: a source of simple features. */
package org.geotools.data.simple;

import org.geotools.data.FeatureSource;

public interface SimpleFeatureSource extends FeatureSource {
}
