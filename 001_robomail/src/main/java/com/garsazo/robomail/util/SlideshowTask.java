package com.garsazo.robomail.util;

import java.util.TimerTask;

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
    this.owner.nextButton.doClick();
    
    // stop the slideshow once the last page is shown
    if (this.owner.currentPage == 14)
    {
      this.owner.slideshowTimer.cancel();
      this.owner.playButton.setEnabled(true);
      this.owner.stopButton.setEnabled(false);
    }
  }
}
