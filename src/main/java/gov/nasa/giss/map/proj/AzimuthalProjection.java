package gov.nasa.giss.map.proj;

import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;

/************************************************************************
* Azimuthal projection
************************************************************************/
public abstract class AzimuthalProjection
	extends BiSymmetricProjection
{
/** Smallest permitted radius of the displayed region */
protected static final double MIN_RADIUS = 0.0001;

/** Maximum permitted rho, i.e. sqrt( x^2 + y^2 ),
	based on current configuration parameters (height, etc.) */
protected double rhoMax_;
protected double rhoMax2_;
/**
 * This object is shared by all border draws. Each setArcByCenter overwrites it before it is drawn.
 */
private Arc2D.Double arc_ = new Arc2D.Double();

/** Cosine and sine of the center latitude */
protected double cosPhiC_, sinPhiC_;

/***********************************************************************
* @param wf Width factor
* @param hf Height factor
* @param xmargin Margin at right & left edges
* @param ymargin Margin at top & bottom edges
***********************************************************************/
public AzimuthalProjection(
	String name, int properties,
	int width, int height,
	int xmargin, int ymargin,
	double wf, double hf)
{
	super(name, properties, width, height, xmargin, ymargin, wf, hf);
	// Re-applying the current center fills cosPhiC_ and sinPhiC_, which the transforms read.
	setCenter(lambdaC_, phiC_);	// This sets cosPhiC_, etc.
}

/***********************************************************************
* Centers display at (lon, lat)
*
* @param lon Longitude at center of projection
* @param lat Latitude at center of projection
***********************************************************************/
@Override
public void setCenter(double lon, double lat)
{
	super.setCenter(lon, lat);
	cosPhiC_ = Math.cos(toRadians(phiC_));
	sinPhiC_ = Math.sin(toRadians(phiC_));
	// The inverse lookup depends on the center, so it must be rebuilt after any change.
	setInverseArrayUpdate();
}

/************************************************************************
* Draws the border: the frame where it lies inside rhoMax_, and arcs of
* radius rhoMax_ elsewhere.
***********************************************************************/
@Override
protected void drawBorderLines(java.awt.Graphics2D g2d)
	{
	double w2 = xMax_ * xMax_;
	double h2 = yMax_ * yMax_;
	double rCorner = Math.sqrt(w2 + h2);

	// Drawing is done around the origin. The matching translate at the end must always run to
	// restore the caller's transform.
	g2d.translate(targetCenterX_, targetCenterY_);
	// The circle encloses the whole frame, so only the rectangle is drawn.
	if (rhoMax_ > rCorner)
		{
		GeneralPath path = new GeneralPath();
		path.moveTo(- (float) xMax_, -(float) yMax_);
		path.lineTo(xMax_, -(float) yMax_);
		path.lineTo(xMax_, yMax_);
		path.lineTo(-(float) xMax_, yMax_);
		path.closePath();
		g2d.draw(path);
		}
	else
	if (rhoMax_ > xMax_ && rhoMax_ > yMax_)
		{
		// Width and height are both smaller than radius.
		// Draw lines around
		double dxx = Math.sqrt(rhoMax2_ - h2);
		double dyy = Math.sqrt(rhoMax2_ - w2);
		GeneralPath path = new GeneralPath();
		// top, right, bottom, left
		path.moveTo(-(float) dxx, -(float) yMax_);
		path.lineTo( (float) dxx, -(float) yMax_);
		path.moveTo(xMax_, -(float) dyy);
		path.lineTo(xMax_, (float) dyy);
		path.moveTo((float) dxx, yMax_);
		path.lineTo(-(float) dxx, yMax_);
		path.moveTo(-(float) xMax_, (float) dyy);
		path.lineTo(-(float) xMax_, -(float) dyy);
		g2d.draw(path);

		// Draw arcs to corners
		// angle measured counter-clockwise:
		double angle1 = -Math.acos(dxx / rhoMax_) * (180/Math.PI);
		double angle2 = 90 - Math.acos(dyy / rhoMax_) * (180/Math.PI);
		// Each corner arc runs from where the circle leaves a side to where it meets the top or
		// bottom. The other three corners are mirrored from this one.
		double arc = Math.abs(angle1 + angle2);
		arc_.setArcByCenter(0,0,rhoMax_, angle1, arc, Arc2D.OPEN);
		g2d.draw(arc_);
		arc_.setArcByCenter(0,0,rhoMax_, -angle1, -arc, Arc2D.OPEN);
		g2d.draw(arc_);
		arc_.setArcByCenter(0,0,rhoMax_, 180 + angle1, arc, Arc2D.OPEN);
		g2d.draw(arc_);
		arc_.setArcByCenter(0,0,rhoMax_, 180 - angle1, -arc, Arc2D.OPEN);
		g2d.draw(arc_);
		}
	else
	if (rhoMax_ > yMax_)
		{
		// Only the height is smaller than the radius.
		double dxx = Math.sqrt(rhoMax2_ - h2);
		GeneralPath path = new GeneralPath();
		// top, bottom
		path.moveTo(-(float) dxx, -(float) yMax_);
		path.lineTo( (float) dxx, -(float) yMax_);
		path.moveTo((float) dxx, yMax_);
		path.lineTo(-(float) dxx, yMax_);
		g2d.draw(path);

		// Draw arcs left & right
		double angle = -Math.acos(dxx / rhoMax_) * (180/Math.PI);
		double arc = -2*angle;
		arc_.setArcByCenter(0,0,rhoMax_, angle, arc, Arc2D.OPEN);
		g2d.draw(arc_);
		arc_.setArcByCenter(0,0,rhoMax_, 180 + angle, arc, Arc2D.OPEN);
		g2d.draw(arc_);
		}
	else
	if (rhoMax_ > xMax_)
		{
		// Only the width is smaller than the radius.
		double dyy = Math.sqrt(rhoMax2_ - w2);
		GeneralPath path = new GeneralPath();
		// left, right
		path.moveTo(-(float) xMax_,-(float) dyy);
		path.lineTo(-(float) xMax_,(float) dyy);
		path.moveTo(xMax_, (float) dyy);
		path.lineTo(xMax_, -(float) dyy);
		g2d.draw(path);

		// Draw arcs top & bottom
		double angle = 90 - Math.acos(dyy / rhoMax_) * (180/Math.PI);
		double arc = 180-2*angle;
		arc_.setArcByCenter(0,0,rhoMax_, angle, arc, Arc2D.OPEN);
		g2d.draw(arc_);
		arc_.setArcByCenter(0,0,rhoMax_, 180 + angle, arc, Arc2D.OPEN);
		g2d.draw(arc_);
		}
	else
		{
		// The circle lies fully inside the frame here, so this minimum equals rhoMax_.
		double r = Math.min(Math.min(rhoMax_, xMax_), yMax_);
		g2d.draw(new Ellipse2D.Double(-r, -r, 2*r, 2*r));
		}
	g2d.translate(-targetCenterX_, -targetCenterY_);
	}
}
