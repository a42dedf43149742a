/*
 * Holds one image and writes it as a GIF on demand; write throws IOException when ImageIO has no
 * GIF writer for the image's type.
 */
package gov.nasa.giss.img;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Writes an image as a GIF file through ImageIO, which reduces its colors to a palette.
 */
public class GifWriter {

	private BufferedImage image_;

	public GifWriter(BufferedImage image) {
		image_ = image;
	}

	public void write(File f) throws IOException {
		if (!ImageIO.write(image_, "gif", f))
			throw new IOException("No GIF writer for this image");
	}
}
