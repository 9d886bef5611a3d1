/* Stands in for GeoTools 8's PropertyAuthorityFactory: an authority's code=WKT definitions, read from a properties file. */
package org.geotools.referencing.factory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.opengis.metadata.citation.Citation;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

public class PropertyAuthorityFactory {
	private final ReferencingFactoryContainer factories;
	private final Citation authority;
	private final Properties definitions = new Properties();

	public PropertyAuthorityFactory(ReferencingFactoryContainer factories, Citation authority, URL definitions)
			throws IOException {
		this.factories = factories;
		this.authority = authority;
		try (InputStream in = definitions.openStream()) {
			this.definitions.load(in);
		}
	}

	public Citation getAuthority() {
		return authority;
	}

	public CoordinateReferenceSystem createCoordinateReferenceSystem(String code) throws FactoryException {
		// The code is looked up exactly as given, whereas GeoTools first strips an authority
		// prefix such as EPSG:.
		String wkt = definitions.getProperty(code);
		if (wkt == null)
			throw new FactoryException(authority + " has no code " + code);
		return factories.getCRSFactory().createFromWKT(wkt);
	}
}
