/*
 * Queues a task on the sources frame that tries to build an array of the selected variable for
 * each PanPlotType, keeping the types that succeed. When the task finishes, it shows a message if
 * none succeeded. Otherwise it lets the user pick among them and opens a PanPlotFrame with the
 * chosen type's array. types_ and arrays_ grow together, so one index selects a type and its
 * matching array.
 */
package gov.nasa.giss.panoply.actions;

import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.task.Task;
import gov.nasa.giss.gui.treetable.TreeTableNode;
import gov.nasa.giss.netcdf.NcArray;
import gov.nasa.giss.netcdf.NcVariable;
import gov.nasa.giss.panoply.PanResourceBundle;
import gov.nasa.giss.panoply.enums.PanPlotType;
import gov.nasa.giss.panoply.plotframe.PanPlotFrame;
import gov.nasa.giss.panoply.sources.PanSourcesFrame;
import gov.nasa.giss.panoply.utils.PanNetcdfUtilities;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Plots the selected variable in a new plot window. A task finds the plot types the variable's
 * axes allow; when there are several, the user picks one.
 */
public class PanCreatePlotAction extends AbstractAction
{
  private static final String ACTION_NAME =
    PanResourceBundle.MENUS.getResource("create-plot");
  /** The words that name each plot type in the choice, in PanPlotType order. */
  private static final String[] TYPE_NAMES = {
    "Georeferenced Longitude-Latitude", "Latitude-Vertical", "Longitude-Vertical", "Time-Latitude" };

  private PanSourcesFrame parent_;

  public PanCreatePlotAction(PanSourcesFrame parent)
  {
    super(ACTION_NAME);
    parent_ = parent;
  }

  public void actionPerformed(ActionEvent e)
  {
    TreeTableNode node = parent_.getSelectedNode();
    if ( !(node instanceof NcVariable) ) return;
    // Declared final so the anonymous task and Runnable can use it.
    final NcVariable ncvar = (NcVariable)node;

    parent_.addTask(new Task("Preparing plot of " + ncvar.getName()) {
      // Parallel to arrays_: the array at index i was built for the type at index i.
      private List<PanPlotType> types_ = new ArrayList<PanPlotType>();
      private List<NcArray> arrays_ = new ArrayList<NcArray>();

      public Object beginTask()
      {
        // Types are tried in declaration order, so the choice list offers them in that order.
        for ( PanPlotType t : PanPlotType.values() )
        {
          try
          {
            // The array is added before its type; if createArray throws, neither list grows, so
            // the lengths stay equal.
            arrays_.add(PanNetcdfUtilities.createArray(t, ncvar, parent_));
            types_.add(t);
          }
          catch ( Exception ignore ) { }
        }
        return null;
      }

      protected void finishTask()
      {
        // Every plot type failed for this variable.
        if ( types_.isEmpty() )
        {
          GuiUtilities.showSlowMessage(parent_, "Create Plot",
            "Variable " + ncvar.getName() + " has no pair of axes to plot.");
          return;
        }
        // Asked once the task is over, so the queue does not wait on the user.
        SwingUtilities.invokeLater(new Runnable() {
          public void run()
          {
            // -1 means the user cancelled, and no window opens.
            int choice = chooseType(types_);
            if ( choice >= 0 ) new PanPlotFrame(types_.get(choice), arrays_.get(choice)).reveal();
          }
        });
      }
    });
  }

  /** The index of the type chosen among those offered, or -1 if the choice was cancelled. */
  private int chooseType(List<PanPlotType> types)
  {
    // With a single possible type, no dialog is shown.
    if ( types.size() == 1 ) return 0;
    String names[] = new String[types.size()];
    // TYPE_NAMES is indexed by ordinal, so it needs an entry for every PanPlotType constant, in
    // declaration order.
    for ( int i = 0; i < names.length; i++ ) names[i] = TYPE_NAMES[types.get(i).ordinal()];
    // The first offered type is preselected.
    Object o = JOptionPane.showInputDialog(parent_, "Plot type:", ACTION_NAME,
      JOptionPane.QUESTION_MESSAGE, null, names, names[0]);
    for ( int i = 0; i < names.length; i++ ) if ( names[i].equals(o) ) return i;
    // A cancelled dialog returns null, which matches no name.
    return -1;
  }
}
