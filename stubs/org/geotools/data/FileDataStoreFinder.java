/* Stands in for GeoTools 8's FileDataStoreFinder: the store for a file, here for a .shp file only. */
package org.geotools.data;

import java.io.File;
import java.io.IOException;

import org.geotools.data.shapefile.ShapefileDataStore;

public class FileDataStoreFinder {
	public static FileDataStore getDataStore(File file) throws IOException {
		return file.getName().toLowerCase().endsWith(".shp") ? new ShapefileDataStore(file.toURI().toURL()) : null;
	}
}
