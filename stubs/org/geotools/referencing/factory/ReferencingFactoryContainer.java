/* Stands in for GeoTools 8's ReferencingFactoryContainer: the factories an authority factory makes its objects with. */
package org.geotools.referencing.factory;

import org.geotools.factory.Hints;
import org.geotools.referencing.ReferencingFactoryFinder;
import org.opengis.referencing.crs.CRSFactory;

public class ReferencingFactoryContainer {
	/**
	 * Ignores the hints and makes a new container, unlike GeoTools, which picks factories by them.
	 */
	public static ReferencingFactoryContainer instance(Hints hints) {
		return new ReferencingFactoryContainer();
	}

	public CRSFactory getCRSFactory() {
		return ReferencingFactoryFinder.getCRSFactory(null);
	}
}
