package com.garsazo.robomail.util;

import java.util.TimerTask;

import javax.swing.SwingUtilities;

class SlideshowTask
  extends TimerTask
{
  final PreviewFrame owner;
  
  SlideshowTask(PreviewFrame frame) {
    this.owner = frame;
  }
  
  @Override
  public void run()
  {
    // The timer thread hands each step to the event thread, where the frame's buttons live.
    SwingUtilities.invokeLater(() -> {
      this.owner.nextButton.doClick();
      
      // stop the slideshow once the last page is shown
      if (this.owner.currentPage == 14)
      {
        this.owner.slideshowTimer.cancel();
        this.owner.playButton.setEnabled(true);
        this.owner.stopButton.setEnabled(false);
      }
    });
  }
}
