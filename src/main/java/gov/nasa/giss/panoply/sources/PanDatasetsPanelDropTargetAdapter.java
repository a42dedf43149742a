/*
 * Lets files dragged onto a sources tree table panel open as datasets. Drags that offer a Java
 * file list are accepted as copies and turn on the panel's active border; other drags are
 * rejected. On drop, each file the netCDF filename filter accepts is opened, with any error
 * reported per file against the sources frame. The border is turned off on exit, on drop and when
 * the drop action changes.
 */
package gov.nasa.giss.panoply.sources;

import gov.nasa.giss.netcdf.NcFilenameFilter;
import gov.nasa.giss.panoply.utils.PanFileUtilities;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.io.File;
import java.util.List;

// handles ONLY file lists
public class PanDatasetsPanelDropTargetAdapter extends DropTargetAdapter {
	private PanSourcesTreeTablePanel target_;

	public PanDatasetsPanelDropTargetAdapter(PanSourcesTreeTablePanel target) {
		target_ = target;
	}

	public void dragEnter(DropTargetDragEvent e) {
		DataFlavor desiredFlavor = DataFlavor.javaFileListFlavor;

		if (e.isDataFlavorSupported(desiredFlavor)) {
			e.acceptDrag(DnDConstants.ACTION_COPY);
			target_.toggleBorderActive(true);
		} else {
			e.rejectDrag();
		}
	}
	
	/**
	 * Repeating the check on each move turns the border back on after dropActionChanged has
	 * cleared it.
	 */
	public void dragOver(DropTargetDragEvent e) {
		DataFlavor desiredFlavor = DataFlavor.javaFileListFlavor;

		if (e.isDataFlavorSupported(desiredFlavor)) {
			e.acceptDrag(DnDConstants.ACTION_COPY);
			target_.toggleBorderActive(true);
		} else {
			e.rejectDrag();
		}
	}

	public void dragExit(DropTargetEvent e) {
		target_.toggleBorderActive(false);
	}
	
	public void drop(DropTargetDropEvent e) {
		Transferable t = e.getTransferable();
      
      if(t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			e.acceptDrop(DnDConstants.ACTION_COPY);
			List flist = null;
			// A failed transfer leaves flist null, so nothing opens but the drop is still reported
			// complete.
			try { flist = (List)t.getTransferData(DataFlavor.javaFileListFlavor); }
			catch (Exception exc) { exc.printStackTrace(); }
			
			if (flist != null) {		// opens the dropped files in Panoply
			
				// The sources frame is brought forward and used as the owner of the per-file error
				// reports.
				PanSourcesFrame sourcesFrame = PanSourcesFrame.findFrame(true);
				sourcesFrame.toFront();
				int isize = flist.size();
				
				for (int i=0; i < isize; i++) {
					File f = (File)flist.get(i);
					
					// Files the filter rejects are skipped silently, and a file that fails to open
					// does not stop the others.
					if (NcFilenameFilter.accept(f)) {
						try { PanFileUtilities.openDataset(f); }
						catch (Exception exc) { PanFileUtilities.showFileError(sourcesFrame, f.getName(), exc); }
					}
				}
			}
			
			e.dropComplete(true);
		} else e.rejectDrop();
		
		target_.toggleBorderActive(false);
	}
	
	public void dropActionChanged(DropTargetDragEvent e) { target_.toggleBorderActive(false); }
}
