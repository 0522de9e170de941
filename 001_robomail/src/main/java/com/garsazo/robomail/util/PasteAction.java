/*
 * Popup-menu action that pastes into one text component; it is enabled only when the component is
 * editable and enabled and the system clipboard currently holds content offered as a string.
 */
package com.garsazo.robomail.util;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

class PasteAction extends AbstractAction
{
	 final TextPopupEventQueue owner;

  public PasteAction (TextPopupEventQueue owner,JTextComponent target){
  	super(owner.messages.getString2("menu.paste"));
  	this.owner = owner;
    this.target= target;
  }

  public void actionPerformed(ActionEvent e) {
    target.paste();
  }

  public boolean isEnabled() {
    if( target.isEditable() && target.isEnabled() ){
      Clipboard c = Toolkit.getDefaultToolkit().getSystemClipboard();
      // Read on every isEnabled call, so the item reflects the clipboard at the moment the menu
      // asks; content with no string flavour leaves the item disabled.
      Transferable contents = c.getContents(this);
      if( contents!= null && contents.isDataFlavorSupported(DataFlavor.stringFlavor) ) {
        return true;
      }
    }
    return false;
   }
  JTextComponent target;
}
