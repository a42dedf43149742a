/*
 * Starts a copy drag of the selected table node when it is a plottable NcVariable, carrying an
 * NcTransferableVariable built from the variable's parent dataset and its name. The drag image is
 * the table's own column-0 renderer for that row, stripped of its border, sized to its preferred
 * size and wrapped in a DragGhost.
 */
package gov.nasa.giss.netcdf.gui;

import gov.nasa.giss.gui.DragGhost;
import gov.nasa.giss.gui.TreeTable;
import gov.nasa.giss.gui.treetable.TreeTableCellRenderer;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcNode;
import gov.nasa.giss.netcdf.NcTransferableVariable;
import gov.nasa.giss.netcdf.NcVariable;

import java.awt.Point;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;

import javax.swing.BorderFactory;

/**
 * Starts a drag of the selected plottable NcVariable out of a TreeTable,
 * using the variable's rendered cell as the drag image.
 */

public class NcTreeTableDragGestureListener extends DragSourceAdapter
	implements DragGestureListener 
{
	
	private TreeTable jtt_;
	
	public NcTreeTableDragGestureListener( TreeTable jtt ) {
		jtt_ = jtt;
	}
		
	public void dragGestureRecognized( DragGestureEvent dge ) {
		// An empty selection or a non-variable node fails the instanceof test below and starts no
		// drag.
		NcNode node = (NcNode)jtt_.getSelectedNode();
		if ( ! (node instanceof NcVariable) ) {
			return;
		}
		NcVariable ncvar = (NcVariable)node;
		if ( ! ncvar.isPlottable() ) {
			return;
		}
		
		int row = jtt_.getRowForNode( node );
		TreeTableCellRenderer ttcr = (TreeTableCellRenderer)
			jtt_.getCellRenderer(row, 0).getTableCellRendererComponent(jtt_, node, false, false, row, 0);
		ttcr.getIconX(jtt_,node,null);
		ttcr.setBorder( BorderFactory.createEmptyBorder() );
		ttcr.setSize( ttcr.getPreferredSize() );
		ttcr.setLeftShift( ttcr.getIconX(jtt_,node,null) );
		// The ghost image is placed at offset (5,5) from the drag origin, and this listener also
		// receives the drag-source events.
		dge.startDrag( 
			DragSource.DefaultCopyDrop,
			new DragGhost( ttcr ),
			new Point(5,5),
			new NcTransferableVariable( (NcDataset)ncvar.getParent(), ncvar.getName() ),				
			this
		);
	}
}
