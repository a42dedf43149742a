package gov.nasa.giss.map.proj;

import gov.nasa.giss.graphics.Bezier;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
* Base class for map projections with a pole that goes to a point, like the Parabolic or Putnins.
*/

public abstract class PointPoleProjection extends QuadSymmetricProjection
    {
    // outline bezier, left and right
    private Bezier [] curves = new Bezier[2];
            
    public PointPoleProjection
        (String name, int properties, int width, int height, int xmargin, int ymargin,
        double wf, double hf)
        {
        super(name, properties, width, height, xmargin, ymargin, wf, hf);
        }

/**
* Draws the border
*/
    protected void drawBorderLines(Graphics2D g2d)
        {
        // Rebuilt on every draw so the outline follows the current center longitude and scale.
        makeOuterBezier();
        curves[0].paint(g2d);
        curves[1].paint(g2d);
        }

/**
* Makes up the outer bezier.
*/
    protected void makeOuterBezier()
        {
        // eastermost longitude
        double edgeLon = lambdaC_ + 180 - 0.05;
        
            
        // 105 steps of 90/105 degrees cover the equator to the pole.
        int np = 105;
        double fact = 90.0 / np;
        
        // 2*np + 1 points: index 0 is the north pole, np the equator, 2*np the south pole.
        Point2D.Double [] dotsE = new Point2D.Double [2 * np + 1];
        Point2D.Double [] dotsW = new Point2D.Double [2 * np + 1];
        // transform dots along the edgeLon from the equator to the pole, flip them around for end pt. symmetry
        for (int j = 0; j <= np; j++)
            {
            double jj = j * fact;
            Point2D.Double dot = transformLL2XY(edgeLon, jj);
            // top and bottom
            dotsE[np - j] = new Point2D.Double(dot.x, dot.y);
            // Reflection about the center line: 2*c - v.
            dotsE[np + j] = new Point2D.Double(dot.x, 2 * targetCenterY_ - dot.y);
            // flip to the western hemisphere for a mirror image
            dotsW[np - j] = new Point2D.Double(2 * targetCenterX_ - dot.x, dot.y);
            dotsW[np + j] = new Point2D.Double(2 * targetCenterX_ - dot.x, 2 * targetCenterY_ - dot.y);
            }

        curves[0] = new Bezier(false, dotsE);
        curves[1] = new Bezier(false, dotsW);
        }
        
    }
