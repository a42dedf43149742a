package gov.nasa.giss.panoply.utils;

import gov.nasa.giss.img.TiffFieldType;
import gov.nasa.giss.img.TiffIfdEntry;
import gov.nasa.giss.img.TiffTag;
import gov.nasa.giss.img.TiffWriter;
import gov.nasa.giss.panoply.PanResourceBundle;
import gov.nasa.giss.xml.XmlResourceBundle;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.TreeMap;

/**
 * Writes a bufferedImage into a TIFF/GeoTIFF.
 */
public class PanGeoTiffWriter extends TiffWriter {

	// geotiff tags
	private static final int MODEL_PIXEL_SCALE_TAG = 33550;
	private static final int MODEL_TIEPOINT_TAG = 33922;
	private static final int MODEL_TRANSFORMATION_TAG = 34264;
	private static final int GEO_KEY_WRITER_TAG = 34735;
	private static final int GEO_DOUBLE_PARAMS_TAG = 34736;
	private static final int GEO_ASCII_PARAMS_TAG = 34737;

	private static final int GTModelTypeGeoKey = 1024;
	private static final int GTRasterTypeGeoKey = 1025;
	private static final int ProjCoordTransGeoKey = 3075;
	private static final int GeographicTypeGeoKey = 2048;

	private static final int GEOTIFF_DOUBLE_KEYTYPE = 1;
	private static final int GEOTIFF_ASCII_KEYTYPE = 2;

	/**
	 * Built once from the version bundle and shared by every writer instance.
	 */
	private static String software_;

	/**
	 * Keyed by GeoKey id; the TreeMap keeps keys ascending, the order GeoTIFF expects in its key
	 * directory.
	 */
	private TreeMap<Integer, Object[] > keyEntries_;

	public PanGeoTiffWriter() {
		if (software_ == null) {
			XmlResourceBundle versionProps = PanResourceBundle.VERSION.get();
			software_ = "NASA/GISS " + versionProps.getString("application-name")
					+ " " + versionProps.getString("version")
					+ " (" + versionProps.getString("build") + ")";
		}
		this.setSoftware(software_);
	}

	@Override
	public void flush() {
		super.flush();
		// Key entries are dropped with the rest of the writer's state, so each image needs its own
		// addKeyEntry calls.
		keyEntries_ = null;
	}

	/**
	 * Sets the image of a lon-lat grid whose bounds are x the west edge, y the south edge, width
	 * and height in degrees, and georeferences it in WGS 84 longitude and latitude.
	 */
	public void setImage(BufferedImage img, Rectangle2D.Double bounds) {
		setImage(img);
		addEntry(new TiffIfdEntry(TiffTag.MODEL_PIXEL_SCALE, TiffFieldType.DOUBLE, 3)
			.setDoubleValues(bounds.width / img.getWidth(), bounds.height / img.getHeight(), 0));
		// The top left corner of the raster is the north-west corner of the bounds.
		addEntry(new TiffIfdEntry(TiffTag.MODEL_TIEPOINT, TiffFieldType.DOUBLE, 6)
			.setDoubleValues(0, 0, 0, bounds.x, bounds.y + bounds.height, 0));
		addKeyEntry(GTModelTypeGeoKey, 2); // geographic
		addKeyEntry(GTRasterTypeGeoKey, 1); // pixel is area
		addKeyEntry(GeographicTypeGeoKey, 4326); // WGS 84
	}

	/**
	 * Adding the same keyTag twice replaces the earlier values.
	 */
	void addKeyEntry (int keyTag, Object... values) {
		if (keyEntries_ == null) {
			keyEntries_ = new TreeMap<Integer, Object[] >();
		}
		keyEntries_.put (keyTag, values);
	}

	@Override
	public void write(DataOutputStream dos) throws IOException {

		// Geo tags are assembled just before the base writer emits the file.
		assembleGeoTiffTags();
		super.write(dos);
	}

	private void assembleGeoTiffTags () {
		int numKeyEntries = keyEntries_ == null ? 0 : keyEntries_.size();

		// Four shorts for the header plus four per entry; two keys give 12 shorts.
		int[] header = new int[4 * (numKeyEntries + 1)];
		header[0] = (short) 1; // key format version
		header[1] = (short) 1; // key revision major
		header[2] = (short) 2; // key revision minor
		header[3] = (short) numKeyEntries; // number of key entries

		StringBuilder asciiStrings = new StringBuilder();

		if (numKeyEntries > 0) {
			int counter = 0;
			for (Integer key : keyEntries_.keySet().toArray(new Integer[0])) {
				Object [] values = keyEntries_.get(key);
				header[(counter * 4) + 4 + 0] = (short) key.intValue();

				if (values[0] instanceof Integer) {
					Integer value = (Integer) values[0];

					header[(counter * 4) + 4 + 1] = (short) 0; // TiffLocation (zero indicates stored in value_offset)
					header[(counter * 4) + 4 + 2] = (short) 1; // count
					// Integer values are stored inline in the entry, so they must fit in a short.
					header[(counter * 4) + 4 + 3] = (short) value.intValue();
				}
				else if (values[0] instanceof Double) {
					header[(counter * 4) + 4 + 1] = (short) GEO_DOUBLE_PARAMS_TAG;
					header[(counter * 4) + 4 + 2] = (short) values.length;
					if (values.length == 1) {
						header[(counter * 4) + 4 + 3] = 0;
					}
					else {
						header[(counter * 4) + 4 + 3] = 0; // offset where value(s) are stored
					}
				}
				else if (values[0] instanceof String) {
					String value = (String) values[0];

					asciiStrings.append(value).append("|");

					header[(counter * 4) + 4 + 1] = (short) GEO_ASCII_PARAMS_TAG;
					header[(counter * 4) + 4 + 3] = (short) (asciiStrings.length() - value.length() - 1); // offset of substring
					header[(counter * 4) + 4 + 2] = (short) (value.length() + 1); // substring length (plus trailing pipe/bar character)
				}
				else {
					// Only Integer, Double and String values are handled; anything else aborts the
					// write.
					throw new RuntimeException ("Unknown GeoTIFF key entry type " + values[0].getClass());
				}

				counter++;
			}
			addEntry(new TiffIfdEntry(TiffTag.GEO_KEY_DIRECTORY, TiffFieldType.SHORT, header.length)
				.setIntValues(header));
		}
	}
}
