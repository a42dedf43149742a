/*
 * Checks that TiffWriter output reads back through the JDK's Image I/O TIFF reader. For an opaque
 * and an alpha RGB image in turn, it writes a small picture with a software string and two ASCII
 * entries added by a subclass. It then reads the file back and compares every pixel and the three
 * tag values, looked up by their numeric tags.
 */
package gov.nasa.giss.img;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.stream.ImageInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TiffWriterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A subclass adds its own entries, as the GeoTIFF writer does. */
	private static class ArtistTiffWriter extends TiffWriter {
		ArtistTiffWriter(String artist) {
			// The count for an ASCII entry is the string length plus one, leaving room for the NUL
			// that TIFF puts after ASCII text; "Maps" likewise gets 5.
			addEntry(new TiffIfdEntry(TiffTag.ARTIST, TiffFieldType.ASCII, artist.length() + 1)
				.setStringValue(artist));
			addEntry(new TiffIfdEntry(TiffTag.IMAGE_DESCRIPTION, TiffFieldType.ASCII, 5).setStringValue("Maps"));
		}
	}

	@Test
	public void writtenTiffReadsBackWithPixelsAndTags() throws Exception {
		for (int type : new int[] { BufferedImage.TYPE_INT_RGB, BufferedImage.TYPE_INT_ARGB }) {
			BufferedImage img = new BufferedImage(5, 3, type);
			for (int y = 0; y < 3; y++)
				for (int x = 0; x < 5; x++)
					img.setRGB(x, y, 0x80000000 | (x * 50) << 16 | (y * 100) << 8 | 7 * x * y);
			// A fully transparent white corner checks that zero alpha survives the ARGB pass.
			img.setRGB(4, 2, 0x00FFFFFF);

			TiffWriter writer = new ArtistTiffWriter("Tester");
			writer.setSoftware("Sw 1.0");
			writer.setImage(img);
			File f = tmp.newFile();
			writer.write(f);

			ImageInputStream in = ImageIO.createImageInputStream(f);
			ImageReader reader = ImageIO.getImageReaders(in).next();
			reader.setInput(in);
			BufferedImage back = reader.read(0);
			for (int y = 0; y < 3; y++)
				for (int x = 0; x < 5; x++)
					assertEquals(img.getRGB(x, y), back.getRGB(x, y));
			TIFFDirectory dir = TIFFDirectory.createFromMetadata(reader.getImageMetadata(0));
			assertEquals("Sw 1.0", dir.getTIFFField(0x0131).getAsString(0));
			assertEquals("Tester", dir.getTIFFField(0x013B).getAsString(0));
			assertEquals("Maps", dir.getTIFFField(0x010E).getAsString(0));
			in.close();
		}
	}
}
