/*
 * Adds two standard parallels as editable parameters to a mirror-symmetric projection. Any edit to
 * either one arrives at parameterChanged, which copies both values into phi1_ and phi2_ and
 * rescales.
 */
package gov.nasa.giss.map.proj;

/**
 * Base class for conic projections with two standard parallels. The map is
 * centered at (lambdaC_, phiC_) and is scaled to show phiHeight_ degrees of
 * latitude.
 */
public abstract class ConicProjection extends BiSymmetricProjection
{
    private static final double DEFAULT_PHI1 = 30;
    private static final double DEFAULT_PHI2 = 60;

    private DoubleParameter phi1Param_;
    private DoubleParameter phi2Param_;

    /** Standard parallels, degrees */
    protected double phi1_ = DEFAULT_PHI1;
    protected double phi2_ = DEFAULT_PHI2;
    /** Span of latitude shown, degrees */
    protected double phiHeight_ = 90;

    public ConicProjection(String name, int properties, int width, int height,
        int xmargin, int ymargin, double wf, double hf)
    {
        super(name, properties, width, height, xmargin, ymargin, wf, hf);
        // The last two flags make both bounds exclusive, so exactly ±90 is rejected while values
        // just inside are accepted.
        phi1Param_ = new DoubleParameter("Std. Parallel 1", "\u00b0",
            DEFAULT_PHI1, -90, 90, false, false);
        phi2Param_ = new DoubleParameter("Std. Parallel 2", "\u00b0",
            DEFAULT_PHI2, -90, 90, false, false);
        // Registered after the parameters are built, so their initial values cause no callback;
        // phi1_ and phi2_ start from the same defaults instead.
        addParameter(phi1Param_);
        addParameter(phi2Param_);
    }

    /** Reads the standard parallels and rescales. */
    @Override
    public void parameterChanged(ProjParameterEvent e)
    {
        // Both fields are re-read whichever parameter fired, so the event's source is not needed.
        phi1_ = phi1Param_.getValue();
        phi2_ = phi2Param_.getValue();
        autoscale();
    }
}
