/*
 * Gathers the attribute reads that several classes share, so each caller gets trimmed strings or
 * null-checked lookups without repeating the checks.
 */
package gov.nasa.giss.netcdf;

import ucar.nc2.Attribute;
import ucar.nc2.Variable;
import ucar.nc2.dataset.VariableDS;

/**
 * Static helpers for reading common attributes of netCDF variables.
 */
public final class NcUtilities
{
    private NcUtilities() { }

    /**
     * Returns the units attribute, or "" if there is none.
     */
    public static String getUnits(Variable v)
    {
        String units = v.getUnitsString();
        // Trimmed, so units with stray spaces compare equal to the clean form.
        return (units == null ? "" : units.trim());
    }

    /**
     * Returns the long_name attribute, or the variable's name if there is none.
     */
    public static String getLongName(Variable v)
    {
        Attribute a = v.findAttributeIgnoreCase("long_name");
        // A blank or non-string long_name counts as missing, and the attribute name is matched
        // ignoring case.
        if (a != null && a.isString() && a.getStringValue().trim().length() > 0) {
            return a.getStringValue().trim();
        }
        return v.getName();
    }

    /** True if the units name degrees north, as CF spells them. */
    public static boolean isLatitudeVar(VariableDS v)
    {
        return hasDegreeUnits(v, "north", "n");
    }

    /** True if the units name degrees east, as CF spells them. */
    public static boolean isLongitudeVar(VariableDS v)
    {
        return hasDegreeUnits(v, "east", "e");
    }

    /**
     * Returns the variable named by the grid_mapping attribute, or null.
     */
    public static VariableDS findGridMapping(NcDataset dataset, VariableDS v)
    {
        Attribute a = v.findAttribute("grid_mapping");
        // The value is trimmed before the lookup, and a name with no matching VariableDS gives
        // null through findVariable.
        return (a != null && a.isString() ? dataset.findVariable(a.getStringValue().trim()) : null);
    }

    /**
     * Accepts degree[s]_north, degree[s]_N and degree[s]N (and the east forms), ignoring case.
     */
    private static boolean hasDegreeUnits(VariableDS v, String word, String letter)
    {
        String units = getUnits(v).toLowerCase();
        // matches requires the whole string to fit: degrees_north and degreen pass, but degrees
        // north with a space does not.
        return units.matches("degrees?_?(" + word + "|" + letter + ")");
    }
}
