/*
 * Synchronized slot for a task's worker thread. Once it is cleared, BackgroundTask.start() starts
 * nothing.
 */
package com.garsazo.robomail.util;

class ThreadHolder
{
  private Thread thread;

  synchronized Thread getThread()
  {
    return thread;
  }

  synchronized void clearThread()
  {
    thread = null;
  }

  ThreadHolder(Thread thread)
  {
    this.thread = thread;
  }
}
