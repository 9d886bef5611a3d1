/*
 * Stands in for GeoTools 8's JMapFrame, a renderer: a window titled with the map's title that draws
 * the outlines of its layers' features, scaled to fit. No tools, no panning.
 */
package org.geotools.swing;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.geotools.data.FeatureSource;
import org.geotools.map.MapContext;
import org.opengis.feature.simple.SimpleFeature;

import com.vividsolutions.jts.awt.ShapeWriter;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;

public class JMapFrame extends JFrame {
	private static final long serialVersionUID = 1L;
	private final List<Geometry> geometries = new ArrayList<Geometry>();

	public JMapFrame(MapContext map) {
		super(map.getTitle());
		for (FeatureSource layer : map.getLayers()) {
			try {
				// Features are read once, when the frame is built, so later changes to a layer are
				// not drawn; the GeoTools renderer queries the layers each time it paints.
				for (Object feature : layer.getFeatures().toArray())
					geometries.add((Geometry) ((SimpleFeature) feature).getDefaultGeometry());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		add(new JPanel() {
			private static final long serialVersionUID = 1L;

			protected void paintComponent(Graphics graphics) {
				super.paintComponent(graphics);
				draw((Graphics2D) graphics, getWidth(), getHeight());
			}
		});
		setSize(640, 480);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	public static void showMap(MapContext map) {
		new JMapFrame(map).setVisible(true);
	}

	private void draw(Graphics2D graphics, int width, int height) {
		Envelope box = new Envelope();
		for (Geometry geometry : geometries)
			box.expandToInclude(geometry.getEnvelopeInternal());
		double scale = Math.min((width - 20) / box.getWidth(), (height - 20) / box.getHeight());
		ShapeWriter writer = new ShapeWriter((coordinate, point) -> point.setLocation(
				10 + (coordinate.x - box.getMinX()) * scale, height - 10 - (coordinate.y - box.getMinY()) * scale));
		for (Geometry geometry : geometries)
			graphics.draw(writer.toShape(geometry));
	}
}
