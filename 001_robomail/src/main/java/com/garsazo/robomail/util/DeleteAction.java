/*
 * Popup-menu action that removes the selected text of one text component, enabled under the same
 * rule as cut: editable, enabled and with a selection.
 */
package com.garsazo.robomail.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

class DeleteAction extends AbstractAction
{
	final TextPopupEventQueue owner;

  public DeleteAction (TextPopupEventQueue owner,JTextComponent target){
  	super(owner.messages.getString2("menu.delete"));
  	this.owner = owner;
    this.target=target;
  }
  public void actionPerformed(ActionEvent e) {
    // Replacing the selection with null deletes it without touching the clipboard, unlike cut.
    target.replaceSelection(null);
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
