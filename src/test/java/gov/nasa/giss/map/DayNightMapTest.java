/*
 * Checks that DayNightMap shades a plain-coloured 360x180 world image. With the subsolar point at
 * longitude 0, latitude 0, the pixel under that point keeps its colour, while one near the map
 * edge, on the far side of the globe, comes out much darker.
 */
package gov.nasa.giss.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class DayNightMapTest
{
	@Test
	public void darkensTheSideAwayFromTheSubsolarPoint() {
		BufferedImage world = new BufferedImage(360, 180, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = world.createGraphics();
		g.setColor(new Color(200, 220, 240));
		g.fillRect(0, 0, 360, 180);
		g.dispose();

		DayNightMap map = new DayNightMap(world, 360, 180);
		map.setSubsolarPoint(0., 0.);
		BufferedImage shaded = map.getMap();

		// Longitude 0 lies in the middle column, longitude 180 at the edges.
		Color day = new Color(shaded.getRGB(180, 90));
		Color night = new Color(shaded.getRGB(2, 90));
		assertEquals(new Color(200, 220, 240), day);
		assertTrue(night.getRed() < 120 && night.getBlue() < 120);
	}
}
