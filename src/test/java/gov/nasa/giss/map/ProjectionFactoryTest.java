/*
 * Checks ProjectionFactory over every name it lists. The list must be sorted and hold 26 entries.
 * Each projection created from it must report its own name, map sample points forward and back,
 * and draw a visible border and grid into an image of the requested size.
 */
package gov.nasa.giss.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import gov.nasa.giss.geom.PointLL;
import gov.nasa.giss.map.proj.AbstractProjection;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.Test;

public class ProjectionFactoryTest
{
	/** Sorted, without the one in development ("(DEVO) Gringorten-Cogley") or the regional one. */
	@Test
	public void namesAreSortedWithoutDevelopmentOnes() {
		String[] names = ProjectionFactory.getNames();
		String[] sorted = names.clone();
		Arrays.sort(sorted);
		assertArrayEquals(sorted, names);
		assertEquals(26, names.length);
		assertFalse(Arrays.asList(names).contains("Equirectangular (Regional)"));
	}

	/** A point projected and read back lands where it started, for every projection. */
	@Test
	public void everyProjectionMapsPointsForwardAndBack() {
		double[][] points = {{30, 30}, {-120, -30}};
		for (String name : ProjectionFactory.getNames()) {
			AbstractProjection p = ProjectionFactory.create(name, 400, 200);
			assertEquals(name, p.getName());
			int mapped = 0;
			for (double[] ll : points) {
				Point2D.Double xy = p.transformLL2XY(ll[0], ll[1]);
				// A projection may return null for a point it cannot show; such points are
				// skipped, but at least one of the two must map.
				if (xy == null)
					continue;
				mapped++;
				PointLL back = p.transformXY2LL(xy.x, xy.y);
				assertNotNull(name, back);
				// IEEEremainder folds the longitude difference into -180..180, so a result that is
				// off by a whole turn of 360 degrees still passes.
				assertEquals(name, 0, Math.IEEEremainder(back.getLon() - ll[0], 360), 1e-6);
				assertEquals(name, ll[1], back.getLat(), 1e-6);
			}
			assertTrue(name, mapped > 0);
		}
	}

	@Test
	public void everyProjectionDrawsItsBorderAndGrid() {
		for (String name : ProjectionFactory.getNames()) {
			AbstractProjection p = ProjectionFactory.create(name, 200, 100);
			BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(Color.WHITE);
			p.drawBorder(g);
			p.drawGrid(g, 30, 30);
			g.dispose();
			int lit = 0;
			for (int y = 0; y < 100; y++)
				for (int x = 0; x < 200; x++)
					if (img.getRGB(x, y) != 0xff000000)
						lit++;
			assertTrue(name, lit > 300);
		}
	}
}
