/*
 * Action listener that, when fired, sets the owning ConfirmDialog's option pane value to that
 * dialog's yes button object.
 */
package com.garsazo.robomail.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetELinkListenerThree
  implements ActionListener
{
  final ConfirmDialog owner;
  
  SetELinkListenerThree(ConfirmDialog dialog) {
    this.owner = dialog;
  }
  
  @Override
  public void actionPerformed(ActionEvent ev)
  {
    this.owner.optionPane.setValue(this.owner.yesButton);
  }
}
