package gov.nasa.giss.graphics.ps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PsDocumentTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesLandscapePageWithTheDrawing() throws Exception {
		File f = tmp.newFile("out.ps");
		PsDocument document = new PsDocument(PsDocument.LETTER_LANDSCAPE);
		new PsWriter(document, f);
		document.open();
		Graphics2D g2d = document.createGraphics(true);
		assertEquals(792, document.getSize().width);
		g2d.translate(72, 36);
		g2d.setColor(Color.RED);
		g2d.fillRect(0, 0, 100, 50);
		g2d.dispose();
		document.close();

		String ps = new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(ps.startsWith("%!PS-Adobe"));
		assertTrue(ps.contains("\nlandscape\n"));
		assertTrue(ps.contains("72.0000 36.0000 ] concat\n1.00000 0.00000 0.00000 RG"));
		assertTrue(ps.contains("100.000 50.0000 l"));
		assertTrue(ps.contains("showpage\n%%Trailer"));
		assertTrue(ps.trim().endsWith("%%EOF"));
	}
}
