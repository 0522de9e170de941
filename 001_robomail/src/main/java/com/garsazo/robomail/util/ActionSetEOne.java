/*
 * Swing action that, when fired, sets the owning ConfirmDialog's option pane value to that
 * dialog's yes button.
 */
package com.garsazo.robomail.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ActionSetEOne
  extends AbstractAction
{
  final ConfirmDialog owner;
  
  ActionSetEOne(ConfirmDialog dialog) {
    this.owner = dialog;
  }
  
  @Override
  public void actionPerformed(ActionEvent e)
  {
    this.owner.optionPane.setValue(this.owner.yesButton);
  }
}
