/*
 * Runs each writing job in a child JVM inside a fresh temporary folder, then checks what the job
 * left there: coordinates read back through ShapeFile, .dbf records, .prj text, exit status or a
 * missing file. One test reads a .shp built byte by byte, and one opens the viewer and looks for
 * its window.
 */
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import fr.ocelet.runtime.List;

public class ShapeFileTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/* What the child JVM writes, so that each job has its own registered authority factories. */
	public static void main(String[] args) {
		ShapeFile shapeFile = new ShapeFile();
		if (args[0].equals("lines")) {
			// The attributes follow the geometry in the type, and each line gets its values in
			// that same order: string, integer, real.
			String type = "location:LineString:srid=4326,name:String,id:Integer,width:Double";
			shapeFile.readPropertyFile();
			new Geometry().readPropertyFile();
			shapeFile.createLineString(GeometryTest.line(0, 0, 10, 5), "a");
			shapeFile.addStringAttributeToLine("a", "road");
			shapeFile.addIntegerAttributeToLine("a", 1);
			shapeFile.addRealAttributeToLine("a", 2.5);
			shapeFile.createLineString(GeometryTest.line(1, 1, 2, 2, 3, 1), "b");
			shapeFile.addStringAttributeToLine("b", "path");
			shapeFile.addIntegerAttributeToLine("b", 2);
			shapeFile.addRealAttributeToLine("b", 0.25);
			shapeFile.setLineStringType(type);
			shapeFile.createShapeFile("lines.shp", type);
		} else if (args[0].equals("polygon")) {
			List<List<List<Double>>> holes = new List<List<List<Double>>>();
			holes.add(GeometryTest.line(2, 2, 2, 4, 4, 4, 4, 2, 2, 2));
			shapeFile.readPropertyFile();
			shapeFile.createPolygon(GeometryTest.line(0, 0, 10, 0, 10, 10, 0, 10, 0, 0), holes, "p");
			shapeFile.createShapeFile("polygon.shp", "location:Polygon:srid=4326");
		} else {
			for (int i = 0; i < 3; i++)
				shapeFile.createPoint(GeometryTest.point(i, i), "point" + i);
			shapeFile.createShapeFile(args[0] + ".shp", args[0].equals("points") ? "location:Point" : "location:LineString");
		}
	}

	private File write(String job) throws Exception {
		if (!job.equals("lines"))
			Files.copy(Paths.get("epsg.properties"), folder.getRoot().toPath().resolve("epsg.properties"));
		// The child uses the same JVM and class path, and the folder as its working directory so
		// relative names such as "lines.shp" land there.
		Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "ShapeFileTest", job).directory(folder.getRoot()).inheritIO().start();
		// An uncaught exception ends the child with status 1, which only the misfit job is
		// expected to give.
		assertEquals(job.equals("misfit") ? 1 : 0, child.waitFor());
		return new File(folder.getRoot(), job + ".shp");
	}

	private static List<List<List<Double>>> read(File file) {
		ShapeFile shapeFile = new ShapeFile();
		shapeFile.read(file.getPath());
		return shapeFile.getCoordinates();
	}

	@Test
	public void writesLineStringsWithTheirAttributes() throws Exception {
		File file = write("lines");
		// The results are compared as sets, so the order in which features come back is not
		// checked.
		assertEquals(new HashSet<Object>(Arrays.asList(GeometryTest.line(0, 0, 10, 5), GeometryTest.line(1, 1, 2, 2, 3, 1))),
				new HashSet<Object>(read(file)));
		byte[] dbf = Files.readAllBytes(new File(folder.getRoot(), "lines.dbf").toPath());
		// In the dBase format the header length is a little-endian short at byte 8, so the records
		// start there; collapsing whitespace removes the fields' padding.
		int header = ByteBuffer.wrap(dbf).order(ByteOrder.LITTLE_ENDIAN).getShort(8);
		String records = new String(dbf, header, dbf.length - header, ISO_8859_1).replaceAll("\\s+", " ");
		assertTrue(records, records.contains(" road 1 2.500000000000000"));
		assertTrue(records, records.contains(" path 2 0.250000000000000"));
		assertFalse(new File(folder.getRoot(), "lines.prj").exists());
	}

	@Test
	public void writesAPolygonWithItsHoleAndItsCrs() throws Exception {
		File file = write("polygon");
		// When read back, the outer ring and the hole each run the other way from how they were
		// written, and the hole follows the shell in one list.
		assertEquals(Arrays.asList(GeometryTest.line(0, 0, 0, 10, 10, 10, 10, 0, 0, 0, 2, 2, 4, 2, 4, 4, 2, 4, 2, 2)), read(file));
		assertTrue(Files.readString(new File(folder.getRoot(), "polygon.prj").toPath()).startsWith("GEOGCS[\"WGS 84\""));
	}

	@Test
	public void writesPoints() throws Exception {
		assertEquals(new HashSet<Object>(Arrays.asList(GeometryTest.line(0, 0), GeometryTest.line(1, 1), GeometryTest.line(2, 2))),
				new HashSet<Object>(read(write("points"))));
	}

	@Test
	public void rollsBackAGeometryThatDoesNotFitTheFile() throws Exception {
		assertFalse(write("misfit").exists());
	}

	@Test
	public void readsMultiPoints() throws Exception {
		ByteBuffer shp = ByteBuffer.allocate(180).order(ByteOrder.LITTLE_ENDIAN);
		// The record header at byte 100 gives a big-endian content length in 16-bit words, here 36
		// words or 72 bytes. The shape type 8 (MultiPoint) sits at 108, with a zero bounding box
		// and 2 points at 144, then their doubles, for 100 + 8 + 72 = 180 bytes.
		shp.putInt(104, Integer.reverseBytes(36)).putInt(108, 8).putInt(144, 2);
		shp.putDouble(148, 1).putDouble(156, 2).putDouble(164, 3).putDouble(172, 4);
		File file = folder.newFile("multipoint.shp");
		Files.write(file.toPath(), shp.array());
		assertEquals(Arrays.asList(GeometryTest.line(1, 2, 3, 4)), read(file));
	}

	@Test
	public void viewsAFile() throws Exception {
		new ShapeFile().view(write("lines").getPath());
		for (Frame frame : Frame.getFrames())
			if (frame.isShowing() && frame.getTitle().equals("Shape file viewer")) {
				frame.dispose();
				return;
			}
		throw new AssertionError("No viewer showing");
	}
}
