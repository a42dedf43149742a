/*
 * Checks that colon-separated keys in PreferencesHash name nested groups, and that typed setters
 * keep each key's type: bad text is ignored, while a wrong type throws.
 */
package gov.nasa.giss.prefs;

import static org.junit.Assert.*;

import java.awt.Color;

import org.junit.Test;

public class PreferencesHashTest
{
   /**
    * PreferencesHash is instantiated through an empty subclass.
    */
   private static class Prefs extends PreferencesHash
   {
   }

   @Test
   public void threePartKeysReadTheNestedGroup()
   {
      Prefs p = new Prefs();
      p.set("a:b:c", "deep");
      // a:c and a:b:c are separate keys, so neither write hides the other.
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
      // An int key refuses a double read or write, and a double key refuses a colour.
      try { p.getDouble("g:n"); fail(); } catch (IllegalArgumentException expected) {}
      try { p.setDouble("g:n", 2.0); fail(); } catch (IllegalArgumentException expected) {}
      try { p.setColor("g:d", Color.RED); fail(); } catch (IllegalArgumentException expected) {}
      // An unparsable colour name throws, unlike setInt's bad text, which is ignored.
      try { p.setColor("g:c", "no such colour"); fail(); } catch (IllegalArgumentException expected) {}
   }
}
