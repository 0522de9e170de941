/*
 * Handles the close button of a PreviewFrame. It cancels the shared slideshow timer first and then
 * disposes the frame.
 */
package com.garsazo.robomail.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseListener
  implements ActionListener
{
  final PreviewFrame owner;
  
  CloseListener(PreviewFrame frame) {
    this.owner = frame;
  }
  
  @Override
  public void actionPerformed(ActionEvent e)
  {
    this.owner.slideshowTimer.cancel();
    this.owner.dispose();
  }
}
