/* Stands in for GeoTools 8's DataUtilities: reads a feature type spec. */
package org.geotools.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.geotools.feature.SchemaException;
import org.geotools.referencing.ReferencingFactoryFinder;
import org.geotools.referencing.factory.PropertyAuthorityFactory;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

public class DataUtilities {
	/**
	 * Only these nine short names are known here, whereas GeoTools also accepts other bindings,
	 * such as fully qualified Java class names, and a leading * that marks the default geometry.
	 */
	private static final Map<String, Class<?>> TYPES = Map.of("Point", Point.class, "MultiPoint", MultiPoint.class,
			"LineString", LineString.class, "MultiLineString", MultiLineString.class, "Polygon", Polygon.class,
			"MultiPolygon", MultiPolygon.class, "String", String.class, "Integer", Integer.class, "Double", Double.class);

	/* typeSpec: name:Type[:srid=N],name:Type,... */
	public static SimpleFeatureType createType(String typeName, String typeSpec) throws SchemaException {
		List<String> names = new ArrayList<String>();
		List<Class<?>> bindings = new ArrayList<Class<?>>();
		CoordinateReferenceSystem crs = null;
		for (String attribute : typeSpec.split(",")) {
			String[] parts = attribute.trim().split(":");
			if (parts.length < 2 || !TYPES.containsKey(parts[1]))
				throw new SchemaException("No known type in " + attribute);
			names.add(parts[0]);
			bindings.add(TYPES.get(parts[1]));
			if (parts.length > 2 && parts[2].startsWith("srid="))
				crs = decode(parts[2].substring(5));
		}
		return new SimpleFeatureType(names, bindings, crs);
	}

	/* The EPSG code's system, from the first registered EPSG factory that knows it; else null. */
	private static CoordinateReferenceSystem decode(String code) {
		for (PropertyAuthorityFactory factory : ReferencingFactoryFinder.getCRSAuthorityFactories(null))
			if (factory.getAuthority().toString().equals("EPSG"))
				try {
					return factory.createCoordinateReferenceSystem(code);
				} catch (FactoryException e) {
				}
		return null;
	}
}
