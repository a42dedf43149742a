/*
 * Status strip that listens to a TaskQueue. On each change it shows the current task's description
 * with an ellipsis next to an indeterminate progress bar. When the queue is empty it shows a blank
 * label and hides the bar. The preferred, minimum and maximum sizes all pin the height to 20
 * pixels.
 */
package gov.nasa.giss.gui.task;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
  * Bar of fixed height at the foot of a frame showing the description of the
  * task its queue is running, with a busy indicator.
  */
public class StatusBar extends JPanel implements ChangeListener
{
   private static final int HEIGHT = 20;

   private TaskQueue queue_;
   /**
    * A single space keeps the label at text height while no task runs.
    */
   private JLabel label_ = new JLabel(" ");
   private JProgressBar progress_ = new JProgressBar();

   public StatusBar(TaskQueue queue)
   {
      super(new BorderLayout(6, 0));
      queue_ = queue;
      setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
      label_.putClientProperty("JComponent.sizeVariant", "small");
      progress_.setIndeterminate(true);
      // The bar is 6 pixels shorter than the strip, which leaves room for the 2-pixel top and
      // bottom border.
      progress_.setPreferredSize(new Dimension(80, HEIGHT - 6));
      add(label_, BorderLayout.CENTER);
      add(progress_, BorderLayout.EAST);
      setPreferredSize(new Dimension(200, HEIGHT));
      setMinimumSize(new Dimension(0, HEIGHT));
      setMaximumSize(new Dimension(Integer.MAX_VALUE, HEIGHT));
      queue_.addChangeListener(this);
      // Called once directly, so the bar shows the queue's state before the first change event
      // arrives.
      stateChanged(null);
   }

   /** Show the running task, or nothing when the queue is idle. */
   public void stateChanged(ChangeEvent e)
   {
      Task task = queue_.getCurrentTask();
      label_.setText((task == null) ? " " : task.getDescription() + "\u2026");
      progress_.setVisible(task != null);
   }
}
