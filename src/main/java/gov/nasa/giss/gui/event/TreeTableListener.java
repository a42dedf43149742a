package gov.nasa.giss.gui.event;

import java.util.EventListener;

/**
  * Listener for <code>TreeTableEvent</code>s sent by a TreeTable or TreeTablePanel.
  */
public interface TreeTableListener extends EventListener
{
   /** A node was clicked, double-clicked, chosen by key or asked for a popup. */
   public void selectionMade(TreeTableEvent e);

   /** Removal of a node was requested. */
   public void removalRequested(TreeTableEvent e);

   /** A node was added. */
   public void itemAdded(TreeTableEvent e);

   /** A node was removed. */
   public void itemRemoved(TreeTableEvent e);
}
