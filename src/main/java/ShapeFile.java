/*
 * Reads an existing shapefile through GeoTools and flattens each feature's geometry into x/y
 * pairs, shows a shapefile in a map window, and builds new points, line strings and polygons in
 * memory to write out as a new shapefile. Created geometries are kept by name in three
 * Hashtable-based maps, each entry pairing a JTS geometry with an Attribute that holds values in
 * the order they were added. createShapeFile asks each map to turn its entries into features under
 * that map's own schema string, gathers them into one collection, creates the target store from a
 * separate fileSpec schema and commits everything in one transaction. read must run before
 * getCoordinates, and a geometry must be created under a name before attributes are added to it.
 * Checked exceptions are printed and execution carries on, except in the write transaction, which
 * rethrows.
 */
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

import fr.ocelet.runtime.List;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.geotools.data.DataStore;
import org.geotools.data.DataUtilities;
import org.geotools.data.DefaultTransaction;
import org.geotools.data.FeatureSource;
import org.geotools.data.FileDataStore;
import org.geotools.data.FileDataStoreFinder;
import org.geotools.data.Transaction;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.shapefile.ShapefileDataStoreFactory;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.data.simple.SimpleFeatureStore;
import org.geotools.factory.Hints;
import org.geotools.feature.FeatureCollection;
import org.geotools.feature.FeatureCollections;
import org.geotools.feature.SchemaException;
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.geotools.feature.simple.SimpleFeatureImpl;
import org.geotools.map.DefaultMapContext;
import org.geotools.map.MapContext;
import org.geotools.metadata.iso.citation.Citations;
import org.geotools.referencing.ReferencingFactoryFinder;
import org.geotools.referencing.factory.PropertyAuthorityFactory;
import org.geotools.referencing.factory.ReferencingFactoryContainer;
import org.geotools.swing.JMapFrame;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

public class ShapeFile {
	/**
	 * Set only by read; view and createShapeFile work on their own local File objects.
	 */
	private File file;
	
	/**
	 * Keyed by the name given to createPolygon; reusing a name replaces the earlier polygon and
	 * its attributes, as Hashtable.put does. The same holds for the two maps below.
	 */
	private HashPolygon polygons = new HashPolygon();
	private HashLineString lineStrings = new HashLineString();
	private HashPoint points = new HashPoint();
	/**
	 * Set by read and used by getCoordinates; it stays null until a read succeeds.
	 */
	private FeatureSource source;
	/**
	 * Rebuilt from scratch on every createShapeFile call, so features from an earlier call are not
	 * carried over.
	 */
	private SimpleFeatureCollection collection;
	
	public ShapeFile() {
		
	}
	
	/**
	 * Opens the file as a ShapefileDataStore and keeps the feature source for its first type name.
	 * If opening fails, the error is printed and source keeps its previous value.
	 */
	public void read(String fileName) {
		file = new File(fileName);
		URL url;
		try { //ensure that the store is valid
			url = file.toURI().toURL();
			ShapefileDataStore store = new ShapefileDataStore(url);
			String name = store.getTypeNames()[0];
			try { //ensure that the file can be read
				source = store.getFeatureSource(name);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns one inner list per feature in collection order, each coordinate as a two-element [x,
	 * y] list with any z dropped. For a MultiPolygon, JTS getCoordinates walks every shell and
	 * hole, and each ring repeats its first point at the end, so a single unit square yields 5
	 * pairs: (0,0),(1,0),(1,1),(0,1),(0,0).
	 */
	public List<List<List<Double>>> getCoordinates() {
		List<List<List<Double>>> coordsList = new List<List<List<Double>>>();
		FeatureCollection featureCollection = null;
		//Retrieve the features from the source
		try {
			featureCollection = source.getFeatures();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		for (Object o : featureCollection.toArray()) {
			SimpleFeatureImpl sfi = (SimpleFeatureImpl) o;
			List<List<Double>> coords = new List<List<Double>>();
			// Only multi-line, multi-polygon, point and multi-point geometries are read; a plain
			// LineString or Polygon matches none of these branches and gives an empty inner list.
			if(sfi.getDefaultGeometry() instanceof MultiLineString) {
				MultiLineString ms = (MultiLineString) sfi.getDefaultGeometry();
				for (Coordinate coord : ms.getCoordinates()) {
					List<Double> list = new List<Double>();
					list.add(coord.x);
					list.add(coord.y);
					coords.add(list);
				}
			}

			if(sfi.getDefaultGeometry() instanceof MultiPolygon) {
				MultiPolygon mp = (MultiPolygon) sfi.getDefaultGeometry();
				for (Coordinate coord : mp.getCoordinates()) {
					List<Double> list = new List<Double>();
					list.add(coord.x);
					list.add(coord.y);
					coords.add(list);
				}
			}

			// Point and MultiPoint are both read through the base Geometry type, so one branch
			// covers them.
			if(sfi.getDefaultGeometry() instanceof MultiPoint || sfi.getDefaultGeometry() instanceof Point) {
				com.vividsolutions.jts.geom.Geometry geometry = (com.vividsolutions.jts.geom.Geometry) sfi.getDefaultGeometry();
				for (Coordinate coord : geometry.getCoordinates()) {
					List<Double> list = new List<Double>();
					list.add(coord.x);
					list.add(coord.y);
					coords.add(list);
				}
			}
			// Added even when empty, so the outer index still matches the feature's position in
			// the collection.
			coordsList.add(coords);
		}
		return coordsList;
	}
	
	/**
	 * Lets FileDataStoreFinder pick a store from the file, adds its features as a single layer
	 * with a null style and opens a Swing map frame.
	 */
	public void view(String fileName) {
		File file = new File(fileName);
		
        if (file == null) {
            return;
        }
        
        FileDataStore store = null;
		try {
			store = FileDataStoreFinder.getDataStore(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
        FeatureSource featureSource = null;
        
		try {
			featureSource = store.getFeatureSource();
		} catch (IOException e) {
			e.printStackTrace();
		}

        MapContext map = new DefaultMapContext();
        map.setTitle("Shape file viewer");
        map.addLayer(featureSource, null);
        JMapFrame.showMap(map);
	}

	/**
	 * Registers an EPSG authority factory backed by epsg.properties, a path resolved against the
	 * working directory. scanForPlugins runs after the factory is added so that later CRS lookups
	 * pick it up.
	 */
	public void readPropertyFile() {
		File file = new File("epsg.properties");
		URL epsg = null;
		try {
			epsg = file.toURI().toURL();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (epsg != null) {
			Hints hints = new Hints(Hints.CRS_AUTHORITY_FACTORY,
					PropertyAuthorityFactory.class);
			ReferencingFactoryContainer referencingFactoryContainer = ReferencingFactoryContainer.instance(hints);
			try {
				PropertyAuthorityFactory factory = new PropertyAuthorityFactory(referencingFactoryContainer, Citations.fromName("EPSG"), epsg);
				ReferencingFactoryFinder.addAuthorityFactory(factory);
			} catch (IOException e) {
				e.printStackTrace();
			}
			ReferencingFactoryFinder.scanForPlugins();
		}
	}

	/**
	 * Uses the first two values of each inner list as x and y and ignores any others. The new line
	 * string starts with an empty Attribute.
	 */
	public void createLineString(List<List<Double>> coordinatesList, String name) {
		Coordinate coordinates[] = new Coordinate[coordinatesList.size()];
		int i = 0;
		for (List<Double> list : coordinatesList) {
			Coordinate coordinate = new Coordinate();
			coordinate.x = list.get(0);
			coordinate.y = list.get(1);
			coordinates[i] = coordinate;
			i++;
		}
		GeometryFactory geometryFactory = new GeometryFactory();
		//Construction de la lineString.
		LineString lineString = geometryFactory.createLineString(coordinates);
		OLineString oLineString = new OLineString(lineString, new Attribute());
		lineStrings.put(name, oLineString);
	}

	/**
	 * JTS createLinearRing accepts only closed rings (first point equal to last) with at least
	 * four points, so the shell and each hole must follow that rule, e.g. a square as
	 * (0,0),(1,0),(1,1),(0,1),(0,0). An empty holes list gives a polygon without holes.
	 */
	public void createPolygon(List<List<Double>> coordinatesList, List<List<List<Double>>> holes, String name) {
		
		GeometryFactory geometryFactory = new GeometryFactory();
		
		Coordinate coordinates[] = new Coordinate[coordinatesList.size()];
		int i = 0;
		for (List<Double> list : coordinatesList) {
			Coordinate coordinate = new Coordinate();
			coordinate.x = list.get(0);
			coordinate.y = list.get(1);
			coordinates[i] = coordinate;
			i++;
		}
		LinearRing linearRingCoords = geometryFactory.createLinearRing(coordinates);

		int j = 0;
		// One ring per hole, built in the same way as the shell and kept in input order.
		LinearRing linearRingHoles[] = new LinearRing[holes.size()];
		for (List<List<Double>> hole : holes) {
			Coordinate holesCoordinates[] = new Coordinate[hole.size()];
			int k = 0;
			for (List<Double> list : hole) {
				Coordinate coordinate = new Coordinate();
				coordinate.x = list.get(0); 
				coordinate.y = list.get(1);
				holesCoordinates[k] = coordinate;
				k++;
			}
			LinearRing linearRingHole = geometryFactory.createLinearRing(holesCoordinates);
			linearRingHoles[j] = linearRingHole;
			j++;
		}		
		
		Polygon polygon = geometryFactory.createPolygon(linearRingCoords, linearRingHoles);
		OPolygon oPolygon = new OPolygon(polygon, new Attribute());
		polygons.put(name, oPolygon);
	}
	
	/**
	 * Uses p.get(0) as x and p.get(1) as y, and stores the point with an empty Attribute under
	 * name.
	 */
	public void createPoint(List<Double> p, String name) {
		GeometryFactory geometryFactory = new GeometryFactory();
		Coordinate coordinate = new Coordinate();
		coordinate.x = p.get(0);
		coordinate.y = p.get(1);
		Point point = geometryFactory.createPoint(coordinate);
		OPoint oPoint = new OPoint(point, new Attribute());
		points.put(name, oPoint);
		
	}
	
	/*
	 * Create the shape file and send all the geometries 
	 */
	public void createShapeFile(String fileName, String fileSpec) {
		//Create a FeatureCollection 
		collection = FeatureCollections.newCollection();
		// This order puts all line features first, then polygons, then points. Each map builds its
		// features with its own locationType schema, not with the TYPE made from fileSpec.
		lineStrings.addToFeature(collection);
		polygons.addToFeature(collection);
		points.addToFeature(collection);
		
		File file = new File(fileName);
		
		SimpleFeatureType TYPE = null;
		try {
			// fileSpec uses the DataUtilities spec format of comma-separated name:Type entries,
			// e.g. "location:Point:srid=4326,name:String". It defines the schema of the written
			// file.
			TYPE = DataUtilities.createType("Location", fileSpec);
		} catch (SchemaException e1) {
			e1.printStackTrace();
		}
		
		ShapefileDataStoreFactory dataStoreFactory = new ShapefileDataStoreFactory();
		Map<String, Serializable> params = new HashMap<String, Serializable>();
		try {
			// "url" is the parameter the shapefile store factory uses to locate the file it
			// creates.
			params.put("url", file.toURI().toURL());
		} catch (MalformedURLException e2) {
			e2.printStackTrace();
		}

		ShapefileDataStore newDataStore = null;
		try {
			newDataStore = (ShapefileDataStore) dataStoreFactory.createNewDataStore(params);
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		try {
			// The schema must be created before features are added, because the store has no type
			// name until then and transaction reads the first one.
			newDataStore.createSchema(TYPE);
		} catch (IOException e) {
			e.printStackTrace();
		}
		transaction(newDataStore, collection);
	}

	/**
	 * Takes the store's first type name and, if its source is writable, adds the whole collection
	 * under one transaction. On any failure the transaction is rolled back and a RuntimeException
	 * carrying the cause is thrown; close runs in either case.
	 */
	public void transaction(DataStore newDataStore,
			SimpleFeatureCollection collection) {
		Transaction transaction = new DefaultTransaction("create");
		String typeName = null;
		try {
			typeName = newDataStore.getTypeNames()[0];
		} catch (IOException e) {
			e.printStackTrace();
		}
		SimpleFeatureSource featureSource = null;
		try {
			featureSource = newDataStore.getFeatureSource(typeName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A source that is not a SimpleFeatureStore cannot take features, so the method reports
		// this and throws without writing.
		if (featureSource instanceof SimpleFeatureStore) {
			SimpleFeatureStore featureStore = (SimpleFeatureStore) featureSource;
			featureStore.setTransaction(transaction);
			try {
				featureStore.addFeatures(collection);
				transaction.commit();
			} catch (Exception problem) {
				problem.printStackTrace();
				try {
					transaction.rollback();
				} catch (IOException e) {
					e.printStackTrace();
				}
				throw new RuntimeException("Shape file not written", problem);
			} finally {
				try {
					transaction.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			System.out.println(typeName + " does not support read/write access");
			throw new RuntimeException("Shape file not written");
		}
	}
	
	/*
	 * Functions to set location type
	 */
	public void setLineStringType(String type) {
		// Needs to be called before createShapeFile. addToFeature fills in a default only while
		// the type is null, and that default then stays for later calls unless replaced here.
		lineStrings.locationType = type;
	}
	
	public void setPolygonType(String type) {
		polygons.locationType = type;
	}
	
	public void setPointType(String type) {
		points.locationType = type;
	}
	
	/*
	 * Add attributes to line strings
	 */
	public void addStringAttributeToLine(String id, String value) {
		// The line must already exist under id; get returns null for an unknown id and the call
		// fails. Values are written by position after the geometry, so they must be added in the
		// order of the type spec; for "location:LineString:srid=4326,name:String,len:Double", call
		// addStringAttributeToLine before addRealAttributeToLine.
		lineStrings.get(id).attribute.addString(value);
	}

	public void addIntegerAttributeToLine(String id, Integer value) {
		lineStrings.get(id).attribute.addInteger(value);
	}

	public void addRealAttributeToLine(String id, Double value) {
		lineStrings.get(id).attribute.addDouble(value);
	}
	
	/*
	 * Add attributes to polygons
	 */
	public void addStringAttributeToPolygon(String id, String value) {
		// Same rule as for lines: the polygon must exist, and values are added in spec order.
		polygons.get(id).attribute.addString(value);
	}

	public void addIntegerAttributeToPolygon(String id, Integer value) {
		polygons.get(id).attribute.addInteger(value);
	}

	public void addRealAttributeToPolygon(String id, Double value) {
		polygons.get(id).attribute.addDouble(value);
	}
	
	/*
	 * Add attributes to points
	 */
	public void addStringAttributeToPoint(String id, String value) {
		// Same rule as for lines: the point must exist, and values are added in spec order.
		points.get(id).attribute.addString(value);
	}

	public void addIntegerAttributeToPoints(String id, Integer value) {
		points.get(id).attribute.addInteger(value);
	}

	public void addRealAttributeToPoints(String id, Double value) {
		points.get(id).attribute.addDouble(value);
	}
	
	/*
	 * Hash table use to manage attributes
	 */
	public class Attribute {
		String name;
		/**
		 * Filled only by addAttribute and exposed through getAttributes; addToFeature writes only
		 * values, never this map.
		 */
		Hashtable<String, Object> map = new Hashtable<String,Object>();
		/**
		 * Positional attribute values in call order; addToFeature writes them right after the
		 * geometry.
		 */
		ArrayList<Object> values = new ArrayList<Object>();
		
		public Attribute() {}

		public void addAttribute(String key, String attribute) {
			map.put(key, attribute);
		}
		
		public void addInteger(Integer i) {
			values.add(i);
		}
		
		public void addDouble(Double d) {
			values.add(d);
		}
		
		public void addString(String s) {
			values.add(s);
		}
	}
	
	/**
	 * Each subclass keeps its own locationType, so the three geometry kinds are written with
	 * separate feature types.
	 */
	public abstract class HashGeometry<T extends OGeometry> extends Hashtable<String, T> {
		protected String locationType; 
		private static final long serialVersionUID = -9080719673571316418L;

		public HashGeometry() {
			super();
		}

		/**
		 * @param collection
		 */
		abstract public void addToFeature(SimpleFeatureCollection collection);
		

	}
	
	public class HashPoint extends HashGeometry<OPoint> {
		private static final long serialVersionUID = -2627867148541112957L;

		public HashPoint() {
			super();
		}

		@Override
		public void addToFeature(SimpleFeatureCollection collection) {
			// An empty map adds no features and leaves locationType unset.
			if (values().size() > 0) {
				// The default schema has a single geometry attribute named location in SRID 4326
				// (WGS 84) and no other attributes.
				if (locationType == null)
					locationType = "location:Point:srid=4326";
				
				SimpleFeatureType type = null;
				try {
					type = DataUtilities.createType("Location", locationType);
				} catch (SchemaException e) {
					e.printStackTrace();
				}
				// One builder is reused for every point; buildFeature resets it after each
				// feature, and a null id lets it generate one.
				SimpleFeatureBuilder featureBuilder = new SimpleFeatureBuilder(
						type);
				for (OPoint oPoint : values()) {
					featureBuilder.add(oPoint.getPoint());
					// The number and types of these values must match the attributes in
					// locationType after the geometry.
					for (Object o : oPoint.attribute.values)
						featureBuilder.add(o);
					SimpleFeature feature = featureBuilder.buildFeature(null);
					collection.add(feature);
				}
			}
		}
	}
	
	public class HashLineString extends HashGeometry<OLineString> {
		private static final long serialVersionUID = -8179258353502157213L;

		public HashLineString() {
			super();
		}

		@Override
		public void addToFeature(SimpleFeatureCollection collection) {
			// Same steps as HashPoint.addToFeature, with a LineString default schema.
			if (values().size() > 0) {
				if (locationType == null)
					locationType = "location:LineString:srid=4326";
				
				SimpleFeatureType type = null;
				try {
					type = DataUtilities.createType("Location", locationType);
				} catch (SchemaException e) {
					e.printStackTrace();
				}
				SimpleFeatureBuilder featureBuilder = new SimpleFeatureBuilder(
						type);
				for (OLineString oLineString : values()) {
					featureBuilder.add(oLineString.getLineString());
					for (Object o : oLineString.attribute.values)
						featureBuilder.add(o);
					SimpleFeature feature = featureBuilder.buildFeature(null);
					collection.add(feature);
				}
			}
		}
	}
	
	public class HashPolygon extends HashGeometry<OPolygon> {
		private static final long serialVersionUID = -8179258353502157213L;

		public HashPolygon() {
			super();
		}

		@Override
		public void addToFeature(SimpleFeatureCollection collection) {
			// Same steps as HashPoint.addToFeature, with a Polygon default schema.
			if (values().size() > 0) {
				if (locationType == null)
					locationType = "location:Polygon:srid=4326";
				
				SimpleFeatureType type = null;
				try {
					type = DataUtilities.createType("Location", locationType);
				} catch (SchemaException e) {
					e.printStackTrace();
				}
				SimpleFeatureBuilder featureBuilder = new SimpleFeatureBuilder(
						type);
				for (OPolygon oPolygon : values()) {
					featureBuilder.add(oPolygon.getPolygon());
					for (Object o : oPolygon.attribute.values)
						featureBuilder.add(o);
					SimpleFeature feature = featureBuilder.buildFeature(null);
					collection.add(feature);
				}
			}
		}
	}
	
	/*
	 * Abstract representation of the geometry used by java vividsolution
	 */
	public abstract class OGeometry {
		/**
		 * attribute
		 */
		protected Attribute attribute;
		/**
		 * geometry attribute 
		 */
		protected com.vividsolutions.jts.geom.Geometry geometry; 
		
		/**
		 * Leaves both fields null; the subclass constructors call it and then set them directly.
		 */
		public OGeometry() {}
		
		public OGeometry(com.vividsolutions.jts.geom.Geometry geometry, Attribute attribute) {
			this.geometry = geometry;
			this.attribute = attribute;
		}

		/**
		 * Returns the Attribute's own map, not a copy, so changes made by the caller show up in
		 * it.
		 */
		public Hashtable<String,Object> getAttributes() {
			return this.attribute.map;
		}
	}
	
	/*
	 * Representation of the point geometry used by java vividsolution
	 */
	public class OPoint extends OGeometry {
		/**
		 * @param point
		 * @param attribute 
		 */
		public OPoint(Point point, Attribute attribute) {
			super();
			this.geometry = point;
			this.attribute = attribute;
		}
		/**
		 * @param point
		 */
		public void setPoint(Point point) {
			this.geometry = point;
		}
		/**
		 * @return Point
		 */
		public Point getPoint() {
			// The cast holds because the constructor and setPoint only ever store a Point.
			return (Point)geometry;
		}
	}

	/*
	 * Representation of the polygon geometry used by java vividsolution
	 */
	public class OPolygon extends OGeometry {
		/**
		 * @param polygon 
		 * 
		 */
		public OPolygon(Polygon polygon, Attribute attribute) {
			super();
			this.attribute = attribute;
			this.geometry = polygon;
		}

		/**
		 * @param polygon
		 */
		public void setPolygon(Polygon polygon) {
			this.geometry = polygon;
		}

		/**
		 * @return Polygon
		 */
		public Polygon getPolygon() {
			// The cast holds because the constructor and setPolygon only ever store a Polygon.
			return (Polygon)geometry;
		}
	}

	/*
	 * Representation of the linestring geometry used by java vividsolution
	 */
	public class OLineString extends OGeometry {
		/**
		 * @param lineString
		 * @param attribute 
		 */
		public OLineString(LineString lineString, Attribute attribute) {
			super();			
			this.geometry = lineString;
			this.attribute = attribute;
		}

		/**
		 * @param lineString
		 */
		public void setLineString(LineString lineString) {
			this.geometry = lineString;
		}

		/**
		 * @return LineString
		 */
		public LineString getLineString() {
			// The cast holds because the constructor and setLineString only ever store a
			// LineString.
			return (LineString)geometry;
		}
	}
}
