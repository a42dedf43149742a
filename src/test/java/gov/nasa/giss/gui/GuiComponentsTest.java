/*
 * Exercises custom Swing components on the event dispatch thread. The tab panes must add, replace
 * and remove tabs while keeping their selection. Boxes must pin a child to the top or the bottom,
 * and a label must take back its font. Every test runs its body through onEdt, and the tab tests
 * also paint into an off-screen image, so painting errors fail them too.
 */
package gov.nasa.giss.gui;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Test;

public class GuiComponentsTest
{
   /**
    * invokeAndWait would report a failure on the dispatch thread as a wrapped exception. Catching
    * it inside and rethrowing it here keeps assertion errors as they are.
    */
   private static void onEdt(Runnable r) throws Exception
   {
      final Throwable[] t = new Throwable[1];
      SwingUtilities.invokeAndWait(() -> { try { r.run(); } catch (Throwable x) { t[0] = x; } });
      if (t[0] instanceof Error) throw (Error)t[0];
      if (t[0] != null) throw (Exception)t[0];
   }

   private static void paint(JComponent c)
   {
      // The image needs a non-zero size, so each caller sizes the component first.
      c.paint(new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_ARGB).createGraphics());
   }

   @Test
   public void folderTabsKeepTheirSelectionAndComponents() throws Exception
   {
      onEdt(() -> {
         FolderTabbedPane pane = new FolderTabbedPane();
         pane.setSize(400, 200);
         JPanel a = new JPanel(), b = new JPanel(), c = new JPanel(), x = new JPanel();
         x.setName("x");
         pane.addTab("A", a);
         pane.addTab("B", b);
         // B is selected at index 1 before the insertion at index 0 shifts it to index 2.
         pane.setSelectedIndex(1);
         // a tab added before the selected one leaves B selected
         pane.addTab("C", c, 0);
         assertSame(b, pane.getSelectedComponent());
         // a tab's component is replaced, not added as another tab
         pane.setComponentAt(0, x);
         assertEquals(3, pane.getTabCount());
         assertSame(x, pane.getComponentAt(0));
         // the last tab can be removed
         while (pane.getTabCount() > 0) pane.removeTabAt(0);
         assertEquals(-1, pane.getSelectedIndex());
         paint(pane);
      });
   }

   @Test
   public void hudTabsAreReplacedRemovedAndReachable() throws Exception
   {
      onEdt(() -> {
         HudTabbedPane pane = new HudTabbedPane();
         String[] titles = { "Alpha", "Beta", "Gamma", "Delta" };
         FontMetrics fm = pane.getFontMetrics(pane.getFont());
         int total = 0;
         for (String t : titles)
         {
            pane.addTab(t, new JPanel());
            // Each tab is taken as the width of its title plus 19 pixels on each side.
            total += 19 + fm.stringWidth(t) + 19;
         }
         // the tabs fit the width but not the width less the two scroll buttons
         int width = total + 10;
         // A width only 10 over the tabs' total forces the strip with scroll buttons.
         pane.setSize(width, 200);
         pane.doLayout();
         int lastWidth = 38 + fm.stringWidth(titles[3]);
         MouseEvent e = new MouseEvent(pane, MouseEvent.MOUSE_PRESSED, 0L, 0,
                                       (width + total) / 2 - lastWidth / 2, 12, 1, false);
         for (MouseListener l : pane.getMouseListeners())
         {
            // Both press and release are delivered, so selection is triggered whichever of the two
            // events selects.
            l.mousePressed(e);
            l.mouseReleased(e);
         }
         assertEquals(3, pane.getSelectedIndex());

         // a tab's component is replaced, not added as another tab
         JPanel x = new JPanel();
         x.setName("x");
         pane.setComponentAt(0, x);
         assertEquals(4, pane.getTabCount());

         // a tab with no title is laid out and painted
         pane.setTitleAt(0, null);
         pane.doLayout();
         paint(pane);

         // the last tab can be removed
         while (pane.getTabCount() > 0) pane.removeTabAt(0);
         assertEquals(-1, pane.getSelectedIndex());
      });
   }

   @Test
   public void verticalBoxesAlignTopAndBottom() throws Exception
   {
      onEdt(() -> {
         Component top = Box.createRigidArea(new Dimension(20, 20));
         Component bottom = Box.createRigidArea(new Dimension(20, 20));
         for (Box box : new Box[] { QuickBox.createTopBox(top), QuickBox.createBottomBox(bottom) })
         {
            box.setSize(100, 100);
            box.doLayout();
         }
         // Both areas are 20 high within 100. The top box puts its child at y 0 and the bottom box
         // at 100 - 20 = 80.
         assertEquals(0, top.getY());
         assertEquals(80, bottom.getY());
      });
   }

   @Test
   public void labelTakesBackItsFontWhenTheSizeVariantIsCleared() throws Exception
   {
      onEdt(() -> {
         MultiLineLabel label = new MultiLineLabel("a\nb");
         label.putClientProperty("JComponent.sizeVariant", "small");
         label.putClientProperty("JComponent.sizeVariant", null);
         assertEquals(UIManager.getDefaults().getFont("Label.font").getSize(), label.getFont().getSize());
      });
   }
}
