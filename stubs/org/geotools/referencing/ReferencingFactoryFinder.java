/* Stands in for GeoTools 8's ReferencingFactoryFinder: the registered authority factories, and the CRS factory. */
package org.geotools.referencing;

import java.util.LinkedHashSet;
import java.util.Set;

import org.geotools.factory.Hints;
import org.geotools.referencing.factory.PropertyAuthorityFactory;
import org.opengis.referencing.crs.CRSFactory;

public class ReferencingFactoryFinder {
	private static final Set<PropertyAuthorityFactory> authorityFactories = new LinkedHashSet<PropertyAuthorityFactory>();

	public static void addAuthorityFactory(PropertyAuthorityFactory factory) {
		authorityFactories.add(factory);
	}

	public static Set<PropertyAuthorityFactory> getCRSAuthorityFactories(Hints hints) {
		return authorityFactories;
	}

	/* The stand-in has no plug-ins to find. */
	public static void scanForPlugins() {
	}

	public static CRSFactory getCRSFactory(Hints hints) {
		return new CRSFactory();
	}
}
