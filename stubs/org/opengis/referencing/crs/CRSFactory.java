/*
 * Stands in for GeoAPI's CRSFactory, as GeoTools 8 uses it: reads WKT 1, a GEOGCS or a Transverse
 * Mercator PROJCS over one, into a proj4j system.
 */
package org.opengis.referencing.crs;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.opengis.referencing.FactoryException;

public class CRSFactory {
	private static final String[][] TRANSVERSE_MERCATOR = { { "latitude_of_origin", "lat_0" },
			{ "central_meridian", "lon_0" }, { "scale_factor", "k" }, { "false_easting", "x_0" },
			{ "false_northing", "y_0" } };

	public CoordinateReferenceSystem createFromWKT(String wkt) throws FactoryException {
		// Only the first SPHEROID's semi-major axis and inverse flattening are kept; DATUM and
		// TOWGS84 are not read, whereas GeoTools builds the full datum from them.
		List<String> spheroid = find(wkt, "SPHEROID\\[\"[^\"]*\",([^,]+,[^,\\]]+)");
		List<String> units = find(wkt, "UNIT\\[\"[^\"]*\",([^,\\]]+)");
		List<String> axes = find(wkt, "AXIS\\[\"[^\"]*\",\\s*(\\w+)");
		if (spheroid.isEmpty() || units.isEmpty())
			throw new FactoryException("No SPHEROID or UNIT in " + wkt);
		String[] axisAndFlattening = spheroid.get(0).split(",");
		double a = Double.parseDouble(axisAndFlattening[0]);
		double b = a * (1 - 1 / Double.parseDouble(axisAndFlattening[1]));
		String parameters = " +a=" + a + " +b=" + b;
		boolean northFirst = axes.size() > 1 && axes.get(axes.size() - 2).matches("NORTH|SOUTH");
		if (wkt.startsWith("GEOGCS"))
			return create(wkt, "+proj=longlat" + parameters, Double.parseDouble(units.get(0)) * 180 / Math.PI, northFirst);
		if (!wkt.startsWith("PROJCS") || !wkt.contains("PROJECTION[\"Transverse_Mercator\"]"))
			throw new FactoryException("Neither a GEOGCS nor a Transverse Mercator PROJCS: " + wkt);
		for (String[] parameter : TRANSVERSE_MERCATOR) {
			List<String> value = find(wkt, "PARAMETER\\[\"" + parameter[0] + "\",([^\\]]+)");
			if (value.isEmpty())
				throw new FactoryException("No " + parameter[0] + " in " + wkt);
			parameters += " +" + parameter[1] + "=" + value.get(0).trim();
		}
		return create(wkt, "+proj=tmerc +units=m" + parameters, Double.parseDouble(units.get(units.size() - 1)), northFirst);
	}

	private static CoordinateReferenceSystem create(String wkt, String parameters, double unit, boolean northFirst) {
		return new CoordinateReferenceSystem(wkt,
				new org.locationtech.proj4j.CRSFactory().createFromParameters(null, parameters), unit, northFirst);
	}

	/* The first group of each match of the regex. */
	private static List<String> find(String wkt, String regex) {
		List<String> found = new ArrayList<String>();
		Matcher matcher = Pattern.compile(regex).matcher(wkt);
		while (matcher.find())
			found.add(matcher.group(1));
		return found;
	}
}
