/*
 * Starts the slideshow. Play is disabled, stop is enabled, and a fresh Timer runs SlideshowTask
 * repeatedly for the owning PreviewFrame.
 */
package com.garsazo.robomail.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Timer;

class PlayListener
  implements ActionListener
{
  final PreviewFrame owner;
  
  PlayListener(PreviewFrame frame) {
    this.owner = frame;
  }
  
  @Override
  public void actionPerformed(ActionEvent ev)
  {
    this.owner.playButton.setEnabled(false);
    this.owner.stopButton.setEnabled(true);
    // A new Timer is needed because stop and close cancel the old one, and a cancelled Timer
    // rejects new tasks.
    this.owner.slideshowTimer = new Timer();
    
    this.owner.slideshowTimer.scheduleAtFixedRate(
      new SlideshowTask(this.owner), (this.owner.slideDelay - 1) * 1000, 
      this.owner.slideDelay * 1000);
  }
}
