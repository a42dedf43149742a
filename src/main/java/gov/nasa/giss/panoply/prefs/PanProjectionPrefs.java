/*
 * Keeps one shared, lazily built table of map projection names with a visibility flag and
 * per-parameter string settings for each, behind static methods. The table is built from the
 * projection factory's names, with a regional equirectangular entry added in alphabetical
 * position. Every static accessor goes through getArray, which creates the table on first use, and
 * reset replaces it with a fresh one. Name lookups ignore case, and equirectangular entries cannot
 * be hidden one at a time.
 */
package gov.nasa.giss.panoply.prefs;

import gov.nasa.giss.map.ProjectionFactory;
import gov.nasa.giss.map.proj.AbstractProjection;
import gov.nasa.giss.map.proj.EquirectRegional;

import java.util.Vector;

// class to keep track of the visibility state of projections in the projection pulldown
// menu

public class PanProjectionPrefs
{
	private static final Boolean TRUE = Boolean.TRUE;
	private static final Boolean FALSE = Boolean.FALSE;
	/**
	 * Single shared instance; stays null until the first getArray call, and reset swaps it for a
	 * new one.
	 */
	private static PanProjectionPrefs pprefs_ = null;
	private ProjInfo projinfo_[];

	/**
	 * Devo projections are excluded before names are read. The regional entry goes just before the
	 * first name that sorts after it, ignoring case; for names "Albers", "Mollweide" the order
	 * becomes Albers, Equirectangular (Regional), Mollweide.
	 */
	private PanProjectionPrefs()
	{
		ProjectionFactory.setIncludeDevo(false);
		String projections[] = ProjectionFactory.getNames();
		projinfo_ = new ProjInfo[projections.length + 1];

		int offset = 0;
		boolean erAdded = false;
		for(String pname : projections){
			ProjInfo pi = new ProjInfo(pname, true);
			// insert the regional equirectangular entry in alphabetical order
			if(!erAdded && pname.compareToIgnoreCase("Equirectangular (Regional)") > 0){
				projinfo_[offset++] = new ProjInfo("Equirectangular (Regional)", true);
				erAdded = true; }
			projinfo_[offset++] = pi;
		}
	}

	/**
	 * Drops the regional entry, which holds the same interned string literal the constructor
	 * stored, and with visiblesOnly also drops hidden entries.
	 */
	public static Object[] getGlobal(boolean visiblesOnly)
	{
		ProjInfo pinfo[] = getArray();
		Vector v = new Vector(pinfo.length);
		
		for(ProjInfo pi : pinfo){
			if(pi.getName() != "Equirectangular (Regional)" && (!visiblesOnly || pi.isVisible()))
				v.add(pi.getName());
		}

		return(v.toArray());
	}
	
	/**
	 * With visiblesOnly, hidden entries are dropped but the regional entry is always kept.
	 */
	public static Object[] getAll(boolean visiblesOnly)
	{
		ProjInfo pinfo[] = getArray();
		Vector v = new Vector(pinfo.length);

		for(ProjInfo pi : pinfo)
			if(visiblesOnly == false || pi.isVisible() ||
				pi.getName() == "Equirectangular (Regional)")
				v.add(pi.getName());

		return(v.toArray());
	}

	/**
	 * Gives the same list as getAll(true).
	 */
	public static Object[] getVisibles()
	{
		ProjInfo pinfo[] = getArray();
		Vector v = new Vector(pinfo.length);

		for(ProjInfo pi : pinfo)
			if(pi.isVisible() || pi.getName() == "Equirectangular (Regional)")
				v.add(pi.getName());

		return(v.toArray());
	}

	/**
	 * Unknown names report false rather than failing.
	 */
	public static boolean isVisible(String pname)
	{
		ProjInfo pinfo[] = getArray();

		for(ProjInfo pi : pinfo)
			if(pi.getName().equalsIgnoreCase(pname))
				return(pi.isVisible());

		return(false);
	}
	
	public static void setVisible(String pname, String v)
	{
		setVisible(pname, Boolean.valueOf(v));
	}
	
	public static void setVisible(String pname, Boolean v)
	{
		setVisible(pname, v.booleanValue());
	}
	
	/**
	 * Any name starting with "equirect", ignoring case, is ignored here, so those entries keep the
	 * visibility they were built with unless setVisible(boolean) changes them all.
	 */
	public static void setVisible(String pname, boolean v)
	{
		if(pname.toLowerCase().indexOf("equirect") == 0)
			return;
		ProjInfo pi = getInfo(pname);
		if(pi != null)
			pi.setVisible(v);
	}
	
	/**
	 * Unlike the per-name setter, this also changes the equirectangular entries.
	 */
	public static void setVisible(boolean v)
	{
		ProjInfo pinfo[] = getArray();

		for(ProjInfo pi : pinfo)
			pi.setVisible(v);
	}
	
	/**
	 * Returns null both for an unknown projection name and for an id at or past that projection's
	 * parameter count.
	 */
	public static String getParam(String pname, int id)
	{
		ProjInfo pi = getInfo(pname);
		
		return(pi != null ? pi.getParam(id) : null);
	}

	public static void setParam(String pname, int id, String gp)
	{
		ProjInfo pi = getInfo(pname);
	
		if(pi != null) pi.setParam(id, gp);
	}

	private static ProjInfo getInfo(String pname)
	{
		ProjInfo pinfo[] = getArray();

		for(ProjInfo pi : pinfo)
			if(pi.getName().equalsIgnoreCase(pname))
				return(pi);
		return(null);
	}
	
	private static ProjInfo[] getArray()
	{
		if(pprefs_ == null) pprefs_ = new PanProjectionPrefs(); 
		return(pprefs_.getInfo());
	}
	
	private ProjInfo[] getInfo() { return(projinfo_); }

	/**
	 * Discards all visibility flags and parameters, restoring every entry to visible with unset
	 * parameters.
	 */
	public static void reset()
	{
		pprefs_ = new PanProjectionPrefs();
	}
	
	public class ProjInfo
	{
		private String pname_;
		private boolean visible_;
		private String params_[];
		
		/**
		 * Builds a 2 by 2 projection only to learn its parameter count; the regional entry is
		 * created directly, not through the factory. Every parameter slot starts out null, meaning
		 * unset.
		 */
		ProjInfo(String pname, boolean visible)
		{
			pname_ = pname;
			visible_ = visible;
			
			AbstractProjection projection;

			if(pname_.equalsIgnoreCase("Equirectangular (Regional)"))
				projection = new EquirectRegional(2, 2, 0, 0);
			else
				projection = ProjectionFactory.create(pname, 2, 2); 

			params_ = new String[projection.getParameterCount()];
			
			for(int i = 0; i < projection.getParameterCount(); i++)
				params_[i] = null;
		}
		
		String getName() { return(pname_); }
		
		boolean isVisible() { return(visible_); }
		
		void setVisible(boolean v) { visible_ = v; }
		
		/**
		 * Ids at or past the parameter count give null, matching an unset slot.
		 */
		String getParam(int id) {
			if(id >= params_.length) return(null);
			return(params_[id]); }
			
		/**
		 * Ids at or past the parameter count are silently ignored.
		 */
		void setParam(int id, String gp) {
			if(id >= params_.length) return;
			params_[id] = gp; }
	}
}
