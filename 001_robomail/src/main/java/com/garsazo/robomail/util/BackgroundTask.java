package com.garsazo.robomail.util;

/**
 * BackgroundTask.java
 *
 * Runs compute() in a worker thread and afterwards posts a callback
 * to the AWT event dispatch thread. The worker thread is released
 * once compute() has finished.
 */
public abstract class BackgroundTask
{
  /**
   * The execution thread governance member
   */
  ThreadHolder threadHolder;


  public BackgroundTask()
  {
    Runnable body = new TaskBody(this);
    Runnable getterAndSetter = new ResultDispatcher(this, body);

    Thread runner = new Thread(getterAndSetter);
    threadHolder = new ThreadHolder(runner);
  }

  /**
   * Receives the value computed by the worker thread
   */
  final synchronized void deliver(Object result)
  {
  }

  /**
   * Does the work in the worker thread
   */
  public abstract Object compute();

  /**
   * Called on the event dispatch thread after the work is done
   */
  final void execute()
  {
  }

  /**
   * Starts the worker thread if it has not run yet
   */
  public void start()
  {
    Thread toStart = threadHolder.getThread();
    if (toStart != null) {
      toStart.start();
    }
  }

}
