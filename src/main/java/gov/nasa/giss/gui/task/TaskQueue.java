/*
 * Serial task runner: add appends to a linked list and starts a daemon worker thread when none is
 * running. The worker reads the head of the list and runs beginTask. It then blocks in
 * invokeAndWait while finishTask runs on the event thread, and only after that removes the head,
 * so the head is always the running task. Every add and every removal notifies the change
 * listeners through invokeLater.
 */
package gov.nasa.giss.gui.task;

import java.util.LinkedList;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
  * Runs tasks one at a time, in the order added, on a worker thread. A task
  * counts in <code>size()</code> from <code>add</code> until its
  * <code>finishTask</code> has returned. Listeners hear of each change on the
  * event dispatch thread.
  */
public class TaskQueue
{
   /** tasks waiting or running, the running one first */
   private LinkedList<Task> tasks_ = new LinkedList<Task>();

   /** worker thread, alive while tasks remain */
   private Thread worker_;

   private EventListenerList listeners_ = new EventListenerList();

   public TaskQueue()
   {
   }

   /**
     * Queue a task.
     */
   public synchronized void add(Task task)
   {
      tasks_.add(task);
      // work clears worker_ under the same lock, and only when it finds the list empty, so a task
      // added after that always starts a new thread.
      if (worker_ == null)
      {
         worker_ = new Thread(new Runnable()
         {
            public void run()
            {
               work();
            }
         }, "TaskQueue");
         // Daemon, so queued work does not keep the JVM running at exit.
         worker_.setDaemon(true);
         worker_.start();
      }
      fireChanged();
   }

   /**
     * Return the number of tasks waiting or not yet finished.
     */
   public synchronized int size()
   {
      return tasks_.size();
   }

   /**
     * Return the task now running, or null.
     */
   public synchronized Task getCurrentTask()
   {
      return tasks_.peek();
   }

   public void addChangeListener(ChangeListener l)
   {
      listeners_.add(ChangeListener.class, l);
   }

   /** run tasks until the queue is empty */
   private void work()
   {
      while (true)
      {
         final Task task;
         synchronized (this)
         {
            // peek leaves the running task at the head, where getCurrentTask and StatusBar find
            // it.
            task = tasks_.peek();
            if (task == null)
            {
               worker_ = null;
               return;
            }
         }
         try
         {
            task.beginTask();
            // Waiting here keeps the next beginTask from starting before this task's finishTask
            // has returned.
            SwingUtilities.invokeAndWait(new Runnable()
            {
               public void run()
               {
                  task.finishTask();
               }
            });
         }
         catch (Throwable t)
         {
            // A throw from either step, including one from finishTask wrapped by invokeAndWait, is
            // printed and the queue moves on; finishTask does not run when beginTask throws.
            System.err.println("ERROR: Task failed: " + task.getDescription());
            t.printStackTrace();
         }
         synchronized (this)
         {
            tasks_.remove();
         }
         // Called outside the lock; listeners run later on the event thread and read the state as
         // it is then.
         fireChanged();
      }
   }

   /** tell listeners on the event dispatch thread */
   private void fireChanged()
   {
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            ChangeEvent e = new ChangeEvent(TaskQueue.this);
            for (ChangeListener l : listeners_.getListeners(ChangeListener.class))
            {
               l.stateChanged(e);
            }
         }
      });
   }
}
