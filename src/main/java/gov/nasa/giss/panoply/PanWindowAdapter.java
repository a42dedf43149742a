/*
 * Keeps a PanFrame in step with window events: activation refreshes and repaints the frame and its
 * menu bar, if it has one; focus changes repaint it; closing calls its close method. An about
 * frame is instead hidden when it is deactivated or loses focus.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.panoply.menus.PanMenuBar;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class PanWindowAdapter extends WindowAdapter
{
   public PanWindowAdapter(PanFrame parent)
   {
      parent_ = parent;
   }
   
   public void windowActivated(WindowEvent e)
   {
      parent_.refresh();
      parent_.repaint();
      PanMenuBar mbar = parent_.getPanMenuBar();
      if (mbar == null) return;
      mbar.refresh();
   }
   
   public void windowGainedFocus(WindowEvent e)
   {
      parent_.repaint();
   }
   
   public void windowDeactivated(WindowEvent e)
   {
      if (parent_ instanceof PanAboutFrame) parent_.setVisible(false);
      else parent_.repaint();
   }
   public void windowLostFocus(WindowEvent e)
   {
      if (parent_ instanceof PanAboutFrame) parent_.setVisible(false);
      else parent_.repaint();
   }
   
   public void windowClosing(WindowEvent e)
   {
      parent_.close();
   }
   
   private PanFrame parent_;
}
