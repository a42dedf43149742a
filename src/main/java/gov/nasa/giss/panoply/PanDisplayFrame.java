/*
 * Abstract frame that can save its picture in three ways: as a raster image through getImage or
 * paintImage, as PDF through an open writer and document, and as PostScript through an open
 * PsDocument. Subclasses supply all four drawing methods; the frame itself opens and closes no
 * documents.
 */
package gov.nasa.giss.panoply;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfWriter;

import gov.nasa.giss.graphics.ps.PsDocument;

import java.awt.image.BufferedImage;

/**
 * A frame that shows a picture which can be saved: as an image, as a page of a PDF document or as
 * a page of a PostScript document.
 */
public abstract class PanDisplayFrame extends PanFrame
{
	public PanDisplayFrame(String title)
	{
		super(title);
	}

	/** A new image of the picture, at its size on screen. */
	public abstract BufferedImage getImage();

	/** Paints the picture into an image at least as large as the picture. */
	public abstract void paintImage(BufferedImage img);

	/** Paints the picture onto the current page of an open PDF document. */
	public abstract void paintContentPDF(PdfWriter writer, Document document);

	/** Paints the picture onto the page of an open PostScript document. */
	public abstract void paintContentPs(PsDocument document);
}
