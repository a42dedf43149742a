/*
 * Wraps a rank-2 HDF palette variable as a leaf node in the dataset tree and converts it into a
 * SimpleColorTable. The constructor calls getPalette at once, so a palette that is not standard,
 * not RGB or not rank 2 fails with NcException when the node is created, and later calls return
 * the cached table. The other overrides describe the node to the tree view, and getDetail gives an
 * HTML dump of the variable.
 */
package gov.nasa.giss.netcdf;

import gov.nasa.giss.graphics.colortable.SimpleColorTable;
import gov.nasa.giss.gui.treetable.TreeTableNode;

import java.awt.Color;

import ucar.ma2.Array;
import ucar.ma2.Index;
import ucar.nc2.Attribute;
import ucar.nc2.dataset.VariableDS;

/**
 * Represents a palette or color table associated with an HDF dataset.
 *
 */
public class NcHdfPalette extends NcNode {

// ATTRIBUTES

    private VariableDS varDS_;
    private NcDataset dataset_;

    private SimpleColorTable palette_;

// OPERATIONS

    public NcHdfPalette(NcDataset dataset, String varname) {
        this(dataset, dataset.findVariable(varname));
    }

    public NcHdfPalette(NcDataset dataset, VariableDS variable) {
        super();

        // The dataset becomes the tree parent of this node.
        setParent(dataset);

        dataset_ = dataset;
        varDS_ = variable;

        getPalette();
    }

    /**
     * Synchronized so that concurrent first calls build the table only once; after that the cached
     * palette_ is returned.
     */
    public synchronized SimpleColorTable getPalette() {
        if (palette_ != null) return palette_;

        Attribute verA = varDS_.findAttribute("PAL_VERSION");
        Attribute palTypeA = varDS_.findAttribute("PAL_TYPE");
        // A missing PAL_TYPE counts as STANDARD and a missing PAL_COLORMODEL counts as RGB; only
        // STANDARD and STANDARD8 pass this check.
        String palTypeS = (palTypeA == null ? "STANDARD" : palTypeA.getStringValue());
        if ((palTypeS.equals("STANDARD") == true) ||
            (palTypeS.equals("STANDARD8") == true)
        ) {
            ;
        }
        else {
            throw new NcException("I cannot parse range palettes.");
        }

        Attribute rangeIndexA = varDS_.findAttribute("RANGE_INDEX");
        Attribute palModelA = varDS_.findAttribute("PAL_COLORMODEL");
        String palModelS = (palModelA == null ? "RGB" : palModelA.getStringValue());
        if (palModelS.equals("RGB") != true) {
            throw new NcException("I only understand RGB.");
        }

        // Just in case...

        if (varDS_.getRank() != 2) {
            throw new NcException("Palette must have rank 2.");
        }

        // Process the palette data.

        palette_ = new SimpleColorTable();
        palette_.extractName(dataset_.getName());
        // The table name joins the name taken from the dataset and this variable's name with "+".
        palette_.setName(palette_.getName() + "+" + getName());
        palette_.setType("HDF");

        int[] shape = varDS_.getShape();
        // Each of the shape[0] rows is one color, and columns 0 to 2 hold red, green and blue.
        palette_.setColorCount(shape[0]);

        try {
            Array array = varDS_.read();
            Index index = array.getIndex();

            for (int ii = 0; ii < shape[0]; ++ii) {
                // Masking with 0xff maps signed byte values into 0 to 255, so a stored -1 becomes
                // 255, inside the range Color accepts.
                int r = array.getInt(index.set(ii, 0)) & 0xff;
                int g = array.getInt(index.set(ii, 1)) & 0xff;
                int b = array.getInt(index.set(ii, 2)) & 0xff;
                palette_.setColorAt(ii, new Color(r, g, b));
            }
        }
        catch (Exception exc) {
            // Any read failure is rethrown as NcException after its stack trace is printed.
            exc.printStackTrace();
            throw new NcException("Could not read HDF palette data");
        }

        return palette_;
    }

    public NcDataset getDataset() {
        return dataset_;
    }

// NcNode PUBLIC METHODS

    @Override
    public boolean isLeaf() {
        return true;
    }

    @Override
    public boolean getAllowsChildren() {
        return false;
    }

    @Override
    public Object getObject() {
        return varDS_;
    }

    @Override
    public String getName() {
        return varDS_.getName();
    }

    @Override
    public TreeTableNode[] getChildren() {
        return null;
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    @Override
    public String getNcType() {
        return "HDF Palette";
    }

    @Override
    public String getLongName() {
        return getName();
    }

    @Override
    public String getDetail() {
        StringBuffer sb = new StringBuffer("");

        sb.append("<html><body>");
        sb.append("<h3>Palette \"").append(getName()).append("\"</h3>\n");
        sb.append("<hr>");
        sb.append("<pre>");
        sb.append(varDS_.toString());
        sb.append("\n");
        sb.append("</pre>");
        sb.append("</body></html>");

        return sb.toString();
    }

    @Override
    public String getDetailType() {
        // Tells the viewer to render the string from getDetail as HTML.
        return "text/html";
    }

}
