/*
 * Popup-menu action that copies the selected text of one text component to the clipboard; it is
 * enabled only while that component is enabled and has a selection.
 */
package com.garsazo.robomail.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

class CopyAction extends AbstractAction
{
	final TextPopupEventQueue owner;

  public CopyAction (TextPopupEventQueue owner,JTextComponent target){
  	super(owner.messages.getString2("menu.copy"));
  	this.owner = owner;
    this.target= target;
  }

  public void actionPerformed(ActionEvent e) {
    target.copy();
  }

  public boolean isEnabled()
  {
    if(target.isEnabled() && target.getSelectedText()!=null )
      return true;
    else
      return false;
   }

  JTextComponent target;
}
