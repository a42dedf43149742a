/*
 * Subclasses compute the inverse mapping for one quadrant only, with offsets counted outward from
 * the centre, and call setQSymmetricPoints once per computed pixel. Each call writes four pixels
 * through setInversePoint, mirroring longitude about lambdaC_ and latitude about the equator, so
 * the other three quadrants cost no extra projection math.
 */
package gov.nasa.giss.map.proj;

/**
 * Base class for projections symmetric about the central meridian and the
 * equator; the inverse array is computed for one quadrant and mirrored.
 */
public abstract class QuadSymmetricProjection extends AbstractProjection
{
    public QuadSymmetricProjection(String name, int properties, int width, int height,
        int xmargin, int ymargin, double wf, double hf)
    {
        super(name, properties, width, height, xmargin, ymargin, wf, hf);
    }

    /**
     * Fills the pixel ix columns right of centre and iy rows above it
     * (ix, iy &gt;= 0) and its three mirrors.
     *
     * @param lambda Longitude relative to the center, degrees (&gt;= 0)
     * @param phi Latitude, degrees (&gt;= 0)
     */
    protected void setQSymmetricPoints(int ix, int iy, double lambda, double phi)
    {
        // The centre lies between pixels: with targetCenterX_ = 100 and ix = 0, right is column
        // 100 and left is column 99, and rows use the same minus-one offset. This keeps the four
        // mirrors on distinct pixels, so no column or row is written twice.
        int right = targetCenterX_ + ix;
        int left = targetCenterX_ - ix - 1;
        int north = targetCenterY_ - iy - 1;
        int south = targetCenterY_ + iy;
        setInversePoint(right, north, lambdaC_ + lambda, phi);
        setInversePoint(left, north, lambdaC_ - lambda, phi);
        setInversePoint(right, south, lambdaC_ + lambda, -phi);
        setInversePoint(left, south, lambdaC_ - lambda, -phi);
    }
}
