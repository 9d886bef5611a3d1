/* Stands in for GeoTools 8's Hints: which factories to use. */
package org.geotools.factory;

import java.awt.RenderingHints;

public class Hints extends RenderingHints {
	public static final Key CRS_AUTHORITY_FACTORY = new Key(0) {
		public boolean isCompatibleValue(Object value) {
			return value instanceof Class;
		}
	};

	public Hints(Key key, Object value) {
		super(key, value);
	}
}
