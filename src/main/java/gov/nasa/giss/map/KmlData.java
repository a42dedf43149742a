/*
 * Reads a KML document, or the first .kml entry inside a KMZ zip, and takes the Icon href and the
 * LatLonBox bounds and rotation from its first GroundOverlay. parse must run first; until then the
 * bounds are NaN and getGroundOverlay throws for lack of an href. getGroundOverlay resolves the
 * href as a URL, a KMZ entry or a file beside the KML, and caches the decoded image. parseElement
 * searches Folder and Document elements depth first and stops at the first overlay that supplies
 * an href.
 */
package gov.nasa.giss.map;

import gov.nasa.giss.img.ImageUtilities;
import gov.nasa.giss.xml.EasyParser;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

/**
	Parse a KML file to find links to its image for use
	as a GroundOverlay on the map.
	Though this class is intended to be generic,
	it is well to note the conditions that it makes related
	to KML files:
	<ul>
	<li>It assumes the single child of a Folder tag is a GroundOverlay tag.</li>
	</ul>
*/
public class KmlData
{
	private static final boolean DEBUG = false;

	private static final String KML_EXT = "kml";
	private static final String KMZ_EXT = "kmz";
	/**
	 * Only these dotted forms are used, compared against lower-cased names.
	 */
	private static final String DOT_KML = ".kml";
	private static final String DOT_KMZ = ".kmz";

	/**
		The source KML or KMZ file.
	*/
	private File rootFile_;

	/**
		True if the source file is a KMZ file.
	*/
	private boolean rootIsKmz_;

	/**
	 * Null until parse finds an href; getGroundOverlay tries it as a URL, then as a zip entry
	 * name, then as a relative path.
	 */
	private String imageHref_;
	/**
	 * NaN marks a value absent from the LatLonBox, e.g. rotation_ when there is no rotation
	 * element.
	 */
	private double north_ = Double.NaN;
	private double east_ = Double.NaN;
	private double south_ = Double.NaN;
	private double west_ = Double.NaN;
	private double rotation_ = Double.NaN;
	/**
	 * Once set, getGroundOverlay returns it without rereading.
	 */
	private BufferedImage image_;


	/**
		Create a reader for the given KML or KMZ file.

		@param f					KML or KMZ file to read
	*/
	public KmlData(File f) {
		rootFile_ = f;

		String lcname = rootFile_.getName().toLowerCase();
		// Decided by name suffix alone, case-insensitively, e.g. MAP.KMZ counts; the contents are
		// not inspected.
		rootIsKmz_ = lcname.endsWith(DOT_KMZ);
	}


	/**
		If the GroundOverlay was specified by a URL in the KML file,
		return this image.
		If the KML file was a KMZ file, get this overlay
		from its zip file.
		Otherwise, the image should be in the same folder (directory)
		as the KML file.

		@return 	GroundOverlay for the map as a BufferedImage.
	*/
	public BufferedImage getGroundOverlay()
		throws IOException, MalformedURLException {

		if (image_ != null)
			return image_;

		// Reached if parse was not called or the Icon had no href child.
		if (imageHref_ == null)
			throw new RuntimeException("No ground overlay Icon found in KML data");

		// In event source of icon's image is a URL,
		// then just read it from the server.
		if (imageHref_.startsWith("http:")
			|| imageHref_.startsWith("https:")
			|| imageHref_.startsWith("ftp:")
			|| imageHref_.startsWith("file:")) {

			// Only those four prefixes, matched case-sensitively, reach here; ImageIO.read returns
			// null if no reader recognises the data, and the stream is closed either way.
			URL url = new URL(imageHref_);
			InputStream is = url.openStream();
			try {
				image_ = ImageIO.read(is);
			}
			finally {
				is.close();
			}
			return image_;
		}

		// Else read image from the zip file
		if (rootIsKmz_) {
			// The href must equal an entry name exactly, including any folder path inside the zip;
			// the first match wins.
			ZipFile zf = new ZipFile(rootFile_);
			try {
				Enumeration entries = zf.entries();
				while (entries.hasMoreElements()) {
					ZipEntry ze = (ZipEntry)entries.nextElement();

					if (ze.getName().equals(imageHref_)) {

						InputStream zis = zf.getInputStream(ze);
						image_ = ImageIO.read(zis);
						// Returning inside try still runs the finally block, so the zip is closed
						// after decoding.
						return image_;
					}
				}
				// Also thrown for an empty archive.
				throw new FileNotFoundException("No matching Icon image file found in KMZ file");
			}
			finally {
				zf.close();
			}
		}

		// If neither a URL in the KML file, nor a KMZ file,
		// the image is in the same folder as this file is.
		String path = rootFile_.getAbsoluteFile().getParentFile().getAbsolutePath();

		// Canonical forms resolve .. segments before the prefix test below.
		File baseDir = new File(path).getCanonicalFile();
		File imgFile = new File(baseDir, imageHref_).getCanonicalFile();
		String basePath = baseDir.getPath();
		// The trailing separator stops a sibling folder such as maps2 from matching base folder
		// maps.
		if (!basePath.endsWith(File.separator))
			basePath += File.separator;
		// An href resolving outside the KML's folder, e.g. ../other.png, is reported as not found,
		// just like a missing file.
		if (!imgFile.getPath().startsWith(basePath))
			throw new FileNotFoundException("No image file found at " + imageHref_);
		if (!imgFile.exists())
			throw new FileNotFoundException("No image file found at " + imageHref_);

		image_ = ImageUtilities.toBufferedImage(imgFile);

		return image_;
	}

	/**
		Return latitude-longitude bounds for this GroundOverlay.

		@return		array of (in order) north, east, south and west bounds.
	*/
	public double[] getBounds() {
		// A fresh array each call, so changing it leaves the fields untouched.
		return new double[] {north_, east_, south_, west_};
	}

	/**
		Return latitude north bound for this GroundOverlay.

		@return		bound's north edge
	*/
	public double getNorth() { return north_; }


	/**
		Return longitude east bound for this GroundOverlay.

		@return		bound's east edge
	*/
	public double getEast() { return east_; }


	/**
		Return latitude south bound for this GroundOverlay.

		@return		bound's south edge
	*/
	public double getSouth() { return south_; }


	/**
		Return longitude west bound for this GroundOverlay.

		@return		bound's west edge
	*/
	public double getWest() { return west_; }


	/**
		Return rotation of overlay on map.

		@return		overlay rotation in degrees
	*/
	public double getRotation() { return rotation_; }

	/**
		If this file was a KMZ file, unzip it and read the
		KML file therein. Else just read the KML file.
		Store parsed data as instance variables.
	*/
	public void parse()
		throws IOException, JDOMException, ParseException {

		// If the source file is a KMZ file, find the
		// KML file therein.
		if (rootIsKmz_) {
			// The zip must stay open until parseKml returns, because the entry stream reads from
			// it; if no entry ends in .kml, parse returns with nothing set.
			ZipFile zf = new ZipFile(rootFile_);
			try {
				Enumeration entries = zf.entries();
				while (entries.hasMoreElements()) {
					ZipEntry ze = (ZipEntry)entries.nextElement();
					String lcname = ze.getName().toLowerCase();
					if (lcname.endsWith(DOT_KML)) {
						parseKml(zf.getInputStream(ze));
						break;
					}
				}
			}
			finally {
				zf.close();
			}
		}

		// If source is just a KML file, just parse it here
		else {
			// Any file without a .kmz name is parsed as plain KML.
			parseKml(new FileInputStream(rootFile_));
		}

	}

	/**
		Parse a KML document.

		@param	is	stream containing the KML
	*/
	private void parseKml(InputStream is)
		throws IOException, JDOMException, ParseException {

		// The root element is searched like a Folder, so a GroundOverlay directly under it is
		// found too.
		Document doc = EasyParser.parseDocument(is);
		Element root = doc.getRootElement();

		parseElement(root);
	}

	/**
		Parse KML into instance variables.

		@param elem
	*/
	private void parseElement(Element elem)
		throws IOException, JDOMException, NumberFormatException,
			ParseException {

		// Parse just for imageHref_. If have it, skip
		if (imageHref_ != null)
			return;

		// Ends as the first GroundOverlay child met in document order, unless an earlier Folder or
		// Document branch already supplied an href.
		Element go = null;

		Iterator elemIter = elem.getChildren().iterator();
		while (elemIter.hasNext()) {
			Element child = (Element)elemIter.next();
			String childName = child.getName();

			if (childName.equals("GroundOverlay")) {
				go = child;
				break;
			}

			else if (childName.equals("Folder")
				|| childName.equals("Document")) {

				// A branch without a GroundOverlay does not end the search.
				try {
					// A ParseException from a branch, e.g. one lacking a GroundOverlay, Icon or
					// LatLonBox, is swallowed so the next sibling is tried; a
					// NumberFormatException is not caught and ends the whole parse.
					parseElement(child);
				}
				catch (ParseException exc) {
					continue;
				}

				// A nested GroundOverlay has already been parsed
				if (imageHref_ != null)
					return;
			}
		}

		// At top level this exception reaches the caller of parse; inside a branch the parent loop
		// catches it.
		if (go == null)
			throw new ParseException("No GroundOverlay tag found in KML file", 0);


		// Extract parts we want from overlay.
		Element box = null;
		Element icon = null;

		// With several Icon or LatLonBox children, the last of each is used.
		Iterator goIter = go.getChildren().iterator();
		while (goIter.hasNext()) {
			Element child = (Element)goIter.next();
			String childName = child.getName();

			if (childName.equals("Icon"))
				icon = child;

			else if (childName.equals("LatLonBox"))
				box = child;
		}

		if (icon == null)
			throw new ParseException("No Icon tag found in KML file", 0);

		if (box == null)
			throw new ParseException("No LatLonBox tag found in KML file", 0);


		// Parse values out of the Icon tag
		String iconLink = null;

		// imageHref_ is set only here, to the last href child's text; an Icon without href leaves
		// it null and returns normally, so the parent keeps searching.
		Iterator iconIter = icon.getChildren().iterator();
		while (iconIter.hasNext()) {
			Element child = (Element)iconIter.next();
			String childName = child.getName();

			if (childName.equals("href"))
				imageHref_ = child.getText();
		}

		// Parse values out of the LatLonBox tag
		double north = Double.NaN;
		double east = Double.NaN;
		double south = Double.NaN;
		double west = Double.NaN;

		Iterator boxIter = box.getChildren().iterator();
		while (boxIter.hasNext()) {
			Element child = (Element)boxIter.next();
			String childName = child.getName();

			// Values go straight into the fields as met; non-numeric text throws
			// NumberFormatException after imageHref_ has already been set.
			if (childName.equals("north"))
				north_ = Double.parseDouble(child.getText());

			else if (childName.equals("east"))
				east_ = Double.parseDouble(child.getText());

			else if (childName.equals("south"))
				south_ = Double.parseDouble(child.getText());

			else if (childName.equals("west"))
				west_ = Double.parseDouble(child.getText());

			else if (childName.equals("rotation"))
				rotation_ = Double.parseDouble(child.getText());
		}
	}
}
