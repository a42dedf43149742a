/*
 * Supplies the border drawing for rectangular maps and leaves the projection math to subclasses.
 */
package gov.nasa.giss.map.proj;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Base class for projections whose map is a rectangle, wfRS_ by hfRS_ about the center.
 */
public abstract class RectangleProjection extends QuadSymmetricProjection
{
    public RectangleProjection(String name, int properties, int width, int height,
        int xmargin, int ymargin, double wf, double hf)
    {
        super(name, properties, width, height, xmargin, ymargin, wf, hf);
    }

    @Override
    protected void drawBorderLines(Graphics2D g2d)
    {
        // The outline is 2 * wfRS_ pixels wide and 2 * hfRS_ high, centred on (targetCenterX_,
        // targetCenterY_), so the map extends wfRS_ to each side.
        g2d.draw(new Rectangle2D.Double(targetCenterX_ - wfRS_, targetCenterY_ - hfRS_,
            2 * wfRS_, 2 * hfRS_));
    }
}
