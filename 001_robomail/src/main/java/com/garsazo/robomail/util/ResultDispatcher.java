/*
 * Worker-thread body for BackgroundTask. It hands compute()'s result to deliver(), clears the held
 * thread, and then posts the callback to the event dispatch thread.
 */
package com.garsazo.robomail.util;

import javax.swing.SwingUtilities;

class ResultDispatcher implements Runnable
{
  final BackgroundTask task;

  private final Runnable callback;

  ResultDispatcher(BackgroundTask task, Runnable callback)
  {
    this.task = task;
    this.callback = callback;
  }

  public void run()
  {
    // The thread holder is cleared even if compute() throws.
    try
    {
      task.deliver(task.compute());
    }
    finally
    {
      task.threadHolder.clearThread();
    }

    // This line is reached only when compute() returns normally, so a task that throws never posts
    // its callback.
    SwingUtilities.invokeLater(callback);
  }
}
