/* Stands in for GeoAPI's Citation, as GeoTools 8 uses it: names an authority. */
package org.opengis.metadata.citation;

public interface Citation {
}
