/*
 * Animates a plot frame by stepping the first array through one of its dimensions and saving every
 * step. The constructor finds the dimensions with more than one index and disables the action if
 * there are none. actionPerformed asks for the dimension and format, then the file, and start
 * shows a note, binds Esc to set stopped_, and runs animate on a new thread. animate renders each
 * frame on the event thread with invokeAndWait and writes it from the animation thread; its
 * finally block restores the original slice, and start's last step restores the glass pane, the
 * key binding and the action. stopped_ is volatile because Esc sets it on the event thread while
 * animate reads it on the other thread.
 */
package gov.nasa.giss.panoply.plotframe;

import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.filechooser.SaveFileChooser;
import gov.nasa.giss.img.AviWriter;
import gov.nasa.giss.netcdf.NcArray;
import gov.nasa.giss.netcdf.NcDimension;
import gov.nasa.giss.panoply.PanPreferences;
import gov.nasa.giss.panoply.PanResourceBundle;
import gov.nasa.giss.panoply.actions.PanSaveImageAsAction;
import gov.nasa.giss.panoply.enums.PanAnimationFormat;
import gov.nasa.giss.panoply.gui.PanWidgetUtilities;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.jcodec.api.awt.AWTSequenceEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.Rational;

/**
 * Animates a plot: steps its first array through a dimension and saves the plot at each index, as
 * the frames of a video or as numbered image files, while a note over the window says how to stop
 * early (Esc). The format chosen last is kept in "save:animation.extension".
 */
@SuppressWarnings("serial")
public class PanAnimationAction extends AbstractAction {

	private static final String ACTION_NAME = PanResourceBundle.MENUS.getResource("animation");
	private static final PanPreferences PREFS = PanPreferences.getPrefs();
	/**
	 * Frames per second for both video formats.
	 */
	private static final int FRAME_RATE = 4;
	private static final String STOP = "stop-animation";

	/**
	 * Static, so every frame shares one chooser and its last directory.
	 */
	private static SaveFileChooser saveChooser_;

	private PanPlotFrame frame_;
	/** The dimensions of the first array that have more than one index. */
	private ArrayList<Integer> dimIndices_ = new ArrayList<Integer>();
	private volatile boolean stopped_;

	public PanAnimationAction(PanPlotFrame frame) {
		super(ACTION_NAME);
		frame_ = frame;
		NcDimension dims[] = frame.getData().getArray(0).getDimensions();
		for(int i = 0; i < dims.length; i++) {
			// Null dimensions and ones with a single index are skipped; the stored values are
			// positions in the dimension array.
			if(dims[i] != null && dims[i].getLength() > 1) dimIndices_.add(i);
		}
		setEnabled(!dimIndices_.isEmpty());
	}

	/** Asks for the dimension, the format and the file, then animates in the background. */
	public void actionPerformed(ActionEvent e) {
		NcDimension dims[] = frame_.getData().getArray(0).getDimensions();
		String names[] = new String[dimIndices_.size()];
		// Menu entries line up with dimIndices_, so the selected menu index maps back to a
		// dimension position.
		for(int i = 0; i < names.length; i++) names[i] = dims[dimIndices_.get(i)].getLongName();
		JComboBox dimMenu = PanWidgetUtilities.getComboBox(names);
		JComboBox formatMenu = PanWidgetUtilities.getComboBox(PanAnimationFormat.values());
		for(PanAnimationFormat f : PanAnimationFormat.values()) {
			// Preselects the format whose extension matches the saved one, ignoring case; with no
			// match the first format stays selected.
			if(f.getExtension().equalsIgnoreCase(PREFS.getString("save:animation.extension"))) formatMenu.setSelectedItem(f);
		}
		JPanel panel = new JPanel(new GridLayout(2, 2, 6, 6));
		panel.add(PanWidgetUtilities.getLabel("Step through:"));
		panel.add(dimMenu);
		panel.add(PanWidgetUtilities.getLabel("Save as:"));
		panel.add(formatMenu);
		if(JOptionPane.showConfirmDialog(frame_, panel, ACTION_NAME, JOptionPane.OK_CANCEL_OPTION,
			JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) return;
		PanAnimationFormat format = (PanAnimationFormat) formatMenu.getSelectedItem();
		// Saved before the file dialog, so the choice is kept even if that dialog is cancelled.
		PREFS.set("save:animation.extension", format.getExtension());
		File file = queryForFilename(format);
		if(file == null) return;
		start(dimIndices_.get(dimMenu.getSelectedIndex()), format, file);
	}

	/** Shows the save dialog with the frame's title and the format's extension. */
	private File queryForFilename(PanAnimationFormat format) {
		String ext = format.getExtension().toLowerCase();
		String name = frame_.getTitle() + "." + ext;
		// The first call creates the chooser in the saved directory; later calls keep its
		// directory and change only the name.
		if(saveChooser_ == null) {
			saveChooser_ = new SaveFileChooser(name);
			String dpath = PREFS.getString("path:save");
			if(dpath.length() > 0) {
				// A saved path that can't be used is ignored and the chooser's default directory
				// stays.
				try { saveChooser_.setCurrentDirectory(new File(dpath)); }
				catch(Exception ignore) { }
			}
		}
		else {
			saveChooser_.setFileName(name);
		}
		saveChooser_.setDialogTitle(ACTION_NAME);
		saveChooser_.setExtension(ext);
		if(saveChooser_.showSaveDialog(frame_) != JFileChooser.APPROVE_OPTION) return null;
		File file = saveChooser_.getSelectedFile();
		if(file == null) return null;
		// The chosen file's directory becomes the next default save path.
		PREFS.set("path:save", file.getParent());
		return file;
	}

	/** Shows the note, lets Esc stop the animation and runs it on its own thread. */
	private void start(final int dimIndex, final PanAnimationFormat format, final File file) {
		// Disabled until the cleanup at the end, so a second animation can't start meanwhile.
		setEnabled(false);
		final Component glass = frame_.getGlassPane();
		// The original glass pane and its visibility are kept so the cleanup can restore them.
		final boolean glassVisible = glass.isVisible();
		PanAnimationNote note = new PanAnimationNote();
		note.setOpaque(false);
		frame_.setGlassPane(note);
		note.setVisible(true);
		final JRootPane root = frame_.getRootPane();
		// Bound for the whole window, so Esc works whichever component has focus.
		root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), STOP);
		root.getActionMap().put(STOP, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				stopped_ = true;
			}
		});
		new Thread("animation") {
			public void run() {
				try {
					animate(dimIndex, format, file);
				}
				catch(Exception exc) {
					// Errors are reported, and the cleanup below runs whether or not animate
					// failed.
					exc.printStackTrace();
					GuiUtilities.showSlowMessage(frame_, "Animation Error", "Could not save \"" + file.getName()
						+ "\".\n" + (exc.getMessage() != null ? exc.getMessage() : exc.toString()));
				}
				// The cleanup touches Swing components, so it runs on the event thread.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(KeyStroke.getKeyStroke("ESCAPE"));
						root.getActionMap().remove(STOP);
						frame_.setGlassPane(glass);
						glass.setVisible(glassVisible);
						setEnabled(true);
					}
				});
			}
		}.start();
	}

	/**
	 * Plots each index of the dimension of the first array in turn, until the last or a stop, and
	 * saves the plots: in the file for a video, else beside it in files named after it with the
	 * 1-based index added ("name_01.png"). Then the plot shows the index it showed before. Runs off
	 * the event thread.
	 *
	 * @return the count of frames saved
	 */
	int animate(final int dimIndex, PanAnimationFormat format, File file) throws Exception {
		final NcArray nca = frame_.getData().getArray(0);
		// The slice shown now, restored when the animation ends.
		final int first = nca.getSliceIndex(dimIndex);
		int count = nca.getDimensions()[dimIndex].getLength();
		String ext = format.getExtension().toLowerCase();
		String root = file.getName();
		// The extension is cut only when the dot isn't the first character: "plot.png" becomes
		// "plot", ".plot" stays as it is.
		if(root.lastIndexOf('.') > 0) root = root.substring(0, root.lastIndexOf('.'));
		// The index is zero-padded to the digit count of count: 120 steps give "%03d" and files
		// plot_001.png to plot_120.png.
		String pattern = root + "_%0" + String.valueOf(count).length() + "d." + ext;
		// Reset so a stop from an earlier run doesn't end this one.
		stopped_ = false;
		AviWriter avi = null;
		SeekableByteChannel channel = null;
		AWTSequenceEncoder mov = null;
		int n = 0;
		try {
			// The stop is checked only before each frame, so the frame in progress is finished and
			// saved.
			for(; n < count && !stopped_; n++) {
				final int index = n;
				final BufferedImage img[] = new BufferedImage[1];
				// Slice change and rendering happen on the event thread; waiting makes sure img[0]
				// is set before the image is written here.
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						nca.setSliceIndex(dimIndex, index);
						frame_.sliceChanged();
						img[0] = PanSaveImageAsAction.getOpaqueImage(frame_);
					}
				});
				if(format == PanAnimationFormat.AVI) {
					// Each writer is created at the first frame, from that frame's size.
					if(avi == null) avi = new AviWriter(file, img[0].getWidth(), img[0].getHeight(), FRAME_RATE);
					avi.addFrame(img[0]);
				}
				else if(format == PanAnimationFormat.QUICKTIME) {
					if(mov == null) {
						channel = NIOUtils.writableChannel(file);
						mov = new AWTSequenceEncoder(channel, Rational.R(FRAME_RATE, 1));
					}
					// The encoder takes only even widths and heights.
					mov.encodeImage(img[0].getSubimage(0, 0, img[0].getWidth() & ~1, img[0].getHeight() & ~1));
				}
				else if(!ImageIO.write(img[0], ext, new File(file.getParentFile(), String.format(pattern, n + 1)))) {
					// ImageIO.write returns false when no writer exists for the extension.
					throw new IOException("No " + format.getExtension() + " writer");
				}
			}
		}
		finally {
			// Runs on success, error or stop; the encoder finishes before its channel is closed
			// because finishing still writes to the channel.
			if(avi != null) avi.close();
			if(mov != null) mov.finish();
			if(channel != null) channel.close();
			// Puts the plot back on the slice it showed before and waits for that to happen.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					nca.setSliceIndex(dimIndex, first);
					frame_.sliceChanged();
				}
			});
		}
		// n counts the frames written, since it advances only after each frame is saved.
		return n;
	}
}
