/*
 * Checks Geometry's snapping, moving, ring reordering, erosion, list splitting and map-coordinate
 * conversions on small hand-made inputs. The helpers point and line build the runtime lists
 * Geometry takes, with line reading x, y pairs. Most checks compare lists exactly, and assertNear
 * allows a tolerance where results are computed in floating point.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import fr.ocelet.runtime.List;

public class GeometryTest {
	private final Geometry geometry = new Geometry();

	static List<Double> point(double x, double y) {
		List<Double> point = new List<Double>();
		point.add(x);
		point.add(y);
		return point;
	}

	static List<List<Double>> line(double... xy) {
		List<List<Double>> line = new List<List<Double>>();
		for (int i = 0; i < xy.length; i += 2)
			line.add(point(xy[i], xy[i + 1]));
		return line;
	}

	static void assertNear(List<List<Double>> expected, List<List<Double>> actual, double delta) {
		assertEquals(expected.size(), actual.size());
		for (int i = 0; i < expected.size(); i++) {
			assertEquals(expected.get(i).get(0), actual.get(i).get(0), delta);
			assertEquals(expected.get(i).get(1), actual.get(i).get(1), delta);
		}
	}

	@Test
	public void snapsALineToAReferenceLine() {
		assertEquals(5.0, geometry.getDistance(point(0, 0), point(3, 4)), 0.0);
		assertEquals(line(10, 0, 0, 0), geometry.getClosiestSegment(line(0, 0, 10, 0, 20, 0), point(9, 1)));
		// The expected results are feet of perpendiculars: (5, 3) onto x = 2 gives (2, 3), and (0,
		// 2) onto y = x gives (1, 1).
		assertEquals(point(2, 3), geometry.getModifiedCoordinates(point(5, 3), line(2, 0, 2, 10)));
		assertEquals(point(4, 1), geometry.getModifiedCoordinates(point(4, 7), line(0, 1, 10, 1)));
		assertEquals(point(1, 1), geometry.getModifiedCoordinates(point(0, 2), line(0, 0, 10, 10)));
		// Only the end points (1, 1) and (9, 1) are expected to drop onto y = 0, while stickToLine
		// below expects them at the reference's own ends.
		assertEquals(line(1, 0, 5, 5, 9, 0), geometry.getMovedLineFromLine(line(1, 1, 5, 5, 9, 1), line(0, 0, 10, 0)));
		assertEquals(line(0, 0, 5, 5, 10, 0), geometry.stickToLine(line(1, 1, 5, 5, 9, 1), line(0, 0, 10, 0)));
	}

	@Test
	public void movesCoordinates() {
		List<List<Double>> coordinates = line(0, 0, 1, 1, 2, 2);
		assertEquals(line(2, 2, 3, 3, 4, 4), geometry.getMovedCoordinates(coordinates, 2.0, 5.0));
		assertEquals(line(0, 0, 3, 3, 2, 2), geometry.getMovedCoordinatesWithConstantEndings(coordinates, 2.0, 5.0));
		assertEquals(line(0, 0, 3, 3, 0, 0), geometry.getMovedCoordinatesAndAdapt(coordinates, line(0, 0, 10, 0), 2.0, 5.0));
		assertEquals(line(0, 0, 4, 4, 10, 0), geometry.graduateMove(2.0, 1.0, coordinates, line(0, 0, 10, 0)));
	}

	@Test
	public void reordersAClosedRing() {
		List<List<Double>> ring = line(0, 0, 1, 0, 1, 2, 0, 1, 0, 0);
		// The closing repeat of (0, 0) is expected to go, and the rest to be ordered by descending
		// y: 2, 1, 0, 0.
		assertEquals(line(1, 2, 0, 1, 0, 0, 1, 0), geometry.triListByY(ring));
		// (1.004, 0.001) lies near (1, 0), so the expected ring starts there in the ring's own
		// order; (5, 0) is near no vertex and gives an empty list.
		assertEquals(line(1, 0, 1, 2, 0, 1, 0, 0), geometry.listOrderByPoint(1.004, 0.001, 2, ring));
		assertEquals(line(), geometry.listOrderByPoint(5.0, 0.0, 2, ring));
	}

	@Test
	public void erodesASquareCornerByCorner() {
		assertNear(line(1.2001, 2.6 / 1.2, 8.0001, 2, 8.0001, 8, 1.2001, 8.7),
				geometry.erosion(line(0, 0, 10, 0, 10, 10, 0, 10), 2.4, 2.6), 1e-9);
	}

	@Test
	public void splitsAndMergesLists() {
		List<List<Double>> list = line(0, 0, 1, 1, 2, 2);
		assertEquals(line(1, 1, 2, 2), geometry.getSubList(1, 3, list));
		assertEquals(line(0, 0), geometry.leftPartOf(list));
		assertEquals(line(1, 1, 2, 2), geometry.rightPartOf(list));
		assertEquals(list, geometry.mergeList(geometry.leftPartOf(list), geometry.rightPartOf(list)));
	}

	@Test
	public void convertsMercatorToLatitudeLongitude() {
		// 20037508.34 is about 6378137 × π, half the Mercator circumference, so [latitude,
		// longitude] comes out as 0 and 180.
		List<Double> latLong = geometry.inverseMercator(20037508.34, 0.0);
		assertEquals(0.0, latLong.get(0), 1e-6);
		assertEquals(180.0, latLong.get(1), 1e-6);
		// x = R·π/2 gives longitude 90, and y = R·ln(tan(π/4 + φ/2)) with φ = π/4 gives latitude
		// 45.
		assertNear(line(0, 0, 45, 90), geometry.convertLineStringInLatLong(
				line(0, 0, 6378137 * Math.PI / 2, 6378137 * Math.log(Math.tan(3 * Math.PI / 8)))), 1e-6);
	}

	@Test
	public void convertsUtmZone22NToLatitudeLongitude() throws Exception {
		// Easting 500000 at northing 0 is on the equator at zone 22's central meridian, 22 × 6 −
		// 183 = −51.
		assertNear(line(0, -51, 9.042047, -52.819523),
				geometry.getLatLongCoordinates(line(500000, 0, 300000, 1000000)), 1e-6);
	}

	@Test
	public void computesAngles() {
		assertEquals(Math.PI / 4, geometry.getAngleFromCoeff(1.0), 1e-12);
		assertEquals(-0.5, geometry.getNormaleCoeff(2.0), 0.0);
		// From (1, 2) with 3.0 and 4.0, the expected point adds 4 to x and 3 × 4 = 12 to y.
		assertEquals(point(5, 14), geometry.newPositionWithCoeff(point(1, 2), 3.0, 4.0));
		assertEquals(10.0, geometry.returnAngleVariation(Math.PI / 2, 0.0), 0.0);
		assertEquals(70.0, geometry.returnAngleVariation(0.0, 0.0), 0.0);
	}
}
