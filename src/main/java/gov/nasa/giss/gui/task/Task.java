/*
 * Unit of work for TaskQueue: a subclass does its work in beginTask and shows the result in
 * finishTask. The queue calls finishTask only after beginTask returns without throwing, and
 * StatusBar shows the description while the task runs.
 */
package gov.nasa.giss.gui.task;

/**
  * A job run by a <code>TaskQueue</code>: <code>beginTask</code> does the work
  * on the queue's worker thread, then <code>finishTask</code> runs on the event
  * dispatch thread to show its result.
  */
public abstract class Task
{
   private String description_;

   /**
     * @param description text shown while the task runs
     */
   public Task(String description)
   {
      description_ = description;
   }

   public String getDescription()
   {
      return description_;
   }

   /**
     * Do the work; runs on the worker thread.
     * @return result of the work, or null
     */
   public abstract Object beginTask();

   /**
     * Show the result; runs on the event dispatch thread after beginTask.
     */
   protected abstract void finishTask();
}
