/*
 * Draws the outline of projections whose poles are straight lines: the edge meridians and one
 * straight segment per pole, with no frame rectangle.
 */
package gov.nasa.giss.map.proj;

import java.awt.Graphics2D;

/**
 * Base class for projections whose poles are straight lines, like the Hoelzel.
 */
public abstract class FlatPoleProjection extends QuadSymmetricProjection
{
    public FlatPoleProjection(String name, int properties, int width, int height,
        int xmargin, int ymargin, double wf, double hf)
    {
        super(name, properties, width, height, xmargin, ymargin, wf, hf);
    }

    /** Draws the edge meridians and straight pole lines. */
    @Override
    protected void drawBorderLines(Graphics2D g2d)
    {
        // One step per pole joins its west and east ends with a single straight segment.
        drawOutline(g2d, 1);
    }
}
