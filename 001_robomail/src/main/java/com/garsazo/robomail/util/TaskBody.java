/*
 * Callback posted to the event dispatch thread that runs the task's execute().
 */
package com.garsazo.robomail.util;

class TaskBody implements Runnable
{
  final BackgroundTask task;

  TaskBody(BackgroundTask task)
  {
    this.task = task;
  }

  public void run()
  {
    task.execute();
  }
}
