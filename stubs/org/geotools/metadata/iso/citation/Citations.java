/* Stands in for GeoTools 8's Citations: a citation for an authority's name. */
package org.geotools.metadata.iso.citation;

import org.opengis.metadata.citation.Citation;

public class Citations {
	public static Citation fromName(final String name) {
		return new Citation() {
			public String toString() {
				return name;
			}
		};
	}
}
