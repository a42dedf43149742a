package gov.nasa.giss.gui.color;

/**
  * Sets of colours offered by a <code>ColorMenu</code>.
  */
public enum PaletteType
{
   /** black, greys, white and the colours of the rainbow */
   RAINBOW,
   /** black, greys and white */
   BLACK_WHITE
}
