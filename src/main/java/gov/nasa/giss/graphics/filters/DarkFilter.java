package gov.nasa.giss.graphics.filters;

import java.awt.image.RGBImageFilter;

/**
 *     This RGBImageFilter lowers brightness by percentage.
 */
public class DarkFilter extends RGBImageFilter {

    private int darkness;

    /**
     * constructor
     * @param d darkness in % - 100 leaves original brightness, 0 is black
     */
    public DarkFilter(int d) {
        if ((d>=0) && (d<=100)) {
            darkness=d;
            // Output ignores x and y, so filtering an IndexColorModel's palette gives the same
            // result as filtering every pixel.
            canFilterIndexColorModel=true;
        } else throw new IllegalArgumentException("Darkness must be an integer of 0-100");
    }

    @Override
    public int filterRGB(int x, int y, int rgb) {
        // Each channel scales by darkness/100 and is truncated; darkness 50 turns 255 into 127.
        int r=(int) (darkness*((rgb&0x00FF0000)>>16)/100.0);
        int g=(int) (darkness*((rgb&0x0000FF00)>>8)/100.0);
        int b=(int) (darkness*(rgb&0x000000FF)/100.0);

        // Alpha passes through unchanged.
        return (rgb&0xFF000000) | (r<<16) | (g<<8) | b;
    }
}
