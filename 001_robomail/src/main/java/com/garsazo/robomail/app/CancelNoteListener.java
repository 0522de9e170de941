/*
 * Cancel-button handler for the note edit dialog: it closes the dialog and marks the edit as not
 * saved, without touching the database.
 */
package com.garsazo.robomail.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelNoteListener
  implements ActionListener
{
  final NoteEditDialog dialog;
  
  CancelNoteListener(NoteEditDialog paramNoteEditDialog)
  {
    dialog = paramNoteEditDialog;
  }
  
  public void actionPerformed(ActionEvent paramActionEvent) {
    dialog.dispose();
    dialog.saved = false;
  }
}
