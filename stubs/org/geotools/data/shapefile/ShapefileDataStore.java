/*
 * Stands in for GeoTools 8's ShapefileDataStore: reads the geometries of a .shp file, and writes the
 * features added under a transaction to .shp, .shx and .dbf (dBASE III) files, and the schema's CRS
 * to a .prj file, after the published ESRI shapefile description.
 */
package org.geotools.data.shapefile;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.geotools.data.FileDataStore;
import org.geotools.data.Transaction;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.data.simple.SimpleFeatureStore;
import org.geotools.feature.FeatureCollection;
import org.geotools.feature.FeatureCollections;
import org.geotools.feature.simple.SimpleFeatureImpl;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

import com.vividsolutions.jts.algorithm.CGAlgorithms;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.Lineal;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.Polygonal;

public class ShapefileDataStore implements FileDataStore {
	private final GeometryFactory factory = new GeometryFactory();
	private final String base;
	private SimpleFeatureType schema;

	public ShapefileDataStore(URL url) throws MalformedURLException {
		base = new File(URI.create(url.toString())).getPath().replaceFirst("\\.shp$", "");
	}

	public String[] getTypeNames() {
		return new String[] { new File(base).getName() };
	}

	public SimpleFeatureSource getFeatureSource(String typeName) throws IOException {
		return getFeatureSource();
	}

	public SimpleFeatureSource getFeatureSource() {
		return new FeatureStore();
	}

	/**
	 * Here only the schema is kept and the .prj file written; GeoTools also creates the empty
	 * .shp, .shx and .dbf files at this point.
	 */
	public void createSchema(SimpleFeatureType featureType) throws IOException {
		schema = featureType;
		if (featureType.getCoordinateReferenceSystem() != null)
			Files.writeString(Paths.get(base + ".prj"), featureType.getCoordinateReferenceSystem().toWKT());
	}

	/* Reads shapes 0 (null), 1 (Point), 3 (MultiLineString), 5 (MultiPolygon) and 8 (MultiPoint). */
	private SimpleFeatureCollection read() throws IOException {
		SimpleFeatureCollection features = FeatureCollections.newCollection();
		ByteBuffer in = ByteBuffer.wrap(Files.readAllBytes(Paths.get(base + ".shp"))).order(ByteOrder.LITTLE_ENDIAN);
		for (int next = 100; next < in.limit(); next += 8 + 2 * Integer.reverseBytes(in.getInt(next + 4))) {
			in.position(next + 8);
			// Each feature here holds only its geometry, while GeoTools also reads each record's
			// attributes from the .dbf file.
			features.add(new SimpleFeatureImpl(Arrays.asList((Object) readShape(in))));
		}
		return features;
	}

	private Geometry readShape(ByteBuffer in) throws IOException {
		int type = in.getInt();
		if (type == 0)
			return null;
		if (type == 1)
			return factory.createPoint(readCoordinates(in, 1)[0]);
		in.position(in.position() + 32); // bounding box
		if (type == 8)
			return factory.createMultiPoint(readCoordinates(in, in.getInt()));
		// Z and M shape types end here with an IOException, though GeoTools reads them.
		if (type != 3 && type != 5)
			throw new IOException("Shape type " + type + " is not read");
		int[] parts = new int[in.getInt() + 1];
		parts[parts.length - 1] = in.getInt();
		for (int i = 0; i < parts.length - 1; i++)
			parts[i] = in.getInt();
		List<LineString> lines = new ArrayList<LineString>();
		List<LinearRing> shells = new ArrayList<LinearRing>();
		List<List<LinearRing>> holes = new ArrayList<List<LinearRing>>();
		for (int i = 0; i < parts.length - 1; i++) {
			Coordinate[] coordinates = readCoordinates(in, parts[i + 1] - parts[i]);
			if (type == 3)
				lines.add(factory.createLineString(coordinates));
			else if (CGAlgorithms.isCCW(coordinates) && !shells.isEmpty())
				holes.get(holes.size() - 1).add(factory.createLinearRing(coordinates));
			else {
				shells.add(factory.createLinearRing(coordinates));
				holes.add(new ArrayList<LinearRing>());
			}
		}
		if (type == 3)
			return factory.createMultiLineString(lines.toArray(new LineString[0]));
		Polygon[] polygons = new Polygon[shells.size()];
		for (int i = 0; i < polygons.length; i++)
			polygons[i] = factory.createPolygon(shells.get(i), holes.get(i).toArray(new LinearRing[0]));
		return factory.createMultiPolygon(polygons);
	}

	private static Coordinate[] readCoordinates(ByteBuffer in, int count) {
		Coordinate[] coordinates = new Coordinate[count];
		for (int i = 0; i < count; i++)
			coordinates[i] = new Coordinate(in.getDouble(), in.getDouble());
		return coordinates;
	}

	private void write(List<SimpleFeature> features) throws IOException {
		int type = shapeType();
		List<byte[]> shapes = new ArrayList<byte[]>();
		Envelope box = new Envelope();
		int length = 100;
		for (SimpleFeature feature : features) {
			Geometry geometry = (Geometry) feature.getDefaultGeometry();
			box.expandToInclude(geometry.getEnvelopeInternal());
			shapes.add(writeShape(geometry, type));
			length += 8 + shapes.get(shapes.size() - 1).length;
		}
		ByteBuffer shp = header(type, box, length);
		ByteBuffer shx = header(type, box, 100 + 8 * shapes.size());
		int number = 0;
		for (byte[] shape : shapes) {
			shx.putInt(Integer.reverseBytes(shp.position() / 2)).putInt(Integer.reverseBytes(shape.length / 2));
			shp.putInt(Integer.reverseBytes(++number)).putInt(Integer.reverseBytes(shape.length / 2)).put(shape);
		}
		byte[] dbf = dbf(features);
		Files.write(Paths.get(base + ".shp"), shp.array());
		Files.write(Paths.get(base + ".shx"), shx.array());
		Files.write(Paths.get(base + ".dbf"), dbf);
	}

	private static ByteBuffer header(int type, Envelope box, int length) {
		ByteBuffer out = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
		out.putInt(Integer.reverseBytes(9994)).position(24);
		out.putInt(Integer.reverseBytes(length / 2)).putInt(1000).putInt(type);
		putBox(out, box);
		return out.position(100);
	}

	private static void putBox(ByteBuffer out, Envelope box) {
		out.putDouble(box.getMinX()).putDouble(box.getMinY()).putDouble(box.getMaxX()).putDouble(box.getMaxY());
	}

	/* Shells clockwise, holes counter-clockwise. */
	private static byte[] writeShape(Geometry geometry, int type) {
		List<Coordinate[]> parts = new ArrayList<Coordinate[]>();
		for (int i = 0; i < geometry.getNumGeometries(); i++) {
			Geometry part = geometry.getGeometryN(i);
			if (part instanceof Polygon) {
				Polygon polygon = (Polygon) part;
				parts.add(ring(polygon.getExteriorRing(), false));
				for (int j = 0; j < polygon.getNumInteriorRing(); j++)
					parts.add(ring(polygon.getInteriorRingN(j), true));
			} else
				parts.add(part.getCoordinates());
		}
		ByteBuffer out = ByteBuffer.allocate(44 + 4 * parts.size() + 16 * geometry.getNumPoints());
		out.order(ByteOrder.LITTLE_ENDIAN).putInt(type);
		if (type != 1) {
			putBox(out, geometry.getEnvelopeInternal());
			if (type != 8)
				out.putInt(parts.size());
			out.putInt(geometry.getNumPoints());
			for (int i = 0, start = 0; type != 8 && i < parts.size(); start += parts.get(i++).length)
				out.putInt(start);
		}
		for (Coordinate[] part : parts)
			for (Coordinate coordinate : part)
				out.putDouble(coordinate.x).putDouble(coordinate.y);
		return Arrays.copyOf(out.array(), out.position());
	}

	private static Coordinate[] ring(LineString ring, boolean hole) {
		Coordinate[] coordinates = ring.getCoordinates();
		return CGAlgorithms.isCCW(coordinates) == hole ? coordinates : ring.reverse().getCoordinates();
	}

	/* The file's shape type, from the schema's geometry. */
	private int shapeType() {
		int type = 0;
		for (int i = 0; i < schema.getAttributeCount(); i++)
			type = Math.max(type, shapeType(schema.getBinding(i)));
		return type;
	}

	private static int shapeType(Class<?> binding) {
		if (Point.class.isAssignableFrom(binding))
			return 1;
		if (MultiPoint.class.isAssignableFrom(binding))
			return 8;
		if (Lineal.class.isAssignableFrom(binding))
			return 3;
		return Polygonal.class.isAssignableFrom(binding) ? 5 : 0;
	}

	/* The schema's other attributes: C(254) for String, N(11) for Integer, N(33, 15) for Double. */
	private byte[] dbf(List<SimpleFeature> features) {
		List<Integer> fields = new ArrayList<Integer>();
		int recordLength = 1;
		for (int i = 0; i < schema.getAttributeCount(); i++)
			if (fieldLength(schema.getBinding(i)) > 0) {
				fields.add(i);
				recordLength += fieldLength(schema.getBinding(i));
			}
		int headerLength = 33 + 32 * fields.size();
		ByteBuffer out = ByteBuffer.allocate(headerLength + recordLength * features.size() + 1);
		LocalDate today = LocalDate.now();
		out.order(ByteOrder.LITTLE_ENDIAN).put((byte) 3).put((byte) (today.getYear() - 1900));
		out.put((byte) today.getMonthValue()).put((byte) today.getDayOfMonth()).putInt(features.size());
		out.putShort((short) headerLength).putShort((short) recordLength);
		for (int k = 0; k < fields.size(); k++) {
			String name = schema.getName(fields.get(k));
			Class<?> binding = schema.getBinding(fields.get(k));
			out.position(32 + 32 * k).put(name.substring(0, Math.min(10, name.length())).getBytes(ISO_8859_1));
			out.position(43 + 32 * k).put((byte) (binding == String.class ? 'C' : 'N')).position(48 + 32 * k);
			out.put((byte) fieldLength(binding)).put((byte) (binding == Double.class ? 15 : 0));
		}
		out.position(headerLength - 1).put((byte) 13);
		for (SimpleFeature feature : features) {
			out.put((byte) ' ');
			for (int i : fields)
				out.put(fieldValue(feature.getAttribute(i), schema.getBinding(i)).getBytes(ISO_8859_1));
		}
		return out.put((byte) 26).array();
	}

	private static int fieldLength(Class<?> binding) {
		return binding == String.class ? 254 : binding == Integer.class ? 11 : binding == Double.class ? 33 : 0;
	}

	private static String fieldValue(Object value, Class<?> binding) {
		String text = value == null ? "" : binding == String.class ? value.toString()
				: String.format(Locale.ROOT, "%." + (binding == Double.class ? 15 : 0) + "f", ((Number) value).doubleValue());
		int length = fieldLength(binding);
		return String.format("%" + (binding == String.class ? "-" : "") + length + "." + length + "s", text);
	}

	/* Reads the file; the features added under a transaction are written when it commits. */
	private class FeatureStore implements SimpleFeatureStore, Transaction.State {
		private final List<SimpleFeature> added = new ArrayList<SimpleFeature>();

		public FeatureCollection getFeatures() throws IOException {
			return read();
		}

		public void setTransaction(Transaction transaction) {
			transaction.putState(this, this);
		}

		public void addFeatures(FeatureCollection collection) throws IOException {
			int type = shapeType();
			for (Object o : collection.toArray()) {
				SimpleFeature feature = (SimpleFeature) o;
				if (shapeType(feature.getDefaultGeometry().getClass()) != type)
					throw new IOException(feature.getDefaultGeometry() + " does not fit a shape type " + type + " file");
				added.add(feature);
			}
		}

		public void commit() throws IOException {
			// Only the features added since the last commit are written, and they replace whatever
			// the files held; GeoTools adds them to the features already stored.
			write(added);
			added.clear();
		}

		public void rollback() {
			added.clear();
		}
	}
}
