/*
 * Simulates progress toward 1000 on a background task, and other threads poll it through
 * getProgress and isDone; volatile fields make the updates visible to them.
 */
package com.garsazo.robomail.app;

import com.garsazo.robomail.htmleditor.BackgroundTask;

class ProgressMonitor {

  private volatile int progress = 0;
  private volatile boolean done = false;
  private volatile boolean cancelled = false;

  private int maxProgress;

  public ProgressMonitor() {
    maxProgress = 1000;
  }

  public void start() {
    BackgroundTask firstTask = new BackgroundTask() {
      public Object doInBackground() {
        progress = 0;
        done = false;
        cancelled = false;
        ProgressLoop loop = new ProgressLoop();

        return loop;
      }
    };    
    firstTask.execute();
  }

  public int getProgress() {
    return progress;
  }

  public boolean isDone() {
    return done;
  }

  class ProgressLoop {
    ProgressLoop() {
      while (!cancelled && !done) {
        try {
          Thread.sleep(500);
          // Each 500 ms step adds 0 to 499, so reaching 1000 takes at least three steps, after
          // which progress is clamped to exactly 1000.
          progress += (int)(Math.random() * 500);
          if (progress >= maxProgress) {
            done = true;
            progress = maxProgress;
          }
        } catch (InterruptedException ie) {}
      }
    }
  }
}
