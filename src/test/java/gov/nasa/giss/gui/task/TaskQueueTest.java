/*
 * Checks that TaskQueue runs its tasks one after another in the order they were added. beginTask
 * must run off the event dispatch thread and finishTask on it. A task that throws from beginTask
 * is skipped without stopping the rest. Each test polls size until it reaches 0 or five seconds
 * pass, then compares a synchronized log with the expected order.
 */
package gov.nasa.giss.gui.task;

import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.util.Collections;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TaskQueueTest
{
   @Test
   public void runsTasksInTurnAndCountsThemUntilFinished() throws Exception
   {
      final TaskQueue queue = new TaskQueue();
      final List<String> log = Collections.synchronizedList(new ArrayList<String>());
      for (int i=1; i<=3; i++)
      {
         final String id = "" + i;
         queue.add(new Task("task " + id)
         {
            public Object beginTask()
            {
               log.add("begin" + id + (EventQueue.isDispatchThread() ? " edt" : ""));
               // The pause would let another task's begin slip in between if tasks overlapped.
               try { Thread.sleep(30); } catch (InterruptedException e) {}
               log.add("end" + id);
               return null;
            }

            protected void finishTask()
            {
               // Size is read from inside finishTask, while this task is still queued.
               log.add("finish" + id + " size" + queue.size() + (EventQueue.isDispatchThread() ? " edt" : ""));
            }
         });
      }
      assertEquals(3, queue.size());
      long stop = System.currentTimeMillis() + 5000;
      while (queue.size() > 0 && System.currentTimeMillis() < stop)
      {
         Thread.sleep(10);
      }
      assertEquals(0, queue.size());
      // The sizes 3, 2 and 1 in the finish entries show that a task still counts while it finishes
      // and is removed only afterwards.
      assertEquals(List.of("begin1", "end1", "finish1 size3 edt",
                           "begin2", "end2", "finish2 size2 edt",
                           "begin3", "end3", "finish3 size1 edt"), log);
   }

   @Test
   public void aFailingTaskDoesNotStopTheQueue() throws Exception
   {
      TaskQueue queue = new TaskQueue();
      final List<String> log = Collections.synchronizedList(new ArrayList<String>());
      queue.add(new Task("bad")
      {
         // The exception comes from beginTask, so no finishTask entry is expected for this task.
         public Object beginTask() { throw new IllegalStateException("test"); }
         protected void finishTask() { log.add("bad finished"); }
      });
      queue.add(new Task("good")
      {
         public Object beginTask() { return null; }
         protected void finishTask() { log.add("good finished"); }
      });
      long stop = System.currentTimeMillis() + 5000;
      while (queue.size() > 0 && System.currentTimeMillis() < stop)
      {
         Thread.sleep(10);
      }
      assertEquals(0, queue.size());
      // Only the good task finishes: the failing one gets no finishTask call, yet the next task
      // still runs.
      assertEquals(List.of("good finished"), log);
   }
}
