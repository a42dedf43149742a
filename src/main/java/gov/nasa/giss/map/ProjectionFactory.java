/*
 * Ties projection names to classes by reflection: each class's public static PROJECTION_NAME gives
 * its name, and its public four-int constructor builds it. getNames lists LISTED, hiding
 * development names unless the static flag allows them. create finds any LISTED class regardless
 * of that flag, plus EquirectRegional, which getNames never lists.
 */
package gov.nasa.giss.map;

import gov.nasa.giss.map.proj.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Makes map projections by name.
 */
public class ProjectionFactory
{
    /** Projections listed by getNames; names starting "(DEVO)" only when included. */
    private static final Class<?>[] LISTED = {
        Aitoff.class, AlbersEqualAreaConic.class, AzimuthalEqualArea.class,
        EquidistantConic.class, Equirectangular.class, GoodeHomolosine.class,
        GottEqualArea.class, GringortenCogley.class, Hammer.class, HillEucyclic.class,
        Hoelzel.class, LambertConformalConic.class, McBrydeS2.class, McBrydeS3.class,
        MillerCylindric.class, Mollweide.class, OrteliusOval.class, Orthographic.class,
        Parabolic.class, PutninsP2.class, QuarticAuthalic.class, RaiszArmadillo.class,
        RaiszHalfEllipsoidal.class, Sinusoidal.class, Stereographic.class,
        Wagner8.class, Wagner9.class};

    private static final String DEVO_PREFIX = "(DEVO)";

    /**
     * Static, so one setting applies to every caller; false hides development projections.
     */
    private static boolean includeDevo_ = false;

    private ProjectionFactory()
    {
    }

    /** Whether getNames lists the projections still in development. */
    public static void setIncludeDevo(boolean b)
    {
        includeDevo_ = b;
    }

    /** Returns the names of the projections, sorted. */
    public static String[] getNames()
    {
        List<String> names = new ArrayList<String>();
        for (Class<?> c : LISTED)
        {
            String name = nameOf(c);
            // Names starting with DEVO_PREFIX are dropped unless the flag is set.
            if (includeDevo_ || !name.startsWith(DEVO_PREFIX))
                names.add(name);
        }
        Collections.sort(names);
        return names.toArray(new String[names.size()]);
    }

    /**
     * Makes the named projection (a listed one or "Equirectangular (Regional)")
     * for a target of width x height pixels, without margins, with its
     * parameters applied. Returns null for an unknown name.
     */
    public static AbstractProjection create(String name, int width, int height)
    {
        // Lookup is by exact, case-sensitive name and ignores includeDevo_, so a hidden projection
        // can still be made by name.
        for (Class<?> c : LISTED)
            if (nameOf(c).equals(name))
                return create(c, width, height);
        if (EquirectRegional.PROJECTION_NAME.equals(name))
            return create(EquirectRegional.class, width, height);
        return null;
    }

    private static AbstractProjection create(Class<?> c, int width, int height)
    {
        try
        {
            // A class without a public (int, int, int, int) constructor, or one whose constructor
            // throws, ends up as IllegalStateException.
            AbstractProjection p = (AbstractProjection) c.getConstructor(
                int.class, int.class, int.class, int.class).newInstance(width, height, 0, 0);
            // Some projections size themselves from their parameters only here.
            p.parameterChanged(null);
            return p;
        }
        catch (ReflectiveOperationException exc)
        {
            throw new IllegalStateException(exc);
        }
    }

    private static String nameOf(Class<?> c)
    {
        try
        {
            // The field is static, so null stands in for an instance; a class without a public
            // PROJECTION_NAME fails with IllegalStateException.
            return (String) c.getField("PROJECTION_NAME").get(null);
        }
        catch (ReflectiveOperationException exc)
        {
            throw new IllegalStateException(exc);
        }
    }
}
