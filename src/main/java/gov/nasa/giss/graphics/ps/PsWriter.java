/*
 * Opens a buffered file stream, wraps it in a filter that edits the PostScript as it passes, and
 * gives it to the document, so PSGraphics2D writes through the filter.
 */
package gov.nasa.giss.graphics.ps;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Binds a PsDocument to the file it is written to; PsDocument.close closes the file.
 */
public class PsWriter {

    private OutputStream ostream_;

    public PsWriter(PsDocument document, File file) throws FileNotFoundException {
        // The PageEnd filter sits above the buffer, so it sees every byte before buffering.
        ostream_ = new PageEnd(new BufferedOutputStream(new FileOutputStream(file)));
        document.setWriter(this);
    }

    OutputStream getOutputStream() {
        return ostream_;
    }

    /**
     * The library's PostScript leaves the dictionaries of its setup open and never shows the
     * page; this stream closes them and shows the page just before the trailer.
     */
    private static class PageEnd extends FilterOutputStream {
        /**
         * Bytes that match a prefix of this marker are held back until the match either completes
         * or breaks.
         */
        private static final byte[] TRAILER = "%%Trailer".getBytes(StandardCharsets.ISO_8859_1);
        private int matched_;

        PageEnd(OutputStream out) {
            super(out);
        }

        /**
         * FilterOutputStream routes array writes through this method byte by byte, so every byte
         * is inspected.
         */
        public void write(int b) throws IOException {
            if (b == TRAILER[matched_]) {
                if (++matched_ == TRAILER.length) {
                    // Closing the two dictionaries, restoring the saved state and showing the page
                    // are written just before the marker, which then follows unchanged; the match
                    // count restarts at zero.
                    out.write("end end restore showpage\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.write(TRAILER);
                    matched_ = 0;
                }
                return;
            }
            // On a mismatch the held prefix is written first; the current byte then starts a new
            // match if it is "%" and otherwise passes through. For example, "x%%Tq" passes x,
            // holds "%%T", then on q writes "%%T" and q.
            out.write(TRAILER, 0, matched_);
            matched_ = (b == TRAILER[0]) ? 1 : 0;
            if (matched_ == 0) out.write(b);
        }
    }
}
