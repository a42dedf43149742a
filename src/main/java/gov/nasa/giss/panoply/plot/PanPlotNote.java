/*
 * Draws multi-line text centred both ways in its piece. The font uses the master font name and the
 * notes height from the description, and is rebuilt whenever a font setting changes.
 */
package gov.nasa.giss.panoply.plot;

import gov.nasa.giss.graphics.GraphicUtilities;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * A note of one or more lines ('\n' separated), centred in the piece, in the notes font.
 */
public class PanPlotNote extends PanPlotPiece {

	protected PanPlotDescription description_;
	private String text_;
	private Font font_;

	public PanPlotNote(String text, PanPlotDescription description) {
		text_ = text;
		description_ = description;
		makeFont();
	}

	public void setText(String text) {
		text_ = text;
	}

	private void makeFont() {
		font_ = new Font(description_.getString("plot:font.master"), Font.PLAIN,
			description_.getInt("plot:font.height.notes"));
	}

	protected void paintPiece(Graphics2D gx, boolean printing) {
		// A null or empty text draws nothing.
		if(text_ == null || text_.length() == 0) return;
		gx.setFont(font_);
		gx.setColor(getForeground());
		FontMetrics fm = gx.getFontMetrics();
		String lines[] = text_.split("\n");
		// First baseline: the free space above the block of lines, plus the ascent; a 100-pixel
		// piece with two 15-pixel lines starts at 35 plus the ascent.
		float y = (getHeight() - lines.length * fm.getHeight()) / 2f + fm.getAscent();
		for(String line : lines) {
			GraphicUtilities.drawString(gx, line, (getWidth() - fm.stringWidth(line)) / 2f, y);
			y += fm.getHeight();
		}
	}

	protected void parameterChangedSelf(String pname) {
		if(pname == null || pname.equals("all") || pname.startsWith("plot:font.")) makeFont();
	}
}
