package gov.nasa.giss.prefs;

import static org.junit.Assert.*;

import java.awt.Color;

import org.junit.Test;

public class PreferencesHashTest
{
   private static class Prefs extends PreferencesHash
   {
   }

   @Test
   public void setsAndReadsBackEachType()
   {
      Prefs p = new Prefs();
      p.set("plot:scale.tick.format", "%.3g");
      p.setBoolean("sources:toolbar.labels", "TRUE");
      p.set("plot:colors.background", Color.BLACK);
      p.setColor("plot:colors.background", "255,128,0");
      p.set("plot:yaxis.min", -90.0);
      p.setDouble("plot:yaxis.min", "-45.5");
      p.set("plot:timelat.grid.weight", 50);
      p.setInt("plot:timelat.grid.weight", "75");
      p.set("size", 3);

      assertEquals("%.3g", p.getString("plot:scale.tick.format"));
      assertTrue(p.getBoolean("sources:toolbar.labels"));
      assertEquals(new Color(255, 128, 0), p.getColor("plot:colors.background"));
      assertEquals(-45.5, p.getDouble("plot:yaxis.min"), 0);
      assertEquals(75, p.getInt("plot:timelat.grid.weight"));
      assertEquals(3, p.getInt("size"));
      assertEquals("plot", p.getGroup("plot").getName());
      assertNull(p.get("missing"));
   }

   @Test
   public void threePartKeysReadTheNestedGroup()
   {
      Prefs p = new Prefs();
      p.set("a:b:c", "deep");
      p.set("a:c", "shallow");
      assertEquals("deep", p.getString("a:b:c"));
      assertEquals("shallow", p.getString("a:c"));
   }

   @Test
   public void typedSettersKeepTheType()
   {
      Prefs p = new Prefs();
      p.set("g:n", 1);
      p.set("g:d", 1.0);
      p.setInt("g:n", "x");       // logged and ignored
      p.setDouble("g:d", "bad");  // logged and ignored
      assertEquals(1, p.getInt("g:n"));
      assertEquals(1.0, p.getDouble("g:d"), 0);
      try { p.getDouble("g:n"); fail(); } catch (IllegalArgumentException expected) {}
      try { p.setDouble("g:n", 2.0); fail(); } catch (IllegalArgumentException expected) {}
      try { p.setColor("g:d", Color.RED); fail(); } catch (IllegalArgumentException expected) {}
      try { p.setColor("g:c", "no such colour"); fail(); } catch (IllegalArgumentException expected) {}
   }
}
