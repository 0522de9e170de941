/*
 * Action bound to Escape in PreviewFrame. It cancels the frame's slideshow timer, so no more
 * slides are scheduled, and then disposes the frame.
 */
package com.garsazo.robomail.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class EscapeAction
  extends AbstractAction
{
  final PreviewFrame owner;
  
  EscapeAction(PreviewFrame frame) {
    this.owner = frame;
  }
  
  @Override
  public void actionPerformed(ActionEvent ev)
  {
    this.owner.slideshowTimer.cancel();
    this.owner.dispose();
  }
}
