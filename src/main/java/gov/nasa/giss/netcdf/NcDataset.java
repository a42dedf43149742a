/*
 * Opens a dataset through NetcdfDataset.openDataset and builds one child node per VariableDS at
 * once, so the tree lists every variable as soon as the dataset opens. Both public constructors
 * reduce their argument to a URI and share one private constructor, which also derives the short
 * name shown in the tree. Variable lookup, CDL export and detail text all go through the open
 * NetcdfDataset or the file it wraps.
 */
package gov.nasa.giss.netcdf;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import ucar.nc2.Attribute;
import ucar.nc2.NCdumpW;
import ucar.nc2.NetcdfFile;
import ucar.nc2.Variable;
import ucar.nc2.dataset.NetcdfDataset;
import ucar.nc2.dataset.VariableDS;

/**
 * An open dataset, local or remote, read with coordinate systems. Its children are its variables,
 * with HDF palette variables (those with a PAL_VERSION attribute) as NcHdfPalette nodes.
 */
public class NcDataset extends NcNode
{
    private NetcdfDataset dataset_;
    private URL url_;
    private String name_;

    public NcDataset(File file) throws NcException
    {
        // getAbsoluteFile resolves a relative name against the working directory before it becomes
        // a URI.
        this(file.getAbsoluteFile().toURI());
    }

    /**
     * Opens a file: URL as the local file, any other URL (e.g. OPeNDAP over http) as given.
     */
    public NcDataset(URL url) throws NcException
    {
        this(toURI(url));
    }

    private NcDataset(URI uri) throws NcException
    {
        boolean local = "file".equals(uri.getScheme());
        // A file URI is turned back into a platform path for the library; any other URI is passed
        // as text.
        String location = (local ? new File(uri).getPath() : uri.toString());
        // Backslashes on Windows become slashes, so the name can be cut at the last slash just as
        // for remote paths.
        String path = (local ? location.replace(File.separatorChar, '/') : uri.getPath());
        // For the path /data/sst.nc, lastIndexOf gives 5 and the name is sst.nc. With no slash at
        // all, -1 + 1 keeps the whole path.
        name_ = path.substring(path.lastIndexOf('/') + 1);
        try {
            url_ = uri.toURL();
            dataset_ = NetcdfDataset.openDataset(location);
        }
        catch (IOException exc) {
            // The IOException becomes the unchecked NcException, and only its message is kept.
            throw new NcException("Could not open " + location + ": " + exc.getMessage());
        }
        // Only VariableDS variables become children; any other Variable is left out of the tree.
        for (Variable v : dataset_.getVariables()) {
            if (v instanceof VariableDS) {
                add(makeNode((VariableDS) v));
            }
        }
    }

    private static URI toURI(URL url)
    {
        try {
            return url.toURI();
        }
        catch (URISyntaxException exc) {
            throw new NcException("Bad URL " + url);
        }
    }

    /**
     * A palette that cannot be read as one is shown as a plain variable.
     */
    private NcNode makeNode(VariableDS v)
    {
        // The attribute name is matched exactly, unlike the case-insensitive title lookup in
        // getLongName.
        if (v.findAttribute("PAL_VERSION") != null) {
            try {
                return new NcHdfPalette(this, v);
            }
            catch (NcException exc) {
                // Only NcException is caught here, so any other exception from NcHdfPalette still
                // stops the dataset from opening.
                System.err.println("WARNING: " + v.getName() + ": " + exc.getMessage());
            }
        }
        return new NcVariable(this, v);
    }

    public NetcdfDataset getDataset()
    {
        return dataset_;
    }

    /** Returns null if there is no such variable. */
    public VariableDS findVariable(String name)
    {
        Variable v = dataset_.findVariable(name);
        // A name that exists but is not a VariableDS also gives null.
        return (v instanceof VariableDS ? (VariableDS) v : null);
    }

    public URL getURL()
    {
        return url_;
    }

    /**
     * The file as stored, without the attributes that coordinate-system building adds.
     */
    private NetcdfFile getFile()
    {
        NetcdfFile f = dataset_.getReferencedFile();
        // When the dataset wraps no other file, the dataset itself is used.
        return (f != null ? f : dataset_);
    }

    /**
     * Writes the dataset as CDL, header and data, as ncdump does.
     */
    public void printCdl(File file) throws IOException
    {
        PrintWriter pw = new PrintWriter(new FileWriter(file));
        try {
            NCdumpW.print(getFile(), pw, NCdumpW.WantValues.all, false, false, null, null);
        }
        finally {
            // Closing in finally releases the file even when printing throws.
            pw.close();
        }
    }

// NcNode PUBLIC METHODS

    @Override
    public String getName()
    {
        return name_;
    }

    @Override
    public Object getObject()
    {
        return dataset_;
    }

    @Override
    public boolean getAllowsChildren()
    {
        return true;
    }

    @Override
    public String getNcType()
    {
        // The library's file type id, used as the tree's type label.
        return dataset_.getFileTypeId();
    }

    /** The title attribute, or "". */
    @Override
    public String getLongName()
    {
        Attribute a = dataset_.findGlobalAttributeIgnoreCase("title");
        // A numeric title attribute is ignored as well.
        return (a != null && a.isString() ? a.getStringValue() : "");
    }

    @Override
    public String getDetail()
    {
        return detailPage("Dataset \"" + name_ + "\"", getFile().toString());
    }

    @Override
    public String getDetailType()
    {
        return "text/html";
    }
}
