/*
 * Ends the slideshow. Stop is disabled, play is re-enabled and the shared timer is cancelled, so
 * PlayListener must create a new Timer.
 */
package com.garsazo.robomail.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StopListener
  implements ActionListener
{
  final PreviewFrame owner;
  
  StopListener(PreviewFrame frame) {
    this.owner = frame;
  }
  
  @Override
  public void actionPerformed(ActionEvent ev)
  {
    this.owner.stopButton.setEnabled(false);
    this.owner.playButton.setEnabled(true);
    this.owner.slideshowTimer.cancel();
  }
}
