import fr.ocelet.runtime.List;

/*
 * Plays a model's part: "write FILE.shp" writes three roads in UTM zone 22N (EPSG:32622) with their
 * name, lanes and width; "read FILE.shp" prints each feature's coordinates and their latitude and
 * longitude; "view FILE.shp" shows the file in a window.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		ShapeFile shapeFile = new ShapeFile();
		if (args[0].equals("write")) {
			String type = "location:LineString:srid=32622,name:String,lanes:Integer,width:Double";
			shapeFile.readPropertyFile();
			addRoad(shapeFile, "highway", 4, 21.5, 300000, 1000000, 320000, 1010000, 340000, 1010000);
			addRoad(shapeFile, "avenue", 2, 9.0, 320000, 1010000, 325000, 1030000);
			addRoad(shapeFile, "track", 1, 3.25, 340000, 1010000, 345000, 990000, 330000, 985000);
			shapeFile.setLineStringType(type);
			shapeFile.createShapeFile(args[1], type);
		} else if (args[0].equals("read")) {
			shapeFile.read(args[1]);
			for (List<List<Double>> coordinates : shapeFile.getCoordinates()) {
				System.out.println("x, y:     " + coordinates);
				System.out.println("lat, lon: " + new Geometry().getLatLongCoordinates(coordinates));
			}
		} else if (args[0].equals("view")) {
			shapeFile.view(args[1]);
		}
	}

	private static void addRoad(ShapeFile shapeFile, String name, Integer lanes, Double width, double... xy) {
		List<List<Double>> coordinates = new List<List<Double>>();
		for (int i = 0; i < xy.length; i += 2) {
			List<Double> point = new List<Double>();
			point.add(xy[i]);
			point.add(xy[i + 1]);
			coordinates.add(point);
		}
		shapeFile.createLineString(coordinates, name);
		shapeFile.addStringAttributeToLine(name, name);
		shapeFile.addIntegerAttributeToLine(name, lanes);
		shapeFile.addRealAttributeToLine(name, width);
	}
}
