/* Stands in for GeoTools 8's MapContext: a titled map of layers. */
package org.geotools.map;

import java.util.ArrayList;
import java.util.List;

import org.geotools.data.FeatureSource;

public class MapContext {
	private String title;
	private final List<FeatureSource> layers = new ArrayList<FeatureSource>();

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	/* The stand-in draws every layer in one style, so it takes none. */
	public void addLayer(FeatureSource featureSource, Object style) {
		layers.add(featureSource);
	}

	public List<FeatureSource> getLayers() {
		return layers;
	}
}
