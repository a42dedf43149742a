/*
 * Draws the border of projections whose map is an ellipse centered on the target, with semi-axes
 * equal to the map's pixel half width and half height.
 */
package gov.nasa.giss.map.proj;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

/**
 * Base class for projections whose map is an ellipse with semi-axes wfRS_ and hfRS_.
 */
public abstract class EllipseProjection extends QuadSymmetricProjection
{
    public EllipseProjection(String name, int properties, int width, int height,
        int xmargin, int ymargin, double wf, double hf)
    {
        super(name, properties, width, height, xmargin, ymargin, wf, hf);
    }

    @Override
    protected void drawBorderLines(Graphics2D g2d)
    {
        // The bounding box starts at the center minus each semi-axis, so the ellipse touches the
        // map's edges; no frame rectangle is drawn.
        g2d.draw(new Ellipse2D.Double(targetCenterX_ - wfRS_, targetCenterY_ - hfRS_,
            2 * wfRS_, 2 * hfRS_));
    }
}
