/*
 * Stands in for GeoAPI's CoordinateReferenceSystem, as GeoTools 8 uses it: a system read from WKT by
 * CRSFactory, held as a proj4j system with the unit (in proj4j's degrees or metres) and axis order of its WKT.
 */
package org.opengis.referencing.crs;

public class CoordinateReferenceSystem {
	private final String wkt;
	public final org.locationtech.proj4j.CoordinateReferenceSystem proj4j;
	public final double unit;
	public final boolean northFirst;

	public CoordinateReferenceSystem(String wkt, org.locationtech.proj4j.CoordinateReferenceSystem proj4j, double unit,
			boolean northFirst) {
		this.wkt = wkt;
		this.proj4j = proj4j;
		this.unit = unit;
		this.northFirst = northFirst;
	}

	public String toWKT() {
		return wkt;
	}
}
