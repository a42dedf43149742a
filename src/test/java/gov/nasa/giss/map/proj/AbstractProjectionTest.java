/*
 * Tests behaviour shared by projections created through ProjectionFactory. Editing a parameter,
 * directly or through its GUI field, must move projected points and keep the inverse exact. The
 * inverse lookup arrays must agree with transformXY2LL and the source grid, and poles must sit
 * where nearby lines end. Equal standard parallels must act as the limit of close ones, and
 * projected paths must split at the date line.
 */
package gov.nasa.giss.map.proj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.nasa.giss.geom.PointLL;
import gov.nasa.giss.map.ProjectionFactory;
import gov.nasa.giss.map.proj.gui.ProjDoubleField;

import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;

import org.junit.Test;

public class AbstractProjectionTest
{
	/** Sets parameter 0 to value and checks that (lon, lat) moves and still maps back. */
	private static void assertParameterMovesPoint(String name, double value, double lon, double lat) {
		AbstractProjection p = ProjectionFactory.create(name, 400, 200);
		Point2D.Double before = p.transformLL2XY(lon, lat);
		((DoubleParameter) p.getParameter(0)).setValue(value);
		Point2D.Double after = p.transformLL2XY(lon, lat);
		// A shift of more than one pixel on the 400x200 map counts as a real change in the
		// mapping.
		assertTrue(name, before.distance(after) > 1);
		PointLL back = p.transformXY2LL(after.x, after.y);
		assertEquals(name, lon, back.getLon(), 1e-6);
		assertEquals(name, lat, back.getLat(), 1e-6);
	}

	@Test
	public void parameterChangesChangeTheMapping() {
		assertParameterMovesPoint("Albers Equal-Area Conic", 10, 20, 30);
		assertParameterMovesPoint("Lambert Conformal Conic", 10, 20, 30);
		// A small K ratio puts the outer meridians more than 90 degrees round the arc.
		assertParameterMovesPoint("Hill Eucyclic", 0.2, -170, 50);

		// The overlay window edits parameters through their fields.
		AbstractProjection p = ProjectionFactory.create("Stereographic", 400, 200);
		Point2D.Double before = p.transformLL2XY(30, 30);
		((ProjDoubleField) p.getParameterField(0)).setValue(45);
		assertEquals(45, ((DoubleParameter) p.getParameter(0)).getValue(), 0);
		assertTrue(before.distance(p.transformLL2XY(30, 30)) > 1);
	}

	@Test
	public void inverseArrayMapsCentrePixelToTheSourceCellUnderIt() {
		AbstractProjection p = ProjectionFactory.create("Mollweide", 40, 20);
		p.setCenter(100, 0);
		// 10-degree cells, row 0 at the north edge.
		p.setSourceGrid(36, 18, -180, 180, -90, 90);
		// The inverse arrays are row-major by output pixel: row 10, column 20 of the 40-wide map
		// gives index 420, whose centre is at (20.5, 10.5).
		int index = 10 * 40 + 20;
		PointLL ll = p.transformXY2LL(20.5, 10.5);
		assertEquals(ll.getLon(), p.getInverseLonArray()[index], 1e-9);
		// Just east of 100E and south of the equator: column 28, row 9.
		assertEquals(9 * 36 + 28, p.getInverseArray()[index]);
		// Pixel 0, the top-left corner, falls outside the Mollweide outline, so it maps to no cell
		// and holds -1.
		assertEquals(-1, p.getInverseArray()[0]);

		// A source grid that does not reach 100E gives no cell.
		p.setSourceGrid(9, 18, 0, 90, -90, 90);
		assertEquals(-1, p.getInverseArray()[index]);
	}

	@Test
	public void polesLieWhereTheLinesBesideThemEnd() {
		AbstractProjection p = ProjectionFactory.create("Hill Eucyclic", 400, 200);
		((BooleanParameter) p.getParameter(1)).setSelected(false);
		assertNear(p, 30, 90, 89.999);
		assertNear(p, 30, -90, -89.999);
		for (String name : new String[] {"Mollweide", "Goode Homolosine"}) {
			p = ProjectionFactory.create(name, 400, 200);
			((ListParameter) p.getParameter(0)).setValue(Interruption.INTERRUPTED);
			assertNear(p, 100, 90, 89.9999);
			assertNear(p, 100, -90, -89.9999);
		}
	}

	/**
	 * Requires (lon, lat) and (lon, lat2) to project within 0.1 pixel of each other; it is used
	 * with lat2 just inside a pole.
	 */
	private static void assertNear(AbstractProjection p, double lon, double lat, double lat2) {
		assertTrue(p.getName(), p.transformLL2XY(lon, lat).distance(p.transformLL2XY(lon, lat2)) < 0.1);
	}

	@Test
	public void equalStandardParallelsAreTheLimitOfCloseOnes() {
		AbstractProjection p = ProjectionFactory.create("Equidistant Conic", 400, 200);
		((DoubleParameter) p.getParameter(0)).setValue(45);
		((DoubleParameter) p.getParameter(1)).setValue(45.0001);
		Point2D.Double close = p.transformLL2XY(20, 45);
		((DoubleParameter) p.getParameter(1)).setValue(45);
		// The degenerate case with both parallels at 45 must land within 0.1 pixel of the nearly
		// equal case at 45 and 45.0001.
		assertTrue(close.distance(p.transformLL2XY(20, 45)) < 0.1);
	}

	@Test
	public void gringortenCogleyInverseArrayMatchesTheForwardTransform() {
		AbstractProjection p = ProjectionFactory.create("(DEVO) Gringorten-Cogley", 400, 200);
		p.setSourceGrid(36, 18, -180, 180, -90, 90);
		// Cell centres, one in each hemisphere: column (lon + 180) / 10, row (90 - lat) / 10.
		double[][] points = {{25, 55, 3 * 36 + 20}, {-95, -35, 12 * 36 + 8}};
		for (double[] ll : points) {
			Point2D.Double xy = p.transformLL2XY(ll[0], ll[1]);
			// Looks up the pixel that contains the projected point, row-major with a width of 400.
			assertEquals((int) ll[2], p.getInverseArray()[(int) xy.y * 400 + (int) xy.x]);
		}
	}

	@Test
	public void projectedPathBreaksAtTheDateLine() {
		AbstractProjection p = ProjectionFactory.create("Equirectangular", 360, 180);
		PointLL[] line = {new PointLL(170, 10), new PointLL(179, 10),
			new PointLL(-179, 10), new PointLL(-170, 10)};
		int moves = 0;
		int lines = 0;
		for (PathIterator it = p.projectPath(line).getPathIterator(null); !it.isDone(); it.next()) {
			if (it.currentSegment(new double[6]) == PathIterator.SEG_MOVETO)
				moves++;
			else
				lines++;
		}
		// The line splits into two halves, 170 to 179 and then -179 to -170, each with one move
		// and one line segment, so no segment crosses the map.
		assertEquals(2, moves);
		assertEquals(2, lines);
	}
}
