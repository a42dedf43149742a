/*
 * File chooser filter that accepts directories and any file whose name ends in an extension from
 * one or more groups. The constructor collects the extensions for the chosen grouping. ALL passes
 * every group check, so it gathers all of the extensions, and its own description is set last.
 */
package gov.nasa.giss.panoply.utils;

import gov.nasa.giss.graphics.colortable.ColorTableFilenameFilter;
import gov.nasa.giss.netcdf.NcFilenameFilter;

import java.io.File;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

public class PanReadableFileFilter extends FileFilter {

	public enum Grouping
	{
		ALL,
		DATASETS,
		COLORTABLES,
		CONTINENTS
	}

    private String description_;

    private String[] extensions_;

    public PanReadableFileFilter(Grouping grouping) {
        Vector<String> extensions = new Vector<String>(24);

        // Each matching group overwrites description_, so only the last block's text remains. A
        // null grouping matches no group, which leaves no description and no extensions, so only
        // directories are accepted.
        if ((grouping == Grouping.ALL) || (grouping == Grouping.DATASETS)) {
            description_ = "All readable datasets";
            for (String s: NcFilenameFilter.getExtensions()) {
				extensions.add(s);
			}
        }

        if ((grouping == Grouping.ALL) || (grouping == Grouping.COLORTABLES)) {
            description_ = "All color tables";
            for (String s: ColorTableFilenameFilter.EXTENSIONS) {
				extensions.add(s);
			}
        }

        if ((grouping == Grouping.ALL) || (grouping == Grouping.CONTINENTS)) {
            description_ = "All continents files";
			extensions.add("cno");
			extensions.add("cnob");
			extensions.add("gif");
			extensions.add("png");
        }

        if (grouping == Grouping.ALL) {
            description_ = "All readable files";
        }

        extensions_ = extensions.toArray(new String[0]);
    }

    @Override
    public boolean accept(File f) {
        if (f.isDirectory()) {
			return true;
		}

        return accept(f.getName());
    }

    public boolean accept(String fname) {
        String lcname = fname.toLowerCase();
        for (String extension: extensions_) {
            // The name is lowercased but the extension is not, so entries must be lowercase. For
            // example, World.CNOB becomes world.cnob, which matches cnob but not cno.
            if (lcname.endsWith("." + extension)) {
				return true;
			}
        }
        return false;
    }

    @Override
    public String getDescription() {
        return description_;
    }
}
