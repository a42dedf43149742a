/*
 * Common contract for the dataset tree nodes, plus detailPage, which subclasses use to show
 * library text as preformatted HTML.
 */
package gov.nasa.giss.netcdf;

import gov.nasa.giss.gui.treetable.TreeTableNode;

/**
 * A dataset, variable or palette in the tree of open datasets.
 */
public abstract class NcNode extends TreeTableNode
{
    /** Short kind label shown in the tree's type column. */
    public abstract String getNcType();

    public abstract String getLongName();

    /** Text for the detail pane, in the content type given by getDetailType. */
    public abstract String getDetail();

    public abstract String getDetailType();

    /**
     * An HTML page with a heading and the text in a pre block.
     */
    protected static String detailPage(String heading, String text)
    {
        // The ampersand is replaced first; otherwise the ampersands just added for the angle
        // brackets would be escaped a second time.
        String pre = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<html><body><h3>" + heading + "</h3>\n<hr><pre>" + pre + "\n</pre></body></html>";
    }
}
