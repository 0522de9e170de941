/*
 * Cancels the owning PreviewFrame's slideshow timer when the window starts closing, so the timer
 * schedules no further slides.
 */
package com.garsazo.robomail.util;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener
  extends WindowAdapter
{
  final PreviewFrame owner;
  
  WindowCloseListener(PreviewFrame frame) {
    this.owner = frame;
  }
  
  @Override
  public void windowClosing(WindowEvent we)
  {
    this.owner.slideshowTimer.cancel();
  }
}
