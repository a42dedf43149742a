/*
 * Writes one TIFF in a single pass: write gathers the standard IFD entries and any added by
 * subclasses, sorts them, works out where each out-of-line value goes, then writes header, IFD,
 * those values and the pixel strip. An image must be set before write; the software name and extra
 * entries are optional. flush clears the per-image state so the writer can be reused.
 */
package gov.nasa.giss.img;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Writes a BufferedImage as an uncompressed big-endian TIFF: 8-bit RGB, plus an alpha sample
 * when the image has one, in a single strip. Subclasses add their own IFD entries with addEntry.
 */
public class TiffWriter {

	private static final int HEADER_SIZE = 8;
	private static final int ENTRY_SIZE = 12;

	private String software_;
	private BufferedImage image_;
	/**
	 * Null until addEntry is first called, and again after flush.
	 */
	private ArrayList<TiffIfdEntry> extraEntries_;

	public TiffWriter() {
	}

	public void setSoftware(String software) { software_ = software; }

	public void setImage(BufferedImage image) { image_ = image; }

	/**
	 * Drops the image and the added entries; the software name stays.
	 */
	public void flush() {
		image_ = null;
		extraEntries_ = null;
	}

	/**
	 * Adds an entry to be written beside the standard ones.
	 */
	protected void addEntry(TiffIfdEntry entry) {
		if (extraEntries_ == null) {
			extraEntries_ = new ArrayList<TiffIfdEntry>();
		}
		extraEntries_.add(entry);
	}

	public void write(File f) throws IOException {
		DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(f)));
		try {
			write(dos);
		}
		finally {
			// Closing here, even when writing fails, releases the file; write(DataOutputStream)
			// itself only flushes and leaves the stream open.
			dos.close();
		}
	}

	public void write(DataOutputStream dos) throws IOException {
		// An image must have been set; with none, this throws NullPointerException.
		int width = image_.getWidth();
		int height = image_.getHeight();
		boolean alpha = image_.getColorModel().hasAlpha();
		int samples = alpha ? 4 : 3;

		ArrayList<TiffIfdEntry> entries = new ArrayList<TiffIfdEntry>();
		entries.add(new TiffIfdEntry(TiffTag.NEW_SUBFILE_TYPE, TiffFieldType.LONG).setIntValues(0));
		entries.add(new TiffIfdEntry(TiffTag.IMAGE_WIDTH, TiffFieldType.LONG).setIntValues(width));
		entries.add(new TiffIfdEntry(TiffTag.IMAGE_LENGTH, TiffFieldType.LONG).setIntValues(height));
		// Four values are given, but only count of them (samples) are written, so an RGB image
		// writes three.
		entries.add(new TiffIfdEntry(TiffTag.BITS_PER_SAMPLE, TiffFieldType.SHORT, samples)
			.setIntValues(8, 8, 8, 8));
		entries.add(new TiffIfdEntry(TiffTag.COMPRESSION, TiffFieldType.SHORT).setIntValues(1));
		// 2 = RGB
		entries.add(new TiffIfdEntry(TiffTag.PHOTOMETRIC_INTERPOLATION, TiffFieldType.SHORT).setIntValues(2));
		// Its value, the strip's file position, is known only after the layout below, so the entry
		// is kept to set later; as one LONG it fits inside the IFD and does not move the layout.
		TiffIfdEntry stripOffsets = new TiffIfdEntry(TiffTag.STRIP_OFFSETS, TiffFieldType.LONG);
		entries.add(stripOffsets);
		entries.add(new TiffIfdEntry(TiffTag.SAMPLES_PER_PIXEL, TiffFieldType.SHORT).setIntValues(samples));
		entries.add(new TiffIfdEntry(TiffTag.ROWS_PER_STRIP, TiffFieldType.LONG).setIntValues(height));
		entries.add(new TiffIfdEntry(TiffTag.STRIP_BYTE_COUNT, TiffFieldType.LONG)
			.setIntValues(width * height * samples));
		entries.add(new TiffIfdEntry(TiffTag.X_RESOLUTION, TiffFieldType.RATIONAL).setIntValues(72, 1));
		entries.add(new TiffIfdEntry(TiffTag.Y_RESOLUTION, TiffFieldType.RATIONAL).setIntValues(72, 1));
		entries.add(new TiffIfdEntry(TiffTag.PLANAR_CONFIGURATION, TiffFieldType.SHORT).setIntValues(1));
		// 2 = inch
		entries.add(new TiffIfdEntry(TiffTag.RESOLUTION_UNIT, TiffFieldType.SHORT).setIntValues(2));
		if (software_ != null) {
			// The count includes the NUL that writeValues appends.
			entries.add(new TiffIfdEntry(TiffTag.SOFTWARE, TiffFieldType.ASCII, asciiBytes(software_).length + 1)
				.setStringValue(software_));
		}
		if (alpha) {
			// 2 = unassociated alpha
			entries.add(new TiffIfdEntry(TiffTag.EXTRA_SAMPLES, TiffFieldType.SHORT).setIntValues(2));
		}
		if (extraEntries_ != null) {
			entries.addAll(extraEntries_);
		}
		// TIFF readers expect IFD entries in ascending tag order; this relies on TiffIfdEntry's
		// ordering for it.
		Collections.sort(entries);

		// Layout: header, IFD, the values too large for their entry (each on a word boundary), strip.
		int offset = HEADER_SIZE + 2 + ENTRY_SIZE * entries.size() + 4;
		// Out-of-line values start after the 8-byte header, 2-byte entry count, 12 bytes per entry
		// and 4-byte next-IFD offset: with 15 entries, 8 + 2 + 180 + 4 = 194.
		for (TiffIfdEntry e : entries) {
			if (e.getSize() > 4) {
				e.setOffset(offset);
				// A 5-byte value still takes 6 bytes, so the next value starts on an even offset.
				offset += e.getSize() + (e.getSize() & 1);
			}
		}
		stripOffsets.setIntValues(offset);

		// "MM" marks big-endian order, which matches DataOutputStream, then come the TIFF number
		// 42 and the IFD's offset.
		dos.writeShort(0x4D4D);
		dos.writeShort(42);
		dos.writeInt(HEADER_SIZE);
		dos.writeShort(entries.size());
		for (TiffIfdEntry e : entries) {
			dos.writeShort(e.getTag().getCode());
			dos.writeShort(e.getType().getCode());
			dos.writeInt(e.getCount());
			if (e.getSize() > 4) {
				dos.writeInt(e.getOffset());
			}
			else {
				writeValues(dos, e);
				// Values of up to 4 bytes sit in the entry itself, zero-padded to fill its 4-byte
				// field.
				for (int i = e.getSize(); i < 4; i++)
					dos.writeByte(0);
			}
		}
		dos.writeInt(0);
		for (TiffIfdEntry e : entries) {
			// Same order and padding as the layout loop, so each value lands at the offset already
			// written for it.
			if (e.getSize() > 4) {
				writeValues(dos, e);
				if ((e.getSize() & 1) != 0)
					dos.writeByte(0);
			}
		}

		int[] argb = new int[width];
		for (int y = 0; y < height; y++) {
			// getRGB gives default ARGB whatever the image's own format; writeByte keeps the low 8
			// bits, so the shifts pick out red, green and blue.
			image_.getRGB(0, y, width, 1, argb, 0, width);
			for (int x = 0; x < width; x++) {
				dos.writeByte(argb[x] >> 16);
				dos.writeByte(argb[x] >> 8);
				dos.writeByte(argb[x]);
				if (alpha)
					dos.writeByte(argb[x] >>> 24);
			}
		}
		dos.flush();
	}

	/**
	 * Writes the entry's count values: the string plus its NUL, the doubles as FLOAT or DOUBLE, or
	 * the ints in the type's size (a RATIONAL takes two ints, numerator and denominator).
	 */
	private static void writeValues(DataOutputStream dos, TiffIfdEntry e) throws IOException {
		TiffFieldType type = e.getType();
		if (type == TiffFieldType.ASCII) {
			dos.write(asciiBytes(e.getStringValue()));
			dos.writeByte(0);
		}
		else if (type == TiffFieldType.FLOAT || type == TiffFieldType.DOUBLE) {
			double[] values = e.getDoubleValues();
			for (int i = 0; i < e.getCount(); i++) {
				if (type == TiffFieldType.FLOAT)
					dos.writeFloat((float) values[i]);
				else
					dos.writeDouble(values[i]);
			}
		}
		else {
			int[] values = e.getIntValues();
			// The divisor is capped at 4, so a RATIONAL of size 8 writes two ints; a SHORT of
			// count 3 has size 6 and writes 6 / 2 = 3 values.
			int n = e.getSize() / Math.min(type.getSize(), 4);
			for (int i = 0; i < n; i++) {
				if (type.getSize() == 1)
					dos.writeByte(values[i]);
				else if (type.getSize() == 2)
					dos.writeShort(values[i]);
				else
					dos.writeInt(values[i]);
			}
		}
	}

	private static byte[] asciiBytes(String s) {
		return s.getBytes(StandardCharsets.US_ASCII);
	}
}
