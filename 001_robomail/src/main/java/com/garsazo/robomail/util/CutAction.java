/*
 * Popup-menu action that cuts the selected text of one text component to the clipboard; it is
 * enabled only when the component is editable, enabled and has a selection, and its label is read
 * from owner.messages.
 */
package com.garsazo.robomail.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

class CutAction extends AbstractAction {
	final TextPopupEventQueue owner;
  public CutAction (TextPopupEventQueue owner,JTextComponent target)
{
  	super(owner.messages.getString2("menu.cut"));
  	this.owner = owner;
    this.target= target;
  }
  public void actionPerformed(ActionEvent e) {
    target.cut();
  }
  public boolean isEnabled() {
    if( target.isEditable() && target.isEnabled() &&
      (target.getSelectedText()!=null)
       ){
      return true;
    }
    else
      return false;
   }

  JTextComponent target;
}
