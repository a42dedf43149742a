/*
 * Base for projections whose map is mirror-symmetric about the central meridian. A subclass
 * computes each pixel on one side once and hands it to setBiSymmetricPoints, which stores it and
 * its mirror through setInversePoint.
 */
package gov.nasa.giss.map.proj;

/**
 * Base class for projections symmetric about the central meridian; the
 * inverse array is computed for one half and mirrored.
 */
public abstract class BiSymmetricProjection extends AbstractProjection
{
    public BiSymmetricProjection(String name, int properties, int width, int height,
        int xmargin, int ymargin, double wf, double hf)
    {
        super(name, properties, width, height, xmargin, ymargin, wf, hf);
    }

    /**
     * Fills the pixel ix columns right of centre and iy rows above it (iy may
     * be negative) and its mirror left of centre.
     *
     * @param lambda Longitude relative to the center, degrees
     * @param phi Latitude, degrees
     */
    protected void setBiSymmetricPoints(int ix, int iy, double lambda, double phi)
    {
        // Row index counts down from the center: iy=0 is the row just above the center row, and
        // iy=-1 is the center row. With targetCenterY_=100, these are rows 99 and 100.
        int row = targetCenterY_ - iy - 1;
        setInversePoint(targetCenterX_ + ix, row, lambdaC_ + lambda, phi);
        // The mirror column is offset by one so the two halves do not share a column. With
        // targetCenterX_=200, ix=0 fills columns 200 and 199, and the mirror gets the negated
        // relative longitude.
        setInversePoint(targetCenterX_ - ix - 1, row, lambdaC_ - lambda, phi);
    }
}
