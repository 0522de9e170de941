/*
 * Popup-menu action that selects all text of one text component; unlike cut and delete it does not
 * need the component to be editable, only enabled and holding at least one character.
 */
package com.garsazo.robomail.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

class SelectAllAction extends AbstractAction {
	final TextPopupEventQueue owner;
  public SelectAllAction (TextPopupEventQueue owner,JTextComponent target)
  {
  	super(owner.messages.getString2("menu.selectAll"));
  	this.owner = owner;
    this.target= target;
  }
  public void actionPerformed(ActionEvent e) {
    target.selectAll();
  }
  public boolean isEnabled() {
    if(target.isEnabled() && target.getText().length()>0){
      return true;
    }
    else
      return false;
   }

  JTextComponent target;
}
