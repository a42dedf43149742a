/*
 * Draws short-lived overlays on a transparent component laid over a plot: either a dashed, lightly
 * tinted drag rectangle or a yellowish box of text beside a marked point. Callers pick what
 * appears with setContentType and supply the matching rectangle, point or text through the
 * setters, then repaint. paintComponent reads that shared state and dispatches to one of two
 * painters. Each painter works on its own copy of the Graphics and disposes it at the end.
 */
package gov.nasa.giss.panoply.plotframe;

import gov.nasa.giss.graphics.GraphicUtilities;
import gov.nasa.giss.panoply.utils.PanUtilities;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JFrame;

/********************************************************
 * A simple component that sits on top of the data limner.
 * It draws transient plot elements such as a drag frame and
 * ID information boxes.
 */

public class PanPlotGlass extends JComponent {
    
    /**
     * Chooses what paintComponent draws; NONE leaves the component fully transparent.
     */
    public static enum ContentType { NONE, TEXT_BOX, DRAG_FRAME };
    
    private static final Color DRAG_FRAME_COLOR = Color.WHITE;
    private static final Color DRAG_BACK_COLOR = Color.WHITE;
    private static final Color DATA_FRAME_COLOR = Color.GRAY;
    private static final Color DATA_TEXT_COLOR = Color.BLACK;
    private static final Color DATA_BACK_COLOR = new Color(0xff, 0xff, 0xdd);
    
    private static final BasicStroke DATA_STROKE = new BasicStroke(1f);
    /**
     * Dashed outline for the drag frame, using the dash pattern 3 on, 2 off.
     */
    private static final BasicStroke DRAG_STROKE = PanUtilities.buttMiterStroke(
        100, new float[] { 3, 2, 3, 2 });
    
    /**
     * Lets the plot show through the white drag fill at 25% opacity.
     */
    private static final AlphaComposite DRAG_ALPHA =
        AlphaComposite.getInstance (AlphaComposite.SRC_OVER, 0.25f);
    
    /**
     * Horizontal and vertical padding, in pixels, between the text box border and its text.
     */
    private static final int BOX_X_MARGIN = 5;
    private static final int BOX_Y_MARGIN = 3;
    
    /**
     * Starts as NONE, so nothing is painted until a caller chooses a content type.
     */
    private ContentType contentType_ = ContentType.NONE;
    private Rectangle rectangle_;
    private Point point_;
    private String text_;
    
    
    /************************************************************
     * Constructor
     */
    
    public PanPlotGlass () {
        super(); 
        // Non-opaque so Swing does not fill the background and the plot beneath stays visible.
        setOpaque (false);
        setFont (new Font ("SansSerif", Font.PLAIN, 10));
    }
    
    public void setContentType (ContentType ct) { contentType_ = ct; }
    public void setPoint (Point point) { point_ = point; }
    public void setRectangle (Rectangle rectangle) { rectangle_ = rectangle; }
    public void setText (String text) { text_ = text; }
    
    
    /**********************************************************
     * Make it so.
     */
    
    public void paintComponent (Graphics g) {
        // Only the field set through setContentType decides which painter runs, so a rectangle,
        // point or text left over from earlier is ignored under another type.
        if (contentType_ == ContentType.NONE) return;
        else if (contentType_ == ContentType.TEXT_BOX) paintText (g);
        else if (contentType_ == ContentType.DRAG_FRAME) paintDrag (g);
    }
    
    
    /**********************************************************
     * Paint the drag frame.
     */
    
    private void paintDrag (Graphics g) {
        // A drag with zero width or height has no area, so nothing is drawn.
        if (rectangle_.width == 0 || rectangle_.height == 0) return;
        // Works on a copy so the color, stroke and composite changes below stay off the caller's
        // Graphics; the copy is disposed at the end.
        Graphics2D g2d = (Graphics2D) g.create();
        GraphicUtilities.antialias (g2d);
        g2d.setPaintMode ();
        g2d.setColor (DRAG_FRAME_COLOR);
        g2d.setStroke (DRAG_STROKE);
        GraphicUtilities.drawRect (g2d, rectangle_.x, rectangle_.y, rectangle_.width, rectangle_.height);
        // The outline is drawn first at full opacity, then the fill is blended over it at 25%
        // alpha.
        g2d.setComposite (DRAG_ALPHA);
        g2d.setColor (DRAG_BACK_COLOR);
        GraphicUtilities.fillRect (g2d, rectangle_.x, rectangle_.y, rectangle_.width, rectangle_.height);
        g2d.dispose();

    }
    
    
    /********************************************************
     * Paint the text box.
     */
    
    private void paintText (Graphics g) {
        // Nothing is drawn without an anchor point and some text.
        if (point_ == null || text_ == null || text_.length() == 0) return;

        Graphics2D g2d = (Graphics2D) g.create();
        GraphicUtilities.antialias (g2d);
        
        int x = point_.x, y = point_.y;
        
        // Draw the indicator lines. 
        
        g2d.setColor (DATA_TEXT_COLOR);
        g2d.setStroke (DATA_STROKE);
        
        // Marks the anchor point with a small cross reaching 3 pixels each way.
        g2d.drawLine (x - 3, y, x + 3, y);
        g2d.drawLine (x, y - 3, x, y + 3);
        
        // Figure out the dimensions of the data box.
        
        g2d.setFont (getFont());
        
        FontMetrics fm = g2d.getFontMetrics (getFont());
        int lineHeight = fm.getHeight();
        int lineAscent = fm.getAscent();
        // Splits the text at newlines; StringTokenizer skips empty tokens, so blank lines are
        // dropped and numLines counts only non-empty lines.
        StringTokenizer t = new StringTokenizer (text_.toString(), "\n");
        int numLines = t.countTokens();
        String[] lines = new String[numLines];
        for (int i = 0; i < numLines; i++) lines[i] = t.nextToken();
        int twidth = 0;
        // The box width is the widest line plus a margin on each side.
        for (String line : lines) twidth = Math.max (twidth, fm.stringWidth(line));
        twidth += 2 * BOX_X_MARGIN;
        
        // The usable width is the top-level frame's width minus 40 pixels.
        int awidth = ((JFrame) getTopLevelAncestor()).getWidth() - 40;
                
        // A point in the left half gets the box to its right, and one in the right half gets it to
        // its left. Example: awidth 760, twidth 100. For x = 600 the box lands at 600 - 2 - 100 =
        // 498. For x = 100 it lands at 102, unless its right edge would pass 740, in which case it
        // is pulled back to end there.
        if (x < awidth / 2) {
            x += 2;
            if (x + twidth > awidth - 20) x -= x + twidth - (awidth - 20);
        } else {
            x -= 2 + twidth;
            // Keeps the left edge at least 20 pixels in from the component's edge.
            if (x < 20) x += 20 - x;
        }
        // The box top sits 5 pixels below the point, so it clears the cross.
        y += 5;
        int theight = numLines * lineHeight + 2 * BOX_Y_MARGIN;
        
        // Draw the data box.
        
        g2d.setColor (DATA_BACK_COLOR);
        GraphicUtilities.fillRect (g2d, x, y, twidth, theight);
        
        g2d.setColor (DATA_FRAME_COLOR);
        g2d.setStroke (DATA_STROKE);
        GraphicUtilities.drawRect (g2d, x, y, twidth, theight);
        x += BOX_X_MARGIN;
        // drawString takes a baseline, so the first line starts at the top margin plus the font
        // ascent.
        y += BOX_Y_MARGIN + lineAscent;
        
        g2d.setColor (DATA_TEXT_COLOR);
        
        for (int i = 0; i < numLines; i ++) {
            g2d.drawString (lines[i], x, y);
            y += lineHeight;
        }
        
        g2d.dispose();
    }

}

/* end class PanPlotGlass */
