/*
 * Writes one empty landscape letter page to a temporary file. It then searches the PostScript text
 * for the orientation and for showpage placed before the trailer.
 */
package gov.nasa.giss.graphics.ps;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PsDocumentTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A page wider than high is printed landscape, and the page is shown before the trailer. */
	@Test
	public void writesLandscapePageAndShowsIt() throws Exception {
		File f = tmp.newFile("out.ps");
		PsDocument document = new PsDocument(PsDocument.LETTER_LANDSCAPE);
		// Kept in no variable; creating it is enough for the document's output to reach the file.
		new PsWriter(document, f);
		document.open();
		document.close();

		// ISO-8859-1 maps every byte to one char, so the searches work whatever bytes the file
		// holds.
		String ps = new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(ps.contains("\nlandscape\n"));
		assertTrue(ps.contains("showpage\n%%Trailer"));
	}
}
