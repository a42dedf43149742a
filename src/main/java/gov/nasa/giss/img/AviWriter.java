/*
 * Builds the AVI in place: the constructor writes the fixed headers with placeholder sizes and
 * counts, addFrame appends each image as a JPEG chunk and records where it went, and close writes
 * the index, then seeks back to fill the placeholders. Calls must come in that order, and the file
 * is only complete after close. Every number is written little-endian.
 */
package gov.nasa.giss.img;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * Writes images as the frames of a Motion-JPEG AVI video: a RIFF file with one video stream, each
 * frame a JPEG chunk, and an index. Open with the frame size and rate, add frames, then close.
 */
public class AviWriter {

	private static final int AVIF_HASINDEX = 0x10;
	private static final int AVIIF_KEYFRAME = 0x10;
	/** Positions of the sizes and counts that close writes. */
	private static final int RIFF_SIZE = 4, AVIH_FRAMES = 48, STRH_LENGTH = 140, MOVI_SIZE = 216;

	private RandomAccessFile file_;
	/**
	 * One {offset from the "movi" tag, unpadded JPEG size} pair per frame, in frame order.
	 */
	private ArrayList<int[]> index_ = new ArrayList<int[]>();

	public AviWriter(File f, int width, int height, int fps) throws IOException {
		file_ = new RandomAccessFile(f, "rw");
		file_.setLength(0);
		fourcc("RIFF"); int32(0); fourcc("AVI ");
		fourcc("LIST"); int32(192); fourcc("hdrl");
		fourcc("avih"); int32(56);
		// Microseconds per frame: 25 fps gives 40000; an fps of zero throws ArithmeticException.
		int32(1000000 / fps); int32(0); int32(0); int32(AVIF_HASINDEX);
		int32(0); int32(0); int32(1); int32(0); int32(width); int32(height);
		int32(0); int32(0); int32(0); int32(0);
		fourcc("LIST"); int32(116); fourcc("strl");
		fourcc("strh"); int32(56);
		fourcc("vids"); fourcc("MJPG"); int32(0); int32(0); int32(0);
		int32(1); int32(fps); int32(0); int32(0); int32(0); int32(-1); int32(0);
		int16(0); int16(0); int16(width); int16(height);
		fourcc("strf"); int32(40);
		int32(40); int32(width); int32(height); int16(1); int16(24); fourcc("MJPG");
		int32(width * height * 3); int32(0); int32(0); int32(0); int32(0);
		// The list size is left 0 for close to fill; frame data begins right after this tag, at
		// byte 224.
		fourcc("LIST"); int32(0); fourcc("movi");
	}

	/** Adds the image, which must have no transparency, as the next frame. */
	public void addFrame(BufferedImage img) throws IOException {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		if (!ImageIO.write(img, "jpeg", jpeg))
			throw new IOException("No JPEG writer for this image");
		// Offsets count from the "movi" tag at byte 220 (MOVI_SIZE + 4), so the first frame,
		// written at byte 224, gets offset 4.
		int offset = (int) file_.getFilePointer() - (MOVI_SIZE + 4);
		fourcc("00dc"); int32(jpeg.size());
		file_.write(jpeg.toByteArray());
		// Chunks are padded to an even length, but the chunk header and the index keep the
		// unpadded size.
		if ((jpeg.size() & 1) != 0)
			file_.write(0);
		index_.add(new int[] { offset, jpeg.size() });
	}

	/** Writes the index and the sizes and closes the file. */
	public void close() throws IOException {
		int moviEnd = (int) file_.getFilePointer();
		fourcc("idx1"); int32(16 * index_.size());
		for (int[] e : index_) {
			fourcc("00dc"); int32(AVIIF_KEYFRAME); int32(e[0]); int32(e[1]);
		}
		int end = (int) file_.getFilePointer();
		// The RIFF size leaves out the 8 bytes of the tag and of the size field itself.
		file_.seek(RIFF_SIZE); int32(end - 8);
		file_.seek(AVIH_FRAMES); int32(index_.size());
		file_.seek(STRH_LENGTH); int32(index_.size());
		file_.seek(MOVI_SIZE); int32(moviEnd - MOVI_SIZE - 4);
		file_.close();
	}

	private void fourcc(String s) throws IOException {
		file_.writeBytes(s);
	}

	private void int32(int v) throws IOException {
		// RandomAccessFile writes big-endian, so the bytes are reversed to get AVI's little-endian
		// order.
		file_.writeInt(Integer.reverseBytes(v));
	}

	private void int16(int v) throws IOException {
		file_.writeShort(Short.reverseBytes((short) v));
	}
}
