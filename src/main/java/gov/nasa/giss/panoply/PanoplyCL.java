/*
 * Renders one NetCDF variable as a longitude-latitude plot without a display and writes it as PNG,
 * GIF, PDF or PostScript, driven entirely by command-line arguments. main parses the arguments
 * into the static option table and file list, then the constructor does the work: it checks that a
 * dataset and a variable were given, builds the dataset, array, plot description and plot, applies
 * or warns about remaining options, and hands the plot to the writer chosen by the output file's
 * extension. Options are removed from the shared table as they are consumed, so the later option
 * loop sees only leftovers. handleCommandLineOptions has to run before the constructor, which
 * reads both static fields.
 */
package gov.nasa.giss.panoply;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import gov.nasa.giss.graphics.GraphicUtilities;
import gov.nasa.giss.graphics.colortable.AbstractColorTable;
import gov.nasa.giss.graphics.ps.PsDocument;
import gov.nasa.giss.graphics.ps.PsWriter;
import gov.nasa.giss.img.GifWriter;
import gov.nasa.giss.map.overlay.AbstractOverlay;
import gov.nasa.giss.netcdf.NcArray;
import gov.nasa.giss.netcdf.NcArray2D;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcFilenameFilter;
import gov.nasa.giss.panoply.data.PanAbstractData;
import gov.nasa.giss.panoply.data.PanLonlatData;
import gov.nasa.giss.panoply.enums.PanPlotType;
import gov.nasa.giss.panoply.gui.PanColorTableList;
import gov.nasa.giss.panoply.gui.PanOverlayList;
import gov.nasa.giss.panoply.plot.PanAbstractPlot;
import gov.nasa.giss.panoply.plot.PanLonlatPlot;
import gov.nasa.giss.panoply.plot.PanPlotDescription;
import gov.nasa.giss.panoply.utils.PanNetcdfUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;

/**
 * Command line for Panoply
 * 
 * -dataset <dataset>
 * -variable <name>
 * -output <filename>
 * -slice <string>
 * -background                      ignored
 * -invalids                        ignored
 */


public class PanoplyCL
implements PanPropertyNames {


	
	/** Table of command line options and values **/
	private static Hashtable<String,String> optionHash_ = new Hashtable<String,String>();
	
	/** Files to read data from **/
	private static ArrayList<File> dataFiles_;
	
	/**
	 * Set by the first call to quit, so later calls return without calling System.exit again.
	 */
	private static boolean amQuitting_;
	
	
	public static void main(String... args) {
		// Headless mode is set before any AWT work, so rendering into images and PDF or PostScript
		// graphics needs no display.
		System.setProperty("java.awt.headless", "true");
	
		// Fills optionHash_ and dataFiles_; the constructor reads both, and dataFiles_ stays null
		// until this runs.
		handleCommandLineOptions(args);
		new PanoplyCL();
		// Reached only if no earlier step ended the run with an error status.
		System.exit(0);
	}
	
	
	
	////////////////////////////////////////////////////////////////////////////////
	
	
	
	
	
	public PanoplyCL() {
		
		// Both lists are fetched before the plot is built; the option loop later looks names up in
		// these same lists.
		PanColorTableList.getList();
		PanOverlayList.getList();
		PanPreferences prefs = PanPreferences.getPrefs(true);
		
		/* Data */
		int n = dataFiles_.size();
		// Only the first file is used below; any extra files are accepted but not opened.
		if(dataFiles_.size() < 1) {
			System.err.println("ERROR: Insufficient input. I need a dataset.");
			System.exit(1);
		}
		if(optionHash_.get("variable") == null) {
			System.err.println("ERROR: Insufficient input. I need a variable.");
			System.exit(1);
		}
		
		/* Output name */
		String outputFname = optionHash_.get("output");
		if(outputFname == null) {
			// With no -output the name comes from the saved image extension preference, for
			// example 'output.png' when the preference holds 'PNG'.
			outputFname = "output." + prefs.getString("save:image.extension").toLowerCase();
		}
		// Consumed options are removed so the leftover-option loop below does not report them as
		// unknown.
		PanoplyCL.optionHash_.remove("output");
		
		///////////////////////////////////////////////////////////////////////////////////////////////////////////////
		// FIXME: hard-wired Array2D lon/lat
		
		NcDataset dataset = null;
		NcArray ncarray = null;
		PanAbstractData data = null;
		PanAbstractPlot plot = null;
		PanPlotDescription description = null;
		
		try {
			// The variable is read as a longitude-latitude array, and the cast to NcArray2D below
			// relies on that.
			dataset = new NcDataset(PanoplyCL.dataFiles_.get(0));
			ncarray = PanNetcdfUtilities.createArray(
				PanPlotType.LON_LAT, dataset, optionHash_.get("variable"), null
				);
			PanoplyCL.optionHash_.remove("dataset");
			PanoplyCL.optionHash_.remove("variable");
			
			description = new PanPlotDescription(120, PanPlotType.LON_LAT);
			// The grid size comes from the description, so the description has to be built before
			// the data.
			data = new PanLonlatData((NcArray2D)ncarray, description.getDimension("plot:size.grid"));
			plot = new PanLonlatPlot((PanLonlatData)data, description);
			
		} catch(Exception exc) {
			// Any failure while reading data or building the plot prints the trace and ends the
			// run with status 1.
			exc.printStackTrace();
			System.exit(1);
		}
		
		
		
		/* Check for slice option.  If present adjust name later on */
		String slice = PanoplyCL.optionHash_.get("slice");
		// Removed so the option loop skips it; its value is used after that loop to build one file
		// name per index.
		PanoplyCL.optionHash_.remove("slice");
		
		
		
		
		// Keys are matched case-sensitively, so 'llMapOverlayColor' is ignored only with that
		// exact casing. An exception in any branch, including the lookup failures thrown below,
		// becomes a bad-value warning and the loop goes on.
		Iterator keys = PanoplyCL.optionHash_.keySet().iterator();
		while(keys.hasNext()) {
			String key = (String)keys.next();
			
			try {
				String value = optionHash_.get(key);
				
				if(key.equals("background")) {
					/* Ignore */
					
				} else if(key.equals("colorbar")) {
					// Checks only that a color table of that name exists; a null result throws so
					// the catch prints the bad-value warning.
					AbstractColorTable cb = (AbstractColorTable)
						PanColorTableList.getList().findByName(value);
					if(cb == null) throw new IllegalArgumentException("Unknown color table");
					
				} else if(
					key.equals("colorbarFlip") ||
					key.equals("interpolate") ||
					key.equals("scalefit") ||
					key.equals("scaleform") ||
					key.equals("scalediv") ||
					key.equals("scalesubdiv") ||
					key.equals("invalids") ||
					key.equals("titlecap") ||
					key.equals("scalecap") ||
					key.equals("scalemin") ||
					key.equals("scalemax") ||
					key.equals("lltype") 
					) {
					/* Ignore */
					
				} else if(key.equals("llmapprojection")) {
					// The only branch that changes the plot: the value is written into the
					// description the plot was built with.
					description.setString("plot:lonlat.map.projection", value);
					
				} else if(
					key.equals("llmapgridspacing") ||
					key.equals("llmapgridcolor") ||					
					key.equals("llmapgridWeight")					
					) {
					/* Ignore */
					
				} else if(key.equals("llmapoverlay")) {
					// Same existence check as for color tables, against the overlay list.
					AbstractOverlay overlay = (AbstractOverlay)
						PanOverlayList.getList().findByName(value);
					if(overlay == null) throw new IllegalArgumentException("Unknown overlay");
	
				} else if(
					key.equals("llMapOverlayColor") ||
					key.equals("llmapoverlayinvert") ||
					key.equals("llmapoverlayopacity") ||
					key.equals("llmapproj") || key.equals("llmaplon") ||
					key.equals("llmaplat") || key.equals("llzondir") ||
					key.equals("llzongridWeight") ||
					key.equals("llzonstrokecolor") || key.equals("llparam0") ||
					key.equals("llparam1") || key.equals("llparam2") ||
					key.equals("lvgridcolor") || key.equals("lvgridstroke") ||
					key.equals("lvgridWeight") || key.equals("lvVertScheme") ||
					key.equals("lvvertform") || key.equals("lvzondir")
					) {
					/* Ignore */
					
				} else {
					// Unknown options only warn; the run continues.
					System.err.println("WARNING: Unknown option - " + key);
				}
			} catch(Exception exc) {
				System.err.println("WARNING: Bad value for " + key + ". Using default.");
			}
		}
		
		
		
		// For example '-slice 3-5:7' gives sliceFrom {3,7} and sliceTo {5,7}. A non-numeric token
		// throws NumberFormatException, which is not caught here.
		if(slice != null) {
			
			/* Parse the slice ranges, "from-to" or a single index, separated by ':' */
			StringTokenizer t = new StringTokenizer(slice, ":");
			int numtokens = t.countTokens();
			int[] sliceFrom = new int[numtokens];
			int[] sliceTo = new int[numtokens];
			for(int i=0; i<numtokens; i++) {
				String s = t.nextToken();
				if(s.indexOf("-") > -1) {
					StringTokenizer t2 = new StringTokenizer(s, "-");
					sliceFrom[i] = Integer.parseInt(t2.nextToken());
					sliceTo[i] = Integer.parseInt(t2.nextToken());
				} else {
					sliceFrom[i] = Integer.parseInt(s);
					sliceTo[i] = sliceFrom[i];
				}
			}
			
			/* Now rename output and generate slices */
			int dot = outputFname.lastIndexOf(".");
			for(int i=0; i<numtokens; i++) {
				// Both ends are inclusive; a range whose start exceeds its end writes nothing.
				for(int j=sliceFrom[i]; j<=sliceTo[i]; j++) {
					// Inserts '_' and the index just before the last dot: 'output.png' with j=4
					// becomes 'output_4.png'.
					String sname = (new StringBuilder(outputFname)).replace(dot,dot,"_"+j).toString();
					File f = new File(sname);
					
					// The format is chosen from the base name's suffix, case-insensitively; an
					// unknown suffix ends the run with status 1 at the first index.
					if(outputFname.toLowerCase().endsWith(".png")) {
						outputPng(f, plot);
					} else if(outputFname.toLowerCase().endsWith(".gif")) {
						outputGif(f, plot);
					} else if(outputFname.toLowerCase().endsWith(".pdf")) {
						outputPdf(f, plot);
					} else if(outputFname.toLowerCase().endsWith(".ps")) {
						outputPs(f, plot);
					} else {
						System.err.println("ERROR: Unknown graphic type");
						System.exit(1);
					}	
				}
			}
			
		} else {
			/* Single output */
			File f = new File(outputFname);
			
			// Same suffix-to-writer choice as the slice path, for one file under the plain name.
			if(outputFname.toLowerCase().endsWith(".png")) {
				outputPng(f, plot);
			} else if(outputFname.toLowerCase().endsWith(".gif")) {
				outputGif(f, plot);
			} else if(outputFname.toLowerCase().endsWith(".pdf")) {
				outputPdf(f, plot);
			} else if(outputFname.toLowerCase().endsWith(".ps")) {
				outputPs(f, plot);
			} else {
				System.err.println("ERROR: Unknown graphic type");
				System.exit(1);
			}	
		}	
	}
	
	
	
	
	
	
	/**
	 * Extract a boolean value
	 */
	private boolean booleanValue(String s) {
		// Case-insensitive: 'Yes', 'T' and '1' give true, 'No', 'F' and '0' give false, and
		// anything else throws; a null string throws NullPointerException.
		String lc = s.toLowerCase();
		if(
			lc.equals("t") || lc.equals("true") || lc.equals("y") ||
			lc.equals("yes") || lc.equals("1")
		) return true;
		
		if(
			lc.equals("f") || lc.equals("false") || lc.equals("n") ||
			lc.equals("no") || lc.equals("0")
		) return false;
		
		throw new IllegalArgumentException("Unknown value for boolean setting.");
	}
	
	
	
	
	
	/**
	 * Extract a color value
	 */
	private Color colorValue(String s) {
		// Accepts the standard AWT color names case-insensitively, with 'b' and 'w' as short forms
		// of black and white; any other text, such as a hex code, throws.
		String lc = s.toLowerCase();
		
		if(lc.equals("black") || lc.equals("b")) return Color.BLACK;
		if(lc.equals("white") || lc.equals("w")) return Color.WHITE;
		if(lc.equals("darkgray")) return Color.DARK_GRAY;
		if(lc.equals("gray")) return Color.GRAY;
		if(lc.equals("lightgray")) return Color.LIGHT_GRAY;
		if(lc.equals("red")) return Color.RED;
		if(lc.equals("orange")) return Color.ORANGE;
		if(lc.equals("yellow")) return Color.YELLOW;
		if(lc.equals("green")) return Color.GREEN;
		if(lc.equals("cyan")) return Color.CYAN;
		if(lc.equals("blue")) return Color.BLUE;
		if(lc.equals("magenta")) return Color.MAGENTA;
		
		throw new IllegalArgumentException("Unknown value for color setting.");
	}
	
	
	
	
	public static void quit() {
		if(amQuitting_) return;
		amQuitting_ = true;
		
		System.exit(0);
	}
	
	

	
	/**
	 * Process the command line.
	 * String values entered after an option begins with a '-' are stored in
	 * a Hashtable under the option tag.
	 * A '--' argument ends option processing.
	 * All other files are stored in an ArrayList.
	 */
	private static void handleCommandLineOptions(String... args) {
		
		/* Temporary storage. */
		boolean optionsAllowed = true;
		// Holds no value in this method, so dataPathdir below stays null.
		String dataPath = null;
		ArrayList<String> fnames = new ArrayList<String>();
		
		for(int i=0; i<args.length; i++) {
			// The argument after an option is always taken as its value, even if it starts with
			// '-': '-variable -x' stores '-x'. A repeated option keeps its last value.
			if(optionsAllowed && args[i].startsWith("-")) {
				if(args[i].equals("--")) {
					optionsAllowed = false;
					
				} else {
					String optname = args[i].substring(1);
					
					i++;
					// An option as the last argument has no value, which ends the run with status
					// 1.
					if(i >= args.length) {
						System.err.println("ERROR: No value provided for -" + optname);
						System.exit(1);
					}
					optionHash_.put(optname, args[i]);
					
					// -dataset adds its file to the same list as bare arguments, in order, so
					// 'a.nc -dataset b.nc' lists a.nc first and the constructor opens a.nc.
					if(optname.equals("dataset")) {
						fnames.add(args[i]);
					}
				}
				
			} else {
				// After '--', arguments beginning with '-' are taken as file names as well.
				fnames.add(args[i]);	
			}
		}
		
		
		/* Open datasets */
		int isize = fnames.size();
		dataFiles_ = new ArrayList<File>();
		
		if(isize > 0) {
			File dataPathdir = null;
			try {
				if(dataPath != null) dataPathdir = new File(dataPath);
			} catch(Exception exc) {
				System.err.println("ERROR: Bad data path specification '" + dataPath + "'.");
				System.exit(2);
			}
			
			for(int i=0; i<isize; i++) {
				String fname = fnames.get(i);
				
				// Names the filter rejects are skipped with a warning before any existence check.
				if(!NcFilenameFilter.accept(fname)) {
					System.err.println("WARNING: Skipping '" + fname + "'. No '.nc' name extension.");
				} else {
					try {
						// With a null parent, new File(parent, name) resolves the name as given,
						// relative to the working directory when not absolute.
						File f = new File(dataPathdir, fname);
						// Missing files are skipped, so dataFiles_ can end up empty and the
						// constructor then stops with its dataset error.
						if(f.exists()) {
							dataFiles_.add(new File(dataPathdir, fname));
						} else {
							System.err.println("WARNING: Skipping '" + fname + "'. Does not exist.");
						}
					} catch(Exception exc) {
						System.err.println("WARNING: Skipping '" + fname + "'. " + exc.toString());
					}
				}
			}
		}
	}
	
	
	
	
	private void outputGif(File f, PanAbstractPlot plot) {
		try {
			// The image matches the plot's own size in pixels, with an alpha channel; antialiasing
			// is set before painting so it covers everything the plot draws.
			Dimension d = plot.getSize();
			BufferedImage img = new BufferedImage(
				d.width, d.height, BufferedImage.TYPE_INT_ARGB
				);
			Graphics2D g2d = (Graphics2D)img.getGraphics();
			GraphicUtilities.antialias(g2d);
			plot.paint(g2d);
			// The graphics are released before the image is encoded and written.
			g2d.dispose();
			
			(new GifWriter(img)).write(f);
			
		} catch(Exception exc) {
			exc.printStackTrace();
			// Any rendering or writing failure prints the trace and ends the run with status 1.
			System.exit(1);
		}	
	}
	
	
	
	private void outputPng(File f, PanAbstractPlot plot) {
		try {
			// Same rendering as the GIF path; only the encoder differs, here the ImageIO PNG
			// writer.
			Dimension d = plot.getSize();
			BufferedImage img = new BufferedImage(
				d.width, d.height, BufferedImage.TYPE_INT_ARGB
				);
			Graphics2D g2d = (Graphics2D)img.getGraphics();
			GraphicUtilities.antialias(g2d);
			plot.paint(g2d);
			g2d.dispose();
			
			ImageIO.write(img, "png", f);
			
		} catch(Exception exc) {
			exc.printStackTrace();
			System.exit(1);
		}	
	}
	
	
	
	
	/** Save the current image as a PDF */
	private void outputPdf(File f, PanAbstractPlot plot) {
		try {
			Document document =
				new Document(PageSize.LETTER.rotate());
			FileOutputStream ostream = new FileOutputStream(f);
			PdfWriter writer = PdfWriter.getInstance(document, ostream);
			document.open();
			PdfContentByte cb = writer.getDirectContent();
			
			Rectangle pageSize = document.getPageSize();
			
			/* Leave a 1" margin on each side and scale to fit */
			Dimension useSize = new Dimension(
				(int)(pageSize.width()-144), (int)(pageSize.height()-144)
				);
			Dimension plotLayout = plot.getSize();
			// Landscape letter is 792 by 612 points, leaving 648 by 468 inside the margins. For an
			// 800 by 600 plot, scaleX is 0.81 and scaleY 0.78, so scale is 0.78; the plot fills
			// 624 by 468 points and the translation below is 84 and 72.
			float scaleX = (float)useSize.width / plotLayout.width;
			float scaleY = (float)useSize.height / plotLayout.height;
			// The smaller ratio keeps both sides inside the margins. The translation is
			// concatenated before the scale, so its offsets are in page points rather than scaled
			// plot units.
			float scale = Math.min(scaleY, scaleX);
			
			/* Translate the image to center on the page */
			cb.concatCTM(1.0f, 0.0f, 0.0f, 1.0f,
				(pageSize.width() - (plotLayout.width*scale))/2f,
				(pageSize.height() - (plotLayout.height*scale))/2f );
			
			/* Scale the image */
			cb.concatCTM(scale, 0, 0, scale, 0, 0);
			
			/* Create the image */
			Graphics2D g2d = cb.createGraphicsShapes(plot.getWidth(), plot.getHeight());
			plot.print(g2d);
			g2d.dispose();
			
			document.newPage();
			// Closing the document finishes the PDF in the stream; the stream is closed only after
			// that.
			document.close();
			ostream.close();
			
		} catch(Exception exc ) {
			System.err.println("ERROR: Unable to save image as PDF.");
			exc.printStackTrace(); System.exit(1);
		}
	}
	
	
	
	
	/** Save the current image as a PS */
	public static void outputPs(File f, PanAbstractPlot plot) {
		try {
			PsDocument document =
				new PsDocument(PsDocument.LETTER_LANDSCAPE);
			// The writer is created for the document and target file before open and is not kept
			// in a variable.
			new PsWriter(document, f);
			document.open();
			Graphics2D g2d = document.createGraphics(true);
			
			// Same margin, scale and centering arithmetic as the PDF path, applied directly to the
			// PostScript graphics in the same translate-then-scale order.
			Dimension pageSize = document.getSize();
			
			/* Leave a 1" margin on each side and scale to fit */
			Dimension useSize = new Dimension(
				pageSize.width-144, pageSize.height-144
				);
			Dimension plotLayout = plot.getSize();
			float scaleX = (float)useSize.width / plotLayout.width;
			float scaleY = (float)useSize.height / plotLayout.height;
			float scale = Math.min(scaleY, scaleX);
			
			/* Translate the image to center on the page */
			g2d.translate(
				(pageSize.width - (plotLayout.width*scale))/2f,
				(pageSize.height - (plotLayout.height*scale))/2f
				);
			
			/* Scale the image */
			g2d.scale(scale, scale);
			
			/* Create the image */
			plot.print(g2d);
			
			// The graphics are released before the document is closed.
			g2d.dispose();
			document.close();
			
		} catch(Exception exc ) {
			System.err.println("ERROR: Unable to save image as PS.");
			exc.printStackTrace(); 
			System.exit(1);
		}
	}
	
	

	
	
	
}
