/*
 * When the selected tree node is a variable, picks a target plot window: the only one, or the one
 * the user chooses in a dialog. It then queues a PanAddVariableTask on the sources frame to add
 * the variable to that window.
 */
package gov.nasa.giss.panoply.actions;

import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.treetable.TreeTableNode;
import gov.nasa.giss.netcdf.NcVariable;
import gov.nasa.giss.panoply.PanResourceBundle;
import gov.nasa.giss.panoply.plotframe.PanPlotFrame;
import gov.nasa.giss.panoply.sources.PanSourcesFrame;
import gov.nasa.giss.panoply.tasks.PanAddVariableTask;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Adds the selected variable to a plot window as its second array. With several plot windows
 * open, the user picks one.
 */
public class PanCombinePlotAction extends AbstractAction
{
  /**
   * Read once from the menus bundle when the class loads; it is also used as the dialog and
   * message title.
   */
  private static final String ACTION_NAME =
    PanResourceBundle.MENUS.getResource("combine-plot");

  private PanSourcesFrame parent_;

  public PanCombinePlotAction(PanSourcesFrame parent)
  {
    super(ACTION_NAME);
    parent_ = parent;
  }

  public void actionPerformed(ActionEvent e)
  {
    TreeTableNode node = parent_.getSelectedNode();
    // Nothing happens when there is no selection or the selection is not a variable.
    if ( !(node instanceof NcVariable) ) return;

    PanPlotFrame frames[] = PanPlotFrame.getListOfFrames();
    if ( frames.length == 0 )
    {
      GuiUtilities.showSlowMessage(parent_, ACTION_NAME, "There is no plot to combine with.");
      return;
    }
    PanPlotFrame frame = frames[0];
    if ( frames.length > 1 )
    {
      String titles[] = new String[frames.length];
      // Numbering the titles ("1. ", "2. ", ...) keeps windows with the same title apart, so the
      // match below finds the right index.
      for ( int i = 0; i < frames.length; i++ ) titles[i] = (i + 1) + ". " + frames[i].getTitle();
      // The last window in the list is preselected.
      Object o = JOptionPane.showInputDialog(parent_, "Combine with plot:", ACTION_NAME,
        JOptionPane.QUESTION_MESSAGE, null, titles, titles[frames.length - 1]);
      frame = null;
      for ( int i = 0; i < frames.length; i++ ) if ( titles[i].equals(o) ) frame = frames[i];
      // Cancelling returns null, which matches no title, so nothing is queued.
      if ( frame == null ) return;
    }
    parent_.addTask(new PanAddVariableTask(frame, (NcVariable)node));
  }
}
