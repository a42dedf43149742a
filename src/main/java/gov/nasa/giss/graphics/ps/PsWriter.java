package gov.nasa.giss.graphics.ps;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Binds a PsDocument to the file it is written to; PsDocument.close closes the file.
 */
public class PsWriter {

    private OutputStream ostream_;

    public PsWriter(PsDocument document, File file) throws FileNotFoundException {
        ostream_ = new BufferedOutputStream(new FileOutputStream(file));
        document.setWriter(this);
    }

    OutputStream getOutputStream() {
        return ostream_;
    }
}
