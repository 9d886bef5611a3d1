/* Stands in for GeoTools 8's DefaultMapContext. */
package org.geotools.map;

public class DefaultMapContext extends MapContext {
}
