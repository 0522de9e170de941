/*
 * Escape-key action bound in the note edit dialog's root pane; it does the same as the cancel
 * button, closing without saving.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class EscapeCancelAction
  extends AbstractAction
{
  final NoteEditDialog dialog;
  
  EscapeCancelAction(NoteEditDialog paramNoteEditDialog)
  {
    dialog = paramNoteEditDialog;
  }
  
  public void actionPerformed(ActionEvent paramActionEvent) {
    dialog.dispose();
    dialog.saved = false;
  }
}
