/*
 * Wraps FreeHEP's PSGraphics2D for a single page. The PsWriter constructor must run first, to hand
 * over its stream. open then creates the graphics on that stream, with letter paper, no margins
 * and no fitting, and starts the export. createGraphics gives copies for drawing, and close ends
 * the export. Calls out of this order, such as open without a writer or createGraphics before
 * open, meet null fields.
 */
package gov.nasa.giss.graphics.ps;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;

import org.freehep.graphicsbase.util.UserProperties;
import org.freehep.graphicsio.PageConstants;
import org.freehep.graphicsio.ps.PSGraphics2D;

/**
 * A one-page PostScript document on letter paper, drawn through FreeHEP's PostScript Graphics2D.
 * A PsWriter binds it to its file; then open, draw on createGraphics in points (origin at the
 * top left of the page, as getSize gives it) and close.
 */
public class PsDocument {

    /** Letter paper turned sideways, in points. */
    public static final Dimension LETTER_LANDSCAPE = new Dimension(792, 612);

    /**
     * Copied both on construction and in getSize, so the page size cannot change after the
     * document is made.
     */
    private Dimension size_;
    private PsWriter writer_;
    private PSGraphics2D graphics_;

    /**
     * @param size page size in points; a page wider than high is printed landscape
     */
    public PsDocument(Dimension size) {
        size_ = new Dimension(size);
    }

    void setWriter(PsWriter writer) {
        writer_ = writer;
    }

    /**
     * Starts the page and writes the file header.
     */
    public void open() {
        graphics_ = new PSGraphics2D(writer_.getOutputStream(), size_);
        UserProperties props = new UserProperties();
        props.setProperty(PSGraphics2D.PAGE_SIZE, PageConstants.LETTER);
        // With 792x612 the wider-than-high test picks landscape; 612x792 gives portrait.
        props.setProperty(PSGraphics2D.ORIENTATION,
            size_.width > size_.height ? PageConstants.LANDSCAPE : PageConstants.PORTRAIT);
        props.setProperty(PSGraphics2D.PAGE_MARGINS, new Insets(0, 0, 0, 0));
        // Zero margins and no fitting keep drawing coordinates as unscaled points on the page.
        props.setProperty(PSGraphics2D.FIT_TO_PAGE, false);
        graphics_.setProperties(props);
        graphics_.startExport();
    }

    /**
     * @param textAsShapes draw text as outlines rather than with the printer's fonts
     */
    public Graphics2D createGraphics(boolean textAsShapes) {
        // Each call returns a separate copy carrying its own text setting, so text-as-shapes can
        // be chosen per drawing pass without changing graphics_.
        PSGraphics2D g = (PSGraphics2D) graphics_.create();
        UserProperties props = new UserProperties();
        props.setProperty(PSGraphics2D.TEXT_AS_SHAPES, textAsShapes);
        g.setProperties(props);
        return g;
    }

    public Dimension getSize() {
        return new Dimension(size_);
    }

    /**
     * Ends the page, writes the trailer and closes the file.
     */
    public void close() {
        graphics_.endExport();
    }
}
